/*
 * Plain holder for a picker row's label, icon, package and class. Every field starts null and is
 * filled by a setter. MusicAppActivity sets the label, icon and package but never the class, so
 * getClassName stays null for those rows.
 */
package com.tellarel.datamodel;

import android.graphics.drawable.Drawable;

/** An installed app's launcher activity, as the pickers list it. */
public class AppInfo {

    private String label;
    private Drawable icon;
    private String packageName;
    private String className;

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public Drawable getIcon() {
        return icon;
    }

    public void setIcon(Drawable icon) {
        this.icon = icon;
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
