/*
 * Robolectric tests of the floating control-center panel that ControlCenterService adds as two
 * overlay windows: the panel itself and a thin handle at the screen edge. Each test first seeds
 * AppPreferences or device state, then starts the service and takes both windows from the shadow
 * window manager. Gestures are replayed as raw MotionEvents, and the looper is idled for a second
 * so animations and layout-param changes finish before the assertions. The helpers share the
 * controller, panel and handle fields, so start must run before open, click or assertCollapsed.
 * Sending another start command makes the service re-read preferences, which lets a test change
 * slots mid-run.
 */
package com.tellarel;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.drawable.ColorDrawable;
import android.hardware.camera2.CameraManager;
import android.media.AudioManager;
import android.os.Vibrator;
import android.provider.MediaStore;
import android.provider.Settings;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.control.appsforiphone.ios13.controlcenter.R;
import com.google.gson.Gson;
import com.tellarel.activity.AllAppActivity;
import com.tellarel.activity.ControlCenterView;
import com.tellarel.activity.MainActivity;
import com.tellarel.activity.ScreenShotActivity;
import com.tellarel.activity.SplashActivity;
import com.tellarel.data.AppPreferences;
import com.tellarel.datamodel.SavedAction;
import com.tellarel.manager.ActionRegistry;
import com.tellarel.screenrecording.view.RecordingFloatingTouchService;
import com.tellarel.service.ControlCenterService;
import com.tellarel.view.VerticalSeekBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowCameraCharacteristics;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PanelTest {

    /**
     * Action of the intent the start helper sends; the stop test sends the matching stop action
     * instead.
     */
    private static final String START = "com.cc.foregroundservice.action.startforeground";
    private final SmartApplication app = (SmartApplication) RuntimeEnvironment.getApplication();
    /**
     * Values written here before a start command are what the service reads when it builds or
     * rebuilds the overlays.
     */
    private final AppPreferences prefs = AppPreferences.getInstance(app);
    /**
     * Kept so a test can send further commands to the same service instance rather than building a
     * new one.
     */
    private ServiceController<ControlCenterService> controller;
    private ControlCenterView panel;
    private View handle;

    // The screen is 320 x 470 px; a collapsed bottom panel sits at y = 470 * 1.2.
    private void start(Intent intent) {
        // Creating the service and delivering one command with start id 1 is what adds the overlay
        // windows.
        controller = Robolectric.buildService(ControlCenterService.class, intent).create().startCommand(0, 1);
        List<View> views = views();
        // The panel is found by type; the handle is taken as the window added right after it,
        // which the index plus one relies on.
        for (View v : views) if (v instanceof ControlCenterView) panel = (ControlCenterView) v;
        handle = views.get(views.indexOf(panel) + 1);
        // Runs the work the service posted while starting, so the forced collapse below acts on a
        // laid-out window.
        ShadowLooper.idleMainLooper();
        // Robolectric reports a window's first relayout as a configuration change, which the panel
        // answers by rebuilding its views and collapsing: have it happen before the test acts.
        panel.updateWindowCollapsed();
        ShadowLooper.idleMainLooper();
    }

    private void start() {
        start(new Intent(app, ControlCenterService.class).setAction(START));
    }

    /**
     * Lists every window added through the window manager in the order it was added; one test
     * reads a third view from this list.
     */
    private List<View> views() {
        return ((ShadowWindowManagerImpl) Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE))).getViews();
    }

    private WindowManager.LayoutParams params() {
        return (WindowManager.LayoutParams) panel.getLayoutParams();
    }

    /**
     * Events carry zero down and event times and no meta state; the tests rely only on the action
     * and the coordinates.
     */
    private void touch(View view, int action, float x, float y) {
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
    }

    /**
     * Presses one pixel above the bottom of the 470 px screen and drags up to y = 100, then waits
     * for the open animation; a window y of 0 means fully open.
     */
    private void open() {
        touch(handle, MotionEvent.ACTION_DOWN, 160, 469);
        touch(handle, MotionEvent.ACTION_MOVE, 160, 100);
        touch(handle, MotionEvent.ACTION_UP, 160, 100);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(0, params().y);
    }

    /** Holds a finger still on the view past the long-press timeout, then lifts it. */
    private void longPress(View view, float y) {
        // x = 5 keeps the press inside the view; idling a full second takes the hold past the
        // platform long-press timeout before the finger lifts.
        touch(view, MotionEvent.ACTION_DOWN, 5, y);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        touch(view, MotionEvent.ACTION_UP, 5, y);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    }

    /**
     * performClick runs the click listener directly, with no touch sequence and so no drag or
     * long-press handling.
     */
    private void click(int id) {
        panel.findViewById(id).performClick();
    }

    /**
     * Slots are stored as a Gson JSON list under list_key_app, and argument order is slot order:
     * the first four fill bottom_container_11 to 14 and a fifth fills bottom_container_21.
     */
    private void save(SavedAction... actions) {
        prefs.putString("list_key_app", new Gson().toJson(Arrays.asList(actions)));
    }

    /**
     * Pops the oldest started activity not yet read, or returns null when there is none; each
     * intent is seen only once.
     */
    private Intent nextActivity() {
        return shadowOf(app).getNextStartedActivity();
    }

    /**
     * 564 is 470 * 1.2, the collapsed y that puts the panel window below the bottom of the screen.
     */
    private void assertCollapsed() {
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertFalse(panel.isPanelShown());
        assertEquals(564, params().y);
    }

    @Test
    public void mainSwitchShowsHandleOnStoredSideAndEveryStartRereads() {
        // bar_position 1 puts the handle on the left and 2 on the right; height 50 gives 235 px,
        // half of 470, and opacity 40 gives alpha 0.4.
        prefs.putInt("bar_position", 1);
        prefs.putInt("color", 0xFFFF0000);
        prefs.putInt("floatingview_opacity", 40);
        prefs.putInt("floatingview_height", 50);
        prefs.putInt("floatingview_margin", 10);
        ShadowSettings.setCanDrawOverlays(true);
        // MainActivity starts the service once overlays are allowed; the test starts the service
        // from the intent that activity sent.
        Robolectric.buildActivity(MainActivity.class).setup();
        start(shadowOf(app).getNextStartedService());
        assertNotNull(shadowOf(controller.get()).getLastForegroundNotification());
        WindowManager.LayoutParams p = (WindowManager.LayoutParams) handle.getLayoutParams();
        assertEquals(Gravity.LEFT, p.gravity);
        assertEquals(Arrays.asList(16, 235, 3), Arrays.asList(p.width, p.height, p.x));
        assertEquals(0.4f, handle.getAlpha(), 0.001);
        assertEquals(0xFFFF0000, ((ColorDrawable) handle.getBackground()).getColor());
        // A hidden panel sits one screen width, 320 px, off the side the handle is on: x = -320 on
        // the left, +320 on the right.
        assertEquals(-320, params().x);
        // The stored defaults fill no fifth slot, so the second row's container stays gone.
        assertEquals(View.GONE, panel.findViewById(R.id.bottom_container_21).getVisibility());

        prefs.putInt("bar_position", 2);
        // Five actions: the fifth fills bottom_container_21, which makes that container visible
        // after the restart.
        save(new SavedAction(1010, "", ""), new SavedAction(1000, "", ""), new SavedAction(1001, "", ""),
                new SavedAction(1028, "", ""), new SavedAction(1021, "", ""));
        // A plain intent with start id 2 makes the same service re-read preferences, moving the
        // handle and the parked panel to the right.
        controller.withIntent(new Intent(app, ControlCenterService.class)).startCommand(0, 2);
        assertEquals(Gravity.RIGHT, ((WindowManager.LayoutParams) handle.getLayoutParams()).gravity);
        assertEquals(320, params().x);
        assertEquals(View.VISIBLE, panel.findViewById(R.id.bottom_container_21).getVisibility());
    }

    @Test
    public void stopActionRemovesBothOverlays() {
        start();
        // One window for the panel and one for the handle.
        assertEquals(2, views().size());
        controller.withIntent(new Intent("com.cc.foregroundservice.action.stopforeground")).startCommand(0, 2);
        assertTrue(shadowOf(controller.get()).isStoppedBySelf());
        // Robolectric only records stopSelf, so the controller must destroy the service for its
        // windows to be removed.
        controller.destroy();
        assertEquals(0, views().size());
    }

    @Test
    public void dragFromHandleOpensPanelWithSavedActionsAndVibrates() {
        start();
        // The press alone shows the panel, makes its window focusable by clearing
        // FLAG_NOT_FOCUSABLE, and vibrates.
        touch(handle, MotionEvent.ACTION_DOWN, 160, 469);
        assertTrue(panel.isPanelShown());
        assertEquals(0, params().flags & WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        assertTrue(shadowOf((Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE)).isVibrating());
        View body = panel.findViewById(R.id.root_view);
        touch(handle, MotionEvent.ACTION_MOVE, 160, 300);
        // The body tracks the finger: at y = 300, 170 px above the bottom edge, it is translated
        // down by its height minus 170.
        assertEquals(300 - 470 + body.getHeight(), body.getTranslationY(), 1);
        touch(handle, MotionEvent.ACTION_UP, 160, 300);
        // After release the panel settles open: the translation goes back to 0 and the window to y
        // = 0.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(0, body.getTranslationY(), 0);
        assertEquals(0, params().y);
        // assertSame checks that the slot shows the registry's own icon object; the first saved
        // action lands in slot 11 and the fourth in slot 14.
        assertSame(ActionRegistry.action1010.getIcon(), ((ImageView) panel.findViewById(R.id.bottom_iv_11)).getDrawable());
        assertSame(ActionRegistry.action1028.getIcon(), ((ImageView) panel.findViewById(R.id.bottom_iv_14)).getDrawable());
    }

    @Test
    public void handleHidesInFullScreenAndVibratesOnlyWhenAsked() {
        // With vibration off, opening must not vibrate; hide_in_full_screen enables the third
        // window's visibility tracking.
        prefs.putBoolean("vibration", false);
        prefs.putBoolean("hide_in_full_screen", true);
        start();
        open();
        assertFalse(shadowOf((Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE)).isVibrating());
        // The third window, added after the panel and the handle, receives system UI visibility
        // changes.
        View detector = views().get(2);
        // The full-screen flag hides the handle, and clearing every flag shows it again.
        detector.dispatchSystemUiVisibilityChanged(View.SYSTEM_UI_FLAG_FULLSCREEN);
        assertEquals(View.GONE, handle.getVisibility());
        detector.dispatchSystemUiVisibilityChanged(0);
        assertEquals(View.VISIBLE, handle.getVisibility());
    }

    @Test
    public void tapOnBackgroundOrBackKeyDismissesToItsSide() {
        prefs.putInt("bar_position", 2);
        start();
        // On the right side, a drag from x = 319 leftward to x = 100 opens the panel by sliding
        // its window to x = 0.
        touch(handle, MotionEvent.ACTION_DOWN, 319, 200);
        touch(handle, MotionEvent.ACTION_MOVE, 100, 200);
        touch(handle, MotionEvent.ACTION_UP, 100, 200);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(0, params().x);
        View background = panel.findViewById(R.id.cc_container);
        // A tap on the background closes at once and starts an animation on the body; the window
        // is parked at 320 only after that animation ends.
        touch(background, MotionEvent.ACTION_DOWN, 5, 5);
        touch(background, MotionEvent.ACTION_UP, 5, 5);
        assertFalse(panel.isPanelShown());
        assertNotNull(panel.findViewById(R.id.root_view).getAnimation());
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(320, params().x);

        // A press and release with no move also opens the panel.
        touch(handle, MotionEvent.ACTION_DOWN, 319, 200);
        touch(handle, MotionEvent.ACTION_UP, 319, 200);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(0, params().x);
        // The back key reaches the panel because opening cleared FLAG_NOT_FOCUSABLE; it closes the
        // panel to the right just as the tap did.
        panel.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(320, params().x);
    }

    @Test
    public void flashlightAsksForCameraThenTogglesTorchIfThereIsOne() {
        start();
        open();
        // Without the CAMERA permission the slot sends the user to this app's details page and
        // collapses the panel.
        click(R.id.bottom_container_11);
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, nextActivity().getAction());
        assertCollapsed();

        shadowOf(app).grantPermissions("android.permission.CAMERA");
        open();
        click(R.id.bottom_container_11);
        // With permission but no camera registered, the click leaves the icon at level 0.
        assertEquals(0, ((ImageView) panel.findViewById(R.id.bottom_iv_11)).getDrawable().getLevel());
        CameraManager cameras = (CameraManager) app.getSystemService(Context.CAMERA_SERVICE);
        // Once camera "0" exists, each click flips its torch, and the panel stays open.
        shadowOf(cameras).addCamera("0", ShadowCameraCharacteristics.newCameraCharacteristics());
        click(R.id.bottom_container_11);
        assertTrue(shadowOf(cameras).getTorchMode("0"));
        click(R.id.bottom_container_11);
        assertFalse(shadowOf(cameras).getTorchMode("0"));
        assertTrue(panel.isPanelShown());
    }

    @Test
    public void cameraSlotOpensCameraOrTheChosenApp() {
        start();
        open();
        // With the stored defaults, the fourth slot opens the still-image camera.
        click(R.id.bottom_container_14);
        assertEquals(MediaStore.INTENT_ACTION_STILL_IMAGE_CAMERA, nextActivity().getAction());
        assertCollapsed();

        // A camera action that stores a component is launched as that component; restarting the
        // command re-reads the list, which puts it in the first slot.
        save(new SavedAction(1028, "com.cam", "com.cam.Main"));
        controller.startCommand(0, 2);
        open();
        click(R.id.bottom_container_11);
        assertEquals("com.cam.Main", nextActivity().getComponent().getClassName());
    }

    @Test
    public void appSlotsLaunchTheirAppOrOpenThePicker() {
        // com.app is installed because action 2000 entries are dropped on load when their package
        // is missing.
        PackageInfo info = new PackageInfo();
        info.packageName = "com.app";
        shadowOf(app.getPackageManager()).installPackage(info);
        // The second action stores no component, so its slot opens the picker; the third stores
        // one and launches it.
        save(new SavedAction(2000, "com.app", "com.app.Main"), new SavedAction(1000, "", ""),
                new SavedAction(1001, "com.calc", "com.calc.Main"));
        start();
        open();
        click(R.id.bottom_container_11);
        assertEquals("com.app.Main", nextActivity().getComponent().getClassName());
        assertCollapsed();
        open();
        click(R.id.bottom_container_12);
        Intent picker = nextActivity();
        assertEquals(AllAppActivity.class.getName(), picker.getComponent().getClassName());
        assertEquals("Clock", picker.getStringExtra("all_app_title"));
        // index_click is the slot's zero-based position, 1 for the second slot.
        assertEquals(1, picker.getIntExtra("index_click", -1));
        open();
        click(R.id.bottom_container_13);
        assertEquals("com.calc.Main", nextActivity().getComponent().getClassName());
    }

    @Test
    public void screenshotAndRecordingSlotsCollapseThenStart() {
        // Storage permission is granted up front, so the screenshot slot goes straight to its
        // activity.
        shadowOf(app).grantPermissions("android.permission.WRITE_EXTERNAL_STORAGE");
        save(new SavedAction(1021, "", ""), new SavedAction(1032, "", ""));
        start();
        open();
        click(R.id.bottom_container_11);
        assertEquals(ScreenShotActivity.class.getName(), nextActivity().getComponent().getClassName());
        assertCollapsed();
        open();
        click(R.id.bottom_container_12);
        assertEquals(RecordingFloatingTouchService.class.getName(),
                shadowOf(app).getNextStartedService().getComponent().getClassName());
        assertCollapsed();
    }

    @Test
    public void longPressOpensOnlyThePickerAndEmptiedSlotsShowNothingAndDismiss() {
        start();
        // Changing the list after the service is running takes effect on the next start command.
        save(new SavedAction(1010, "", ""), new SavedAction(1028, "", ""));
        controller.startCommand(0, 2);
        open();
        // Only two actions are saved, so the third slot shows no icon.
        assertNull(((ImageView) panel.findViewById(R.id.bottom_iv_13)).getDrawable());
        // A long press on the first slot starts nothing; on the camera slot it opens the picker
        // titled "Camera" for index 1.
        longPress(panel.findViewById(R.id.bottom_container_11), 5);
        assertNull(nextActivity());
        longPress(panel.findViewById(R.id.bottom_container_12), 5);
        Intent picker = nextActivity();
        assertEquals("Camera", picker.getStringExtra("all_app_title"));
        assertEquals(1, picker.getIntExtra("index_click", -1));
        // Exactly one activity was started, so lifting after a long press does not also count as a
        // click.
        assertNull(nextActivity());
        open();
        // A click on an empty slot starts nothing but still collapses the panel.
        click(R.id.bottom_container_13);
        assertNull(nextActivity());
        assertCollapsed();
    }

    @Test
    public void heldBrightnessBarOpensItsExpandedViewAtTheDeviceValue() throws Exception {
        // Mode 1 is automatic brightness; the test checks that opening the expanded bar leaves
        // both settings unchanged.
        Settings.System.putInt(app.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE, 1);
        Settings.System.putInt(app.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 40);
        start();
        open();
        View bar = panel.findViewById(R.id.sb_brightness);
        longPress(bar, bar.getHeight() / 2f);
        assertEquals(View.VISIBLE, panel.findViewById(R.id.brightness_expand_container).getVisibility());
        assertEquals(40, Settings.System.getInt(app.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS));
        assertEquals(1, Settings.System.getInt(app.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE));
        // The expanded bar starts at the device brightness of 40.
        assertEquals(40, ((VerticalSeekBar) panel.findViewById(R.id.sb_brightness_expand)).getProgress());
    }

    @Test
    public void openingAndClosingTheSoundViewKeepsTheVolume() {
        start();
        open();
        AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
        // Volume is set after the panel opens, so the expanded view must pick up the current
        // level.
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 5, 0);
        View bar = panel.findViewById(R.id.sb_volume);
        longPress(bar, bar.getHeight() / 2f);
        assertEquals(View.VISIBLE, panel.findViewById(R.id.sound_expand_container).getVisibility());
        // Tapping the expanded container closes the view; the music stream must still be at 5
        // afterwards.
        click(R.id.sound_expand_container);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(5, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
    }

    @Test
    public void musicAreaShowsBroadcastsAndSendsMediaKeys() {
        start();
        TextView title = panel.findViewById(R.id.music_tv_first);
        // "Music" is the placeholder before any track broadcast arrives.
        assertEquals("Music", title.getText().toString());
        // A metachanged broadcast with track, artist and playing extras updates both text lines
        // and switches the play icon.
        app.sendBroadcast(new Intent("com.android.music.metachanged")
                .putExtra("track", "Song").putExtra("artist", "Band").putExtra("playing", true));
        ShadowLooper.idleMainLooper();
        assertEquals("Song", title.getText().toString());
        assertEquals("Band", ((TextView) panel.findViewById(R.id.music_tv_second)).getText().toString());
        assertEquals(R.drawable.base_textappearance_widget_appcompat_expandedmenu_item,
                shadowOf(((ImageView) panel.findViewById(R.id.iv_play)).getDrawable()).getCreatedFromResId());

        open();
        click(R.id.iv_previous_container);
        click(R.id.iv_play_container);
        click(R.id.iv_next_container);
        List<KeyEvent> keys = shadowOf((AudioManager) app.getSystemService(Context.AUDIO_SERVICE)).getDispatchedMediaKeyEvents();
        // Each of the three clicks sends a down and an up, giving six events: index 1 is
        // previous's up, 3 is play's up and 4 is next's down.
        assertEquals(6, keys.size());
        assertEquals(KeyEvent.KEYCODE_MEDIA_PREVIOUS, keys.get(1).getKeyCode());
        assertEquals(KeyEvent.ACTION_UP, keys.get(3).getAction());
        assertEquals(KeyEvent.KEYCODE_MEDIA_NEXT, keys.get(4).getKeyCode());

        // Choosing this app's own package as the music app makes the top container launch its
        // launcher activity, SplashActivity, and collapse.
        prefs.putString("music_app_package", app.getPackageName());
        click(R.id.music_top_cotainer);
        assertEquals(SplashActivity.class.getName(), nextActivity().getComponent().getClassName());
        assertCollapsed();
    }
}
