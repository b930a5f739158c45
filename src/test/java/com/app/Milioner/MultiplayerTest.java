/*
 * Runs two MultiplayerActivity screens in one Robolectric process and plays them against each
 * other. Setup imports Questions.txt and indexes each stored question row by its text, so the
 * helpers can look up the right answer (column 2) and the level (column 0) of whatever question a
 * screen shows. Timers, dialogs and message delivery only advance when the test drives the paused
 * main looper with idle or idleFor. A round follows a fixed order: call startMatch once, then
 * answer on both screens, then wait 1600 ms for the round dialog, then call nextRound.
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
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class MultiplayerTest {
    /**
     * The four answer buttons, which answer() checks in this order.
     */
    private static final int[] ANSWERS = {R.id.modp1, R.id.modp2, R.id.modp3, R.id.modp4};
    /**
     * Question text to its database row: index 0 holds the level, 1 the text and 2 the correct
     * answer. If two rows share a text, the later one replaces the earlier.
     */
    private final Map<String, ArrayList<String>> rows = new HashMap<String, ArrayList<String>>();
    private MultiplayerActivity a, b;

    @Before
    public void importQuestionsAndOpenTwoScreens() throws Exception {
        // The import shows a progress dialog that hides when loading ends. The loop polls for up
        // to 20 s, running the main looper and sleeping 20 ms between checks so that work posted
        // back by the import can run. If the dialog is still showing, the assert fails the setup.
        new DbPytania(RuntimeEnvironment.getApplication()).open().addQuestionFromFile("Questions.txt", null);
        Dialog bar = ShadowDialog.getLatestDialog();
        for (long end = System.currentTimeMillis() + 20000; bar.isShowing() && System.currentTimeMillis() < end; ) {
            idle();
            Thread.sleep(20);
        }
        assertFalse(bar.isShowing());
        DbPytania db = new DbPytania(RuntimeEnvironment.getApplication()).open();
        // Levels 1 to 15 are read by index, using getLevelCount(l) rows per level.
        for (int l = 1; l <= 15; l++) {
            for (int q = 0; q < db.getLevelCount(l); q++) {
                ArrayList<String> r = db.getSingleQuestion(l, q);
                rows.put(r.get(1), r);
            }
        }
        db.close();
        a = Robolectric.buildActivity(MultiplayerActivity.class).setup().get();
        b = Robolectric.buildActivity(MultiplayerActivity.class).setup().get();
        // Runs the work both screens posted while starting. The tests expect the connection
        // greeting to be in place after this.
        idle();
    }

    private static void idle() {
        // Runs only the tasks that are due now. The paused clock does not move.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void idleFor(long ms) {
        // Moves the paused clock forward by ms and runs each task that falls due in that span. The
        // match's delays are only reached this way.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private static String text(Activity act, int id) {
        return ((TextView) act.findViewById(id)).getText().toString();
    }

    private static String text(Dialog d, int id) {
        return ((TextView) d.findViewById(id)).getText().toString();
    }

    /**
     * Dialog contexts usually wrap the activity, so the loop unwraps ContextWrappers until it
     * reaches act or runs out. With viewId 0 any AlertDialog matches; otherwise the dialog must
     * contain that view. It returns the last match in shown order, or null.
     */
    private static Dialog shown(Activity act, int viewId) {
        Dialog found = null;
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            Context c = d.getContext();
            while (c instanceof ContextWrapper && c != act) c = ((ContextWrapper) c).getBaseContext();
            if (c == act && d.isShowing()
                    && (viewId == 0 ? d instanceof AlertDialog : d.findViewById(viewId) != null)) found = d;
        }
        return found;
    }

    private static AlertDialog alert(Activity act) {
        return (AlertDialog) shown(act, 0);
    }

    private static void press(AlertDialog d, int which) {
        // Idling after the click lets the button's effects, such as finishing the activity, take
        // place before the asserts.
        d.getButton(which).performClick();
        idle();
    }

    private ArrayList<String> row(String question) {
        // A question missing from the imported rows fails here with its text, rather than with a
        // null further on.
        assertTrue("not in DB: " + question, rows.containsKey(question));
        return rows.get(question);
    }

    /**
     * With right true it clicks the button whose text equals the stored answer. With right false
     * it clicks the first button in ANSWERS whose text differs. If no button qualifies it throws.
     */
    private void answer(Activity act, boolean right) {
        String correct = row(text(act, R.id.mPytanie)).get(2);
        for (int id : ANSWERS) {
            if (text(act, id).equals(correct) == right) {
                act.findViewById(id).performClick();
                return;
            }
        }
        throw new AssertionError("no such answer");
    }

    private void startMatch() {
        // The match starts only once both screens have pressed play, so round 1 exists after the
        // idle.
        a.findViewById(R.id.btnPLAY).performClick();
        b.findViewById(R.id.btnPLAY).performClick();
        idle();
    }

    private void nextRound() {
        // If a screen shows no round dialog, shown returns null and this throws. The 1100 ms wait
        // lets the next round come up.
        shown(a, R.id.nextRound).findViewById(R.id.nextRound).performClick();
        shown(b, R.id.nextRound).findViewById(R.id.nextRound).performClick();
        idleFor(1100);
    }

    @Test
    public void avatarChosenInGridIsStoredAndShownToOpponent() {
        a.findViewById(R.id.avatarChoose).performClick();
        Dialog grid = ShadowDialog.getLatestDialog();
        assertTrue(grid.isShowing());
        ((GridView) grid.findViewById(R.id.avatar)).performItemClick(null, 4, 4);
        assertFalse(grid.isShowing());
        assertEquals(4, PreferenceManager.getDefaultSharedPreferences(a).getInt("avatar", -1));
        assertEquals(ImageAdapter.mThumbIds[4].intValue(), shadowOf(a.findViewById(R.id.avatarChoose).getBackground()).getCreatedFromResId());
        startMatch();
        // The opponent's ivP2 shows the same drawable, so the chosen avatar reaches the other
        // screen when the match starts.
        int resId = shadowOf(b.findViewById(R.id.ivP2).getBackground()).getCreatedFromResId();
        assertEquals(ImageAdapter.mThumbIds[4].intValue(), resId);
    }

    @Test
    public void connectingGreetsPlayerAndPlayStartsQuickGame() {
        for (MultiplayerActivity m : new MultiplayerActivity[] {a, b}) {
            assertEquals("Połączono do trybu \n multiplayer", text(m, R.id.tvtest));
            assertTrue(text(m, R.id.mNick).matches("Witaj \\S.*"));
        }
        a.findViewById(R.id.btnPLAY).performClick();
        // With only one player ready, that screen shows a spinner instead of the status text.
        // Round 1 comes only after b also presses.
        assertEquals(View.VISIBLE, a.findViewById(R.id.spinner).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.tvtest).getVisibility());
        b.findViewById(R.id.btnPLAY).performClick();
        idle();
        assertEquals("Runda: 1", text(a, R.id.mLevel));
        assertEquals("Runda: 1", text(b, R.id.mLevel));
    }

    @Test
    public void fullMatchOfFiveRoundsEndsWithSummaryAndOkLeaves() {
        startMatch();
        ArrayList<Integer> levels = new ArrayList<Integer>();
        for (int r = 1; r <= 5; r++) {
            String q = text(a, R.id.mPytanie);
            assertEquals(q, text(b, R.id.mPytanie));
            assertEquals("Runda: " + r, text(a, R.id.mLevel));
            assertEquals("Runda: " + r, text(b, R.id.mLevel));
            levels.add(Integer.valueOf(row(q).get(0)));
            // a wins the odd rounds. After round r, a has (r+1)/2 points and b has r/2. At r=3
            // that is 2:1 for a and 1:2 for b.
            boolean aWins = r % 2 == 1;
            answer(a, aWins);
            answer(b, !aWins);
            idleFor(1600);
            Dialog da = shown(a, R.id.nextRound), dbb = shown(b, R.id.nextRound);
            assertTrue(text(da, R.id.correct).contains(row(q).get(2)));
            assertEquals(aWins ? "Wygrana" : "Przegrana", text(da, R.id.tvPlayer1));
            assertEquals(aWins ? "Przegrana" : "Wygrana", text(dbb, R.id.tvPlayer1));
            assertEquals((r + 1) / 2 + ":" + r / 2, text(da, R.id.pkt1) + ":" + text(da, R.id.pkt2));
            assertEquals(r / 2 + ":" + (r + 1) / 2, text(dbb, R.id.pkt1) + ":" + text(dbb, R.id.pkt2));
            // In round 1 only a presses next. After 1100 ms a's dialog is still open and b's
            // dialog reports the other player as ready, so the round waits for both.
            if (r == 1) {
                da.findViewById(R.id.nextRound).performClick();
                idleFor(1100);
                assertTrue(da.isShowing());
                assertEquals("Gracz 2 jest gotowy !", text(dbb, R.id.isReady));
            }
            if (r < 5) nextRound();
        }
        // The first question is from level 1 to 3, and each later round is 3 levels higher. A
        // first level of 2 gives 2, 5, 8, 11 and 14.
        assertTrue(levels.get(0) >= 1 && levels.get(0) <= 3);
        for (int i = 1; i < 5; i++) assertEquals(levels.get(0) + 3 * i, levels.get(i).intValue());
        idleFor(1600);
        AlertDialog won = alert(a), lost = alert(b);
        // The winner's result is the alert title, while the loser's is a custom TextView. After a
        // leaves, b's alert is still the same one, and its OK finishes b.
        assertEquals("Zwyciestwo! 3 : 2", String.valueOf(shadowOf(won).getTitle()));
        assertEquals("Przegrana ! 2 : 3", ((TextView) shadowOf(lost).getView()).getText().toString());
        press(won, DialogInterface.BUTTON_POSITIVE);
        assertTrue(a.isFinishing());
        assertTrue(alert(b) == lost);
        press(lost, DialogInterface.BUTTON_POSITIVE);
        assertTrue(b.isFinishing());
    }

    @Test
    public void lastRoundAnsweredLateByOpponentCountsInSummary() {
        startMatch();
        // Rounds 1 to 4 split 2:2. In round 5, b answers wrong 5 s after a is right. The result is
        // still 3:2, so the late answer is counted in the summary.
        for (int r = 1; r <= 4; r++) {
            answer(a, r % 2 == 1);
            answer(b, r % 2 == 0);
            idleFor(1600);
            nextRound();
        }
        answer(a, true);
        idleFor(5000);
        answer(b, false);
        idleFor(3200);
        assertEquals("Zwyciestwo! 3 : 2", String.valueOf(shadowOf(alert(a)).getTitle()));
        assertEquals("Przegrana ! 2 : 3", ((TextView) shadowOf(alert(b)).getView()).getText().toString());
    }

    @Test
    public void backDuringMatchAsksFirstAndYesLeavesWhileOpponentIsTold() {
        startMatch();
        // Back first asks for confirmation. No keeps a playing, Yes finishes it, and b gets an
        // alert whose OK finishes b.
        a.onBackPressed();
        AlertDialog ask = alert(a);
        assertTrue(((TextView) shadowOf(ask).getView()).getText().toString().contains("Czy napewno chcesz wyjść z gry ?"));
        press(ask, DialogInterface.BUTTON_NEGATIVE);
        assertFalse(ask.isShowing());
        assertFalse(a.isFinishing());
        a.onBackPressed();
        press(alert(a), DialogInterface.BUTTON_POSITIVE);
        assertTrue(a.isFinishing());
        AlertDialog told = alert(b);
        assertEquals("Przeciwnik wyszedł z gry !", String.valueOf(shadowOf(told).getTitle()));
        press(told, DialogInterface.BUTTON_POSITIVE);
        assertTrue(b.isFinishing());
    }

    @Test
    public void hostWithLowerIdStartsFirstAndGuestStartsOnReceivedQuestions() {
        a.findViewById(R.id.btnPLAY).performClick();
        b.findViewById(R.id.btnPLAY).performClick();
        // Runs one task at a time, up to 50, until either screen has inflated the question view.
        // The screen that does so first must have the smaller mMyId by String order. After idling,
        // the other screen shows the same question.
        for (int i = 0; i < 50 && a.findViewById(R.id.mPytanie) == null && b.findViewById(R.id.mPytanie) == null; i++) {
            shadowOf(Looper.getMainLooper()).runOneTask();
        }
        MultiplayerActivity host = a.findViewById(R.id.mPytanie) != null ? a : b, guest = host == a ? b : a;
        assertNotNull(host.findViewById(R.id.mPytanie));
        assertNull(guest.findViewById(R.id.mPytanie));
        assertTrue(host.mMyId.compareTo(guest.mMyId) < 0);
        idle();
        assertEquals(text(host, R.id.mPytanie), text(guest, R.id.mPytanie));
    }

    @Test
    public void rightAnswerBeatsLaterWrongOneAndTwoWrongOnesDraw() {
        startMatch();
        answer(a, true);
        idleFor(1600);
        Dialog da = shown(a, R.id.nextRound);
        // A right answer is shown at once, before the opponent has answered. The win is decided
        // only after b's wrong answer arrives.
        assertEquals("Poprawna odpowiedź !", text(da, R.id.tvPlayer1));
        answer(b, false);
        idleFor(1600);
        Dialog dbb = shown(b, R.id.nextRound);
        assertEquals("Wygrana 1:0", text(da, R.id.tvPlayer1) + " " + text(da, R.id.pkt1) + ":" + text(da, R.id.pkt2));
        assertEquals("Przegrana 0:1", text(dbb, R.id.tvPlayer1) + " " + text(dbb, R.id.pkt1) + ":" + text(dbb, R.id.pkt2));
        nextRound();
        answer(a, false);
        answer(b, false);
        idleFor(1600);
        // Two wrong answers draw and leave the score at 1:0. The round-1 dialogs are read again
        // here, so the test expects the same dialog objects to be updated each round.
        assertEquals("Remis 1:0", text(da, R.id.tvPlayer1) + " " + text(da, R.id.pkt1) + ":" + text(da, R.id.pkt2));
        assertEquals("Remis", text(dbb, R.id.tvPlayer2));
    }
}
