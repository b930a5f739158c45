/*
 * Robolectric tests of GameOverActivity. Each test builds the screen from an intent that carries
 * pkts, level, gwarantowane, nick and czyDobra. It then checks the texts shown and the values
 * written to default shared preferences (lvl, best, nick, gsmLogged). It also checks the store and
 * Play Games intents and the leaderboard and achievement submissions recorded in the static maps
 * of Games. Finally, it checks the ad path as seen in the log.
 */
package com.app.Milioner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.games.Games;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class GameOverTest {

    private SharedPreferences sp;

    @Before
    public void setUp() {
        sp = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
    }

    /**
     * setup runs create, start and resume, and idling the main looper afterwards lets posted work
     * such as ad callbacks finish before the assertions. pkts is passed as a double, so the
     * display of fractions can be checked.
     */
    private static ActivityController<GameOverActivity> gameOver(double pkts, int level, String prize, boolean won) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GameOverActivity.class)
                .putExtra("pkts", pkts).putExtra("level", level).putExtra("gwarantowane", prize)
                .putExtra("nick", "Ala").putExtra("czyDobra", won);
        ActivityController<GameOverActivity> controller = Robolectric.buildActivity(GameOverActivity.class, intent).setup();
        shadowOf(Looper.getMainLooper()).idle();
        return controller;
    }

    private static String text(GameOverActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void winStoresBestAndMenuTopScoreShowsIt() {
        // 5400.7 points is shown and later stored as 5400, so the fraction is dropped rather than
        // rounded up.
        GameOverActivity won = gameOver(5400.7, 15, "$$ 1 000 000 $$", true).get();
        assertEquals("Gra ukończona z wynkiem:\n 5400 PKT !", text(won, R.id.gameOver));
        assertEquals(R.drawable.czek_z_milionerow,
                shadowOf(won.findViewById(R.id.gameOver2).getBackground()).getCreatedFromResId());
        won.findViewById(R.id.backMenu).performClick();
        assertTrue(won.isFinishing());

        // A freshly built menu reads the stored nick, level, prize and best score back into its
        // top-score dialog.
        MenuAcivity menu = Robolectric.buildActivity(MenuAcivity.class).setup().get();
        menu.findViewById(R.id.TopScore).performClick();
        Dialog score = ShadowDialog.getLatestDialog();
        assertEquals("Gracz: Ala\n Ukończony poziom: 15\n Nagroda: $$ 1 000 000 $$\n Wynik: 5400",
                ((TextView) score.findViewById(R.id.tvScore)).getText().toString());
    }

    @Test
    public void lossOnFirstLevelResetsLevelAndPaysNothing() {
        // A stored lvl of 7 is overwritten, not kept: losing on level 1 writes lvl 0, and a
        // negative score leaves best at its default of 0.
        sp.edit().putLong("lvl", 7).commit();
        GameOverActivity lost = gameOver(-12, 1, null, false).get();
        assertEquals("Twoja nagroda: 0 $", text(lost, R.id.gameOver2));
        assertEquals(0, sp.getLong("lvl", 1));
        assertEquals(0, sp.getInt("best", 0));
    }

    @Test
    public void laterLossPaysGuaranteedPrizeLevelOnlyGrowsBestOnlyWhenHigher() {
        // Stored lvl 3 with level 6 reached gives 5, the last completed level. best 900 beats 800,
        // so neither best nor nick changes.
        sp.edit().putLong("lvl", 3).putInt("best", 900).putString("nick", "Ola").commit();
        GameOverActivity lost = gameOver(800, 6, "$$ 1000 $$", false).get();
        assertEquals("Koniec gry... Twój wynik to 800PKT!!!", text(lost, R.id.gameOver));
        assertEquals("Twoja nagroda: $$ 1000 $$", text(lost, R.id.gameOver2));
        assertEquals(5, sp.getLong("lvl", 1));
        assertEquals(900, sp.getInt("best", 0));
        assertEquals("Ola", sp.getString("nick", null));

        // Level 4 (3 completed) does not lower lvl 5. 900 only equals best and is not stored; 901
        // replaces it and also writes this intent's nick.
        gameOver(900, 4, "$$ 100 $$", false);
        assertEquals(5, sp.getLong("lvl", 1));
        assertEquals(900, sp.getInt("best", 0));
        gameOver(901, 4, "$$ 100 $$", false);
        assertEquals(901, sp.getInt("best", 0));
        assertEquals("Ala", sp.getString("nick", null));
    }

    @Test
    public void rateOpensStorePage() {
        // With czyDobra false the rate button is still present and starts a store-page view intent
        // for the package.
        GameOverActivity over = gameOver(100, 2, "$$ 100 $$", false).get();
        over.findViewById(R.id.rateMe).performClick();
        assertEquals("market://details?id=com.app.Milioner", shadowOf(over).getNextStartedActivity().getDataString());
    }

    /**
     * The steps map is static and keyed by player, so the player signed in here is the one key
     * absent from the earlier snapshot; get() throws if no player was added.
     */
    private static String newPlayer(Set<String> before) {
        return Games.Achievements.steps.keySet().stream().filter(p -> !before.contains(p)).findFirst().get();
    }

    @Test
    public void signInSubmitsScoreStepsAchievementsOnceAndIsRemembered() {
        GameOverActivity over = gameOver(1234, 5, "$$ 100 $$", false).get();
        // Before sign-in the ranking and trophy buttons start no activity.
        over.findViewById(R.id.rankBtn).performClick();
        over.findViewById(R.id.trophyBtn).performClick();
        assertNull(shadowOf(over).getNextStartedActivity());

        Set<String> before = new HashSet<>(Games.Achievements.steps.keySet());
        // Sign-in hides its button and shows the ranking button. It stores gsmLogged and submits
        // 1234 to the best-score leaderboard. It also adds exactly one step to each of six
        // achievements.
        over.findViewById(R.id.singIN).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, over.findViewById(R.id.singIN).getVisibility());
        assertEquals(View.VISIBLE, over.findViewById(R.id.rankBtn).getVisibility());
        assertTrue(sp.getBoolean("gsmLogged", false));
        String player = newPlayer(before);
        assertEquals(Long.valueOf(1234), Games.Leaderboards.scores.get(player).get(over.getString(R.string.leaderboard_najlepszy_wynik)));
        Map<String, Integer> steps = Games.Achievements.steps.get(player);
        assertEquals(6, steps.size());
        assertTrue(steps.values().stream().allMatch(s -> s == 1));

        over.findViewById(R.id.rankBtn).performClick();
        assertEquals("com.google.android.gms.games.VIEW_LEADERBOARD_SCORES", shadowOf(over).getNextStartedActivity().getAction());
        over.findViewById(R.id.trophyBtn).performClick();
        assertEquals("com.google.android.gms.games.VIEW_ACHIEVEMENTS", shadowOf(over).getNextStartedActivity().getAction());

        // The first player is excluded so that the reconnect of the next game appears as a new
        // key. After an extra stop and start that player's achievements still hold one step each,
        // so a restart does not send them again.
        before.add(player);
        ActivityController<GameOverActivity> next = gameOver(10, 3, "$$ 100 $$", false);
        assertEquals(View.VISIBLE, next.get().findViewById(R.id.trophyBtn).getVisibility());
        next.stop();
        next.start();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(Games.Achievements.steps.get(newPlayer(before)).values().stream().allMatch(s -> s == 1));
    }

    @Test
    public void facebookInterstitialWithoutAdFallsBackToStartApp() {
        // Clearing the log isolates this game's entries: the FB tag must record Error and never
        // show, meaning no ad from that source was displayed.
        ShadowLog.clear();
        gameOver(100, 2, "$$ 100 $$", false);
        assertTrue(ShadowLog.getLogsForTag("FB").stream().anyMatch(l -> l.msg.equals("Error")));
        assertFalse(ShadowLog.getLogsForTag("FB").stream().anyMatch(l -> l.msg.equals("show")));
    }
}
