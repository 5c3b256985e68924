/*
 * Robolectric tests of the five background choices on the main screen. Each test picks a row in
 * the dialog, which stores the row's position as wallpaper_type. The test then starts
 * ControlCenterService, drags the panel open and inspects the drawable in its wallpaper ImageView.
 * The picture tests go through BackgroundActivity with a picker result supplied by the test. The
 * capture test follows WallpaperHelper's consent fragment. Native graphics mode gives real pixel
 * data, so a blur can be measured.
 */
package com.tellarel;

import android.app.Activity;
import android.app.Application;
import android.app.WallpaperManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.projection.MediaProjectionManager;
import android.net.Uri;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;

import com.control.appsforiphone.ios13.controlcenter.R;
import com.tellarel.activity.BackgroundActivity;
import com.tellarel.activity.MainActivity;
import com.tellarel.data.AppPreferences;
import com.tellarel.service.ControlCenterService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWallpaperManager;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BackgroundTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final AppPreferences prefs = AppPreferences.getInstance(app);
    /**
     * Set by dialog() and by the first open() respectively; a test that opens the panel twice
     * reuses the same service and only sends it another start command.
     */
    private MainActivity main;
    private ControlCenterService service;

    /** Stands in for the device's wallpaper service (none here): the system wallpaper is the bitmap a test set. */
    @Implements(WallpaperManager.class)
    public static class HostWallpaper extends ShadowWallpaperManager {
        @Implementation
        protected Drawable getDrawable() {
            // Returns whatever bitmap the test stored through setBitmap for the system flag, kept
            // by the parent shadow.
            return new BitmapDrawable(getBitmap(WallpaperManager.FLAG_SYSTEM));
        }
    }

    /** The main screen's background row: the dialog's list. */
    private ListView dialog() {
        // Overlay permission is granted first so MainActivity does not ask for it on creation.
        ShadowSettings.setCanDrawOverlays(true);
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Drops what setup started, so the next started activity or service a test reads comes
        // from its own click.
        shadowOf(app).clearNextStartedActivities();
        shadowOf(app).clearStartedServices();
        main.findViewById(R.id.cc_bg_setting_container).performClick();
        return ShadowAlertDialog.getLatestAlertDialog().getListView();
    }

    private Drawable open() {
        return open(new Intent(app, ControlCenterService.class).setAction("com.cc.foregroundservice.action.startforeground"));
    }

    /** Sends the service the start command, then drags its handle to open the panel: what its background shows. */
    private Drawable open(Intent intent) {
        // Built only on the first call in a test; later calls keep the same panel and just deliver
        // the new command.
        if (service == null) service = Robolectric.buildService(ControlCenterService.class, intent).create().get();
        service.onStartCommand(intent, 0, 0);
        ShadowLooper.idleMainLooper();
        service.getPanel().updateWindowCollapsed(); // the first relayout rebuilds the panel (PanelTest)
        ShadowLooper.idleMainLooper();
        List<View> views = ((ShadowWindowManagerImpl) Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE))).getViews();
        // The window the service added last is taken as the panel's handle.
        View handle = views.get(views.size() - 1);
        // Down at (160, 469), then move and up at y 100, a drag of 369 pixels upward that opens
        // the panel; action 0 is ACTION_DOWN.
        for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP})
            handle.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 160, action == 0 ? 469 : 100, 0));
        // Runs the main looper's work due within one second, so the opening finishes before the
        // image is read.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        return ((ImageView) service.getPanel().findViewById(R.id.iv_wallpaper)).getDrawable();
    }

    /** Half red, half blue: a blurred copy mixes the two where they meet. */
    private static Bitmap picture() {
        // 40 × 40 = 1600 pixels in row order; i % 40 is the column, so every row is red in columns
        // 0–19 and blue in 20–39.
        int[] colors = new int[1600];
        for (int i = 0; i < colors.length; i++) colors[i] = i % 40 < 20 ? Color.RED : Color.BLUE;
        return Bitmap.createBitmap(colors, 40, 40, Bitmap.Config.ARGB_8888);
    }

    /** Blurry's copy (no RenderScript here: scaled down and back up) has more than the two colours in a row. */
    private static void assertBlurred(Drawable shown) {
        Bitmap b = ((BitmapDrawable) shown).getBitmap();
        Set<Integer> row = new HashSet<>();
        // Row 20 crosses the edge between the colours; a count of exactly two would mean nothing
        // was mixed.
        for (int x = 0; x < b.getWidth(); x++) row.add(b.getPixel(x, 20));
        assertTrue(row.size() > 2);
    }

    /** BackgroundActivity picks the test's picture from the image picker: the command it sends the service. */
    private Intent pick(Intent intent, boolean blur) throws IOException {
        // The picker result points at this file, saved as lossless PNG so an unblurred copy can be
        // compared pixel for pixel.
        File file = new File(app.getCacheDir(), "pick.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            picture().compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        assertTrue(choose(intent, blur, file).isFinishing());
        assertEquals(2, prefs.getInt("wallpaper_type", 0));
        // The default is the opposite of the expected value, so this passes only if the activity
        // actually stored is_blur.
        assertEquals(blur, prefs.getBoolean("is_blur", !blur));
        // The activity passes its choice on by starting the service; that start command is
        // returned for open().
        return shadowOf(app).getNextStartedService();
    }

    private BackgroundActivity choose(Intent intent, boolean blur, File file) {
        BackgroundActivity activity = Robolectric.buildActivity(BackgroundActivity.class, intent).setup().get();
        ((CheckBox) activity.findViewById(R.id.cb_blur)).setChecked(blur);
        activity.findViewById(R.id.btn_choose).performClick();
        ShadowActivity shadow = shadowOf(activity);
        Intent picker = shadow.getNextStartedActivityForResult().intent;
        // The choose button must ask for any image through ACTION_GET_CONTENT.
        assertEquals(Intent.ACTION_GET_CONTENT + " image/*", picker.getAction() + " " + picker.getType());
        shadow.receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        return activity;
    }

    @Test
    public void defaultChoiceShowsTheDefaultPicture() {
        // Type 3 is stored first so the checked row shows the stored value and the click on row 0
        // is a real change.
        prefs.putInt("wallpaper_type", 3);
        ListView list = dialog();
        assertEquals(5, list.getCount());
        assertEquals(3, list.getCheckedItemPosition());
        list.performItemClick(null, 0, 0);
        assertEquals(0, prefs.getInt("wallpaper_type", 3));
        // The default choice builds its drawable from that resource.
        assertEquals(R.drawable.theme_appcompat_light_dialog, shadowOf(open()).getCreatedFromResId());
    }

    @Test
    @Config(shadows = HostWallpaper.class)
    public void systemWallpaperChoiceShowsItBlurred() throws IOException {
        // This becomes the system wallpaper that HostWallpaper returns.
        WallpaperManager.getInstance(app).setBitmap(picture());
        dialog().performItemClick(null, 1, 1);
        assertEquals(1, prefs.getInt("wallpaper_type", 0));
        assertBlurred(open());
    }

    @Test
    public void chosenPictureIsShownAsItIsOrBlurred() throws IOException {
        dialog().performItemClick(null, 2, 2);
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(BackgroundActivity.class.getName(), intent.getComponent().getClassName());
        // Without blur the panel shows exactly the picture's pixels; the same service then
        // receives the command for the blurred version.
        assertTrue(((BitmapDrawable) open(pick(intent, false))).getBitmap().sameAs(picture()));
        assertBlurred(open(pick(intent, true)));
    }

    @Test
    public void pickedFileThatIsNoPictureKeepsTheStoredOneAndTheActivityOpen() throws IOException {
        dialog().performItemClick(null, 2, 2);
        Intent intent = shadowOf(app).getNextStartedActivity();
        // A valid pick first stores the picture without blur and keeps its command for later.
        Intent command = pick(intent, false);
        File text = new File(app.getCacheDir(), "notes.txt");
        try (FileOutputStream out = new FileOutputStream(text)) {
            out.write("not a picture".getBytes());
        }
        // A file that is not an image leaves the activity open and stores neither the blur setting
        // nor a new picture; the default of true in the next check proves is_blur stayed false.
        assertFalse(choose(intent, true, text).isFinishing());
        assertFalse(prefs.getBoolean("is_blur", true));
        // Sending the earlier command again still shows the first picture.
        assertTrue(((BitmapDrawable) open(command)).getBitmap().sameAs(picture()));
    }

    @Test
    public void transparentChoiceShowsTheTransparentPicture() {
        dialog().performItemClick(null, 3, 3);
        assertEquals(3, prefs.getInt("wallpaper_type", 0));
        assertEquals(R.drawable.transparent_wallpaper, shadowOf(open()).getCreatedFromResId());
    }

    @Test
    public void screenCaptureChoiceAsksConsentAndTheOpenPanelCapturesOrSaysItCannot() {
        dialog().performItemClick(null, 4, 4);
        // Runs the pending fragment transaction, whose onCreate starts the consent intent from
        // main.
        ShadowLooper.idleMainLooper();
        assertEquals(4, prefs.getInt("wallpaper_type", 0));
        ShadowActivity shadow = shadowOf(main);
        Intent consent = shadow.getNextStartedActivityForResult().intent;
        assertTrue(consent.filterEquals(((MediaProjectionManager) app.getSystemService(Context.MEDIA_PROJECTION_SERVICE)).createScreenCaptureIntent()));
        // The granted result reaches the fragment, which stores it and removes itself.
        shadow.receiveResult(consent, Activity.RESULT_OK, new Intent());
        ShadowLooper.idleMainLooper();
        assertNull(main.getFragmentManager().findFragmentByTag("consent"));
        // Opening the panel makes it try a capture with the stored consent, and the toast shows
        // that it could not.
        open();
        // Here the projection is always null: capture is the device's part.
        assertEquals(app.getString(R.string.str_capture_unavailable), ShadowToast.getTextOfLatestToast());
    }
}
