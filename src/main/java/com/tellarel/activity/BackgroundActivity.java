package com.tellarel.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.widget.CheckBox;

import com.control.appsforiphone.ios13.controlcenter.R;
import com.tellarel.data.AppPreferences;
import com.tellarel.helper.SettingsHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/** Wallpaper type 2: a picture from the gallery, saved in the app's storage, blurred on the panel or not. */
public class BackgroundActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_background);
        // Request code 1 is the only one this activity starts, so onActivityResult does not check
        // requestCode.
        findViewById(R.id.btn_choose).setOnClickListener(
                v -> startActivityForResult(new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), 1));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // On cancel the stored picture and the settings are left as they were.
        if (resultCode != RESULT_OK) return;
        Bitmap picture;
        // A failed read also leaves the stored picture and the settings untouched.
        try (InputStream in = getContentResolver().openInputStream(data.getData())) {
            picture = BitmapFactory.decodeStream(in);
        } catch (IOException e) {
            return;
        }
        // Not a picture: the stored one and the settings stay, as on cancel.
        if (picture == null) return;
        // Overwrites the previous picture at the same path. PNG is lossless, so the quality of 100
        // has no effect.
        try (FileOutputStream out = new FileOutputStream(new File(getFilesDir(), "wallpaper.png"))) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            return;
        }
        // The preferences are written only after the file is saved, so type 2 is never set by a
        // failed write.
        AppPreferences prefs = AppPreferences.getInstance(this);
        prefs.putInt("wallpaper_type", 2);
        prefs.putBoolean("is_blur", ((CheckBox) findViewById(R.id.cb_blur)).isChecked());
        // The service loads the picture on its next start command.
        SettingsHelper.notifyActionsChanged(this);
        finish();
    }
}
