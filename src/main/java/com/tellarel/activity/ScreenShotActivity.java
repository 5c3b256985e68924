package com.tellarel.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.widget.Toast;

import com.control.appsforiphone.ios13.controlcenter.R;
import com.tellarel.screenrecording.activity.ScreenRecordRequestActivity;
import com.tellarel.wallpaper.WallpaperHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * The panel's screenshot slot: asks for screen-capture consent as the recorder's request does, then
 * captures one frame and saves it as a PNG in the app's pictures folder.
 */
public class ScreenShotActivity extends ScreenRecordRequestActivity {

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Finishes on cancel or when captureFrame returns false. Otherwise save() finishes once
        // the frame arrives.
        if (resultCode != RESULT_OK || !WallpaperHelper.captureFrame(this, resultCode, data, this::save)) finish();
    }

    private void save(Bitmap bitmap) {
        // Millisecond names keep each shot in its own file.
        File file = new File(getExternalFilesDir(Environment.DIRECTORY_PICTURES), System.currentTimeMillis() + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            // The toast shows only after the write succeeds. On an IOException nothing is shown.
            Toast.makeText(this, getString(R.string.str_screenshot_saved, file.getPath()), Toast.LENGTH_LONG).show();
        } catch (IOException e) {
        }
        // Finishes whether or not the save worked.
        finish();
    }
}
