/*
 * Runs one quiz game session. Each round draws a question for the current level from DbPytania,
 * shuffles its answers onto four buttons and starts a countdown on the Chronometer, and every tick
 * of that countdown lowers the score. A click on an answer goes to ButtonOdpAkcja. On a correct
 * answer it adds points and, after a delay, shows a dialog whose dismissal raises jakiPoziom and
 * calls PoziomGry again; otherwise it ends the game by starting GameOverActivity. Three one-use
 * lifelines (polNApol, telefon, pytPub) pause the countdown, alter the buttons or show hints, and
 * subtract a share of the level's reward. State is shared through fields: jakiPoziom, pkt,
 * dobraOdp with its slot gdzieDobraOdp, the ratXused flags, and the music player mp, which the
 * lifecycle callbacks pause, restart or release.
 */
package com.app.Milioner;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.DialogInterface.OnDismissListener;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.Chronometer;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.Milioner.TrackerClass.TrackerName;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.startapp.android.publish.StartAppSDK;
import com.startapp.android.publish.banner.Banner;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

public class MillioneirActivity extends Activity {

	/**
	 * Opened in onCreate and closed in onDestroy; getQuestion supplies each round's question.
	 */
	private DbPytania dbAdapter;
	private ProgressDialog loading;
	/**
	 * odp1..odp4 map to slots 0..3 as stored in gdzieDobraOdp, and rat1..rat3 are the three
	 * lifeline buttons. btnZdobraOdp is set only when a wrong answer reveals the correct one.
	 */
	private Button odp1, odp2, odp3, odp4, rat1, rat2, rat3, btnZdobraOdp = null;
	private AnimationDrawable btnZdobraAnim;

	private TextView pytanie, level;
	/**
	 * dobraOdp holds the correct answer text of the current question; gwarantowane is the label
	 * sent to GameOverActivity under "gwarantowane".
	 */
	private String dobraOdp, gwarantowane;
	/**
	 * jakiPoziom runs from 1 to 15; gdzieDobraOdp is the 0-based button slot of the correct
	 * answer; kto is the index of the person picked in telefon, which telefonAkcja reads.
	 */
	private int gdzieDobraOdp = 0, jakiPoziom = 1, kto;
	/**
	 * Set once a lifeline is used, so PoziomGry does not make its button clickable again on later
	 * levels.
	 */
	boolean rat1used, rat2used, rat3used;
	private Chronometer timer;
	/**
	 * pkt is the running score; poziom is the points-per-level factor that setTimerBase derives
	 * from the time setting, for example 90 for 40 seconds.
	 */
	private double pkt = 0, poziom;
	/**
	 * Seconds left on the countdown, loaded from the preference and decremented once per
	 * chronometer tick.
	 */
	private long bazaTimer;
	private SoundManager manager;
	private SharedPreferences sp;
	private MediaPlayer mp;
	/**
	 * True while an outcome animation or dialog is pending, false once a new question is shown.
	 */
	private boolean isShowing;
	
	/**
	 * Colours the footer yellow and writes the prize for the level. The text is taken from the
	 * field jakiPoziom, and every caller passes that same field; values outside 1..15 keep the
	 * previous text.
	 */
	private void ustawPoziomFooter(int nrPoziomu) {

		level.setTextColor(Color.YELLOW);

		switch (jakiPoziom) {
		case 1:
			level.setText("$$ 100 $$");

			break;

		case 2:
			level.setText("$$ 200 $$");

			break;

		case 3:
			level.setText("$$ 300 $$");

			break;

		case 4:
			level.setText("$$ 500 $$");

			break;

		case 5:
			level.setText("$$ 1 000 $$");

			break;

		case 6:
			level.setText("$$ 2 000 $$");

			break;

		case 7:
			level.setText("$$ 4 000 $$");

			break;

		case 8:
			level.setText("$$ 8 000 $$");

			break;

		case 9:
			level.setText("$$ 16 000 $$");

			break;

		case 10:
			level.setText("$$ 32 000 $$");

			break;

		case 11:
			level.setText("$$ 64 000 $$");

			break;

		case 12:
			level.setText("$$ 125 000 $$");

			break;

		case 13:
			level.setText("$$ 250 000 $$");

			break;

		case 14:
			level.setText("$$ 500 000 $$");

			break;

		case 15:
			level.setText("$$ 1 000 000 $$");

			break;

		default:
			break;
		}

	}

	/**
	 * Loads and shows a question for jakiPoziom. The list from getQuestion is read as follows:
	 * index 0 is logged, index 1 is the question text, index 2 is the correct answer, and the
	 * remaining entries are the other answers. The method then restarts the clock, the footer, the
	 * music and the unused lifelines.
	 */
	public void PoziomGry() {

		ArrayList<String> wylosowanePytanie = dbAdapter.getQuestion(jakiPoziom);

		Log.e("poziom", "" + wylosowanePytanie.get(0));

		pytanie.setText(wylosowanePytanie.get(1));
		dobraOdp = wylosowanePytanie.get(2);

		// Index 1 must be removed before index 0: removing index 0 first would shift the correct
		// answer into index 1 and delete it instead of the question text.
		wylosowanePytanie.remove(1);
		wylosowanePytanie.remove(0);

		Random rand = new Random();
		int losuj;

		int nr = 0;
		// Each pass puts a random remaining answer on the next button and removes it, so four
		// answers end up in a random order. For example, losuj 2 on the first pass puts the third
		// remaining answer on odp1. Answers beyond the fourth fall to the default case and are
		// dropped unshown.
		while (!wylosowanePytanie.isEmpty()) {
			losuj = rand.nextInt(wylosowanePytanie.size());
			switch (nr) {
			case 0:
				odp1.setBackgroundResource(R.drawable.button_a);
				odp1.setClickable(true);
				odp1.setText(wylosowanePytanie.get(losuj));
				if (wylosowanePytanie.get(losuj) == dobraOdp) {
					gdzieDobraOdp = 0;
				}

				break;

			case 1:
				odp2.setBackgroundResource(R.drawable.button_b);
				odp2.setClickable(true);
				odp2.setText(wylosowanePytanie.get(losuj));
				if (wylosowanePytanie.get(losuj) == dobraOdp) {
					gdzieDobraOdp = 1;
				}

				break;

			case 2:
				odp3.setBackgroundResource(R.drawable.button_c);
				odp3.setClickable(true);
				odp3.setText(wylosowanePytanie.get(losuj));
				if (wylosowanePytanie.get(losuj) == dobraOdp) {
					gdzieDobraOdp = 2;
				}
				break;

			case 3:
				odp4.setBackgroundResource(R.drawable.button_d);
				odp4.setClickable(true);
				odp4.setText(wylosowanePytanie.get(losuj));
				if (wylosowanePytanie.get(losuj) == dobraOdp) {
					gdzieDobraOdp = 3;
				}
				break;

			default:
				break;
			}
			wylosowanePytanie.remove(losuj);
			nr++;
		}

		// Reset Stopera
		bazaTimer = setTimerBase();
		Restart();

		ustawPoziomFooter(jakiPoziom);

		isShowing = false;
		
		// "checkboxPref" set means sound is off: the music and the effects are both skipped. The
		// previous question's player is released before a new one is made.
		if (!sp.getBoolean("checkboxPref", false)) {
			try {
				if (mp != null) {
					mp.release();
				}
				mp = MediaPlayer.create(this, R.raw.game);
				mp.setVolume(0, 1);
			} catch (IllegalStateException e) {
				e.printStackTrace();
			}
			mp.start();
		}

		// Lifelines stay locked during the outcome of the previous answer; only the unused ones
		// are re-enabled here.
		if (!rat1used) {
			rat1.setClickable(true);
		}
		if (!rat2used) {
			rat2.setClickable(true);
		}
		if (!rat3used) {
			rat3.setClickable(true);
		}

	}

	/**
	 * Handles an answer click by comparing the button's text with the correct answer. The
	 * GameOverActivity intent is built first, with the score, level, footer text and the launching
	 * intent's "nickname" extra, which must be present or getExtras would yield null.
	 */
	private void ButtonOdpAkcja(String odpGood, String odpButton, Button btn) {

		int sound;
		btn.setClickable(true);
		final Intent pkty = new Intent(this, GameOverActivity.class);
		pkty.putExtra("pkts", pkt);
		pkty.putExtra("level", jakiPoziom);
		pkty.putExtra("wynik", level.getText());
		pkty.putExtra("nick", this.getIntent().getExtras()
				.getCharSequence("nickname").toString());
		// When sound is off, mp was never created and is null; the empty catch absorbs the
		// resulting exception.
		try {
			mp.stop();
		} catch (Exception e) {
		}

		Log.d("pkt:", pkt + "");

		if (odpButton == odpGood) {

			// Stopping the chronometer ends the per-tick score deductions while the outcome plays.
			timer.stop();

			if (!sp.getBoolean("checkboxPref", false)) {
				// The stream id is kept so the continue button can stop this effect.
				sound = manager.playSound(1);
			} else {
				sound = 0;
			}

			btn.setBackgroundResource(R.drawable.animation);
			AnimationDrawable btnAnim = (AnimationDrawable) btn.getBackground();

			if (!btnAnim.isRunning()) {
				btnAnim.start();
			}

			// Every answer and lifeline is locked until the next PoziomGry, so no second click can
			// act during the 3.5 second delay.
			odp1.setClickable(false);
			odp2.setClickable(false);
			odp3.setClickable(false);
			odp4.setClickable(false);

			rat1.setClickable(false);
			rat2.setClickable(false);
			rat3.setClickable(false);

			// Levels above 4 earn ten times as much. With poziom 90, level 3 adds 270 and level 6
			// adds 5 400.
			if (jakiPoziom > 4) {
				pkt += (jakiPoziom * poziom) * 10;
			} else
				pkt += jakiPoziom * poziom;

			// Only levels 1, 5 and 10 update the guaranteed amount. Until level 1 is answered
			// correctly, gwarantowane is still null.
			switch (jakiPoziom) {
			case 1:
				gwarantowane = "$$ 100 $$";
				break;

			case 5:
				gwarantowane = "$$ 1000 $$";
				break;

			case 10:
				gwarantowane = "$$ 32 000 $$";
				break;
			}

			// Dismissing this dialog, by its button or otherwise, advances jakiPoziom and loads
			// the next question.
			final Dialog dialog = new Dialog(this);
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialog.setOnDismissListener(new OnDismissListener() {

				@Override
				public void onDismiss(DialogInterface dialogInterface) {
					jakiPoziom = jakiPoziom + 1;
					PoziomGry();
				}

			});

			dialog.setContentView(R.layout.level_dialog);

			TextView tvLevelPrice = (TextView) dialog
					.findViewById(R.id.tvLevelPrice);
			// Levels 1, 5, 10 and 15 are labelled with the guaranteed amount, the others with the
			// prize.
			if (jakiPoziom == 1 || jakiPoziom == 5 || jakiPoziom == 10
					|| jakiPoziom == 15) {
				tvLevelPrice.setText("Gwarantowane: " + level.getText());
			} else
				tvLevelPrice.setText("Nagroda: " + level.getText());
			TextView tvDialog = (TextView) dialog.findViewById(R.id.tvDialog);
			tvDialog.setText("Gratulacje "
					+ this.getIntent().getExtras()
							.getCharSequence("nickname")
					+ ", twój wynik to: " + (int) pkt + " punktów !!!");
			Button czyDalej = (Button) dialog.findViewById(R.id.czyDalej);

			czyDalej.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// Stops the background music and the correct-answer effect before dismissing,
					// since the dismissal starts the next round.
					try {
						mp.reset();
					} catch (Exception e) {
					}
					manager.stopSound(sound);
					dialog.dismiss();

				}
			});

			isShowing = true;

			Handler handler = new Handler();
			// After 3.5 seconds of the answer animation, level 15 ends the game as a win with the
			// top guaranteed amount; any other level shows the dialog.
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {

					if (jakiPoziom == 15) {
						pkty.putExtra("czyDobra", true);
						gwarantowane = "$$ 1 000 000 $$";
						pkty.putExtra("gwarantowane", gwarantowane);
						startActivity(pkty);
						finish();

					} else {
						dialog.show();

					}

				}
			}, 3500);

		} else {
			
			// Wrong answer branch: plays the failure effect, animates the clicked button and ends
			// the game after a delay.
			final Button[] btns = {odp1, odp2, odp3, odp4};
			
			Handler handler = new Handler();

			timer.stop();

			pkty.putExtra("gwarantowane", gwarantowane);
			
			if (!sp.getBoolean("checkboxPref", false)) {
				manager.playSound(2);
			}

			btn.setBackgroundResource(R.drawable.animation2);
			AnimationDrawable btnAnim = (AnimationDrawable) btn.getBackground();

			if (!btnAnim.isRunning()) {
				btnAnim.start();
			}
			
			// With "showGoodPref" set, the correct button is revealed at 4 seconds, and the
			// game-over screen is pushed back to 8 seconds so the reveal stays visible.
			if (sp.getBoolean("showGoodPref", false)) {
				
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					// Picks the button whose slot equals gdzieDobraOdp.
					for(int i = 0; i < btns.length; i++) {
						if(i == gdzieDobraOdp) {
							btnZdobraOdp = btns[i];
						}
					}
					
					btnZdobraOdp.setBackgroundResource(R.drawable.animation);
					btnZdobraAnim = (AnimationDrawable) btnZdobraOdp.getBackground();
					btnZdobraAnim.start();
					
					if (!sp.getBoolean("checkboxPref", false)) {
			            manager.playSound(1);
			        }
				}
			}, 4000);
			
			}
			
			odp1.setClickable(false);
			odp2.setClickable(false);
			odp3.setClickable(false);
			odp4.setClickable(false);

			rat1.setClickable(false);
			rat2.setClickable(false);
			rat3.setClickable(false);

			isShowing = true;

			// Starts GameOverActivity with the guaranteed amount reached so far, after 4 seconds,
			// or 8 when the correct answer is revealed.
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {

					startActivity(pkty);
					finish();
				}
			}, (sp.getBoolean("showGoodPref", false)) ? 8000 : 4000);
		}

	}

	/**
	 * Pauses the clock and the music, then asks for confirmation. On "Tak" the correct button is
	 * taken out of a list of the four, and random others are blanked and made unclickable until
	 * one remains. From three wrong answers, two are blanked, and pytPub later detects them by
	 * clickability.
	 */
	private void polNApol(final Button btn) {
		timer.stop();
		try {
			mp.pause();
		} catch (Exception e) {
		}
		final List<Button> list = new ArrayList<Button>();
		list.add(odp1);
		list.add(odp2);
		list.add(odp3);
		list.add(odp4);

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage("Czy chcesz wykorzystać to koło ratunkowe ?")
				.setCancelable(false)
				.setPositiveButton("Tak", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						for (int i = 0; i < list.size(); i++) {
							if (list.get(i).getText() == dobraOdp) {
								list.remove(i);
							}
						}
						int nr;
						Random rand = new Random();
						while (list.size() > 1) {
							nr = rand.nextInt(list.size());
							list.get(nr).setText(null);
							list.get(nr).setClickable(false);
							list.remove(nr);
						}
						btn.setBackgroundResource(R.drawable.polnapol2);
						rat1used = true;
						btn.setClickable(false);
						// Costs a quarter of the level's reward. With poziom 90, that is 67.5 at
						// level 3 and 1 350 at level 6.
						if (jakiPoziom > 4) {
							pkt = pkt - (poziom * jakiPoziom) * 10 * 0.25;
						} else
							pkt = pkt - poziom * jakiPoziom * 0.25;
						timer.start();
						try {
							mp.start();
						} catch (Exception e) {
						}
					}
				})
				.setNegativeButton("Nie", new DialogInterface.OnClickListener() {
					// "Nie" resumes play without setting rat1used, so the lifeline stays
					// available.
					public void onClick(DialogInterface dialog, int id) {
						dialog.cancel();
						try {
							mp.start();
						} catch (Exception e) {
						}
						timer.start();
					}
				});
		builder.show();
	}

	/**
	 * Builds the audience vote shown by WykresActivity. The per-level ranges set the correct
	 * answer's share: min_4..max_4 while four answers remain, min_2..max_2 after two are blanked.
	 * The four-answer share falls from 77–80 at level 1 to 22–25 at level 15.
	 */
	private void pytPub(final Button btn) {

		timer.stop();

		final Intent intent = new Intent(this, WykresActivity.class);

		int min_4 = 0, max_4 = 0, min_2 = 0, max_2 = 0;

		switch (jakiPoziom) {

		case 1:

			min_4 = 77;
			max_4 = 80;
			min_2 = 67;
			max_2 = 76;
			break;

		case 2:
			min_4 = 73;
			max_4 = 76;
			min_2 = 66;
			max_2 = 73;
			break;

		case 3:
			min_4 = 69;
			max_4 = 72;
			min_2 = 65;
			max_2 = 71;
			break;

		case 4:
			min_4 = 65;
			max_4 = 68;
			min_2 = 64;
			max_2 = 69;
			break;

		case 5:
			min_4 = 61;
			max_4 = 64;
			min_2 = 63;
			max_2 = 68;
			break;

		case 6:
			min_4 = 57;
			max_4 = 60;
			min_2 = 63;
			max_2 = 67;
			break;

		case 7:
			min_4 = 53;
			max_4 = 56;
			min_2 = 62;
			max_2 = 67;
			break;

		case 8:
			min_4 = 49;
			max_4 = 52;
			min_2 = 60;
			max_2 = 65;
			break;

		case 9:
			min_4 = 45;
			max_4 = 48;
			min_2 = 58;
			max_2 = 63;
			break;

		case 10:
			min_4 = 41;
			max_4 = 44;
			min_2 = 57;
			max_2 = 62;
			break;

		case 11:
			min_4 = 37;
			max_4 = 40;
			min_2 = 56;
			max_2 = 61;
			break;

		case 12:
			min_4 = 33;
			max_4 = 36;
			min_2 = 55;
			max_2 = 60;
			break;

		case 13:
			min_4 = 29;
			max_4 = 32;
			min_2 = 43;
			max_2 = 57;
			break;

		case 14:
			min_4 = 25;
			max_4 = 28;
			min_2 = 44;
			max_2 = 56;
			break;

		case 15:
			min_4 = 22;
			max_4 = 25;
			min_2 = 46;
			max_2 = 54;
			break;

		}

		int max = 100;

		Random rnd = new Random();

		intent.putExtra("gdzieDobraOdp", gdzieDobraOdp);

		boolean ileOdp = false;

		int gdzieZlaOdp = 0;

		// All four answers are clickable unless 50:50 blanked two of this question, so all four
		// answers get a share.
		if (odp1.isClickable() && odp2.isClickable() && odp3.isClickable() && odp4.isClickable()) {

			ileOdp = true;

			// The cast makes proc1 range from min_4 to max_4 minus one. Each later share is drawn
			// from what is left and the last takes the remainder, so the four sum to 100. For
			// example, proc1 78, then proc2 drawn from 0..21 gives 15, proc3 drawn from 0..6 gives
			// 4, and proc4 is 3.
			int proc1 = (int) (min_4 + (Math.random() * ((max_4 - min_4))));
			int proc2 = rnd.nextInt(max - proc1);
			int proc3 = rnd.nextInt(max - (proc1 + proc2));
			int proc4 = max - (proc1 + proc2 + proc3);

			int[] slupki = new int[4];

			// slupki[0] is always the correct answer's share; WykresActivity learns which slot
			// that is from the "gdzieDobraOdp" extra.
			slupki[0] = proc1;
			slupki[1] = proc2;
			slupki[2] = proc3;
			slupki[3] = proc4;

			intent.putExtra("proc", slupki);

		} else {

			// logika do 2 wyników, dla ile odp

			int dodp = (int) (min_2 + (Math.random() * ((max_2 - min_2))));// do 2

			// After 50:50, only the correct answer (dodp) and one wrong answer (reszta) remain;
			// gdzieZlaOdp is the slot of that wrong one.
			int reszta = 100 - dodp;

			final Button[] btns = { odp1, odp2, odp3, odp4 };

			// The last clickable slot other than the correct one is kept; after two answers are
			// blanked, only one such slot exists.
			for (int i = 0; i < btns.length; i++) {
				if (btns[i].isClickable() && i != gdzieDobraOdp) {
					gdzieZlaOdp = i;
				}
			}

			intent.putExtra("dodp", dodp).putExtra("i", gdzieZlaOdp)
					.putExtra("reszta", reszta);

		}

		intent.putExtra("ileOdp", ileOdp);

		// Dismissed in onActivityResult when the vote activity returns RESULT_OK.
		loading = new ProgressDialog(this);
		loading.setIcon(0);
		loading.setTitle("Trwa głosowanie...");
		loading.setMessage("Zbieranie głosów publiczności...");
		loading.setCancelable(false);

		// The vote's thread ends after its one task, or on "Nie".
		final Timer glosowanie = new Timer();

		final AlertDialog.Builder czyWykres = new AlertDialog.Builder(this);
		czyWykres.setMessage("Czy napewno chcesz zapytać publiczność?")
				.setCancelable(false)
				.setPositiveButton("Tak", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						loading.show();
						// After 4 seconds the TimerTask starts WykresActivity with request code 1.
						// The lifeline is marked used and its cost is charged only in
						// onActivityResult.
						glosowanie.schedule(new TimerTask() {
							@Override
							public void run() {
								startActivityForResult(intent, 1);
								glosowanie.cancel();
							}
						}, 4000);

					}
				})
				.setNegativeButton("Nie", new DialogInterface.OnClickListener() {
					// Declining restarts the clock and leaves the lifeline available.
					public void onClick(DialogInterface dialog, int id) {
						glosowanie.cancel();
						timer.start();
					}
				}).show();

	}

	/**
	 * Picks a random wrong answer that is still shown, then writes the chosen person's reply by
	 * kto and by level band (1–5, 6–10, 11–15). Person 0 always names the correct answer first.
	 * Person 1 names the wrong answer first from level 6 upward. Person 2 adds the wrong answer
	 * only from level 11.
	 */
	private void telefonAkcja() {
		final Button[] btns = { odp1, odp2, odp3, odp4 };
		int nr;
		Random rand = new Random();
		// Retries until it hits a button that is neither blank nor the correct answer; after two
		// answers are blanked, only one wrong button qualifies.
		do {
			nr = rand.nextInt(btns.length);
			} while (btns[nr].getText() == "" || btns[nr].getText() == dobraOdp);
		String zlaOdp = btns[nr].getText().toString();

		Log.d("zlaOdp", zlaOdp);

		final Dialog odp = new Dialog(this);
		odp.setContentView(R.layout.zdzislaw_odp_lay);

		TextView zdzislawTVOK = (TextView) odp.findViewById(R.id.zdzislawTVOK);

		switch (kto) {

		case 0:

			if (jakiPoziom >= 1 && jakiPoziom <= 5) {
				zdzislawTVOK
						.setText("Trywialne pytanie... Oczywiście, że poprawną odpowiedzią jest: "
								+ dobraOdp);
			} else if (jakiPoziom > 5 && jakiPoziom <= 10) {
				zdzislawTVOK
						.setText("Myślę, że bardziej prawdopodobną odpowiedzią jest raczej: "
								+ dobraOdp);
			} else {
				zdzislawTVOK
						.setText("Najbardziej prawdopodobna jest odpowiedz: "
								+ dobraOdp + ", aczkolwiek " + zlaOdp + " też wydaje się być sensowna...");
			}

			break;

		case 1:

			if (jakiPoziom >= 1 && jakiPoziom <= 5) {
				zdzislawTVOK.setText("Jestem pewien, że dobrą odpowiedzią jest: "
						+ dobraOdp);
			} else if (jakiPoziom > 5 && jakiPoziom <= 10) {
				zdzislawTVOK
						.setText("Na 100% poprawna odpowiedź to: "
								+ zlaOdp
								+ ". Chociaż, nie chwileczkę.. Mhh... Nie no co ja gadam. Oczywiście, ze to "
								+ dobraOdp);
			} else {
				zdzislawTVOK
						.setText("Mhh.. interesujące pytanie. Mniemam, iż dobra odpowiedź to: "
								+ zlaOdp
								+ ", aczkolwiek "
								+ dobraOdp
								+ " też wydaje się sensowna.");
			}

			break;

		case 2:

			if (jakiPoziom >= 1 && jakiPoziom <= 5) {
				zdzislawTVOK.setText("Jestem pewna, że odpowiedzę jest: "
						+ dobraOdp);
			} else if (jakiPoziom > 5 && jakiPoziom <= 10) {
				zdzislawTVOK.setText("Wydają mi się, iż poprawną odpowiedzią jest: "
						+ dobraOdp
						+ ". Zaznacz jak Ty uważasz ale kierowała bym się ku tej co powiedziałam...");
			} else {
				zdzislawTVOK.setText("Szczerze mówiąc każda z tych odpowiedzi może pasować... Zastanawiam się nad "
						+ dobraOdp
						+ " ale i ta chodzi mi po głowie: "
						+ zlaOdp
						+ " .. Ehhh już się pogubiłam z tego wszystkiego...");

			}

			break;

		}

		odp.show();
		Button zdzislawOK = (Button) odp.findViewById(R.id.zdzislawOK);
		zdzislawOK.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Closing the reply resumes the music and the clock paused in telefon.
				odp.dismiss();
				try {
					mp.start();
				} catch (Exception e) {
				}
				timer.start();
			}
		});
	}

	/**
	 * Pauses play and opens a list of three people. Picking one sets kto and fills a full-screen
	 * card with that person's description and photo. On the card, the call button asks for
	 * confirmation and then runs telefonAkcja and marks the lifeline used, while the back button
	 * returns to the list. Cancelling the list resumes the clock and music.
	 */
	private void telefon(final Button btn) {
		timer.stop();
		try {
			mp.pause();
		} catch (Exception e) {
		}
		final CharSequence[] items = { "Zdzisław", "Tomek", "Agata" };
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("Wybierz do kogo chcesz zatelefonowac:");

		final Dialog dial = new Dialog(this);
		dial.setCancelable(false);
		dial.setContentView(R.layout.zdzislaw_lay);
		dial.getWindow().setLayout(LayoutParams.FILL_PARENT,
				LayoutParams.FILL_PARENT);
		dial.getWindow().addFlags(
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		final TextView zdzislawTV = (TextView) dial
				.findViewById(R.id.zdzislawTV);
		final ImageView view = (ImageView) dial
				.findViewById(R.id.zdzislawFocia);

		builder.setItems(items, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int item) {
				dial.setTitle("Wybrano: " + items[item]);
				kto = item;
				switch (item) {

				case 0:
					zdzislawTV
							.setText("Zdzisław to nauczyciel o bardzo dużej wiedzy ze skłonnością do nadmiernej pewności siebie, nawet w przypadku gdy nie ma racji...");
					view.setImageResource(R.drawable.zdzislaw);
					break;

				case 1:
					zdzislawTV
							.setText("Tomek to inteligentny, młody człowiek czasami zbyt pewny siebie...");
					view.setImageResource(R.drawable.tomek);

					break;

				case 2:
					zdzislawTV
							.setText("Agata to osoba z dużą wiedzą, aczkolwiek często kieruje się swoją kobiecą intuicją. Z pewnością powie kiedy nie jest pewna odpowiedzi...");
					view.setImageResource(R.drawable.agata);

					break;

				}
				dial.show();
			}
		}).setOnCancelListener(new OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialogInterface) {
				try {
					mp.start();
				} catch (Exception e) {
				}
				timer.start();
			}
		}).show();

		final AlertDialog.Builder czyDzwon = new AlertDialog.Builder(this);
		czyDzwon.setMessage("Czy napewno chcesz zadzwonić ?").setCancelable(false)
				.setPositiveButton("Tak", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						dial.dismiss();

						telefonAkcja();

						btn.setBackgroundResource(R.drawable.telefon2);
						rat2used = true;
						btn.setClickable(false);

					}
				})
				.setNegativeButton("Nie", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						dialog.cancel();
						dial.cancel();
						// "Nie" closes the card and reopens the list; each show() on the builder
						// makes a new dialog.
						builder.show();
					}
				});

		Button dzwon = (Button) dial.findViewById(R.id.zdzislawCall);
		dzwon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				czyDzwon.show();

			}
		});

		final OnClickListener wrocListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dial.dismiss();
				timer.stop();
				builder.show();
			}
		};

		Button wroc = (Button) dial.findViewById(R.id.zdzislawBack);
		wroc.setOnClickListener(wrocListener);

		// The phone lifeline costs 15% of the level's reward. With poziom 90, that is 40.5 at
		// level 3 and 810 at level 6.
		if (jakiPoziom > 4) {
			pkt = pkt - (poziom * jakiPoziom) * 10 * 0.15;
		} else
			pkt = pkt - poziom * jakiPoziom * 0.15;

	}

	/**
	 * Reads the seconds per question from "listPref" (default "40") and sets poziom from it, so
	 * shorter times give a larger factor: 130 for 20 down to 90 for 40. Other numbers leave poziom
	 * unchanged but are still returned; a non-numeric string throws NumberFormatException.
	 */
	private long setTimerBase() {

		String value = sp.getString("listPref", "40");
		switch (Integer.parseInt(value)) {
		case 20:
			poziom = 130;
			break;

		case 25:
			poziom = 115;
			break;

		case 35:
			poziom = 100;
			break;

		case 40:
			poziom = 90;
			break;
		}

		return Long.parseLong(value);
	}

	/**
	 * Runs on each chronometer tick. While seconds remain, it shows them and subtracts jakiPoziom
	 * × poziom / 100 from pkt, for example 2.7 per tick at level 3 with poziom 90. At zero it
	 * shows the time-out text, stops the clock and calls TimeEnd.
	 */
	private Chronometer.OnChronometerTickListener tickListener = new Chronometer.OnChronometerTickListener() {
		@Override
		public void onChronometerTick(Chronometer chrono) {

			// For the preference values, all 40 or less, the remainder modulo 41 equals bazaTimer
			// itself.
			long sec = bazaTimer % 41;

			if (bazaTimer == 0) {
				timer.setTextSize(19);
				timer.setTextColor(Color.RED);
				timer.setText("Time\nOver");
				timer.stop();
				TimeEnd();
			} else {
				timer.setText("" + sec);
				bazaTimer--;

				pkt = pkt - jakiPoziom * (poziom / 100);
				Log.d("pkt", pkt + "");
			}
		}
	};

	/**
	 * Restores the size and colour that the time-out branch changes, then starts the chronometer.
	 */
	private void Restart() {
		timer.setTextSize(35);
		timer.setTextColor(Color.WHITE);
		timer.start();
	}

	/**
	 * Ends the game on time-out with the score, level, guaranteed amount and nickname, but without
	 * the "wynik" extra that an answer click sends.
	 */
	private void TimeEnd() {
		try {
			mp.stop();
		} catch (Exception e) {
		}
		
		if (!sp.getBoolean("checkboxPref", false)) {
			manager.playSound(2);
		}

		Intent pkty = new Intent(this, GameOverActivity.class);
		pkty.putExtra("pkts", pkt);
		pkty.putExtra("level", jakiPoziom);
		pkty.putExtra("gwarantowane", gwarantowane);
		pkty.putExtra("nick", this.getIntent().getExtras()
				.getCharSequence("nickname"));
		startActivity(pkty);
		finish();
	}

	/**
	 * Routes clicks by view id: answers go to ButtonOdpAkcja with the button's current text, and
	 * lifelines go to their handlers.
	 */
	private View.OnClickListener listener = new OnClickListener() {
		public void onClick(View v) {

			int jakiButton = v.getId();

			if (jakiButton == R.id.odp1) {
				ButtonOdpAkcja(dobraOdp, odp1.getText().toString(), odp1);
			} else if (jakiButton == R.id.odp2) {
				ButtonOdpAkcja(dobraOdp, odp2.getText().toString(), odp2);
			} else if (jakiButton == R.id.odp3) {
				ButtonOdpAkcja(dobraOdp, odp3.getText().toString(), odp3);
			} else if (jakiButton == R.id.odp4) {
				ButtonOdpAkcja(dobraOdp, odp4.getText().toString(), odp4);
			} else if (jakiButton == R.id.rat1) {
				polNApol(rat1);

			} else if (jakiButton == R.id.rat2) {
				telefon(rat2);
			} else if (jakiButton == R.id.rat3) {
				pytPub(rat3);
			}

		}
	};

	/**
	 * The order of setup matters: sp must be set before setTimerBase and PoziomGry read
	 * preferences, and dbAdapter must be open before PoziomGry draws the first question. The click
	 * listeners are attached only after that question is loaded.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		Tracker t = ((TrackerClass) getApplication()).getTracker(TrackerName.APP_TRACKER);
		t.setScreenName("GameActivity");
		t.send(new HitBuilders.ScreenViewBuilder().build());

		sp = PreferenceManager.getDefaultSharedPreferences(this);
		
		this.setVolumeControlStream(AudioManager.STREAM_MUSIC);

		manager = new SoundManager();
		manager.initSounds(this, 15);
		// Ids 1 and 2 are the correct and incorrect effects played by the answer handlers and
		// TimeEnd.
		manager.addSound(1, R.raw.correct_answer);
		manager.addSound(2, R.raw.incorrect_answer);
		manager.addSound(3, R.raw.game);

		dbAdapter = new DbPytania(getApplicationContext());
		dbAdapter.open();

		
		StartAppSDK.init(this, "YOUR_DEVELOPER_ID", "YOUR_APP_ID", true);
		super.onCreate(savedInstanceState);

		setContentView(R.layout.main);
		
		Banner startAppBanner = (Banner) findViewById(R.id.startAppBannerGame);

		startAppBanner.showBanner();
		rat1 = (Button) findViewById(R.id.rat1);
		rat2 = (Button) findViewById(R.id.rat2);
		rat3 = (Button) findViewById(R.id.rat3);

		odp1 = (Button) findViewById(R.id.odp1);
		odp2 = (Button) findViewById(R.id.odp2);
		odp3 = (Button) findViewById(R.id.odp3);
		odp4 = (Button) findViewById(R.id.odp4);

		pytanie = (TextView) findViewById(R.id.Pytanie);
		
		level = (TextView) findViewById(R.id.level);

		timer = (Chronometer) findViewById(R.id.Timer);
		// Assigns bazaTimer and the Chronometer base from the same value; PoziomGry then reloads
		// bazaTimer for the first question.
		timer.setBase(bazaTimer = setTimerBase());
		timer.setOnChronometerTickListener(tickListener);

		PoziomGry();

		odp1.setOnClickListener(listener);
		odp2.setOnClickListener(listener);
		odp3.setOnClickListener(listener);
		odp4.setOnClickListener(listener);
		rat1.setOnClickListener(listener);
		rat2.setOnClickListener(listener);
		rat3.setOnClickListener(listener);

	}

	/**
	 * Pauses the background music while the activity is not in front.
	 */
	protected void onPause() {
		
		try {
		mp.pause();
		} catch (Exception e) {}

		super.onPause();
	}

	/**
	 * Restarts the music whenever the activity returns to the front, including when WykresActivity
	 * returns.
	 */
	protected void onResume() {
		
		try {
		mp.start();
		} catch (Exception e) {}
		
		super.onResume();
	}

	/**
	 * Reports the visible span of the activity to Google Analytics, paired with onStop.
	 */
	protected void onStart() {
		GoogleAnalytics.getInstance(this).reportActivityStart(this);
		super.onStart();
	}

	protected void onStop() {
		GoogleAnalytics.getInstance(this).reportActivityStop(this);
		super.onStop();
	}


	/**
	 * Closes the database opened in onCreate and releases the player.
	 */
	protected void onDestroy() {
		dbAdapter.close();

		try {
			mp.stop();
			mp.release();
		} catch (Exception e) {
		}

		super.onDestroy();
	}

	/**
	 * Stops and releases the player only if it is still playing; otherwise onDestroy releases it.
	 */
	public void finish() {

		try {
			if (mp.isPlaying()) {
				mp.stop();
				mp.release();
			}
		} catch (Exception e) {
		}

		super.finish();
	}

	/**
	 * Back does nothing, so a game cannot be left with the back key.
	 */
	@Override
	public void onBackPressed() {
	}

	/**
	 * Returns true for every key, so all keys are consumed. Back has no effect, and the volume
	 * keys raise or lower the music stream through SoundManager's audioManager and show the system
	 * volume UI.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {

		case KeyEvent.KEYCODE_BACK:
			
			if(!isShowing) {
				
			}
			
			
			break;

		case KeyEvent.KEYCODE_VOLUME_UP:
			manager.audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_RAISE, AudioManager.FLAG_SHOW_UI);
			break;
			
		case KeyEvent.KEYCODE_VOLUME_DOWN:
			manager.audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_LOWER, AudioManager.FLAG_SHOW_UI);
			break;
			
		}

		return true;
	}

	/**
	 * Request code 1 with RESULT_OK completes the audience lifeline. It hides the progress dialog,
	 * disables and marks rat3, and charges 20% of the level's reward, for example 54 at level 3
	 * with poziom 90. It then resumes the clock and the music.
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == 1) {

			if (resultCode == Activity.RESULT_OK) {
				loading.dismiss();
				rat3.setClickable(false);
				rat3used = true;
				rat3.setBackgroundResource(R.drawable.pub2);

				if (jakiPoziom > 4) {
					pkt = pkt - (poziom * jakiPoziom) * 10 * 0.2;
				} else
					pkt = pkt - poziom * jakiPoziom * 0.2;

				timer.start();
				try {
					mp.start();
				} catch (Exception e) {
				}

			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

}
