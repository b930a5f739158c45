/*
 * Opens the Preferences screen and taps its list rows by position: row 0 is mute, row 1 shows the
 * right answer and row 2 sets the countdown length. Each toggle is checked three ways: its key in
 * the default shared preferences, its copy in the "Mute" preferences file, and the toast it shows.
 * The last test then imports questions and starts a game to check that the chosen seconds set its
 * timer.
 */
package com.app.Milioner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PreferencesTest {

    private Preferences options;
    private SharedPreferences sp;
    /**
     * A separate preferences file, opened with mode 0 (private). The toggles write their copies
     * here.
     */
    private SharedPreferences mute;

    @Before
    public void setUp() {
        options = Robolectric.buildActivity(Preferences.class).setup().get();
        sp = PreferenceManager.getDefaultSharedPreferences(options);
        mute = options.getSharedPreferences("Mute", 0);
    }

    private void tap(int position) {
        ListView list = options.getListView();
        // Builds the row's view through the adapter, then clicks it at the same position. The idle
        // lets listeners and the toast run.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void muteTogglesWithToastAndCopy() {
        tap(0);
        assertTrue(sp.getBoolean("checkboxPref", false));
        assertEquals("Wyciszenie włączone", ShadowToast.getTextOfLatestToast());
        assertTrue(mute.getBoolean("silentMode", false));
        tap(0);
        assertEquals("Wyciszenie wyłączone", ShadowToast.getTextOfLatestToast());
        assertFalse(mute.getBoolean("silentMode", true));
    }

    @Test
    public void showRightAnswerTogglesWithToastAndCopy() {
        tap(1);
        assertTrue(sp.getBoolean("showGoodPref", false));
        assertEquals("Pokaz dobrą odpowiedź", ShadowToast.getTextOfLatestToast());
        assertTrue(mute.getBoolean("showGood", false));
        tap(1);
        assertEquals("Nie pokazuj dobrej odpowiedzi", ShadowToast.getTextOfLatestToast());
        assertFalse(mute.getBoolean("showGood", true));
    }

    @Test
    public void chosenSecondsStartTheNextGamesCountdown() throws Exception {
        tap(2);
        // Row 2 opens a list dialog. Its first item stores "20".
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("20", sp.getString("listPref", null));

        // AsyncTasks then run at once on the calling thread, and any media source reports a 3000
        // ms length, so the game's loading and sounds can run under Robolectric.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3000, 0));
        new DbPytania(options).open().addQuestionFromFile("Questions.txt", null);
        shadowOf(Looper.getMainLooper()).idle();
        MillioneirActivity game = Robolectric.buildActivity(MillioneirActivity.class,
                new Intent(options, MillioneirActivity.class).putExtra("nickname", "Ala")).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // The new game's Timer starts from the stored "20".
        assertEquals("20", ((TextView) game.findViewById(R.id.Timer)).getText().toString());
    }
}
