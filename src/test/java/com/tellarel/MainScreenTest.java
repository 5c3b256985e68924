/*
 * Robolectric tests of every row on the main screen. Each test builds MainActivity, clicks a row
 * or dialog button and checks three things: the preference it writes, the views that show it, and
 * the service command or activity it starts. start() replaces the activity while preferences
 * persist within a test, so a second start() shows whether a setting is read back. service() and
 * started() each consume one entry from the queues of started services and activities.
 */
package com.tellarel;

import android.Manifest;
import android.app.*;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.support.v7.widget.CardView;
import android.support.v7.widget.SwitchCompat;
import android.view.*;
import android.widget.*;

import com.control.appsforiphone.ios13.controlcenter.R;
import com.tellarel.activity.*;
import com.tellarel.data.AppPreferences;
import com.tellarel.dialog.*;
import com.tellarel.screenrecording.activity.ScreenRecordingSetupActivity;
import com.tellarel.view.colorpicker.ColorPickerDialog;

import billing.util.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    /**
     * The two actions the activity sends to ControlCenterService; service() returns one of them,
     * or null when nothing was started.
     */
    static final String START = "com.cc.foregroundservice.action.startforeground", STOP = "com.cc.foregroundservice.action.stopforeground";
    final Application app = RuntimeEnvironment.getApplication();
    final AppPreferences prefs = AppPreferences.getInstance(app);
    MainActivity a;

    void start() {
        a = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Drops the command that setup itself sent, so service() reports only what the test's
        // clicks send.
        shadowOf(app).clearStartedServices();
    }

    /**
     * Granting overlay permission before creation keeps the activity from requesting it at once,
     * which start() alone does.
     */
    void startAllowed() {
        ShadowSettings.setCanDrawOverlays(true);
        start();
    }

    <T extends View> T view(int id) {
        // The generic return lets callers assign the result to any view type without a cast; a
        // wrong type fails with ClassCastException at that assignment.
        return a.findViewById(id);
    }

    String text(int id) {
        return ((TextView) view(id)).getText().toString();
    }

    void click(int id) {
        view(id).performClick();
    }

    String service() {
        // Each call removes one intent from the queue, so repeated calls count separate commands.
        Intent i = shadowOf(app).getNextStartedService();
        return i == null ? null : i.getAction();
    }

    Intent started() {
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void mainSwitchStartsAndStopsTheService() {
        startAllowed();
        SwitchCompat sw = view(R.id.main_switch_sw_onoff);
        // With permission granted the switch starts on. Every preference read below uses the
        // opposite default, so only a stored value passes.
        assertTrue(sw.isChecked());
        click(R.id.main_switch_container);
        // Both the switch state and is_enable must be false for this to pass.
        assertFalse(sw.isChecked() || prefs.getBoolean("is_enable", true));
        assertEquals(STOP, service());
        click(R.id.main_switch_sw_onoff_container);
        assertTrue(sw.isChecked() && prefs.getBoolean("is_enable", false));
        assertEquals(START, service());
    }

    @Test
    public void mainSwitchWithoutPermissionAsksThenShowsPermissionDialog() {
        start();
        ShadowActivity sa = shadowOf(a);
        // Without permission, creating the activity already asks for it.
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, sa.getNextStartedActivityForResult().intent.getAction());
        click(R.id.main_switch_container);
        SwitchCompat sw = view(R.id.main_switch_sw_onoff);
        assertFalse(sw.isChecked());
        // A click without permission leaves the switch off, shows a reminder and asks again.
        assertEquals(a.getString(R.string.str_permission_remind), ShadowToast.getTextOfLatestToast());
        Intent ask = sa.getNextStartedActivityForResult().intent;
        // A cancelled answer shows PermissionDialog, whose button opens the settings screen with a
        // plain start rather than a request for a result.
        sa.receiveResult(ask, Activity.RESULT_CANCELED, null);
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d instanceof PermissionDialog && d.isShowing());
        d.findViewById(R.id.dialog_button).performClick();
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, sa.getNextStartedActivity().getAction());
        assertNull(service());

        ShadowSettings.setCanDrawOverlays(true);
        // Answering the same request with permission granted closes the dialog, turns the switch
        // on and starts the service.
        sa.receiveResult(ask, Activity.RESULT_OK, null);
        assertFalse(d.isShowing());
        assertTrue(sw.isChecked() && prefs.getBoolean("is_enable", false));
        assertEquals(START, service());
    }

    @Test
    public void seekBarsSavePercentAndRefreshService() {
        startAllowed();
        int[] bars = {R.id.main_seekbar_width, R.id.main_seekbar_height, R.id.main_seekbar_margin, R.id.main_seekbar_transparent};
        int[] texts = {R.id.main_setting_tv_second_width, R.id.main_setting_tv_second_height,
                R.id.main_setting_tv_second_margin, R.id.main_setting_tv_second_transparent};
        String[] keys = {"width", "height", "margin", "opacity"};
        for (int i = 0; i < 4; i++) {
            SeekBar bar = view(bars[i]);
            // The touch falls three quarters along the track between the paddings; the bar must
            // then read 15, stored and shown as 15 × 5 = 75 percent.
            float x = bar.getPaddingLeft() + (bar.getWidth() - bar.getPaddingLeft() - bar.getPaddingRight()) * 0.75f;
            bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, 1, 0));
            bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, 1, 0));
            assertEquals(15, bar.getProgress());
            assertEquals(75, prefs.getInt("floatingview_" + keys[i], 0));
            assertEquals("75%", text(texts[i]));
            // Each bar change sends one start command to refresh the running service.
            assertEquals(START, service());
        }
    }

    @Test
    public void vibrationAndFullScreenRowsAndBoxesSave() {
        startAllowed();
        CompoundButton vib = view(R.id.main_vibration_cb), hide = view(R.id.main_hide_fullscreen_cb);
        click(R.id.main_vibration_container);
        // The row click turns vibration off; the box click then turns it back on.
        assertFalse(vib.isChecked() || prefs.getBoolean("vibration", true));
        vib.performClick();
        assertTrue(prefs.getBoolean("vibration", false));
        click(R.id.main_hide_fullscreen_cb_container);
        assertTrue(hide.isChecked() && prefs.getBoolean("hide_in_full_screen", false));
        click(R.id.main_hide_fullscreen_container);
        assertFalse(prefs.getBoolean("hide_in_full_screen", true));
        // Four changes were made, so exactly four start commands must be queued.
        for (int i = 0; i < 4; i++) assertEquals(START, service());
    }

    @Test
    public void notificationRowSavesAndIsShownAgain() {
        startAllowed();
        SwitchCompat sw = view(R.id.main_notification_switch_sw_onoff);
        click(R.id.main_notification_switch_container);
        assertTrue(sw.isChecked() && prefs.getBoolean("is_notification", false));
        assertEquals(START, service());
        // A fresh activity must read the stored notification setting back.
        start();
        assertTrue(((SwitchCompat) view(R.id.main_notification_switch_sw_onoff)).isChecked());
    }

    @Test
    public void lockScreenRowShowsOnlyWhenOffAndSaves() {
        start();
        // Before anything is stored the lock-screen row is hidden; it appears only once
        // is_lock_screen is false.
        assertEquals(View.GONE, view(R.id.lockscreen_switch_container).getVisibility());
        prefs.putBoolean("is_lock_screen", false);
        start();
        assertEquals(View.VISIBLE, view(R.id.lockscreen_switch_container).getVisibility());
        click(R.id.lockscreen_switch_container);
        assertTrue(((SwitchCompat) view(R.id.lockscreen_switch_sw_onoff)).isChecked());
        assertTrue(prefs.getBoolean("is_lock_screen", false));
    }

    @Test
    public void positionRowsSaveAndMarkTheSide() {
        startAllowed();
        int[] rows = {R.id.cc_pos_bottom_container, R.id.cc_pos_left_container, R.id.cc_pos_right_container};
        int[] marks = {R.id.cc_pos_bottom_iv, R.id.cc_pos_left_iv, R.id.cc_pos_right_iv};
        // Visits left, right, then bottom, so each click changes the side; the stored index is 0
        // for bottom, 1 for left and 2 for right.
        for (int p : new int[]{1, 2, 0}) {
            click(rows[p]);
            assertEquals(p, prefs.getInt("bar_position", -1));
            for (int m = 0; m < 3; m++)
                assertEquals(m == p ? View.VISIBLE : View.GONE, view(marks[m]).getVisibility());
            assertEquals(START, service());
        }
    }

    @Test
    public void colourPickerSavesAndShowsTheColour() {
        startAllowed();
        click(R.id.main_color_setting_container);
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d instanceof ColorPickerDialog);
        // The palette is the first child of the dialog's content frame, so its children are the
        // swatches in order.
        ViewGroup palette = (ViewGroup) ((ViewGroup) d.findViewById(android.R.id.content)).getChildAt(0);
        // The second swatch must store 0xFFFF3B30, fill the result card with it, close the dialog
        // and refresh the service.
        palette.getChildAt(1).performClick();
        int color = prefs.getInt("color", 0);
        assertEquals(0xFFFF3B30, color);
        assertEquals(color, ((CardView) view(R.id.main_color_setting_iv_result)).getCardBackgroundColor().getDefaultColor());
        assertFalse(d.isShowing());
        assertEquals(START, service());
    }

    @Test
    public void languageIsStoredAndAppliedThroughSplash() {
        start();
        click(R.id.main_language_container);
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        // No language is checked until one has been stored.
        assertEquals(-1, d.getListView().getCheckedItemPosition());
        shadowOf(d).clickOnItem(1);
        assertEquals("fr", prefs.getString("language_key", ""));
        // Choosing a language stores its code, finishes the activity and starts SplashActivity,
        // which applies it and starts MainActivity again.
        assertTrue(a.isFinishing());
        Intent splash = started();
        assertEquals(SplashActivity.class.getName(), splash.getComponent().getClassName());
        Robolectric.buildActivity(SplashActivity.class, splash).setup();
        a = Robolectric.buildActivity(MainActivity.class, started()).setup().get();
        assertEquals("Français", text(R.id.main_language_tv));
        assertEquals("fr", a.getResources().getConfiguration().locale.getLanguage());
        click(R.id.main_language_container);
        // The reopened dialog now checks the stored language.
        assertEquals(1, ShadowAlertDialog.getLatestAlertDialog().getListView().getCheckedItemPosition());
    }

    @Test
    public void vipStaysFreeUntilTheStoreReportsAPurchase() {
        start();
        click(R.id.main_other_vip_container);
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d instanceof VipDialog && d.isShowing());
        // Confirming the VIP dialog alone must not make the user premium; the title stays plain
        // and the row stays visible.
        d.findViewById(R.id.dialog_button).performClick();
        assertEquals(a.getString(R.string.app_name), text(R.id.tv_app_title));
        assertEquals(View.VISIBLE, view(R.id.main_other_vip_container).getVisibility());
        assertFalse(prefs.getBoolean("is_premium", true));

        // Once the billing helper reports an owned "premium" purchase, a new activity adds " PRO"
        // to the title and hides the VIP row.
        IabHelper.addOwnedPurchase(app, new Purchase("premium", ""));
        start();
        assertEquals(a.getString(R.string.app_name) + " PRO", text(R.id.tv_app_title));
        assertEquals(View.GONE, view(R.id.main_other_vip_container).getVisibility());
    }

    @Test
    public void rateDialogOpensTheStorePage() {
        start();
        click(R.id.main_other_rate_container);
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d instanceof RateDialog && d.isShowing());
        d.findViewById(R.id.dialog_button).performClick();
        // Confirming the rate dialog stores is_rate, opens the store's details page for this
        // package and closes the dialog.
        assertTrue(prefs.getBoolean("is_rate", false));
        assertEquals("market://details?id=" + app.getPackageName(), started().getDataString());
        assertFalse(d.isShowing());
    }

    @Test
    public void shareOpensChoosersAndShareAndPolicyRowsOpenLinks() {
        start();
        click(R.id.main_iv_more_container);
        // The more button starts two choosers: the first shares the store link for this package,
        // the second only the package name.
        for (String text : new String[]{"https://play.google.com/store/apps/details?id=", ""}) {
            Intent chooser = started();
            assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
            Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
            assertEquals(text + app.getPackageName(), send.getStringExtra(Intent.EXTRA_TEXT));
        }
        click(R.id.main_other_share_container);
        // The share and policy rows each open a view intent.
        assertEquals(Intent.ACTION_VIEW, started().getAction());
        click(R.id.main_other_policy_container);
        assertEquals(Intent.ACTION_VIEW, started().getAction());
    }

    @Test
    public void screenRecordingAsksForStorageAndAsksAgainWhenDenied() {
        startAllowed();
        String[] perm = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
        shadowOf(app).denyPermissions(perm);
        click(R.id.cc_screen_recording_setting_container);
        ShadowActivity.PermissionsRequest asked = shadowOf(a).getLastRequestedPermission();
        // With storage denied, the click asks for it with request code 1000 and stops the panel
        // while the request is open.
        assertEquals(1000, asked.requestCode);
        assertEquals(STOP, service());
        // A denial (-1) restarts the panel and shows an alert whose positive button asks again, so
        // a new request object must be recorded.
        a.onRequestPermissionsResult(1000, perm, new int[]{-1});
        assertEquals(START, service());
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(a.getString(R.string.alert_permission_denied_title), shadowOf(d).getTitle().toString());
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNotSame(asked, shadowOf(a).getLastRequestedPermission());

        shadowOf(app).grantPermissions(perm);
        // Once storage is granted the click opens the recording setup directly.
        click(R.id.cc_screen_recording_setting_container);
        assertEquals(ScreenRecordingSetupActivity.class.getName(), started().getComponent().getClassName());
    }

    @Test
    public void storageAnswerLeavesATurnedOffPanelOff() {
        startAllowed();
        click(R.id.main_switch_container);
        assertEquals(STOP, service());
        String[] perm = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
        shadowOf(app).denyPermissions(perm);
        click(R.id.cc_screen_recording_setting_container);
        // With the panel switched off, the storage request still sends STOP.
        assertEquals(STOP, service());
        shadowOf(app).grantPermissions(perm);
        a.onRequestPermissionsResult(1000, perm, new int[]{0});
        // A granted answer (0) sends no START because the panel was off, and it opens the
        // recording setup.
        assertNull(service());
        assertEquals(ScreenRecordingSetupActivity.class.getName(), started().getComponent().getClassName());
    }

    @Test
    public void tutorialShowsOnFirstLaunchOnly() {
        start();
        // The tutorial overlay shows on the first launch; a click hides it, and a new activity
        // keeps it hidden.
        assertEquals(View.VISIBLE, view(R.id.tutor_container).getVisibility());
        click(R.id.tutor_container);
        assertEquals(View.GONE, view(R.id.tutor_container).getVisibility());
        start();
        assertEquals(View.GONE, view(R.id.tutor_container).getVisibility());
    }
}
