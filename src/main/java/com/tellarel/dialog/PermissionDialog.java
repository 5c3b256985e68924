package com.tellarel.dialog;

import android.app.Dialog;
import android.content.Context;

import com.control.appsforiphone.ios13.controlcenter.R;
import com.tellarel.activity.MainActivity;

/** Shown while the overlay or write-settings permission is missing; its button asks again. */
public class PermissionDialog extends Dialog {

    public PermissionDialog(Context context, int themeResId) {
        super(context, themeResId);
        setContentView(R.layout.dialog_permission);
        // context must be a MainActivity. Otherwise the click throws ClassCastException.
        findViewById(R.id.dialog_button).setOnClickListener(v -> ((MainActivity) context).requestOverlayPermission());
    }
}
