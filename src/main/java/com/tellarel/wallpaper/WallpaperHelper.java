/*
 * Captures one frame of the screen through a media projection so the panel can use it as its
 * background. apply adds a ConsentFragment with no view to the activity. That fragment asks for
 * screen-capture consent and, if it is granted, stores the result code and data intent in the
 * shared singleton. Later, requestScreenshot combines those stored values with the context held by
 * getInstance. captureFrame then mirrors the display into an ImageReader, turns the first frame
 * into a Bitmap for the listener and releases the projection. Consent must be stored before
 * requestScreenshot runs; otherwise only a toast appears.
 */
package com.tellarel.wallpaper;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.hardware.display.DisplayManager;
import android.hardware.display.VirtualDisplay;
import android.media.Image;
import android.media.ImageReader;
import android.media.projection.MediaProjection;
import android.media.projection.MediaProjectionManager;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.widget.Toast;

import com.control.appsforiphone.ios13.controlcenter.R;
import com.tellarel.service.ControlCenterService;

/**
 * Wallpaper type 4: apply(Activity) asks for screen-capture consent and keeps it; requestScreenshot()
 * captures the screen with it and hands the picture to the panel, which blurs it.
 */
public class WallpaperHelper {

    /**
     * The fragment writes its consent into this one object and requestScreenshot reads it from
     * there, so both must reach the same instance.
     */
    private static WallpaperHelper instance;
    private Context context;
    private int resultCode;
    private Intent data;

    /** Keeps the context it is given: the panel passes its service. */
    public static WallpaperHelper getInstance(Context context) {
        if (instance == null) instance = new WallpaperHelper();
        // Replaced on every call, so the context passed by the latest caller is used;
        // requestScreenshot casts it to ControlCenterService, which throws ClassCastException for
        // any other context.
        instance.context = context;
        return instance;
    }

    public void apply(Activity activity) {
        // The commit is asynchronous: the fragment's onCreate, and so the consent prompt, runs
        // only once the main looper executes the transaction, and the tag lets the fragment be
        // looked up by name.
        activity.getFragmentManager().beginTransaction().add(new ConsentFragment(), "consent").commit();
    }

    public void requestScreenshot() {
        // Binds the panel's setWallpaper as the frame listener; while no consent has been stored,
        // data is null and captureFrame only shows the toast.
        captureFrame(context, resultCode, data, ((ControlCenterService) context).getPanel()::setWallpaper);
    }

    /** Captures one frame with the consent result; without a projection it says so and returns false. */
    public static boolean captureFrame(Context context, int resultCode, Intent data, FrameListener listener) {
        MediaProjection projection = data == null ? null : ((MediaProjectionManager) context
                .getSystemService(Context.MEDIA_PROJECTION_SERVICE)).getMediaProjection(resultCode, data);
        if (projection == null) {
            Toast.makeText(context, R.string.str_capture_unavailable, Toast.LENGTH_SHORT).show();
            return false;
        }
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // Matches the display's pixel size and holds up to two images; only the latest one is ever
        // read.
        ImageReader reader = ImageReader.newInstance(metrics.widthPixels, metrics.heightPixels, PixelFormat.RGBA_8888, 2);
        VirtualDisplay display = projection.createVirtualDisplay("screenshot", metrics.widthPixels, metrics.heightPixels, metrics.densityDpi,
                DisplayManager.VIRTUAL_DISPLAY_FLAG_AUTO_MIRROR, reader.getSurface(), null, null);
        // A null handler delivers the callback on the calling thread's looper. Only the first
        // frame is handled: the image, virtual display, projection and reader are all released
        // before the bitmap is passed on.
        reader.setOnImageAvailableListener(r -> {
            Image image = r.acquireLatestImage();
            Image.Plane plane = image.getPlanes()[0];
            int width = image.getWidth(), height = image.getHeight();
            // Rows can be padded, so the buffer bitmap is as wide as the row stride in pixels;
            // e.g. 1080 pixels with a 4352-byte stride at 4 bytes per pixel gives 1088, cropped
            // back to 1080 below.
            Bitmap bitmap = Bitmap.createBitmap(plane.getRowStride() / plane.getPixelStride(), height, Bitmap.Config.ARGB_8888);
            bitmap.copyPixelsFromBuffer(plane.getBuffer());
            image.close();
            display.release();
            projection.stop();
            r.close();
            listener.onFrame(Bitmap.createBitmap(bitmap, 0, 0, width, height));
        }, null);
        return true;
    }

    public interface FrameListener {
        void onFrame(Bitmap frame);
    }

    /** Asks for the consent from the activity, keeps a granted result in the helper and removes itself. */
    public static class ConsentFragment extends Fragment {

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            startActivityForResult(((MediaProjectionManager) getActivity().getSystemService(Context.MEDIA_PROJECTION_SERVICE))
                    .createScreenCaptureIntent(), 1);
        }

        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            // Only a granted result is stored, so a refusal keeps any earlier consent; the
            // fragment removes itself in both cases.
            if (resultCode == Activity.RESULT_OK) {
                instance.resultCode = resultCode;
                instance.data = data;
            }
            getFragmentManager().beginTransaction().remove(this).commit();
        }
    }
}
