package com.tellarel.dialog;

import android.app.Dialog;
import android.content.Context;

public class PermissionDialog extends Dialog {

    public PermissionDialog(Context context, int themeResId) {
        super(context, themeResId);
    }
}
