package com.tellarel.dialog;

import android.app.Dialog;
import android.content.Context;

public class RateDialog extends Dialog {

    public RateDialog(Context context) {
        super(context);
    }
}
