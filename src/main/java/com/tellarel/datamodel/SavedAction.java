package com.tellarel.datamodel;

/** One panel slot as stored in the preferences (as JSON, with Gson). */
public class SavedAction {

    /**
     * Gson maps fields by name, so renaming any of them breaks JSON that is already stored.
     */
    private int id;
    private String packageName;
    /**
     * Null when the slot stores no class.
     */
    private String className;

    public SavedAction(int id, String packageName, String className) {
        this.id = id;
        this.packageName = packageName;
        this.className = className;
    }

    public int getId() {
        return id;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getClassName() {
        return className;
    }
}
