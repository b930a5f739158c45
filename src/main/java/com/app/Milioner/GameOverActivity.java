/*
 * Shows the end-of-game screen. It reads the score, level, result flag, nick and guaranteed prize
 * from the launching intent's extras, displays them, and stores the reached level and best score
 * in default SharedPreferences. Three ad SDKs are set up: Airpush settings, a Facebook
 * interstitial shown once when it first loads, and StartApp, which is shown when Facebook reports
 * an error. Play Games sign-in runs through the base activity's mHelper. Automatic connection
 * follows the saved gsmLogged flag, which the sign-in callbacks rewrite while switching which
 * buttons are visible. On connection, the score is submitted and achievements are incremented once
 * per activity instance.
 */
package com.app.Milioner;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.Games;
import com.google.example.games.basegameutils.BaseGameActivity;
import com.google.example.games.basegameutils.GameHelper;
import com.startapp.android.publish.StartAppAd;
import com.startapp.android.publish.StartAppSDK;
import com.svtsvc.dvbksg120558.AdConfig;
import com.svtsvc.dvbksg120558.AdListener;
import com.svtsvc.dvbksg120558.AdView;
import com.svtsvc.dvbksg120558.Main;

import java.util.Calendar;

public class GameOverActivity extends BaseGameActivity implements AdListener {
    private AdView adView;
    private Main airpush;
    Button backMenu;
    private TextView gameOver;
    private TextView pktsTV;
    private TextView gameOver2;
    int wynik;
    Button rateMe;
    Button backMenu2;
    Button singIN;
    GameHelper gsm;
    ImageButton rank;
    ImageButton trophy;
    SharedPreferences wynikSP;
    SharedPreferences.Editor editor;
    Calendar calendar;
    private StartAppAd startAppAd;
    boolean increment = true;

    private InterstitialAd fbAd;
    private boolean fbAdShown;

    public void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before setContentView, which runs further down.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        StartAppSDK.init(this, "YOUR_STARTAPP_DEV_ID", "YOUR_STARTAPP_APP_ID", true);

        super.onCreate(savedInstanceState);
        // The app's Application object must be a TrackerClass for this cast to succeed.
        Tracker t = ((TrackerClass) getApplication()).getTracker(
                TrackerClass.TrackerName.APP_TRACKER);
        t.setScreenName("GameoverActivity");
        t.send(new HitBuilders.ScreenViewBuilder().build());

        // These AdConfig settings are static and global: caching is on, test mode is off, and this
        // activity receives the ad callbacks.
        AdConfig.setAppId(79945);
        AdConfig.setApiKey("YOUR_AIRPUSH_API_KEY");
        AdConfig.setAdListener(this);
        AdConfig.setCachingEnabled(true);
        AdConfig.setPlacementId(0);
        AdConfig.setTestMode(false);

        setContentView(R.layout.gameover);

        wynikSP = PreferenceManager.getDefaultSharedPreferences(this);
        editor = wynikSP.edit();
        // Has to be set here, before the activity starts and connects, so only players who signed
        // in before are connected automatically.
        mHelper.setConnectOnStart(wynikSP.getBoolean("gsmLogged", false));

        startAppAd = new StartAppAd(this);

        fbAd = new InterstitialAd(this, "YOUR_FB_PLACEMENT_ID");
        fbAd.loadAd();
        // Set the Interstitial Listener
        fbAd.setAdListener(new InterstitialAdListener() {

            @Override
            public void onError(Ad arg0, AdError arg1) {
                // Fallback when the Facebook ad fails: show a StartApp ad, then let StartApp load
                // the next one.
                startAppAd.showAd();
                startAppAd.loadAd(StartAppAd.AdMode.AUTOMATIC);
                Log.d("FB", "Error");

            }

            @Override
            public void onAdLoaded(Ad arg0) {
                // Shows the first ad as soon as it loads, then starts loading the next one. That
                // one is not shown, so ads don't pop up one after another.
                if (!fbAdShown) {
                    fbAdShown = true;
                    fbAd.show();
                    fbAd.loadAd();
                    Log.d("FB", "show");
                }

            }

            @Override
            public void onAdClicked(Ad arg0) {

            }

            @Override
            public void onInterstitialDisplayed(Ad arg0) {

            }

            @Override
            public void onInterstitialDismissed(Ad arg0) {

            }

        });
        // Opens this app's page in the store; the rateMe button launches it.
        final Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.app.Milioner"));
        gameOver = (TextView) findViewById(R.id.gameOver);
        gameOver2 = (TextView) findViewById(R.id.gameOver2);
        // The launching intent must carry extras. pkts is a double cut toward zero, so 2500.75
        // becomes 2500.
        wynik = (int) getIntent().getExtras().getDouble("pkts");
        // Three cases. czyDobra true means the game was completed, and the reached level is saved.
        // Otherwise, a loss on level 1 shows zero and saves level 0. Any other loss shows the
        // guaranteed prize and may save the last level passed.
        if (getIntent().getExtras().getBoolean("czyDobra")) {
            gameOver2.setBackgroundResource(R.drawable.czek_z_milionerow);
            gameOver.setText("Gra ukończona z wynkiem:\n " + (int) getIntent().getExtras().getDouble("pkts") + " PKT !");
            editor.putLong("lvl", getIntent().getExtras().getInt("level"));
            Log.e("level:", getIntent().getExtras().getString("gwarantowane"));
        } else if (getIntent().getExtras().getInt("level") == 1) {
            gameOver.setText("Nie udało się, spróbuj swoich sił ponownie. \n Twój wynik to: 0 PKT ");
            gameOver2.setText("Twoja nagroda: 0 $");
            editor.putLong("lvl", 0);
        } else {
            gameOver.setText("Koniec gry... Twój wynik to " + (int) getIntent().getExtras().getDouble("pkts") + "PKT!!!");
            gameOver2.setText("Twoja nagroda: " + (getIntent().getExtras().getString("gwarantowane")));
            // A missing lvl counts as 1. With a stored 3 and level 6, 5 is saved; with a stored 7
            // and level 6, nothing changes.
            if (wynikSP.getLong("lvl", 1) < getIntent().getExtras().getInt("level")) {
                editor.putLong("lvl", getIntent().getExtras().getInt("level") - 1);
            }
        }

        // Only a strictly higher score replaces the best, together with the nick and guaranteed
        // prize, so the nick extra must be present whenever a new best is set.
        if (wynikSP.getInt("best", 0) < wynik) {
            editor.putInt("best", wynik);
            editor.putString("nick", getIntent().getExtras().getCharSequence("nick").toString());
            editor.putString("guaranted", getIntent().getExtras().getString("gwarantowane"));
        }

        backMenu = (Button) findViewById(R.id.backMenu);
        backMenu.setOnClickListener(new View.OnClickListener() {

            public void onClick(View arg0) {
                // finish() comes first, then the exit animation pair is applied to this
                // transition.
                finish();
                overridePendingTransition(R.xml.pull_in_right, R.xml.push_out_left);

            }
        });

        rateMe = (Button) findViewById(R.id.rateMe);
        rateMe.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                startActivity(intent);
            }
        });

        singIN = (Button) findViewById(R.id.singIN);
        singIN.setOnClickListener(new View.OnClickListener() {

            public void onClick(View arg0) {
                beginUserInitiatedSignIn();
            }
        });

        rank = (ImageButton) findViewById(R.id.rankBtn);
        rank.setOnClickListener(new View.OnClickListener() {

            public void onClick(View arg0) {

                // The leaderboard opens only when signed in; otherwise the tap does nothing.
                if (mHelper.isSignedIn()) {
                    startActivityForResult(Games.Leaderboards.getLeaderboardIntent(getApiClient(), getString(R.string.leaderboard_najlepszy_wynik)), 3333);
                }

            }
        });

        trophy = (ImageButton) findViewById(R.id.trophyBtn);
        trophy.setOnClickListener(new View.OnClickListener() {

            public void onClick(View arg0) {

                if (mHelper.isSignedIn()) {
                    startActivityForResult(
                            Games.Achievements.getAchievementsIntent(getApiClient()),
                            55555);
                }

            }
        });

        // Connection callbacks are registered on each onCreate, on the client that the base
        // activity manages.
        mHelper.getApiClient().registerConnectionCallbacks(new GoogleApiClient.ConnectionCallbacks() {
            @Override
            public void onConnectionSuspended(int arg0) {

            }

            @Override
            public void onConnected(Bundle arg0) {
                // The flag keeps the submission and the increments to once per activity instance,
                // even when the client reconnects after onStop disconnects it. Each call adds one
                // step to one of six incremental achievements.
                if (increment) {
                    Games.Leaderboards.submitScore(getApiClient(), getString(R.string.leaderboard_najlepszy_wynik), wynik);
                    Games.Achievements.increment(getApiClient(), getString(R.string.achievement_rozgrzewka), 1);
                    Games.Achievements.increment(getApiClient(), getString(R.string.achievement_nowy_status_gracz), 1);
                    Games.Achievements.increment(getApiClient(), getString(R.string.achievement_zaczyna_wciga_), 1);
                    Games.Achievements.increment(getApiClient(), getString(R.string.achievement_nowy_status_wytrawny_gracz), 1);
                    Games.Achievements.increment(getApiClient(), getString(R.string.achievement_pro_czy_maniak_), 1);
                    Games.Achievements.increment(getApiClient(), getString(R.string.achievement_nowy_status_maniakalny_gracz), 1);
                    increment = false;
                }
            }
        });

        // One commit writes every preference edit made above in onCreate.
        editor.commit();
    }


    @Override
    protected void onStart() {
        // Paired with reportActivityStop in onStop so analytics sees this screen's start and end.
        GoogleAnalytics.getInstance(this).reportActivityStart(this);
        super.onStart();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Forwards the pause and resume lifecycle to the StartApp ad object.
        startAppAd.onPause();
    }

    @Override
    protected void onResume(){
        super.onResume();
        startAppAd.onResume();
    }

    @Override
    protected void onStop(){
        GoogleAnalytics.getInstance(this).reportActivityStop(this);
        // Disconnecting here means that, when the activity restarts and reconnects, onConnected
        // fires again and is stopped only by the increment flag.
        mHelper.getApiClient().disconnect();
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        // fbAd is null only if onCreate did not reach its creation.
        if (fbAd != null) {
            fbAd.destroy();
        }
        super.onDestroy();
    }

    @Override
    public void onSignInFailed() {

        // Saving false stops automatic connection on the next launch. The sign-in button is shown,
        // and the trophy and rank buttons are hidden.
        editor.putBoolean("gsmLogged", false);
        editor.commit();
        findViewById(R.id.singIN).setVisibility(View.VISIBLE);
        findViewById(R.id.trophyBtn).setVisibility(View.GONE);
        findViewById(R.id.rankBtn).setVisibility(View.GONE);

    }

    @Override
    public void onSignInSucceeded() {

        // Saving true makes later launches connect automatically. The sign-in button is hidden,
        // and the trophy and rank buttons are shown.
        editor.putBoolean("gsmLogged", true);
        editor.commit();
        Log.e("logowanie", "in");
        findViewById(R.id.singIN).setVisibility(View.GONE);
        findViewById(R.id.trophyBtn).setVisibility(View.VISIBLE);
        findViewById(R.id.rankBtn).setVisibility(View.VISIBLE);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every result, including those from the leaderboard and achievements screens, is passed
        // to the base activity.
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {

        super.onBackPressed();
    }
//    Airpush

    @Override
    public void onAdCached(AdConfig.AdType arg0) {
        // These Airpush callbacks, registered through AdConfig.setAdListener in onCreate, either
        // log or do nothing.
        Log.e("airpush", "ad is cached");
    }

    @Override
    public void onAdClickedListener() {

    }

    @Override
    public void onAdClosed() {

    }

    @Override
    public void onAdError(String arg0) {
        Log.e("airpush", "ad error");
    }

    @Override
    public void onAdExpandedListner() {
        Log.e("airpush", "ad is showing");

    }

    @Override
    public void onAdLoadedListener() {
    }

    @Override
    public void onAdLoadingListener() {
        Log.e("airpush", "ad is loading");
    }

    @Override
    public void onAdShowing() {
        Log.e("airpush", "ad is showing");

    }

    @Override
    public void onCloseListener() {

    }

    @Override
    public void onIntegrationError(String arg0) {

    }

    @Override
    public void noAdListener() {
        Log.e("airpush", "ad is not available");

    }
}
