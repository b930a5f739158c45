/*
 * Runs the quiz's main menu. onCreate reports a screen view, opens the question database and
 * inflates the menu. It then shows an update dialog and wires buttons to a nickname dialog,
 * multiplayer, options, a best-score dialog, a promo dialog and exit. Both game buttons first
 * compare the question-database version stored in default preferences with the adapter's version,
 * and they import Questions.txt when the two differ. onResume refills the nickname field and score
 * text from preferences, while onStart and onStop pair analytics reporting with the pulsing promo
 * button.
 */
package com.app.Milioner;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.CallbackManager;
import com.facebook.FacebookSdk;
import com.facebook.share.widget.LikeView;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.android.gms.common.api.GoogleApiClient;
import com.startapp.android.publish.StartAppSDK;

import java.io.IOException;

public class MenuAcivity extends Activity {

    private Button nowaGra, opcje, wyniki, achievementsIN, achievementsOUT, multi;
    private ImageButton eng;
    private Animation anim;

    EditText nick;
    LikeView likeView;
    CallbackManager callbackManager;
    LinearLayout btnLoginToLike;
    Intent player;
    public static GoogleApiClient mGoogleApiClient;
    private ProgressDialog loading;
    SharedPreferences sp;
    private DbPytania dbAdapter;
    SoundManager manager;
    TextView tv;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The cast requires the running Application to be a TrackerClass; otherwise it throws
        // ClassCastException.
        Tracker t = ((TrackerClass)getApplication()).getTracker(TrackerClass.TrackerName.APP_TRACKER);
        t.setScreenName("MenuActivity");
        t.send(new HitBuilders.ScreenViewBuilder().build());

        StartAppSDK.init(this, "YOUR_DEVELOPER_ID", "YOUR_APP_ID", true);
        sp = PreferenceManager.getDefaultSharedPreferences(this);
        SharedPreferences.Editor editor = sp.edit();
        // The adapter is opened here and kept for the activity's life; both game buttons call it
        // for version checks and imports.
        dbAdapter = new DbPytania(this);
        dbAdapter.open();
        // Initialize the Facebook SDK before the layout, whose Like view needs it
        FacebookSdk.sdkInitialize(getApplicationContext());
        setContentView(R.layout.menu);
        // Builds and shows the update dialog every time onCreate runs, including when the activity
        // is recreated.
        CreateAndShowNewVersion();
        manager = new SoundManager();
        // Allows up to 4 simultaneous streams; only sample 1 is loaded, and the nickname confirm
        // plays it.
        manager.initSounds(this, 4);

        manager.addSound(1, R.raw.lets_play);

        final Dialog dialog = new Dialog(MenuAcivity.this);
        dialog.setContentView(R.layout.player_dialog);
        dialog.setTitle("Wpisz swój nick poniżej:");
        nick = (EditText) dialog.findViewById(R.id.nick);
        Log.e("nick z sp:", sp.getString("editTextPref", "Player"));
        // The same intent object serves every launch from the nickname dialog, and each tap
        // overwrites its nickname extra.
        player = new Intent(this, MillioneirActivity.class);

        loading = new ProgressDialog(this);
        // PROMO
        final Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.app.tankclash"));


        final ImageView msg = new ImageView(MenuAcivity.this);
        msg.setImageResource(R.drawable.promo_tank);

        TextView txt = new TextView(this);
        Typeface tf = Typeface.createFromAsset(getAssets(), "fonts/cloudy.ttf");
        txt.setTypeface(tf);
        txt.setText("Podejmij wyzwanie w naszej \n nowej grze Tank Clash!");
        txt.setTextSize(25);
        txt.setPadding(5, 5, 5, 5);
        txt.setGravity(Gravity.CENTER);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setCustomTitle(txt);
        builder.setView(msg);
        builder.setCancelable(false);
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                startActivity(intent);
                t.send(new HitBuilders.EventBuilder()
                        .setCategory("clickPromo")
                        .setAction("Ok")
                        .build());
            }
        });

        builder.setNegativeButton("Wstecz", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();

            }
        });
        final AlertDialog alert = builder.create();

//		Promo
        anim = new ScaleAnimation(1.1f, 0.8f, 1.1f, 0.8f);
        anim.setDuration(1300);
        anim.setStartOffset(20);
        anim.setRepeatMode(Animation.REVERSE);
        anim.setRepeatCount(Animation.INFINITE);

        eng = (ImageButton) findViewById(R.id.engBtn);
        eng.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The promo dialog's OK opens the store listing and sends a clickPromo event.
                // Wstecz only cancels it, and setCancelable(false) blocks back presses and outside
                // taps.
                alert.show();

            }
        });

        Button start = (Button) dialog.findViewById(R.id.confirm);
        start.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // A missing dbVersion reads as 0, so on a first run this branch imports
                // Questions.txt and stores the adapter's version. This method calls startActivity
                // only in the else branch, on a tap once the versions match. An IOException is
                // only printed and leaves dbVersion unchanged, so the import is tried again on the
                // next tap.
                if (sp.getInt("dbVersion", 0) != dbAdapter.getVersion()) {
                    // The Editable travels as a CharSequence extra, while the String copy saved
                    // under nick is what onResume reads back.
                    player.putExtra("nickname", nick.getText());
                    editor.putString("nick", nick.getText().toString()).apply();
                    dialog.dismiss();
                    try {
                        dbAdapter.addQuestionFromFile("Questions.txt", player);
                        editor.putInt("dbVersion", dbAdapter.getVersion()).apply();
                        editor.putBoolean("dbCreated", true).apply();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }

                } else {
                    dialog.dismiss();
                    player.putExtra("nickname", nick.getText());
                    editor.putString("nick", nick.getText().toString()).apply();

                    // checkboxPref is the mute checkbox from the options screen. Unset or false
                    // means sound on, so the sample loaded as index 1 is played.
                    if (!sp.getBoolean("checkboxPref", false)) {
                        manager.playSound(1);
                    }

                    startActivity(player);

                    // Must follow startActivity directly to replace the default transition for
                    // that launch.
                    overridePendingTransition(R.xml.pull_in_left,
                            R.xml.push_out_right);
                }
            }
        });


        /*
        Nowa Gra */
        nowaGra = (Button) findViewById(R.id.NewGame);
        nowaGra.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.show();

            }
        });

        multi = (Button) findViewById(R.id.multi);
        multi.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // This is the same version gate as the nickname dialog: a mismatch only imports
                // questions. Multiplayer opens only when the stored version and the adapter's
                // version already agree.
                if (sp.getInt("dbVersion", 0) != dbAdapter.getVersion()) {
                    try {
                        dbAdapter.addQuestionFromFile("Questions.txt", player);
                        editor.putInt("dbVersion", dbAdapter.getVersion()).apply();
                        editor.putBoolean("dbCreated", true).apply();

                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                else {
                    Intent i = new Intent(MenuAcivity.this, MultiplayerActivity.class);
                    startActivity(i);
                }
            }
        });

        /*
        Opcje */
        opcje = (Button) findViewById(R.id.Options);
        opcje.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent i = new Intent(MenuAcivity.this, Preferences.class);
                startActivity(i);
            }
        });

        /*
        Najlepszy Wynik */
        wyniki = (Button) findViewById(R.id.TopScore);
        // Built once and reused. Its text view is refilled in onResume, so the shown score is as
        // of the last resume, not of the moment the dialog opens.
        final Dialog wynikiDialog = new Dialog(MenuAcivity.this);
        wynikiDialog.setContentView(R.layout.score);
        wynikiDialog.getWindow().setLayout(LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT);
        wynikiDialog.setTitle("Najlepszy Wynik");
        tv = (TextView) wynikiDialog.findViewById(R.id.tvScore);

        Button scoreBack = (Button) wynikiDialog.findViewById(R.id.scoreBack);
        scoreBack.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                wynikiDialog.cancel();

            }
        });

        wyniki.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                wynikiDialog.show();

            }
        });

        /*
        Wyjscie */
        Button exit = (Button) findViewById(R.id.Exit);
        exit.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                finish();
            }
        });

        super.onCreate(savedInstanceState);

        // FB Like
        LikeView likeView = (LikeView) findViewById(R.id.likeView);
        likeView.setLikeViewStyle(LikeView.Style.BOX_COUNT);
        likeView.setAuxiliaryViewPosition(LikeView.AuxiliaryViewPosition.INLINE);
        likeView.setObjectIdAndType("https://www.quiz-page.example/", LikeView.ObjectType.OPEN_GRAPH);

    }

    /**
     * Makes a tracker with advertising-id collection and automatic activity tracking but keeps no
     * reference to it; onCreate uses TrackerClass's tracker instead.
     */
    private void startGoogleAnalytics() {
        GoogleAnalytics googleAnalytics = GoogleAnalytics.getInstance(this);
        Tracker tracker = googleAnalytics.newTracker("UA-XXXXXXXX-X");
        tracker.enableAdvertisingIdCollection(true);
        tracker.enableAutoActivityTracking(true);
    }

    protected void onPause() {
        super.onPause();

    }

    @Override
    protected void onResume() {

        // Relies on nick and tv, which are set in onCreate; onCreate always runs before onResume.
        nick.setText(sp.getString("nick", "Player"));
        // Missing keys fall back to Player, level 1, $$ 0 $$ and score 0. lvl must be stored as a
        // long and best as an int, or the typed getters throw ClassCastException. Example: nick
        // Gracz1, lvl 5 and best 7 give lines starting with Gracz: Gracz1, then Ukończony poziom:
        // 5, and ending with Wynik: 7.
        tv.setText("Gracz: " + sp.getString("nick", "Player") + "\n Ukończony poziom: " + sp.getLong("lvl", 1) + "\n Nagroda: " + sp.getString("guaranted", "$$ 0 $$") + "\n Wynik: " + sp.getInt("best", 0));

        super.onResume();
    }

    protected void onStart() {
        // Paired with reportActivityStop in onStop, so the promo pulse runs only while the
        // activity is visible.
        GoogleAnalytics.getInstance(this).reportActivityStart(this);
        eng.startAnimation(anim);

        super.onStart();
    }

    protected void onStop() {

        GoogleAnalytics.getInstance(this).reportActivityStop(this);

        eng.clearAnimation();
        super.onStop();

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only logs a successful result; the request code is ignored and nothing else is updated
        // here.
        if (resultCode == RESULT_OK) {
            Log.e("RESULT_OK", " ");
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Update prompt: Wstecz cancels it. The gotogp button in milionerzy2 opens the store listing
     * but leaves the dialog open behind it.
     */
    private void CreateAndShowNewVersion() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        final Intent newVersionIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.app.quiz.milionerzy"));
        builder.setNegativeButton("Wstecz", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
            }
        });
        View view = getLayoutInflater().inflate(R.layout.milionerzy2, null);
        builder.setView(view);
        Button btn = (Button) view.findViewById(R.id.gotogp);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(newVersionIntent);
            }
        });
        final AlertDialog alert = builder.create();
        alert.show();

    }
}
