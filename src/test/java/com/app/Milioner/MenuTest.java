package com.app.Milioner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.Button;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class MenuTest {

    @Test
    public void launcherOpensMenuWithNewVersionDialog() {
        MenuAcivity menu = Robolectric.buildActivity(MenuAcivity.class).setup().get();
        assertNotNull(menu.findViewById(R.id.NewGame));
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((Button) dialog.findViewById(R.id.gotogp)).performClick();
        Intent store = shadowOf(menu).getNextStartedActivity();
        assertEquals("market://details?id=com.app.quiz.milionerzy", store.getDataString());
    }
}
