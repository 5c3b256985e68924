/*
 * Launches the app the way a launcher would and saves a picture of the screen it ends on. The
 * launcher activity is resolved for the package, and each activity is built with Robolectric in
 * turn, following the next activity it starts. The chain stops at an intent without a component or
 * when no activity was started. The content of the first ScrollView (or the whole decor view) is
 * measured at window width with unbounded height, drawn onto a white bitmap and written to
 * target/screen.png. NATIVE graphics mode makes the drawing produce real pixels.
 */
package com.tellarel;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

import static org.robolectric.Shadows.shadowOf;

/** Starts the app as its host does (README: the start command) and saves target/screen.png. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        // Setting the resolved class name gives the first intent a component, so the loop runs at
        // least once; with no launcher activity, resolveActivity returns null and this line
        // throws.
        intent.setClassName(intent.getPackage(), RuntimeEnvironment.getApplication().getPackageManager()
                .resolveActivity(intent, 0).activityInfo.name);
        Activity activity = null;
        // Follows the app's own activities; system screens it opens (permission settings) are not ours.
        while (intent != null && intent.getComponent() != null) {
            String name = intent.getComponent().getClassName();
            // Each activity is built with the intent that started it, so its extras and action
            // reach it.
            activity = Robolectric.buildActivity(Class.forName(name).asSubclass(Activity.class), intent).setup().get();
            System.out.println("Started " + name);
            intent = shadowOf(activity).getNextStartedActivity();
        }
        View view = activity.getWindow().getDecorView();
        ScrollView scroll = find(view);
        // When the screen scrolls, its child is drawn instead, so content below the visible window
        // is included.
        if (scroll != null) view = scroll.getChildAt(0);
        int width = activity.getWindow().getDecorView().getWidth();
        // EXACTLY width with UNSPECIFIED height lets the view take its full natural height, which
        // then sizes the layout and the bitmap.
        view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY), View.MeasureSpec.UNSPECIFIED);
        view.layout(0, 0, width, view.getMeasuredHeight());
        Bitmap bitmap = Bitmap.createBitmap(width, view.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
        // The white fill keeps transparent backgrounds from showing as transparent in the PNG.
        bitmap.eraseColor(Color.WHITE);
        view.draw(new Canvas(bitmap));
        // The target directory must already exist; PNG is lossless, so the quality value 100 has
        // no effect.
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Shown: " + activity.getClass().getName() + " (target/screen.png)");
    }

    /**
     * Depth-first, pre-order search that includes the view itself; it returns the first ScrollView
     * in child order, or null when there is none.
     */
    private static ScrollView find(View view) {
        if (view instanceof ScrollView) return (ScrollView) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                ScrollView found = find(((ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }
}
