package com.tellarel.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.hardware.display.DisplayManager;
import android.hardware.display.VirtualDisplay;
import android.media.Image;
import android.media.ImageReader;
import android.media.projection.MediaProjection;
import android.media.projection.MediaProjectionManager;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.widget.Toast;

import com.control.appsforiphone.ios13.controlcenter.R;
import com.tellarel.screenrecording.activity.ScreenRecordRequestActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * The panel's screenshot slot: asks for screen-capture consent as the recorder's request does, then
 * captures one frame and saves it as a PNG in the app's pictures folder.
 */
public class ScreenShotActivity extends ScreenRecordRequestActivity implements ImageReader.OnImageAvailableListener {

    private MediaProjection projection;
    private VirtualDisplay display;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode != RESULT_OK) {
            finish();
            return;
        }
        projection = ((MediaProjectionManager) getSystemService(MEDIA_PROJECTION_SERVICE)).getMediaProjection(resultCode, data);
        if (projection == null) {
            Toast.makeText(this, R.string.str_capture_unavailable, Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        ImageReader reader = ImageReader.newInstance(metrics.widthPixels, metrics.heightPixels, PixelFormat.RGBA_8888, 2);
        reader.setOnImageAvailableListener(this, null);
        display = projection.createVirtualDisplay("screenshot", metrics.widthPixels, metrics.heightPixels, metrics.densityDpi,
                DisplayManager.VIRTUAL_DISPLAY_FLAG_AUTO_MIRROR, reader.getSurface(), null, null);
    }

    @Override
    public void onImageAvailable(ImageReader reader) {
        Image image = reader.acquireLatestImage();
        Image.Plane plane = image.getPlanes()[0];
        int width = image.getWidth(), height = image.getHeight();
        Bitmap bitmap = Bitmap.createBitmap(plane.getRowStride() / plane.getPixelStride(), height, Bitmap.Config.ARGB_8888);
        bitmap.copyPixelsFromBuffer(plane.getBuffer());
        image.close();
        display.release();
        projection.stop();
        reader.close();
        File file = new File(getExternalFilesDir(Environment.DIRECTORY_PICTURES), System.currentTimeMillis() + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(bitmap, 0, 0, width, height).compress(Bitmap.CompressFormat.PNG, 100, out);
            Toast.makeText(this, getString(R.string.str_screenshot_saved, file.getPath()), Toast.LENGTH_LONG).show();
        } catch (IOException e) {
        }
        finish();
    }
}
