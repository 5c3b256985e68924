/*
 * Holds the process-wide action list and persists it as a Gson JSON array of SavedAction records
 * under the "list_key_app" key of AppPreferences. loadActions reads that key, or stores a
 * four-entry default list when the key is absent, then rebuildActions turns each record into an
 * Action in the list that getActions hands out. saveActions goes the other way and writes a given
 * Action list back to the same key. onCreate must run before any of these, because it sets up
 * ActionRegistry and the PackageManager that rebuildActions uses.
 */
package com.tellarel;

import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import com.tellarel.manager.ActionRegistry;
import com.tellarel.data.AppPreferences;
import com.tellarel.datamodel.Action;
import com.tellarel.datamodel.SavedAction;
import com.tellarel.helper.DeviceCheck;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class SmartApplication extends Application{

    private PackageManager pm;
    /**
     * Holds the records last read by loadActions; saveActions does not update it, so calling
     * rebuildActions after a save still uses the older records until loadActions runs again.
     */
    private ArrayList<SavedAction> savedActions = new ArrayList<>();
    /**
     * Handed out by reference through getActions, so a caller that edits the returned list edits
     * this one.
     */
    private ArrayList<Action> actions = new ArrayList<>();

    public ArrayList<Action> getActions() {
        return actions;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        ActionRegistry.init(this);
        pm = getPackageManager();
    }


    // load list actions from local
    public void loadActions() {
        actions.clear();
        Type collectionType = new TypeToken<ArrayList<SavedAction>>(){}.getType();
        // Null means nothing was ever saved; a saved empty list is the non-null string of an empty
        // JSON array, so it stays empty and does not get the defaults.
        String items_saved = AppPreferences.getInstance(this).getString("list_key_app", null);
        if (items_saved == null) {
            Log.d("TEST", "INIT List Action");
            initDefaultActions();
        } else {
            savedActions = new Gson().fromJson(items_saved, collectionType);
            Log.d("TEST", "GET List Action KEY "+ savedActions.size());
        }
        rebuildActions();
    }

    // init actions in case nothing was saved yet
    private void initDefaultActions() {
        savedActions.clear();
        savedActions.add(new SavedAction(1010, "", ""));
        savedActions.add(new SavedAction(1000, "", ""));
        savedActions.add(new SavedAction(1001, "", ""));
        savedActions.add(new SavedAction(1028, "", ""));
        // Storing the defaults right away means the next loadActions takes the saved branch
        // instead.
        AppPreferences.getInstance(this).putString(
                "list_key_app",
                new Gson().toJson(savedActions));
    }


    // rebuild action to show on UI
    public void rebuildActions(){
        actions.clear();
        // Each record is resolved by its id. Registry ids reuse one shared Action object, so its
        // package name is overwritten on every rebuild. If an id appears twice, the same object is
        // added twice and carries the last record's names.
        for(SavedAction savedAction : savedActions){
            Action action = null;
            int id = savedAction.getId();
            String name = savedAction.getPackageName();
            String className = savedAction.getClassName();
            Log.d("TEST", "Restore " + id + " name: " + name + " " + className);

            switch (id) {
                case 1010:
                    action = ActionRegistry.action1010;
                    action.setPackageName(name);
                    break;
                case 1000:
                    action = ActionRegistry.action1000;
                    action.setPackageName(name);
                    break;
                case 1001:
                    action = ActionRegistry.action1001;
                    action.setPackageName(name);
                    break;

                case 1028:
                    action = ActionRegistry.action1028;
                    action.setPackageName(name);
                    break;
                case 1021:
                    action = ActionRegistry.action1021;
                    action.setPackageName(name);
                    break;
                case 1032:
                    action = ActionRegistry.action1032;
                    action.setPackageName(name);
                    break;
                case 2000:
                    // an installed app chosen by the user
                    if(name != null && !name.equals("")) {
                        ApplicationInfo app_info = null;
                        try {
                            // A package that is no longer installed throws, leaves app_info null
                            // and drops the entry; a null or empty name is dropped the same way.
                            app_info = pm.getApplicationInfo(name, 0);
                        } catch (PackageManager.NameNotFoundException e) {
                            e.printStackTrace();
                        }
                        if(app_info != null) {
                            action = new Action(2000,
                                    app_info.loadLabel(pm).toString(),
                                    DeviceCheck.getAppIcon(
                                            this,
                                            name,
                                            savedAction.getClassName()
                                    ),
                                    true, name);
                        }
                    }
                    break;
                // Unknown ids produce no Action and are skipped here, but they stay in
                // savedActions and in storage until the next saveActions.
                default:
                    break;
            }
            if(action != null) {
                action.setClassName(className);
                action.setAdded(true);
                actions.add(action);
            }
        }

        Log.d("TEST", "Restore Action "+ actions.size());

    }

    // save actions to local
    public void saveActions(ArrayList<Action> actions){
        // Only the id, package name and class name are stored; titles and icons are rebuilt from
        // the registry or the PackageManager on load.
        ArrayList<SavedAction> items = new ArrayList<>();
        for(Action action : actions) {
            // save action id
           Log.d("TEST", "Save: " + action.getId() + " " + action.getPackageName());
            items.add(new SavedAction(action.getId(), action.getPackageName(), action.getClassName()));
        }
        Log.d("TEST", "Save list size: " + items.size());
        // Overwrites the whole stored list, so passing an empty list stores an empty array rather
        // than bringing the defaults back.
        AppPreferences.getInstance(this).putString("list_key_app", new Gson().toJson(items));
    }
}
