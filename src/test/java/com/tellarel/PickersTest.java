/*
 * Robolectric tests of the screens that edit the panel's contents (the action list opened from
 * MainActivity, the app picker and the music-app chooser) and of loading saved slots. Each test
 * seeds installed packages through the shadow PackageManager and a saved list in AppPreferences,
 * works the UI, then reloads through SmartApplication.loadActions and compares action ids using
 * AppStartTest.ids. The default saved list is 1010, 1000, 1001, 1028. Rows are looked up by
 * adapter position, which yields only rows that have been laid out, so the tests run on a tall 360
 * x 900 dp screen.
 */
package com.tellarel;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.control.appsforiphone.ios13.controlcenter.R;
import com.tellarel.activity.AllAppActivity;
import com.tellarel.activity.ControllCenterSettingActivity;
import com.tellarel.activity.MainActivity;
import com.tellarel.activity.MusicAppActivity;
import com.tellarel.data.AppPreferences;
import com.tellarel.datamodel.AppInfo;
import com.tellarel.listener.ItemTouchAdapter;
import com.tellarel.service.ControlCenterService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h900dp")
public class PickersTest {

    private final SmartApplication app = (SmartApplication) RuntimeEnvironment.getApplication();
    private final AppPreferences prefs = AppPreferences.getInstance(app);

    /**
     * Installs a package whose label is its own name and builds a ResolveInfo for its activity
     * pkg.Main. That activity is registered for the intent only when one is given, so with null
     * the package is installed but no launcher or music query finds it.
     */
    private ResolveInfo install(String pkg, Intent intent) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        info.applicationInfo.nonLocalizedLabel = pkg;
        shadowOf(app.getPackageManager()).installPackage(info);
        ResolveInfo ri = new ResolveInfo();
        ri.nonLocalizedLabel = pkg;
        ri.activityInfo = new ActivityInfo();
        ri.activityInfo.packageName = pkg;
        ri.activityInfo.name = pkg + ".Main";
        ri.activityInfo.applicationInfo = info.applicationInfo;
        if (intent != null) shadowOf(app.getPackageManager()).addResolveInfoForIntent(intent, ri);
        return ri;
    }

    /**
     * Robolectric records started activities without running them, so the settings screen is built
     * from the intent that MainActivity's click sent.
     */
    private ControllCenterSettingActivity openActions() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.cc_action_setting_container).performClick();
        return Robolectric.buildActivity(ControllCenterSettingActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
    }

    /**
     * Idles first so adapter changes are laid out; a row that was never laid out has no view
     * holder and fails here.
     */
    private View row(Activity a, int position) {
        shadowOf(Looper.getMainLooper()).idle();
        return ((RecyclerView) a.findViewById(R.id.actions_list)).findViewHolderForAdapterPosition(position).itemView;
    }

    /**
     * Reloads from preferences, so this shows what was stored, not the screen's in-memory list.
     */
    private String saved() {
        app.loadActions();
        return AppStartTest.ids(app.getActions());
    }

    /**
     * Section headers are bare TextViews, while action rows keep their label in item_tv_name.
     */
    private String text(View row) {
        return ((TextView) (row instanceof TextView ? row : row.findViewById(R.id.item_tv_name))).getText().toString();
    }

    @Test
    public void listShowsPanelThenOthersAndMoveSavesOrder() {
        ControllCenterSettingActivity a = openActions();
        RecyclerView list = a.findViewById(R.id.actions_list);
        // Rows are the "Include" header, the four panel actions, then the "More actions" header
        // and every action not on the panel.
        String[] shown = {"Include", "Flashlight", "Clock", "Calculator", "Camera", "More actions", "Screenshot",
                "Screen recording", "Control Center"}; // and this app's own launcher
        assertEquals(shown.length, list.getAdapter().getItemCount());
        for (int i = 0; i < shown.length; i++) assertEquals(shown[i], text(row(a, i)));
        assertEquals(View.VISIBLE, row(a, 4).findViewById(R.id.handle).getVisibility());
        // Only panel rows show a drag handle.
        assertEquals(View.GONE, row(a, 6).findViewById(R.id.handle).getVisibility());

        ((ItemTouchAdapter) list.getAdapter()).onItemMove(1, 2);
        ((ItemTouchAdapter) list.getAdapter()).onItemMove(4, 6);
        // The first move swaps the first two panel actions; moving a panel row past the "More
        // actions" header leaves the saved order as it was.
        assertEquals("[1000, 1010, 1001, 1028]", saved());
    }

    @Test
    public void addIconAddsAtEndAndRemovesAndTellsService() {
        ShadowSettings.setCanDrawOverlays(true);
        ControllCenterSettingActivity a = openActions();
        ((ItemTouchAdapter) ((RecyclerView) a.findViewById(R.id.actions_list)).getAdapter()).onItemMove(1, 2);
        // Clicking a panel row's icon removes the action, saves the rest and starts
        // ControlCenterService so the overlay is rebuilt.
        row(a, 2).findViewById(R.id.item_add_icon_container).performClick();
        assertEquals("[1000, 1001, 1028]", saved());
        assertEquals(ControlCenterService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        // With three panel rows, the header moves to row 4 and the removed action reappears at row
        // 5 among the others.
        assertEquals("Flashlight", text(row(a, 5)));

        // Adding from the others appends to the end: Screenshot becomes the fourth panel row and
        // its icon switches to the other resource.
        row(a, 6).findViewById(R.id.item_add_icon_container).performClick();
        assertEquals("[1000, 1001, 1028, 1021]", saved());
        assertEquals("Screenshot", text(row(a, 4)));
        assertEquals(R.drawable.base_themeoverlay_appcompat_actionbar,
                shadowOf(((ImageView) row(a, 4).findViewById(R.id.item_add_icon)).getDrawable()).getCreatedFromResId());
    }

    @Test
    public void panelTakesNoMoreThanEight() {
        // Five built-in actions plus three installed apps fill all eight slots.
        StringBuilder json = new StringBuilder("[{\"id\":1010},{\"id\":1000},{\"id\":1001},{\"id\":1028},{\"id\":1021}");
        for (String pkg : new String[]{"a.one", "a.two", "a.three"}) {
            install(pkg, null);
            json.append(",{\"id\":2000,\"packageName\":\"").append(pkg).append("\"}");
        }
        prefs.putString("list_key_app", json + "]");
        ControllCenterSettingActivity a = openActions();
        // Eight panel rows and the header occupy rows 1 to 9, so row 10 is the first action that
        // is not on the panel.
        assertEquals("Screen recording", text(row(a, 10)));
        row(a, 10).findViewById(R.id.item_add_icon_container).performClick();
        // A ninth add is refused with a toast, and the saved list stays at eight.
        assertEquals("The panel has eight slots", ShadowToast.getTextOfLatestToast());
        assertEquals("[1010, 1000, 1001, 1028, 1021, 2000, 2000, 2000]", saved());
    }

    @Test
    public void installedAppIsAddedFromTheEditorAndLaunchedFromItsSlot() {
        ShadowSettings.setCanDrawOverlays(true);
        install("a.notes", new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER));
        ControllCenterSettingActivity a = openActions();
        // Rows before 6 are headers and panel actions, so the search for the app starts there.
        int i = 6;
        while (!"a.notes".equals(text(row(a, i)))) i++;
        row(a, i).findViewById(R.id.item_add_icon_container).performClick();
        // An installed app is saved as id 2000 with its package and launcher class.
        assertEquals("[1010, 1000, 1001, 1028, 2000]", saved());
        assertEquals("a.notes.Main", app.getActions().get(4).getClassName());
        assertEquals("a.notes", text(row(a, 5)));
        // Ten rows: the nine from before plus the new app's row, now on the panel.
        assertEquals(10, ((RecyclerView) a.findViewById(R.id.actions_list)).getAdapter().getItemCount());

        ControlCenterService service = Robolectric.buildService(ControlCenterService.class,
                shadowOf(app).getNextStartedService()).create().startCommand(0, 1).get();
        ShadowLooper.idleMainLooper();
        service.getPanel().updateWindowCollapsed(); // the first relayout rebuilds the panel (PanelTest)
        ShadowLooper.idleMainLooper();
        // The fifth action fills slot 21, which must show the app's icon and launch its class.
        assertNotNull(((ImageView) service.getPanel().findViewById(R.id.bottom_iv_21)).getDrawable());
        service.getPanel().findViewById(R.id.bottom_container_21).performClick();
        assertEquals("a.notes.Main", shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void chosenAppIsStoredOnTheSlotAndReloaded() {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        install("a.clock", launcher);
        install("a.notes", launcher);
        app.loadActions();
        Intent intent = new Intent(app, AllAppActivity.class).putExtra("all_app_title", "Clock").putExtra("index_click", 1);
        java.util.List<Runnable> background = new java.util.ArrayList<>();
        // Background work of AsyncTasks is captured rather than run, so the test decides when the
        // loader runs.
        ShadowPausedAsyncTask.overrideExecutor(background::add);
        AllAppActivity a = Robolectric.buildActivity(AllAppActivity.class, intent).setup().get();
        GridView grid = a.findViewById(R.id.app_app_gv_icon);
        background.get(0).run();
        // Right after the background step the grid and its adapter still agree on the item count.
        assertEquals(grid.getCount(), grid.getAdapter().getCount()); // the loader leaves the grid's list to the UI thread
        // Idling the main looper delivers the loader's result: the title is set, the spinner
        // hidden and the grid filled.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Choose Clock app", ((TextView) a.findViewById(R.id.tv_app_title)).getText().toString());
        assertEquals(View.GONE, a.findViewById(R.id.loading_container).getVisibility());
        assertEquals(3, grid.getCount()); // with this app's own launcher
        int i = 0;
        while (!"a.clock".equals(((AppInfo) grid.getItemAtPosition(i)).getPackageName())) i++;
        // Picking an app finishes the picker and stores the choice on the slot named by
        // index_click.
        grid.performItemClick(null, i, i);
        assertTrue(a.isFinishing());

        app.loadActions();
        // Reloading shows the choice stored at index 1 with both package and class.
        assertEquals("a.clock", app.getActions().get(1).getPackageName());
        assertEquals("a.clock.Main", app.getActions().get(1).getClassName());
    }

    @Test
    public void musicAppIsCheckedAndSavedOnTap() {
        Intent music = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_APP_MUSIC);
        install("a.player", music);
        install("a.radio", music);
        // The stored music app decides which cell shows the check mark.
        prefs.putString("music_app_package", "a.radio");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.cc_music_setting_container).performClick();
        MusicAppActivity a = Robolectric.buildActivity(MusicAppActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        GridView grid = a.findViewById(R.id.app_app_gv_icon);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, grid.getChildCount());
        assertEquals(View.GONE, grid.getChildAt(0).findViewById(R.id.custom_button_layout_iv_done).getVisibility());
        assertEquals(View.VISIBLE, grid.getChildAt(1).findViewById(R.id.custom_button_layout_iv_done).getVisibility());

        // A tap saves the tapped app's package at once and moves the check mark to its cell.
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("a.player", prefs.getString("music_app_package", ""));
        assertEquals(View.VISIBLE, grid.getChildAt(0).findViewById(R.id.custom_button_layout_iv_done).getVisibility());
        assertEquals(View.GONE, grid.getChildAt(1).findViewById(R.id.custom_button_layout_iv_done).getVisibility());
    }

    @Test
    public void loadDropsUnknownIdsAndUninstalledApps() {
        install("a.kept", null);
        // 9999 is not a known id and a.gone is not installed, so only the last two entries survive
        // loading.
        prefs.putString("list_key_app", "[{\"id\":9999},{\"id\":2000,\"packageName\":\"a.gone\"},"
                + "{\"id\":2000,\"packageName\":\"a.kept\"},{\"id\":1021}]");
        app.loadActions();
        assertEquals("[2000, 1021]", AppStartTest.ids(app.getActions()));
        // An app action takes its title from the installed package's label, which install sets to
        // the package name.
        assertEquals("a.kept", app.getActions().get(0).getTitle());
    }
}
