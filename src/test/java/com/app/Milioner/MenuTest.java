/*
 * Robolectric tests of MenuAcivity. They cover the start-up dialogs, the pulsing promo button, and
 * the nick dialog, which imports questions on a first confirm and starts a game on the next. The
 * multiplayer and exit buttons are tested too. AsyncTasks run inline and clicks are followed by
 * idling the main looper, so imports and dialogs settle before assertions. The static helpers here
 * are shared with the other test classes.
 */
package com.app.Milioner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.SoundPool;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.facebook.FacebookSdk;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class MenuTest {

    private MenuAcivity menu;
    private SharedPreferences sp;

    @Before
    public void setUp() {
        // Set before the menu is built, so any AsyncTask it starts, including the question import,
        // runs synchronously.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        menu = Robolectric.buildActivity(MenuAcivity.class).setup().get();
        sp = PreferenceManager.getDefaultSharedPreferences(menu);
    }

    /**
     * Reads SoundManager's private soundPool by reflection and asks its shadow whether the
     * resource was played.
     */
    static boolean played(SoundManager manager, int resId) throws Exception {
        Field pool = SoundManager.class.getDeclaredField("soundPool");
        pool.setAccessible(true);
        return shadowOf((SoundPool) pool.get(manager)).wasResourcePlayed(resId);
    }

    static void click(android.view.View view) {
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Opens the new-game dialog, enters the nick and confirms, then idles so the import or the
     * game start has happened before the dialog is returned.
     */
    private Dialog confirmNick(String nick) {
        menu.findViewById(R.id.NewGame).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.nick)).setText(nick);
        dialog.findViewById(R.id.confirm).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return dialog;
    }

    @Test
    public void startShowsMenuNewVersionDialogAndPulsingPromo() {
        // With the Facebook SDK's static application context cleared, a freshly built menu must
        // still show the like view's label.
        ReflectionHelpers.setStaticField(FacebookSdk.class, "applicationContext", null);
        menu = Robolectric.buildActivity(MenuAcivity.class).setup().get();
        assertEquals("Lubię to", ((TextView) menu.findViewById(R.id.likeView)).getText().toString());
        assertEquals(MenuAcivity.class.getName(), menu.getPackageManager()
                .getLaunchIntentForPackage("com.app.Milioner").getComponent().getClassName());
        assertNotNull(menu.findViewById(R.id.NewGame));
        assertTrue(menu.findViewById(R.id.engBtn).getAnimation().hasStarted());
        // The latest dialog at start-up is the new-version AlertDialog: its store button opens a
        // store page but leaves the dialog open, and only the negative button closes it.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((Button) dialog.findViewById(R.id.gotogp)).performClick();
        assertEquals("market://details?id=com.app.quiz.milionerzy", shadowOf(menu).getNextStartedActivity().getDataString());
        assertTrue(dialog.isShowing());
        click(dialog.getButton(DialogInterface.BUTTON_NEGATIVE));
        assertFalse(dialog.isShowing());
    }

    @Test
    public void promoOpensStoreAndSendsEventOrGoesBack() {
        menu.findViewById(R.id.engBtn).performClick();
        AlertDialog promo = ShadowAlertDialog.getLatestAlertDialog();
        TextView title = (TextView) shadowOf(promo).getCustomTitleView();
        assertTrue(title.getText().toString().contains("Tank Clash"));
        assertNotNull(title.getTypeface());
        ShadowLog.clear();
        // Positive opens the promoted app's store page and logs a clickPromo analytics event; on
        // reopening, negative just dismisses the dialog.
        click(promo.getButton(DialogInterface.BUTTON_POSITIVE));
        assertEquals("market://details?id=com.app.tankclash", shadowOf(menu).getNextStartedActivity().getDataString());
        assertTrue(ShadowLog.getLogsForTag("GAv4").stream().anyMatch(l -> l.msg.contains("&ec=clickPromo")));
        menu.findViewById(R.id.engBtn).performClick();
        click(promo.getButton(DialogInterface.BUTTON_NEGATIVE));
        assertFalse(promo.isShowing());
    }

    @Test
    public void firstConfirmImportsQuestionsNextStartsGameWithIntro() throws Exception {
        // While the stored dbVersion differs from the database's version, confirming imports
        // questions and records the version instead of starting a game. The next confirm then
        // starts MillioneirActivity with the nick and plays the intro sound.
        confirmNick("Ala");
        assertEquals(new DbPytania(menu).getVersion(), sp.getInt("dbVersion", 0));
        assertNull(shadowOf(menu).getNextStartedActivity());
        assertTrue(new DbPytania(menu).open().getLevelCount(15) > 0);

        confirmNick("Ala");
        Intent game = shadowOf(menu).getNextStartedActivity();
        assertEquals(MillioneirActivity.class.getName(), game.getComponent().getClassName());
        assertEquals("Ala", game.getCharSequenceExtra("nickname").toString());
        assertTrue(played(menu.manager, R.raw.lets_play));
    }

    @Test
    public void mutedConfirmStartsGameWithoutIntro() throws Exception {
        // With dbVersion already current and checkboxPref (mute) on, the first confirm starts the
        // game without the intro sound.
        sp.edit().putInt("dbVersion", new DbPytania(menu).getVersion()).putBoolean("checkboxPref", true).commit();
        confirmNick("Ola");
        assertNotNull(shadowOf(menu).getNextStartedActivity());
        assertFalse(played(menu.manager, R.raw.lets_play));
    }

    @Test
    public void multiplayerButtonImportsFirstThenOpensMultiplayer() {
        // The multiplayer button follows the same rule: the first click imports and records the
        // version, and the second opens MultiplayerActivity.
        menu.findViewById(R.id.multi).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(menu).getNextStartedActivity());
        assertEquals(new DbPytania(menu).getVersion(), sp.getInt("dbVersion", 0));
        menu.findViewById(R.id.multi).performClick();
        assertEquals(MultiplayerActivity.class.getName(), shadowOf(menu).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void exitClosesMenu() {
        // Exit only finishes the menu activity.
        menu.findViewById(R.id.Exit).performClick();
        assertTrue(menu.isFinishing());
    }
}
