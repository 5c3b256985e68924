/*
 * Lists every activity in the music-app category as an AppInfo in a grid. A tap stores that app's
 * package under music_app_package. refresh() then reads the stored value back and checks the
 * matching row, so the check mark follows what is saved, also when the screen opens.
 */
package com.tellarel.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.control.appsforiphone.ios13.controlcenter.R;
import com.tellarel.adapter.CheckAdapter;
import com.tellarel.data.AppPreferences;
import com.tellarel.datamodel.AppInfo;

import java.util.ArrayList;

/** Lists the installed music apps; the one tapped is stored as `music_app_package` and checked. */
public class MusicAppActivity extends Activity {

    private final ArrayList<AppInfo> apps = new ArrayList<>();
    private CheckAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reuses a shared layout; the loading container is hidden because the list is built
        // synchronously in onCreate.
        setContentView(R.layout.beginning);
        ((TextView) findViewById(R.id.tv_app_title)).setText(R.string.choose_music_app);
        findViewById(R.id.loading_container).setVisibility(View.GONE);

        PackageManager pm = getPackageManager();
        // An app with several matching activities shows up once for each activity.
        Intent music = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_APP_MUSIC);
        for (ResolveInfo ri : pm.queryIntentActivities(music, 0)) {
            AppInfo appInfo = new AppInfo();
            appInfo.setLabel(ri.loadLabel(pm).toString());
            appInfo.setIcon(ri.loadIcon(pm));
            appInfo.setPackageName(ri.activityInfo.packageName);
            apps.add(appInfo);
        }

        adapter = new CheckAdapter(this, R.layout.custom_action_layout, apps);
        GridView gridView = (GridView) findViewById(R.id.app_app_gv_icon);
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener((adapterView, view, i, l) -> {
            // Index i lines up with apps because the adapter was built from that same list.
            AppPreferences.getInstance(this).putString("music_app_package", apps.get(i).getPackageName());
            refresh();
        });
        refresh();
    }

    private void refresh() {
        String chosen = AppPreferences.getInstance(this).getString("music_app_package", "");
        // Stays -1 when nothing is stored (the default "") or the stored package is no longer in
        // the list; with duplicate packages the last match wins.
        int selected = -1;
        for (int i = 0; i < apps.size(); i++) {
            if (apps.get(i).getPackageName().equals(chosen)) selected = i;
        }
        adapter.setSelectedPosition(selected);
        adapter.notifyDataSetChanged();
    }
}
