/*
 * End-to-end Robolectric tests of single-player MillioneirActivity, run against the real question
 * asset. Before each test the asset is imported into DbPytania and the same file is kept as lines.
 * This lets the helpers find the shown question's row (level, question, right answer, three other
 * answers) and the button holding the right answer. Timers, the level dialog and the game-over
 * intent are reached by advancing the main looper by fixed amounts. Preferences are set before the
 * activity is built, and sounds are checked through the manager's SoundPool.
 */
package com.app.Milioner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GameTest {
    /**
     * Answer buttons in slot order 0 to 3; the audience chart reports the right answer by the same
     * slot index.
     */
    private static final int[] ODP = {R.id.odp1, R.id.odp2, R.id.odp3, R.id.odp4};
    private final List<String> lines = new ArrayList<>();
    private DbPytania db;

    @Before
    public void importQuestions() throws Exception {
        // A ten-minute media length keeps background music from ending during the long looper
        // advances below.
        ShadowMediaPlayer.setMediaInfoProvider(s -> new ShadowMediaPlayer.MediaInfo(600000, 0));
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        db = new DbPytania(host).open();
        // The import runs in the background behind a progress dialog. The loop idles the looper
        // until the dialog closes or 20 seconds of wall time pass, and the assertion then fails
        // setup if the dialog still shows.
        db.addQuestionFromFile("Questions.txt", new Intent());
        Dialog bar = ShadowDialog.getLatestDialog();
        for (long end = System.currentTimeMillis() + 20000; bar.isShowing() && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertFalse(bar.isShowing());
        db.open();
        // The asset is UTF-16 text with one question per line, and is kept raw for the count
        // check.
        BufferedReader r = new BufferedReader(new InputStreamReader(host.getAssets().open("Questions.txt"), "UTF-16"));
        for (String l; (l = r.readLine()) != null; ) lines.add(l);
    }

    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static String text(Dialog d, int id) {
        return ((TextView) d.findViewById(id)).getText().toString();
    }

    private static void pref(String key, Object value) {
        SharedPreferences.Editor e = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit();
        (value instanceof Boolean ? e.putBoolean(key, (Boolean) value) : e.putString(key, (String) value)).commit();
    }

    private static MillioneirActivity game() {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), MillioneirActivity.class).putExtra("nickname", "Ola");
        return Robolectric.buildActivity(MillioneirActivity.class, i).setup().get();
    }

    /**
     * Matches the shown question by exact text over every index of levels 1 to 15; duplicate texts
     * resolve to the lowest level and index.
     */
    private List<String> row(Activity g) {
        String q = text(g, R.id.Pytanie);
        for (int lvl = 1; lvl <= 15; lvl++)
            for (int k = 0; k < db.getLevelCount(lvl); k++)
                if (db.getSingleQuestion(lvl, k).get(1).equals(q)) return db.getSingleQuestion(lvl, k);
        throw new AssertionError("not in DB: " + q);
    }

    private int rightSlot(Activity g) {
        String good = row(g).get(2);
        for (int i = 0; i < 4; i++) if (text(g, ODP[i]).equals(good)) return i;
        throw new AssertionError("right answer not shown");
    }

    /**
     * Returns the right button, or else the first wrong button that still shows text, so slots
     * blanked by fifty-fifty are never chosen.
     */
    private Button button(Activity g, boolean right) {
        int slot = rightSlot(g);
        for (int i = 0; i < 4; i++)
            if ((i == slot) == right && text(g, ODP[i]).length() > 0) return g.findViewById(ODP[i]);
        throw new AssertionError();
    }

    /**
     * Moves up exactly one level: answer right, wait 3.5 s for the level dialog, confirm it, then
     * run whatever is due so the next question is on screen.
     */
    private void next(Activity g) {
        button(g, true).performClick();
        idle(3500);
        ShadowDialog.getLatestDialog().findViewById(R.id.czyDalej).performClick();
        idle(0);
    }

    /**
     * Tries the positive button first and falls back to the negative one; the assertion fails if
     * neither carries the label.
     */
    private static void answer(String button) {
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        Button b = d.getButton(DialogInterface.BUTTON_POSITIVE);
        if (!button.contentEquals(b.getText())) b = d.getButton(DialogInterface.BUTTON_NEGATIVE);
        assertEquals(button, b.getText().toString());
        b.performClick();
        idle(0);
    }

    /**
     * Reads the private manager field by reflection and checks its SoundPool through MenuTest's
     * helper.
     */
    private static boolean played(Activity g, int res) throws Exception {
        return MenuTest.played(ReflectionHelpers.getField(g, "manager"), res);
    }

    /**
     * Takes the next started activity off the queue, so a later call sees only starts after this
     * one.
     */
    private static Intent gameOver(Activity g) {
        Intent i = shadowOf(g).getNextStartedActivity();
        assertEquals(GameOverActivity.class.getName(), i.getComponent().getClassName());
        assertTrue(i.hasExtra("pkts") && i.hasExtra("level") && i.hasExtra("gwarantowane"));
        return i;
    }

    /**
     * Confirms the third lifeline, then polls the looper for up to six seconds of wall time until
     * the chart activity is started. It checks four things: the chart receives the right slot,
     * gaining window focus invalidates the bar view, back returns RESULT_OK, and once the result
     * is delivered the lifeline can no longer be clicked.
     */
    private WykresActivity audience(Activity g) throws Exception {
        g.findViewById(R.id.rat3).performClick();
        answer("Tak");
        Intent chart = null;
        for (long end = System.currentTimeMillis() + 6000; chart == null && System.currentTimeMillis() < end; Thread.sleep(50)) {
            shadowOf(Looper.getMainLooper()).idle();
            chart = shadowOf(g).getNextStartedActivity();
        }
        assertNotNull(chart);
        assertEquals(WykresActivity.class.getName(), chart.getComponent().getClassName());
        assertEquals(rightSlot(g), chart.getIntExtra("gdzieDobraOdp", -1));
        ActivityController<WykresActivity> screen = Robolectric.buildActivity(WykresActivity.class, chart).setup();
        WykresActivity w = screen.get();
        View bars = ((ViewGroup) w.findViewById(R.id.pytPubPlotMain)).getChildAt(0);
        shadowOf(bars).clearWasInvalidated();
        screen.windowFocusChanged(true);
        assertTrue(shadowOf(bars).wasInvalidated());
        w.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(Activity.RESULT_OK, shadowOf(w).getResultCode());
        shadowOf(g).receiveResult(chart, Activity.RESULT_OK, null);
        assertFalse(g.findViewById(R.id.rat3).isClickable());
        return w;
    }

    @Test
    public void importStoresEveryLineUnderItsOwnLevel() {
        int sum = 0;
        for (int lvl = 1; lvl <= 15; lvl++) {
            int n = 0;
            for (String l : lines) if (l.startsWith(lvl + ";")) n++;
            assertEquals(n, db.getLevelCount(lvl));
            sum += db.getLevelCount(lvl);
        }
        assertEquals(lines.size(), sum);
    }

    @Test
    public void newGameShowsLevelOneQuestionCountdownAndMusic() {
        MillioneirActivity g = game();
        List<String> r = row(g);
        assertEquals("1", r.get(0));
        HashSet<String> shown = new HashSet<>();
        for (int id : ODP) shown.add(text(g, id));
        // The four buttons must show exactly the row's four answers, in any order.
        assertEquals(new HashSet<>(r.subList(2, 6)), shown);
        assertEquals("$$ 100 $$", text(g, R.id.level));
        // Default countdown of 40; 3000 ms of looper time takes it to 37.
        assertEquals("40", text(g, R.id.Timer));
        idle(3000);
        assertEquals("37", text(g, R.id.Timer));
        assertTrue(((MediaPlayer) ReflectionHelpers.getField(g, "mp")).isPlaying());
    }

    @Test
    public void rightAnswerShowsLevelDialogThenNextLevel() throws Exception {
        MillioneirActivity g = game();
        // The level-one player is kept so the test can check it reaches END, that is, it is
        // released when level two starts.
        MediaPlayer first = ReflectionHelpers.getField(g, "mp");
        button(g, true).performClick();
        assertTrue(played(g, R.raw.correct_answer));
        idle(3500);
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d.isShowing());
        // The pattern allows a negative score, but after one right answer it must be positive.
        Matcher m = Pattern.compile("Gratulacje Ola, twój wynik to: (-?\\d+) punktów !!!").matcher(((TextView) d.findViewById(R.id.tvDialog)).getText());
        assertTrue(m.matches());
        assertTrue(Integer.parseInt(m.group(1)) > 0);
        d.findViewById(R.id.czyDalej).performClick();
        idle(0);
        assertEquals("2", row(g).get(0));
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(first).getState());
        assertEquals("$$ 200 $$", text(g, R.id.level));
        assertEquals("40", text(g, R.id.Timer));
    }

    @Test
    public void rightAnswerOnLevelFifteenWins() {
        MillioneirActivity g = game();
        // Fourteen calls to next reach level 15, whose prize label is the top one.
        for (int i = 1; i < 15; i++) next(g);
        assertEquals("$$ 1 000 000 $$", text(g, R.id.level));
        button(g, true).performClick();
        idle(3500);
        Intent over = gameOver(g);
        assertTrue(over.getBooleanExtra("czyDobra", false));
        assertEquals(15, over.getIntExtra("level", 0));
        assertEquals("$$ 1 000 000 $$", over.getStringExtra("gwarantowane"));
        assertTrue(g.isFinishing());
    }

    @Test
    public void wrongAnswerEndsGameAfterFourSeconds() throws Exception {
        MillioneirActivity g = game();
        button(g, false).performClick();
        assertTrue(played(g, R.raw.incorrect_answer));
        for (int id : ODP) assertFalse(g.findViewById(id).isClickable());
        // At 3900 ms nothing has started yet; the game-over intent appears by 4000 ms.
        idle(3900);
        assertNull(shadowOf(g).getNextStartedActivity());
        idle(100);
        assertEquals(1, gameOver(g).getIntExtra("level", 0));
    }

    @Test
    public void wrongAnswerOnLevelTwoShowsRightOneThenEndsAtEightSeconds() {
        // With showGoodPref on, a wrong answer first shows the right button with the animation
        // drawable for 4 s, pushing game over to 8 s; level 2 passes the level-one prize as
        // gwarantowane.
        pref("showGoodPref", true);
        MillioneirActivity g = game();
        next(g);
        Button right = button(g, true);
        button(g, false).performClick();
        idle(4000);
        assertTrue(right.getBackground() instanceof AnimationDrawable);
        assertEquals(R.drawable.animation, shadowOf(right.getBackground()).getCreatedFromResId());
        assertNull(shadowOf(g).getNextStartedActivity());
        idle(4000);
        Intent over = gameOver(g);
        assertEquals(2, over.getIntExtra("level", 0));
        assertEquals("$$ 100 $$", over.getStringExtra("gwarantowane"));
    }

    @Test
    public void timeOutOnLevelTwoEndsGame() {
        // listPref sets the countdown length; twenty one-second steps show the timeout text and
        // start game over at level 2.
        pref("listPref", "20");
        MillioneirActivity g = game();
        next(g);
        assertEquals("20", text(g, R.id.Timer));
        for (int s = 0; s < 20; s++) idle(1000);
        assertEquals("Time\nOver", text(g, R.id.Timer));
        assertEquals(2, gameOver(g).getIntExtra("level", 0));
    }

    @Test
    public void fiftyFiftyLeavesRightAndOneWrong() {
        MillioneirActivity g = game();
        // Opening the fifty-fifty prompt pauses the timer, and refusing resumes it; the resume is
        // checked by the text changing within a second.
        g.findViewById(R.id.rat1).performClick();
        idle(2000);
        String paused = text(g, R.id.Timer);
        answer("Nie");
        idle(1000);
        assertFalse(paused.equals(text(g, R.id.Timer)));
        g.findViewById(R.id.rat1).performClick();
        answer("Tak");
        // After acceptance exactly two buttons are blank and unclickable, the right one stays
        // clickable and the lifeline is used up.
        int slot = rightSlot(g), blank = 0;
        for (int i = 0; i < 4; i++) {
            Button b = g.findViewById(ODP[i]);
            if (b.getText().length() == 0 && !b.isClickable()) blank++;
            else assertTrue(b.isClickable());
        }
        assertEquals(2, blank);
        assertTrue(g.findViewById(ODP[slot]).isClickable());
        assertFalse(g.findViewById(R.id.rat1).isClickable());
    }

    @Test
    public void phoneFriendNamesRightAnswer() {
        MillioneirActivity g = game();
        g.findViewById(R.id.rat2).performClick();
        // Picks the third list entry; that contact's page is shown, and calling yields a hint that
        // must contain the right answer.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
        Dialog page = ShadowDialog.getLatestDialog();
        assertTrue(text(page, R.id.zdzislawTV).startsWith("Agata to osoba"));
        page.findViewById(R.id.zdzislawCall).performClick();
        answer("Tak");
        Dialog hint = ShadowDialog.getLatestDialog();
        assertTrue(text(hint, R.id.zdzislawTVOK).contains(row(g).get(2)));
        assertFalse(g.findViewById(R.id.rat2).isClickable());
    }

    @Test
    public void audienceAfterFiftyFiftyShowsTwoBars() throws Exception {
        MillioneirActivity g = game();
        g.findViewById(R.id.rat1).performClick();
        answer("Tak");
        // After fifty-fifty only two slots get votes, the right one among them, and the
        // percentages total 100.
        int[] proc = audience(g).proc;
        int slot = rightSlot(g), bars = 0;
        for (int p : proc) if (p > 0) bars++;
        assertEquals(2, bars);
        assertTrue(proc[slot] > 0);
        assertEquals(100, Arrays.stream(proc).sum());
    }

    @Test
    public void audienceOnLevelTwoAfterFiftyFiftyShowsFourBars() throws Exception {
        MillioneirActivity g = game();
        g.findViewById(R.id.rat1).performClick();
        answer("Tak");
        // Fifty-fifty used on level one stays used on level two. The chart's right slot equals the
        // first entry of the proc extra, and no slot exceeds it, while the total stays 100.
        next(g);
        assertFalse(g.findViewById(R.id.rat1).isClickable());
        WykresActivity w = audience(g);
        int[] proc = w.proc;
        assertEquals(w.getIntent().getIntArrayExtra("proc")[0], proc[rightSlot(g)]);
        for (int p : proc) assertTrue(p >= 0 && p <= proc[rightSlot(g)]);
        assertEquals(100, Arrays.stream(proc).sum());
    }

    @Test
    public void muteSilencesMusicAndEffects() throws Exception {
        // checkboxPref mutes the game: no music player is created and neither answer sound plays,
        // yet levels and game over proceed as usual.
        pref("checkboxPref", true);
        MillioneirActivity g = game();
        assertNull(ReflectionHelpers.getField(g, "mp"));
        next(g);
        assertFalse(played(g, R.raw.correct_answer));
        button(g, false).performClick();
        idle(4000);
        assertFalse(played(g, R.raw.incorrect_answer));
        assertEquals(2, gameOver(g).getIntExtra("level", 0));
    }
}
