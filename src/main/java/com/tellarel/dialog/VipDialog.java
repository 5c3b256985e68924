package com.tellarel.dialog;

import android.app.Dialog;
import android.content.Context;

import com.control.appsforiphone.ios13.controlcenter.R;

/** Premium offer; its buy button calls MainActivity.onUpgradeAppButtonClicked (android:onClick). */
public class VipDialog extends Dialog {

    /**
     * The theme comes from the caller; every instance shows the dialog_vip layout.
     */
    public VipDialog(Context context, int themeResId) {
        super(context, themeResId);
        setContentView(R.layout.dialog_vip);
    }
}
