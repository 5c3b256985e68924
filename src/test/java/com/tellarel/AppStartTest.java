/*
 * Robolectric checks of app start-up. The first test follows the launcher intent through
 * SplashActivity to MainActivity and checks that its seek bars and labels show settings stored
 * beforehand. The second checks that the action list gets default ids on first load and is later
 * read back in the order it was saved in.
 */
package com.tellarel;

import android.app.Activity;
import android.content.Intent;
import android.widget.SeekBar;
import android.widget.TextView;

import com.control.appsforiphone.ios13.controlcenter.R;
import com.tellarel.activity.MainActivity;
import com.tellarel.activity.SplashActivity;
import com.tellarel.data.AppPreferences;
import com.tellarel.datamodel.Action;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    /**
     * The cast requires the application class the manifest declares to be SmartApplication.
     */
    private final SmartApplication app = (SmartApplication) RuntimeEnvironment.getApplication();

    @Test
    public void launcherOpensMainScreenWithStoredSettings() {
        AppPreferences prefs = AppPreferences.getInstance(app);
        prefs.putInt("floatingview_width", 40);
        prefs.putInt("floatingview_height", 30);
        prefs.putInt("floatingview_margin", 10);
        prefs.putInt("floatingview_opacity", 75);

        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(SplashActivity.class.getName(), launcher.getComponent().getClassName());
        // setup() runs the splash through its creation lifecycle; the activity it starts is only
        // recorded, so the test builds MainActivity itself from that intent.
        Activity splash = Robolectric.buildActivity(SplashActivity.class, launcher).setup().get();
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());

        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        int[] bars = {R.id.main_seekbar_width, R.id.main_seekbar_height, R.id.main_seekbar_margin, R.id.main_seekbar_transparent};
        int[] texts = {R.id.main_setting_tv_second_width, R.id.main_setting_tv_second_height,
                R.id.main_setting_tv_second_margin, R.id.main_setting_tv_second_transparent};
        int[] values = {40, 30, 10, 75};
        for (int i = 0; i < 4; i++) {
            // A bar's progress is the stored percent divided by 5, e.g. 75 gives 15 and 30 gives
            // 6, while its label shows the stored value followed by a percent sign.
            assertEquals(values[i] / 5, ((SeekBar) main.findViewById(bars[i])).getProgress());
            assertEquals(values[i] + "%", ((TextView) main.findViewById(texts[i])).getText().toString());
        }
        assertEquals(main.getString(R.string.app_name), ((TextView) main.findViewById(R.id.tv_app_title)).getText().toString());
    }

    @Test
    public void loadActionsWritesDefaultsThenReadsSavedOrder() {
        // With no saved list, loading falls back to four default ids and also writes them to
        // preferences under list_key_app.
        app.loadActions();
        assertEquals("[1010, 1000, 1001, 1028]", ids(app.getActions()));
        assertTrue(AppPreferences.getInstance(app).getString("list_key_app", null).contains("1028"));

        ArrayList<Action> reordered = new ArrayList<>(app.getActions());
        // Moves the fourth action to the front, turning [1010, 1000, 1001, 1028] into [1028, 1010,
        // 1000, 1001]; this order must survive a save and a fresh load.
        reordered.add(0, reordered.remove(3));
        app.saveActions(reordered);
        app.loadActions();
        assertEquals("[1028, 1010, 1000, 1001]", ids(app.getActions()));
    }

    /**
     * Renders ids in list order in the ArrayList.toString form, e.g. "[1, 2]", so whole orders can
     * be compared as strings.
     */
    static String ids(ArrayList<Action> actions) {
        ArrayList<Integer> ids = new ArrayList<>();
        for (Action a : actions) ids.add(a.getId());
        return ids.toString();
    }
}
