/*
 * Builds one flat list that the reorder adapter shows. Index 0 is a null header, indices 1 to last
 * are the panel's saved actions in order, and last + 1 is a second null header. After that come
 * the fixed actions and the launcher apps that are not in the panel. Rows move only by a drag that
 * the adapter starts. onAddIconClick and onActionsMoved save the slice from 1 to last through the
 * application and tell the service. An add or a removal then rebuilds the whole list from what was
 * saved, so `last` always matches the list that is shown.
 */
package com.tellarel.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.widget.TextView;
import android.widget.Toast;

import com.control.appsforiphone.ios13.controlcenter.R;
import com.tellarel.SmartApplication;
import com.tellarel.adapter.ReorderAdapter;
import com.tellarel.datamodel.Action;
import com.tellarel.helper.DeviceCheck;
import com.tellarel.helper.SettingsHelper;
import com.tellarel.manager.ActionRegistry;

import java.util.ArrayList;

/**
 * Edits the panel's actions: a header, the panel's actions in order, a second header, then the
 * actions not in the panel: the fixed ones, then the launcher apps as id-2000 actions.
 */
public class ControllCenterSettingActivity extends Activity {

    /**
     * The adapter holds this same list object, so load() changes it in place instead of replacing
     * it; a null entry stands for a header row.
     */
    private final ArrayList<Action> list = new ArrayList<>();
    private SmartApplication app;
    private ReorderAdapter adapter;
    /**
     * Index of the last panel action, or 0 when the panel is empty, which makes subList(1, last +
     * 1) empty; the second header sits at last + 1.
     */
    private int last;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_actions);
        app = (SmartApplication) getApplication();
        // Drag may go up or down, and the swipe flags are 0, so rows cannot be swiped.
        ItemTouchHelper touchHelper = new ItemTouchHelper(new ItemTouchHelper.Callback() {
            @Override
            public int getMovementFlags(RecyclerView view, RecyclerView.ViewHolder holder) {
                return makeMovementFlags(ItemTouchHelper.UP | ItemTouchHelper.DOWN, 0);
            }

            @Override
            public boolean isLongPressDragEnabled() {
                // A drag starts only through touchHelper::startDrag, which is handed to the
                // adapter below.
                return false;
            }

            @Override
            public boolean canDropOver(RecyclerView view, RecyclerView.ViewHolder current, RecyclerView.ViewHolder target) {
                // Position 0 is the first header, so no row can be dropped above it.
                return target.getAdapterPosition() > 0;
            }

            @Override
            public boolean onMove(RecyclerView view, RecyclerView.ViewHolder holder, RecyclerView.ViewHolder target) {
                return adapter.onItemMove(holder.getAdapterPosition(), target.getAdapterPosition());
            }

            @Override
            public void onSwiped(RecyclerView.ViewHolder holder, int direction) {
                adapter.onItemDismiss(holder.getAdapterPosition());
            }
        });
        // Sets the header texts: position 0 gets actions_include, and the other header, at last +
        // 1, gets actions_more.
        adapter = new ReorderAdapter(this, touchHelper::startDrag, list) {
            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
                super.onBindViewHolder(holder, position);
                if (holder instanceof HeaderHolder)
                    ((TextView) holder.itemView).setText(position == 0 ? R.string.actions_include : R.string.actions_more);
            }
        };
        RecyclerView view = (RecyclerView) findViewById(R.id.actions_list);
        view.setLayoutManager(new LinearLayoutManager(this));
        view.setAdapter(adapter);
        touchHelper.attachToRecyclerView(view);
        load();
    }

    private void load() {
        // Reloads the saved panel first, so the rebuilt list shows stored state rather than the
        // previous screen's list.
        app.loadActions();
        list.clear();
        list.add(null);
        list.addAll(app.getActions());
        // For example, three saved actions sit at indices 1 to 3, so last = 3 and the second
        // header goes to index 4.
        last = list.size() - 1;
        list.add(null);
        // A fixed action is appended only when the panel slice does not already contain it, and it
        // is marked as not added.
        for (Action action : new Action[]{ActionRegistry.action1010, ActionRegistry.action1000, ActionRegistry.action1001,
                ActionRegistry.action1028, ActionRegistry.action1021, ActionRegistry.action1032}) {
            if (!list.contains(action)) {
                action.setAdded(false);
                list.add(action);
            }
        }
        PackageManager pm = getPackageManager();
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        // Each launcher activity becomes a new id-2000 action unless the panel already holds that
        // exact package and class pair.
        for (ResolveInfo ri : pm.queryIntentActivities(launcher, 0)) {
            String pkg = ri.activityInfo.packageName;
            String cls = ri.activityInfo.name;
            if (!inPanel(pkg, cls)) {
                Action action = new Action(2000, ri.activityInfo.applicationInfo.loadLabel(pm).toString(),
                        DeviceCheck.getAppIcon(this, pkg, cls), false, pkg);
                action.setClassName(cls);
                list.add(action);
            }
        }
        adapter.notifyDataSetChanged();
    }

    private boolean inPanel(String pkg, String cls) {
        // Scans only the panel rows, so it depends on last having been set earlier in load().
        for (Action action : list.subList(1, last + 1)) {
            if (action.getId() == 2000 && pkg.equals(action.getPackageName()) && cls.equals(action.getClassName()))
                return true;
        }
        return false;
    }

    public int getLastActivePosition() {
        return last;
    }

    /** Adds the row at the panel's end, or takes it out; the panel has eight slots. */
    public void onAddIconClick(int position) {
        // Works on a copy of the panel, so the removal below does not shift indices in list.
        ArrayList<Action> panel = new ArrayList<>(list.subList(1, last + 1));
        // A position up to last is a panel row, and position - 1 turns the list index into a panel
        // index; for example, position 2 removes panel entry 1.
        if (position <= last) {
            panel.remove(position - 1);
        } else if (last < 8) {
            panel.add(list.get(position));
        } else {
            Toast.makeText(this, R.string.actions_full, Toast.LENGTH_SHORT).show();
            return;
        }
        // Saves first and then reloads, so list and last are rebuilt from the stored panel.
        save(panel);
        load();
    }

    public void onActionsMoved() {
        // The drag has already reordered list in place, so the current slice from 1 to last is
        // saved as it stands.
        save(new ArrayList<>(list.subList(1, last + 1)));
    }

    private void save(ArrayList<Action> panel) {
        app.saveActions(panel);
        SettingsHelper.notifyActionsChanged(this);
    }
}
