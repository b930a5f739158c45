/*
 * Smoke test that starts whichever activity the package manager reports as the package's launch
 * entry. It renders that window, and any dialog still showing, to PNG files under target, then
 * prints every visible non-empty text. Native graphics mode is used so the bitmaps hold real
 * drawing, and nothing is asserted.
 */
package com.app.Milioner;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.FileOutputStream;

/**
 * The app's start on the Robolectric host: launches the launcher activity as a phone's launcher
 * would, saves target/screen.png and target/dialog.png and prints the texts shown.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        // Robolectric's MediaPlayer shadow needs media info for each data source; this gives every
        // source a 3000 ms length and no preparation delay.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3000, 0));
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.app.Milioner");
        // Class.forName with asSubclass turns the manifest's component name into an Activity
        // class, so the test follows the manifest rather than a hard-coded class.
        Activity activity = Robolectric.buildActivity(
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
        save(activity.getWindow().getDecorView(), "target/screen.png");
        // Only the most recent dialog is captured, and only while it is still showing.
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            save(dialog.getWindow().getDecorView(), "target/dialog.png");
        }
    }

    /**
     * The bitmap takes the view's current laid-out size, so the view must already be measured
     * after setup.
     */
    private static void save(View view, String file) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("== " + file);
        print(view);
    }

    /**
     * Depth-first walk that skips any view that is not VISIBLE together with its whole subtree,
     * and prints only TextViews with text, buttons included.
     */
    private static void print(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
