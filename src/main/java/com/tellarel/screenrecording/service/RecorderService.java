/*
 * Turns a screen-capture consent into a recording. onStartCommand builds a MediaProjection from
 * the extras and sets up a MediaRecorder for an H.264 MP4 at the display's pixel size. It then
 * mirrors the screen into the recorder's surface through a virtual display and starts recording. A
 * command carrying the stop action only stops the service, and onDestroy tears down whatever the
 * start reached, so one path handles both stopping and failure.
 */
package com.tellarel.screenrecording.service;

import android.app.Service;
import android.content.Intent;
import android.hardware.display.DisplayManager;
import android.hardware.display.VirtualDisplay;
import android.media.MediaRecorder;
import android.media.projection.MediaProjection;
import android.media.projection.MediaProjectionManager;
import android.os.Environment;
import android.os.IBinder;
import android.util.DisplayMetrics;
import android.widget.Toast;

import com.control.appsforiphone.ios13.controlcenter.R;

import java.io.File;
import java.io.IOException;

/**
 * Records the screen through the MediaProjection the user consented to (extras "code" and "data")
 * into an MP4 in the app's movies folder; the stop action ends the recording and the service.
 */
public class RecorderService extends Service {
    private static final String ACTION_START = "com.assistivetouch.screenrecorder.services.action.startrecording";
    /**
     * Both the command received here that ends the recording and the broadcast sent once it has
     * ended; the start string is only broadcast.
     */
    private static final String ACTION_STOP = "com.assistivetouch.screenrecorder.services.action.stoprecording";

    private MediaProjection projection;
    private MediaRecorder recorder;
    private VirtualDisplay display;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (ACTION_STOP.equals(intent.getAction())) {
            stopSelf();
            return START_NOT_STICKY;
        }
        MediaProjectionManager manager = (MediaProjectionManager) getSystemService(MEDIA_PROJECTION_SERVICE);
        projection = manager.getMediaProjection(intent.getIntExtra("code", 0), (Intent) intent.getParcelableExtra("data"));
        if (projection == null) {
            Toast.makeText(this, R.string.str_capture_unavailable, Toast.LENGTH_SHORT).show();
            stopSelf();
            return START_NOT_STICKY;
        }
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        recorder = new MediaRecorder();
        // MediaRecorder needs this order: source, then output format, then encoder, size, rate and
        // file, then prepare; calls made out of order throw IllegalStateException.
        recorder.setVideoSource(MediaRecorder.VideoSource.SURFACE);
        recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
        recorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264);
        recorder.setVideoSize(metrics.widthPixels, metrics.heightPixels);
        recorder.setVideoFrameRate(30);
        recorder.setVideoEncodingBitRate(6000000);
        // Named after the current time in milliseconds, so each recording gets its own file in the
        // app's external movies folder.
        recorder.setOutputFile(new File(getExternalFilesDir(Environment.DIRECTORY_MOVIES), System.currentTimeMillis() + ".mp4").getPath());
        try {
            recorder.prepare();
        } catch (IOException e) {
            // stopSelf leads to onDestroy, which releases the recorder and stops the projection;
            // display is still null there, so stop is not called.
            stopSelf();
            return START_NOT_STICKY;
        }
        // The recorder's surface is only valid after prepare, so the virtual display is created
        // here; AUTO_MIRROR copies the screen's content onto it.
        display = projection.createVirtualDisplay("recorder", metrics.widthPixels, metrics.heightPixels, metrics.densityDpi,
                DisplayManager.VIRTUAL_DISPLAY_FLAG_AUTO_MIRROR, recorder.getSurface(), null, null);
        recorder.start();
        sendBroadcast(new Intent(ACTION_START));
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // A display exists only once recording has started, and MediaRecorder.stop throws on a
        // recorder that never started, so only then is it stopped and the stop broadcast sent.
        if (display != null) {
            recorder.stop();
            display.release();
            sendBroadcast(new Intent(ACTION_STOP));
        }
        if (recorder != null) recorder.release();
        if (projection != null) projection.stop();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
