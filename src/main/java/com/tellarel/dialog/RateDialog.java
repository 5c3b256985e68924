package com.tellarel.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.control.appsforiphone.ios13.controlcenter.R;
import com.tellarel.data.AppPreferences;

/** Shows itself; going to rate opens the app's store page and remembers it (is_rate). */
public class RateDialog extends Dialog {

    /**
     * Builds and shows itself in the constructor, so new RateDialog(context) alone puts it on
     * screen. Its button sets is_rate, opens the store page through a market: link, and closes the
     * dialog.
     */
    public RateDialog(Context context) {
        super(context);
        setContentView(R.layout.dialog_rate);
        findViewById(R.id.dialog_button).setOnClickListener(v -> {
            // Stored before the store is opened, so the flag stays set even if starting the
            // activity throws.
            AppPreferences.getInstance(context).putBoolean("is_rate", true);
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + context.getPackageName())));
            dismiss();
        });
        // Shown last, after the button's listener is in place.
        show();
    }
}
