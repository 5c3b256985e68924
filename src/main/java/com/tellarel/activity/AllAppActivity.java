/*
 * Lets the user pick an installed launcher app for one slot of the shared action list. onCreate
 * loads the actions through SmartApplication, reads the slot index and an optional title from the
 * intent, and attaches an AppAdapter over the apps list. It then starts LoadAppsTask, which
 * queries launcher activities off the UI thread and publishes them one at a time. A tap on a grid
 * cell copies that app's package and class names into the chosen action, saves the whole list,
 * notifies SettingsHelper and closes the screen.
 */
package com.tellarel.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tellarel.SmartApplication;
import com.tellarel.adapter.AppAdapter;
import com.tellarel.datamodel.Action;
import com.tellarel.datamodel.AppInfo;
import com.tellarel.helper.SettingsHelper;

import java.util.ArrayList;
import java.util.List;

import respect.jardea.v7.appcompat.R;

public class AllAppActivity extends Activity {

    /**
     * Shared with appAdapter by reference and only appended on the UI thread, so the grid shows
     * each app as soon as it arrives.
     */
    private ArrayList<AppInfo> apps = new ArrayList<>();
    private ArrayList<Action> actions = new ArrayList<>();
    private GridView gridView;
    private SmartApplication app;
    private AppAdapter appAdapter;
    private RelativeLayout loadingContainer;

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.id.beginning);

        app = (SmartApplication) getApplicationContext();
        app.loadActions();
        // This is the application's own list, so the click handler changes it in place before
        // saveActions persists it.
        actions = app.getActions();

        loadingContainer = (RelativeLayout) findViewById(com.control.appsforiphone.ios13.controlcenter.R.id.loading_container);

        String title = getIntent().getStringExtra("all_app_title");
        // Callers must pass an index inside the action list; the -1 default matches no action, and
        // get would throw on click.
        final int index = getIntent().getIntExtra("index_click", -1);

        if(title != null) {
            TextView textView = (TextView) findViewById(com.control.appsforiphone.ios13.controlcenter.R.id.tv_app_title);
            textView.setText("Choose " + title + " app");
        }

        gridView = (GridView) findViewById(com.control.appsforiphone.ios13.controlcenter.R.id.app_app_gv_icon);
        appAdapter = new AppAdapter(this, com.control.appsforiphone.ios13.controlcenter.R.layout.custom_action_layout, apps);
        gridView.setAdapter(appAdapter);

        new LoadAppsTask().execute();

        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Grid positions follow the order in which apps were appended, which is the order
                // the adapter shows them, so apps.get(i) is the tapped cell even while loading is
                // still running.
                actions.get(index).setPackageName(apps.get(i).getPackageName());
                actions.get(index).setClassName(apps.get(i).getClassName());

                app.saveActions(actions);
                SettingsHelper.notifyActionsChanged(AllAppActivity.this);
                finish();
            }
        });
    }

    class LoadAppsTask extends AsyncTask<Void, AppInfo, Void> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... voids) {
            PackageManager pckManager=AllAppActivity.this.getApplicationContext().getPackageManager();
            Intent i = new Intent(Intent.ACTION_MAIN, null);
            i.addCategory(Intent.CATEGORY_LAUNCHER);
            // Only activities that answer MAIN with the LAUNCHER category are listed, so an app
            // with several launcher activities appears once for each of them.
            List<ResolveInfo> availableActivities = AllAppActivity.this.getApplicationContext().getPackageManager().queryIntentActivities(i, 0);

            AppInfo appInfo = null;
            for(ResolveInfo ri:availableActivities){
                appInfo = new AppInfo();
                appInfo.setLabel(ri.loadLabel(pckManager).toString());
                appInfo.setIcon(ri.loadIcon(pckManager));
                appInfo.setPackageName(ri.activityInfo.packageName);
                appInfo.setClassName(ri.activityInfo.name);

                // The app is handed to the UI thread, which appends it to the list the adapter reads.
                publishProgress(appInfo);
            }
            return null;
        }

        @Override
        protected void onProgressUpdate(AppInfo... values) {
            super.onProgressUpdate(values);
            apps.add(values[0]);
            appAdapter.notifyDataSetChanged();
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // Hides the loading overlay only after every result has been published.
            loadingContainer.setVisibility(View.GONE);
        }

    }

}
