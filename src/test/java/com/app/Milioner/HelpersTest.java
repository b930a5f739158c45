/*
 * Robolectric tests of the helper classes. The analytics wrappers are observed through log lines
 * under the GAv4 tag. The tests also cover the Play Games sign-in helper factory, DbPytania's
 * storage, lookups and asset import, and SoundManager's playback of registered sounds.
 */
package com.app.Milioner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContextWrapper;
import android.content.res.AssetManager;
import android.os.Looper;

import com.google.example.games.basegameutils.GameHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

@RunWith(RobolectricTestRunner.class)
public class HelpersTest {

    private static boolean logged(String part) {
        // Analytics hits are checked as logged text, so assertions look for parameter fragments of
        // the hit.
        return ShadowLog.getLogsForTag("GAv4").stream().anyMatch(l -> l.msg.contains(part));
    }

    @Test
    public void easyTrackerSendsEventViewAndActivityStart() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        EasyTracker tracker = EasyTracker.getInstance();
        tracker.setContext(activity);
        ShadowLog.clear();
        // The first argument is logged as the action, the third as the screen name and the number
        // as the value.
        tracker.sendEvent("graj", "event", "Menu", 7);
        assertTrue(logged("cd=Menu") && logged("&ea=graj") && logged("&ev=7"));
        tracker.sendView("Wyniki");
        assertTrue(logged("cd=Wyniki"));
        tracker.activityStart(activity);
        assertTrue(logged("activityStart"));
    }

    /**
     * The test expects ClassCastException from an application context, so setContext must be given
     * an Activity.
     */
    @Test(expected = ClassCastException.class)
    public void easyTrackerNeedsAnActivity() {
        EasyTracker.getTracker().setContext(RuntimeEnvironment.getApplication().getApplicationContext());
    }

    @Test
    public void trackerClassKeepsOneTrackerPerName() {
        // The test application is TrackerClass itself, so the cast holds, and the same key must
        // yield the same instance.
        TrackerClass app = (TrackerClass) RuntimeEnvironment.getApplication();
        assertSame(app.getTracker(TrackerClass.TrackerName.APP_TRACKER), app.getTracker(TrackerClass.TrackerName.APP_TRACKER));
    }

    @Test
    public void googleServicesManagerMakesSignInHelperForActivity() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Each createManager call builds a new helper; a user-initiated sign-in completes only
        // once the main looper runs.
        GameHelper helper = GoogleServicesManager.getInstance().createManager(activity);
        assertNotSame(helper, GoogleServicesManager.getInstance().createManager(activity));
        assertFalse(helper.isSignedIn());
        helper.beginUserInitiatedSignIn();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(helper.isSignedIn());
    }

    @Test
    public void dbPytaniaStoresAndFindsQuestionsByLevel() {
        DbPytania db = new DbPytania(RuntimeEnvironment.getApplication()).open();
        // Rows come back as strings: level, question, then the four answers in insertion order.
        // getSingleQuestion indexes from 0 within a level and returns an empty list past the end,
        // as getQuestion does for an empty level.
        db.addQuestion(3, "Pierwsze?", "a", "b", "c", "d");
        db.addQuestion(3, "Drugie?", "e", "f", "g", "h");
        db.addQuestion(13, "Trzynaste?", "i", "j", "k", "l");
        assertEquals(2, db.getLevelCount(3));
        assertEquals(1, db.getLevelCount(13));
        assertEquals(0, db.getLevelCount(1));
        assertEquals(Arrays.asList("13", "Trzynaste?", "i", "j", "k", "l"), db.getQuestion(13));
        ArrayList<String> second = db.getSingleQuestion(3, 1);
        assertEquals(Arrays.asList("3", "Drugie?", "e", "f", "g", "h"), second);
        assertTrue(db.getSingleQuestion(3, 2).isEmpty());
        assertTrue(db.getQuestion(1).isEmpty());
        db.close();
    }

    @Test
    public void dbPytaniaImportsFileOfFewLinesAndSkipsShortOnes() throws Exception {
        // Writes a throwaway zip laid out like an app package. Its one UTF-16 asset holds a full
        // line, a line with too few fields and a blank line. A fresh AssetManager is pointed at
        // the zip through the hidden addAssetPath.
        File apk = File.createTempFile("pytania", ".zip");
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(apk))) {
            zip.putNextEntry(new ZipEntry("assets/Krotkie.txt"));
            zip.write("2;Ile to 1+1?;2;3;4;5\n2;Bez odpowiedzi\n\n".getBytes("UTF-16"));
        }
        AssetManager assets = AssetManager.class.newInstance();
        ReflectionHelpers.callInstanceMethod(assets, "addAssetPath", ClassParameter.from(String.class, apk.getPath()));
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // AsyncTasks run inline, so the import finishes on this thread; a null Intent is passed
        // and the import still completes.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        DbPytania db = new DbPytania(new ContextWrapper(activity) {
            @Override
            public AssetManager getAssets() {
                return assets;
            }
        }).open();
        db.addQuestionFromFile("Krotkie.txt", null);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // Only the complete line is stored; the short and the blank lines are skipped.
        assertEquals(Arrays.asList("2", "Ile to 1+1?", "2", "3", "4", "5"), db.open().getQuestion(2));
        assertEquals(1, db.getLevelCount(2));
        db.close();
    }

    @Test
    public void soundManagerPlaysAddedSoundsOnly() throws Exception {
        SoundManager manager = new SoundManager();
        // The pool is sized for two sounds, but only index 1 is registered; the test treats a
        // NullPointerException on index 2 as the expected outcome.
        manager.initSounds(RuntimeEnvironment.getApplication(), 2);
        manager.addSound(1, R.raw.correct_answer);
        manager.playSound(1);
        assertTrue(MenuTest.played(manager, R.raw.correct_answer));
        assertFalse(MenuTest.played(manager, R.raw.incorrect_answer));
        try {
            manager.playSound(2);
            throw new AssertionError("index 2 was never added");
        } catch (NullPointerException expected) {
        }
    }
}
