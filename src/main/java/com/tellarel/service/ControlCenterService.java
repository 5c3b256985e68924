/*
 * Runs as a foreground service that keeps two overlay windows up: the control panel and a coloured
 * handle on one screen edge that opens the panel when dragged. onCreate builds the panel, the
 * handle and a full-screen detector and registers for music broadcasts through ReceiverHelper.
 * Each start command reloads the actions and the saved wallpaper, then sizes and re-adds the
 * handle from the preferences. onDestroy unregisters the receiver and removes every window still
 * attached. The public getters expose the wallpapers, actions, music state and media keys to other
 * code.
 */
package com.tellarel.service;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PixelFormat;
import android.graphics.drawable.BitmapDrawable;
import android.media.AudioManager;
import android.os.IBinder;
import android.os.Vibrator;
import android.support.v4.app.NotificationCompat;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;

import com.control.appsforiphone.ios13.controlcenter.R;
import com.tellarel.SmartApplication;
import com.tellarel.activity.ControlCenterView;
import com.tellarel.data.AppConstants;
import com.tellarel.data.AppPreferences;
import com.tellarel.datamodel.Action;
import com.tellarel.helper.BlurHelper;
import com.tellarel.helper.DeviceCheck;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

/**
 * Owns the control panel overlay and the trigger handle at the screen's edge. Every start command
 * re-reads the settings and the actions; the stop action removes both overlays and stops.
 */
public class ControlCenterService extends Service {

    /**
     * Filled by onMusicChanged; until the first broadcast, title and artist are null and playing
     * is false.
     */
    private final MusicInfo musicInfo = new MusicInfo();
    private final MediaController mediaController = new MediaController();
    private ControlCenterView panel;
    private View handle, fullScreenDetector;
    /**
     * Null until a start command finds the saved wallpaper file; the blurred copy is made from the
     * same picture.
     */
    private Bitmap wallpaper, blurredWallpaper;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // From API 26 a foreground notification needs an existing channel, so the channel is
        // created first; minimum importance makes it silent.
        if (DeviceCheck.isOreoOrLater()) {
            ((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).createNotificationChannel(
                    new NotificationChannel("control_center", getString(R.string.app_name), NotificationManager.IMPORTANCE_MIN));
        }
        // Foreground status keeps the service, and with it the overlays, running while the app is
        // in the background.
        startForeground(102, new NotificationCompat.Builder(this, "control_center")
                .setSmallIcon(R.drawable.ic_handle).setContentTitle(getString(R.string.app_name)).build());
        IntentFilter musicFilter = new IntentFilter("com.android.music.metachanged");
        musicFilter.addAction("com.android.music.playstatechanged");
        // Set before registering, since the shared receiver forwards every broadcast to this
        // field.
        ReceiverHelper.service = this;
        registerReceiver(ReceiverHelper.getReceiver(), musicFilter);
        panel = new ControlCenterView(this);
        panel.addToWindow(false);
        handle = new View(this);
        handle.setOnTouchListener(this::onHandleTouch);
        fullScreenDetector = new View(this);
        // While attached, this view hears system UI changes; the fullscreen flag hides the handle
        // until it clears. It is only attached when "hide_in_full_screen" is on.
        fullScreenDetector.setOnSystemUiVisibilityChangeListener(visibility -> handle.setVisibility(
                (visibility & View.SYSTEM_UI_FLAG_FULLSCREEN) != 0 ? View.GONE : View.VISIBLE));
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The intent is null when the system restarts this sticky service, and that case is
        // treated as an ordinary start.
        if (intent != null && "com.cc.foregroundservice.action.stopforeground".equals(intent.getAction())) {
            stopSelf();
            return START_NOT_STICKY;
        }
        AppPreferences prefs = AppPreferences.getInstance(this);
        ((SmartApplication) getApplication()).loadActions();
        // The picture chosen in BackgroundActivity, if any.
        try (InputStream in = new FileInputStream(new File(getFilesDir(), "wallpaper.png"))) {
            // A missing file throws FileNotFoundException, an IOException, which the catch
            // ignores; both bitmaps then keep their previous values, null on the first start.
            wallpaper = BitmapFactory.decodeStream(in);
            // Blurry only draws into a view: blur into one that is never shown and keep its picture.
            ImageView view = new ImageView(this);
            // The picture is downsampled by 4 (scale 0.25) and blurred with radius 15.
            BlurHelper.blurImage(this, wallpaper, 0.25f, 15, view);
            blurredWallpaper = ((BitmapDrawable) view.getDrawable()).getBitmap();
        } catch (IOException e) {
        }
        panel.updateWindowCollapsed();
        panel.loadData(false);

        // The handle's length is the width percentage of its edge; its thickness and its gap from
        // the edge are the height and margin percentages of a tenth of the short side.
        DisplayMetrics metrics = new DisplayMetrics();
        // Real metrics include the system bars, so the percentages apply to the whole screen.
        getWindowManager().getDefaultDisplay().getRealMetrics(metrics);
        int side = getPanelPosition();
        int shortSide = Math.min(metrics.widthPixels, metrics.heightPixels);
        // Example on a 1080×2340 screen with default settings and the handle at the bottom (side
        // 0): length 1080·50/100 = 540, thickness 1080·25/1000 = 27, and gap 1080·5/1000 = 5 after
        // integer division. On the left edge (side 1) the length is 2340·50/100 = 1170.
        int length = (side == 0 ? metrics.widthPixels : metrics.heightPixels) * prefs.getInt("floatingview_width", 50) / 100;
        int thickness = shortSide * prefs.getInt("floatingview_height", 25) / 1000;
        int gap = shortSide * prefs.getInt("floatingview_margin", 5) / 1000;
        // A bottom handle is length wide and thickness tall; a side handle is the other way round.
        WindowManager.LayoutParams params = side == 0 ? overlayParams(length, thickness, 0) : overlayParams(thickness, length, 0);
        params.gravity = side == 1 ? Gravity.LEFT : side == 2 ? Gravity.RIGHT : Gravity.BOTTOM;
        // The gap lifts a bottom handle off the edge or moves a side handle in from its edge,
        // since the offset counts from the gravity side.
        if (side == 0) params.y = gap;
        else params.x = gap;
        handle.setBackgroundColor(prefs.getInt("color", AppConstants.DefaultColors.color));
        // The opacity percentage becomes an alpha, so 50 gives 0.5.
        handle.setAlpha(prefs.getInt("floatingview_opacity", 50) / 100f);
        // Made visible again, because the full-screen listener may have hidden it.
        handle.setVisibility(View.VISIBLE);
        // Removed first because adding a view that is already in a window throws; this lets every
        // start command re-add the handle with new parameters.
        remove(handle);
        getWindowManager().addView(handle, params);
        // Removed every time and re-added only with the option on, so turning the option off also
        // detaches the detector.
        remove(fullScreenDetector);
        if (prefs.getBoolean("hide_in_full_screen", false)) {
            // One pixel wide, full height and not touchable, so it hears system UI changes without
            // blocking touches.
            getWindowManager().addView(fullScreenDetector,
                    overlayParams(1, ViewGroup.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE));
        }
        // Sticky, so the system restarts the service after killing it, passing a null intent.
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterReceiver(ReceiverHelper.getReceiver());
        // remove skips views that were never added, such as the detector when its option is off.
        remove(panel);
        remove(handle);
        remove(fullScreenDetector);
    }

    private WindowManager.LayoutParams overlayParams(int width, int height, int flags) {
        // Every overlay is made non-focusable in addition to the given flags, so the app beneath
        // keeps key input.
        return new WindowManager.LayoutParams(width, height, DeviceCheck.isOreoOrLater()
                ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY : WindowManager.LayoutParams.TYPE_PRIORITY_PHONE,
                flags | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
    }

    private void remove(View view) {
        // An attached view has a parent; this check avoids asking the window manager to remove a
        // view it does not hold.
        if (view.getParent() != null) getWindowManager().removeView(view);
    }

    /** A drag from the handle opens the panel and the panel follows the rest of the drag. */
    private boolean onHandleTouch(View view, MotionEvent event) {
        // Only the first touch expands and loads the panel and vibrates for 50 ms ("vibration", on
        // by default); every event, the first included, then goes to the panel.
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            panel.updateWindowExpanded();
            panel.setShowed(true);
            panel.loadData(true);
            panel.setBackButtonListener(panel::dismissWithAnimation);
            if (AppPreferences.getInstance(this).getBoolean("vibration", true)) {
                ((Vibrator) getSystemService(VIBRATOR_SERVICE)).vibrate(50);
            }
        }
        panel.onTouchEvent(event);
        // Consuming the down event keeps the rest of the gesture coming to the handle.
        return true;
    }

    /**
     * Called by the shared receiver for the meta-changed and play-state-changed broadcasts;
     * missing extras give null texts and not playing.
     */
    void onMusicChanged(Intent intent) {
        musicInfo.title = intent.getStringExtra("track");
        musicInfo.artist = intent.getStringExtra("artist");
        musicInfo.playing = intent.getBooleanExtra("playing", false);
        panel.updateMusicInfo();
        panel.updateMusicPlayState();
    }

    public int getPanelPosition() {
        // 0 is the bottom edge, 1 the left and 2 the right, matching how onStartCommand places the
        // handle.
        return AppPreferences.getInstance(this).getInt("bar_position", 0);
    }

    public WindowManager getWindowManager() {
        return (WindowManager) getSystemService(Context.WINDOW_SERVICE);
    }

    public ControlCenterView getPanel() {
        return panel;
    }

    public Bitmap getWallpaperBitmap() {
        return wallpaper;
    }

    public Bitmap getBlurredWallpaperBitmap() {
        return blurredWallpaper;
    }

    public List<Action> getActions() {
        // Returns the application's current list; each start command calls loadActions on it
        // first.
        return ((SmartApplication) getApplication()).getActions();
    }

    public MediaController getMediaController() {
        return mediaController;
    }

    public MusicInfo getMusicInfo() {
        return musicInfo;
    }

    /**
     * Written only by onMusicChanged, so readers see the values from the last broadcast.
     */
    public static class MusicInfo {
        private String title, artist;
        private boolean playing;

        public String getTitle() { return title; }
        public CharSequence getArtist() { return artist; }
        public boolean isPlaying() { return playing; }
    }

    public class MediaController {
        /** Sends the key as a press and a release, as a headset button would. */
        public void sendMediaKey(int keyCode) {
            AudioManager audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
            // Both events go to whichever app currently receives media buttons, not to a chosen
            // player.
            audioManager.dispatchMediaKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
            audioManager.dispatchMediaKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
        }
    }
}
