/*
 * Robolectric tests of the control-center panel. Each test first sets device state through
 * settings and shadowed system services. It then builds ControlCenterService, wraps it in
 * ControlCenterView, attaches the view and idles the main looper so the panel's state load
 * finishes. Clicks, long clicks and synthetic touch drags then drive tiles, seek bars and
 * choosers, and the tests check the settings, services and widgets they change. A tile's state is
 * read from its image drawable level (1 for active, 0 for inactive) and from the shared status
 * text.
 */
package com.tellarel;

import android.app.Application;
import android.app.NotificationManager;
import android.bluetooth.BluetoothManager;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.GradientDrawable;
import android.media.AudioManager;
import android.net.wifi.WifiManager;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.control.appsforiphone.ios13.controlcenter.R;
import com.tellarel.activity.ControlCenterView;
import com.tellarel.service.ControlCenterService;
import com.tellarel.view.VerticalSeekBar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowSettings;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class TilesTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final ContentResolver resolver = app.getContentResolver();
    /**
     * Shadowed system services; any state written to them before open() is what the panel reads
     * when it loads.
     */
    private final AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
    private final NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
    /**
     * Set by open(); every view helper reads it, so each test must call open() first.
     */
    private ControlCenterView panel;

    @Before
    public void setUp() {
        ShadowSettings.setCanDrawOverlays(true);
        // Runnable::run makes paused AsyncTasks run their background work inline on the calling
        // thread, without a worker thread.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    /** The panel as the service creates and attaches it, with its StateLoaderTask done. */
    private void open() {
        // The service is only created, not started; the panel is built and attached by hand in the
        // order the service uses.
        ControlCenterService service = Robolectric.buildService(ControlCenterService.class).create().get();
        panel = new ControlCenterView(service);
        panel.addToWindow(false);
        panel.updateWindowExpanded();
        // Zero-length idle runs whatever the attach and the state load have already posted to the
        // main looper.
        idle(0);
    }

    private void idle(long ms) {
        // idleFor advances the paused looper clock by ms and runs messages that fall due; idle
        // then runs anything those messages posted.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(ms));
        shadowOf(getMainLooper()).idle();
    }

    private <T extends View> T view(int id) {
        return panel.findViewById(id);
    }

    private int level(int id) {
        // The drawable level encodes tile state, for example 1 when Wi-Fi is on and 0 when
        // Bluetooth is off.
        return ((ImageView) view(id)).getDrawable().getLevel();
    }

    private String status() {
        return ((TextView) view(R.id.tv_status)).getText().toString();
    }

    private Intent nextActivity() {
        return shadowOf(app).getNextStartedActivity();
    }

    private static void touch(View v, int action, float y) {
        // Builds an event with downTime 0, x fixed at 5 and metaState 0; only y matters, because
        // the bars are vertical.
        v.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), action, 5, y, 0));
    }

    /** Puts the finger on the bar's bottom, drags it through the heights, then lifts it. */
    private static void drag(View bar, float... ys) {
        // The gesture starts at y equal to the bar height, which is its bottom; ys must hold at
        // least one value, or the UP line indexes out of bounds.
        touch(bar, MotionEvent.ACTION_DOWN, bar.getHeight());
        for (float y : ys) touch(bar, MotionEvent.ACTION_MOVE, y);
        touch(bar, MotionEvent.ACTION_UP, ys[ys.length - 1]);
    }

    /** Holds the finger still past the long-press timeout. */
    private void longPress(View bar) {
        touch(bar, MotionEvent.ACTION_DOWN, bar.getHeight() / 2f);
        // 600 ms exceeds the default 500 ms long-press timeout of ViewConfiguration, so the long
        // press fires before the finger lifts.
        idle(600);
        touch(bar, MotionEvent.ACTION_UP, bar.getHeight() / 2f);
    }

    @Test
    public void panelOpensAtTheDeviceState() throws Exception {
        Settings.Global.putInt(resolver, Settings.Global.AIRPLANE_MODE_ON, 1);
        Settings.Global.putInt(resolver, "mobile_data", 0);
        ((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setWifiEnabled(true);
        ((BluetoothManager) app.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter().disable();
        Settings.System.putInt(resolver, Settings.System.ACCELEROMETER_ROTATION, 0);
        Settings.System.putInt(resolver, Settings.System.SCREEN_BRIGHTNESS, 100);
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 5, 0);
        open();
        // Levels follow the settings written above: airplane on 1, mobile data off 0, Wi-Fi on 1,
        // Bluetooth off 0, and rotation 0 shows the orientation lock as active with level 1.
        assertEquals(1, level(R.id.top_iv_11));
        assertEquals(0, level(R.id.top_iv_12));
        assertEquals(1, level(R.id.top_iv_13));
        assertEquals(0, level(R.id.top_iv_14));
        assertEquals(1, level(R.id.center_iv_11));
        assertEquals(100, ((VerticalSeekBar) view(R.id.sb_brightness)).getProgress());
        // Volume progress is a percentage: with a maximum of 15, 5 * 100 / 15 = 33 by integer
        // division.
        assertEquals(5 * 100 / audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC), ((VerticalSeekBar) view(R.id.sb_volume)).getProgress());
        // Opening the panel must not change the stream volume it reads.
        assertEquals(5, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
    }

    @Test
    public void wifiAndBluetoothTilesToggleTheRadios() {
        WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        wifi.setWifiEnabled(false);
        open();
        // Clicking the Wi-Fi tile turns the radio on, raises the level and writes the status text.
        view(R.id.top_container_13).performClick();
        assertTrue(wifi.isWifiEnabled());
        assertEquals(1, level(R.id.top_iv_13));
        assertEquals("Wi-Fi: On", status());
        view(R.id.top_container_14).performClick();
        assertTrue(((BluetoothManager) app.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter().isEnabled());
        assertEquals(1, level(R.id.top_iv_14));
        assertEquals("Bluetooth: On", status());
        // A second click turns Bluetooth off again.
        view(R.id.top_container_14).performClick();
        assertEquals("Bluetooth: Off", status());
        // Long clicks open the matching system settings screens instead of toggling.
        view(R.id.top_container_13).performLongClick();
        assertEquals(Settings.ACTION_WIFI_SETTINGS, nextActivity().getAction());
        view(R.id.top_container_14).performLongClick();
        assertEquals(Settings.ACTION_BLUETOOTH_SETTINGS, nextActivity().getAction());
    }

    @Test
    public void airplaneAndMobileDataTilesOpenSettings() {
        open();
        // The airplane tile opens settings instead of toggling; the intent needs
        // FLAG_ACTIVITY_NEW_TASK because it starts from a service context, and the panel hides.
        view(R.id.top_container_11).performClick();
        Intent intent = nextActivity();
        assertEquals(Settings.ACTION_AIRPLANE_MODE_SETTINGS, intent.getAction());
        assertTrue((intent.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        assertTrue(!panel.isPanelShown());
        // A long click on the mobile data tile opens data roaming settings.
        view(R.id.top_container_12).performLongClick();
        assertEquals(Settings.ACTION_DATA_ROAMING_SETTINGS, nextActivity().getAction());
    }

    @Test
    public void rotationLockFlipsAutoRotate() throws Exception {
        Settings.System.putInt(resolver, Settings.System.ACCELEROMETER_ROTATION, 1);
        open();
        // Each click flips ACCELEROMETER_ROTATION between 1 and 0; 0 is reported as the
        // orientation lock being on.
        view(R.id.center_container_11).performClick();
        assertEquals(0, Settings.System.getInt(resolver, Settings.System.ACCELEROMETER_ROTATION));
        assertEquals("Portrait orientation lock: On", status());
        assertEquals(1, level(R.id.center_iv_11));
        view(R.id.center_container_11).performClick();
        assertEquals(1, Settings.System.getInt(resolver, Settings.System.ACCELEROMETER_ROTATION));
        assertEquals("Portrait orientation lock: Off", status());
    }

    @Test
    public void doNotDisturbNeedsPolicyAccess() {
        open();
        // Without notification policy access, the click leaves the interruption filter at ALL.
        view(R.id.center_container_12).performClick();
        assertEquals(NotificationManager.INTERRUPTION_FILTER_ALL, notifications.getCurrentInterruptionFilter());
        shadowOf(notifications).setNotificationPolicyAccessGranted(true);
        // With access granted, the click sets PRIORITY, starts the icon animation, recolours the
        // tile background and writes the status.
        view(R.id.center_container_12).performClick();
        assertEquals(NotificationManager.INTERRUPTION_FILTER_PRIORITY, notifications.getCurrentInterruptionFilter());
        assertTrue(((AnimationDrawable) ((ImageView) view(R.id.center_iv_12)).getDrawable()).isRunning());
        assertEquals(0xFF3478F6, ((GradientDrawable) view(R.id.center_container_12).getBackground()).getColor().getDefaultColor());
        assertEquals("Do not disturb: On", status());
        // A further click restores ALL.
        view(R.id.center_container_12).performClick();
        assertEquals(NotificationManager.INTERRUPTION_FILTER_ALL, notifications.getCurrentInterruptionFilter());
    }

    @Test
    public void screenTimeoutChooserWritesTheTimeout() throws Exception {
        Settings.System.putInt(resolver, Settings.System.SCREEN_OFF_TIMEOUT, 60000);
        open();
        // The option matching the stored 60000 ms timeout is shown at text size 20.
        assertEquals(20, ((TextView) view(R.id.tv_screen_timeout_3)).getTextSize(), 0);
        view(R.id.center_container_13).performClick();
        assertEquals(View.VISIBLE, view(R.id.screen_timeout_container).getVisibility());
        // Picking option 5 writes 300000 ms, enlarges that option to 20 and shrinks the previous
        // one back to 17.
        view(R.id.tv_screen_timeout_5).performClick();
        assertEquals(300000, Settings.System.getInt(resolver, Settings.System.SCREEN_OFF_TIMEOUT));
        assertEquals(20, ((TextView) view(R.id.tv_screen_timeout_5)).getTextSize(), 0);
        assertEquals(17, ((TextView) view(R.id.tv_screen_timeout_3)).getTextSize(), 0);
        // The chooser hides itself within one second of idle after a choice.
        idle(1000);
        assertEquals(View.GONE, view(R.id.screen_timeout_container).getVisibility());
    }

    @Test
    public void brightnessBarsWriteTheBrightness() throws Exception {
        Settings.System.putInt(resolver, Settings.System.SCREEN_BRIGHTNESS_MODE, 1);
        open();
        VerticalSeekBar bar = view(R.id.sb_brightness);
        // The drag ends at a quarter of the height from the top: 255 * 3/4 = 191.25 rounds to 191,
        // and moving the bar switches the brightness mode from automatic (1) to manual (0).
        drag(bar, bar.getHeight(), bar.getHeight() / 4f);
        assertEquals(191, Settings.System.getInt(resolver, Settings.System.SCREEN_BRIGHTNESS));
        assertEquals(0, Settings.System.getInt(resolver, Settings.System.SCREEN_BRIGHTNESS_MODE));
        longPress(bar);
        // The expanded view appears only after the long press and the following second of idle.
        idle(1000);
        assertEquals(View.VISIBLE, view(R.id.brightness_expand_container).getVisibility());
        view(R.id.iv_auto_brightness).performClick();
        assertEquals(1, Settings.System.getInt(resolver, Settings.System.SCREEN_BRIGHTNESS_MODE));
        assertEquals(1, level(R.id.iv_auto_brightness));
        VerticalSeekBar expand = view(R.id.sb_brightness_expand);
        // Halfway gives 127.5, which rounds to 128.
        drag(expand, expand.getHeight() / 2f);
        assertEquals(128, Settings.System.getInt(resolver, Settings.System.SCREEN_BRIGHTNESS));
        // Clicking the expanded container closes it after a second of idle and copies its value
        // back to the main bar.
        view(R.id.brightness_expand_container).performClick();
        idle(1000);
        assertEquals(View.GONE, view(R.id.brightness_expand_container).getVisibility());
        assertEquals(128, bar.getProgress());
    }

    @Test
    public void volumeBarsSetTheStreams() {
        open();
        int max = audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        VerticalSeekBar bar = view(R.id.sb_volume);
        // Dragging to y 0, the top, sets music to its maximum.
        drag(bar, 0);
        assertEquals(max, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        drag(bar, bar.getHeight() / 2f);
        // Halfway sets half the maximum, rounded up, for example 8 for a maximum of 15.
        assertEquals(max / 2 + max % 2, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        audio.setStreamVolume(AudioManager.STREAM_RING, 2, 0);
        longPress(bar);
        VerticalSeekBar ring = view(R.id.sb_sound_ringtone_expand);
        assertEquals(View.VISIBLE, view(R.id.sound_expand_container).getVisibility());
        // The expanded ringtone bar opens at the ring volume as a percentage of its maximum.
        assertEquals(2 * 100 / audio.getStreamMaxVolume(AudioManager.STREAM_RING), ring.getProgress());
        // Without notification policy access, the ringtone drag leaves the ring volume at 2; once
        // access is granted, dragging to the top sets the maximum.
        drag(ring, ring.getHeight() / 2f);
        assertEquals(2, audio.getStreamVolume(AudioManager.STREAM_RING));
        shadowOf(notifications).setNotificationPolicyAccessGranted(true);
        drag(ring, 0);
        assertEquals(audio.getStreamMaxVolume(AudioManager.STREAM_RING), audio.getStreamVolume(AudioManager.STREAM_RING));
        drag(view(R.id.sb_sound_notification_expand), 0);
        assertEquals(audio.getStreamMaxVolume(AudioManager.STREAM_NOTIFICATION), audio.getStreamVolume(AudioManager.STREAM_NOTIFICATION));
    }

    @Test
    public void seekBarFollowsTheFingerAndReportsEachChangeOnce() {
        open();
        VerticalSeekBar bar = view(R.id.sb_brightness);
        List<String> calls = new ArrayList<>();
        // Replacing the listener records only the bar's own callbacks, so the panel's handler is
        // bypassed.
        bar.setOnSeekBarChangeListener(new VerticalSeekBar.OnSeekBarChangeListener() {
            public void onProgressChanged(VerticalSeekBar b, int progress, boolean fromUser) {
                calls.add(progress + " " + fromUser);
            }

            public void onStartTrackingTouch(VerticalSeekBar b) {
                calls.add("start");
            }

            public void onStopTrackingTouch(VerticalSeekBar b) {
                calls.add("stop");
            }
        });
        float h = bar.getHeight();
        // Down and move at the bottom record no change; the two moves to h/2 record 128 once, and
        // -h, above the top, clamps to 255. setProgress from code then reports fromUser as false.
        drag(bar, h, h / 2, h / 2, -h);
        bar.setProgress(10);
        assertEquals("[start, 128 true, 255 true, stop, 10 false]", calls.toString());
        // Moving the finger before the timeout cancels the long press, so after 600 ms the
        // expanded brightness view stays hidden.
        touch(bar, MotionEvent.ACTION_DOWN, h / 2);
        touch(bar, MotionEvent.ACTION_MOVE, h / 4);
        idle(600);
        assertEquals(View.GONE, view(R.id.brightness_expand_container).getVisibility());
    }
}
