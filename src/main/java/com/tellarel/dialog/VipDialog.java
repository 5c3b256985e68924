package com.tellarel.dialog;

import android.app.Dialog;
import android.content.Context;

public class VipDialog extends Dialog {

    public VipDialog(Context context, int themeResId) {
        super(context, themeResId);
    }
}
