package com.tellarel.datamodel;

import android.graphics.drawable.Drawable;

/**
 * A panel action. The id is its code: 1010 flashlight, 1021 screenshot, 1028 camera, 1032 screen
 * recording, 1000 and 1001 an app or a picker (clock, calculator), 2000 an app chosen by the user.
 */
public class Action {

    /**
     * The code that decides what the panel slot does.
     */
    private int id;
    private String title;
    private Drawable icon;
    /**
     * Whether the action is in the panel. The settings screen clears it for fixed actions listed
     * outside the panel.
     */
    private boolean added;
    private String packageName;
    /**
     * Set only for launcher entries with id 2000. Otherwise it stays null.
     */
    private String className;

    public Action(int id, String title, Drawable icon, boolean added, String packageName) {
        this.id = id;
        this.title = title;
        this.icon = icon;
        this.added = added;
        this.packageName = packageName;
    }

    public int getId() {
        return id;
    }

    /**
     * Same value as getId.
     */
    public int getType() {
        return getId();
    }

    public String getTitle() {
        return title;
    }

    public Drawable getIcon() {
        return icon;
    }

    public boolean isAdded() {
        return added;
    }

    public void setAdded(boolean added) {
        this.added = added;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getClassName() {
        return className;
    }

    public void setClassName(String className) {
        this.className = className;
    }
}
