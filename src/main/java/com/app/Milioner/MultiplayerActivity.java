/*
 * Runs a five-round, two-player quiz match over Google Play Games real-time multiplayer, from
 * sign-in and avatar choice through matchmaking to a final result dialog. The play button creates
 * an auto-matched room with one opponent. Once the room connects, the participant with the
 * lexicographically smaller ID picks one question per round and sends the list in an 'M' message,
 * and both sides open the game screen. Each round shows a question with a 20-second countdown,
 * turns the answer into a millisecond score, swaps scores through 'A' messages and compares them
 * once both are known. A shared round dialog shows the result, and an 'R' ready handshake from
 * both players closes it to begin the next round. Every message is a byte array whose first byte
 * selects its kind, and leaving the room always finishes the activity.
 */
package com.app.Milioner;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.DialogInterface.OnDismissListener;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.text.format.Time;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.Chronometer;
import android.widget.Chronometer.OnChronometerTickListener;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.images.ImageManager;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.GamesActivityResultCodes;
import com.google.android.gms.games.GamesStatusCodes;
import com.google.android.gms.games.multiplayer.Invitation;
import com.google.android.gms.games.multiplayer.Multiplayer;
import com.google.android.gms.games.multiplayer.Participant;
import com.google.android.gms.games.multiplayer.realtime.RealTimeMessage;
import com.google.android.gms.games.multiplayer.realtime.RealTimeMessageReceivedListener;
import com.google.android.gms.games.multiplayer.realtime.Room;
import com.google.android.gms.games.multiplayer.realtime.RoomConfig;
import com.google.android.gms.games.multiplayer.realtime.RoomStatusUpdateListener;
import com.google.android.gms.games.multiplayer.realtime.RoomUpdateListener;
import com.google.android.gms.plus.Plus;
import com.google.example.games.basegameutils.BaseGameUtils;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;

/**
 * The activity is itself the listener for connection, room, room-status and message callbacks, so
 * every Play Games event lands here and updates fields that the game screen also reads.
 */
public class MultiplayerActivity extends Activity implements
        GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener,
        RealTimeMessageReceivedListener, RoomUpdateListener,
        RoomStatusUpdateListener {
	 /**
	  * Reused by round and endRound to read the wall clock; only its minute, second and
	  * millisecond fields feed the score.
	  */
	 Calendar c;
	 /* OPPONENT */
	 private boolean hasOppfinished;
	 /**
	  * Rounds won by the opponent; shown in the round dialog and the game header, and compared
	  * with overallScore in winner.
	  */
	 private int OoverallScore = 0;
	 /**
	  * Opponent's avatar index into ImageAdapter.mThumbIds, set from an 'I' message only when it
	  * is within the array bounds; it stays 0 until such a message arrives.
	  */
	 private int oAvatar;
	 /**
	  * Set by an 'R' message and cleared by round; together with ready it decides when the round
	  * dialog closes.
	  */
	 private boolean oppReady;
	 
	 /**
	  * The round-dialog views below are bound from the dialog's layout in onCreate, not from the
	  * activity layout.
	  */
	 private TextView player2;
	 private TextView pkt2;
	 private TextView player2isReady;
	 /**
	  * Set in onRoomConnected to the single participant whose ID is not this player's.
	  */
	 private Participant opponent;
	 private TextView tvp2;
	 ImageView p2;
	 
	 /* ME */
	 private String correct;
	 private int mAvatar;
	 /**
	  * Set when this player presses the next-round button and cleared by round.
	  */
	 private boolean ready;
	 private Participant me;

	 /**
	  * This player's score for the current round: the elapsed milliseconds for a correct answer,
	  * Integer.MAX_VALUE otherwise. Lower wins.
	  */
	 private int mScore = 0;
	 
	 private TextView nick;
	 private TextView correctTV;
	 private TextView pkt1;
	 private TextView player1;
	 private ProgressBar spinner;
	 private int randomedLevel;
	 private Button nextRound;
	 private TextView tvp1;
	 private TextView roundTV;
	 private Dialog dialog;
	 /**
	  * Opponent's round score decoded from its 'A' message, on the same scale as mScore.
	  */
	 private int oScore = 0;
	 /* WSPOLNE */
	 private TextView tv;
	 private DbPytania dbAdapter;
	 /**
	  * One [level, id] pair per round, read at index round before round is incremented. The host
	  * fills it in onRoomConnected; the other side fills it from the 'M' message.
	  */
	 private ArrayList<Integer[]> questions = new ArrayList<Integer[]>();
	 private boolean isGameStarted = false;
	 /**
	  * Lets the 'M' handler start the game only after onRoomConnected has run, so a question list
	  * that arrives first waits for the room.
	  */
	 private boolean roomConnected;
	 private boolean oppLeft = false;
	 /**
	  * Number of rounds started so far. It runs from 1 to 5 during play, and 5 marks the last
	  * round.
	  */
	 private int round = 0;
	 /**
	  * Set 1.5 s after this player answers and cleared by round; paired with hasOppfinished to
	  * decide which code path compares the scores.
	  */
	 private boolean finish;
	 /**
	  * Number from 1 to 4 of the answer button whose text is the correct object from the question
	  * list.
	  */
	 private int whereIsCorrect;
	 private ImageButton choose;
	 /**
	  * Milliseconds into the current hour at the moment the round started.
	  */
	 int time;
	 /* SHARED */
	 private SharedPreferences sp;
	 
	 /**
	  * The game views exist only after this layout swap, so p2, timer and the answer buttons stay
	  * null until startGame runs. isGameStarted makes the back key ask for confirmation.
	  */
	 private void startGame(){
		 this.isGameStarted = true;
		 setContentView(R.layout.multiplayer_game);
		 this.imageManager = ImageManager.create(this);
		 this.tvp1 = (TextView) findViewById(R.id.tvP1);
		 this.tvp2 = (TextView) findViewById(R.id.tvP2);
		 this.p1 = (ImageView)findViewById(R.id.ivP1);
		 this.p2 = (ImageView)findViewById(R.id.ivP2);
		 Log.d(TAG, ""+mAvatar+sp.getInt("avatar", mAvatar));
		 // The local avatar is read back from the saved preference, defaulting to index 0, rather
		 // than from mAvatar.
		 this.p1.setBackgroundResource(ImageAdapter.mThumbIds[sp.getInt("avatar",0)]);
		 // Uses whatever oAvatar holds now; an 'I' message that arrives later updates p2 directly,
		 // because p2 exists from this point on.
		 this.p2.setBackgroundResource(ImageAdapter.mThumbIds[oAvatar]);
		 Log.d(TAG, ""+oAvatar);
		 this.lvl = (TextView) findViewById(R.id.mLevel);
		 this.qTV = (TextView) findViewById(R.id.mPytanie);
		 this.odp1 = (Button) findViewById(R.id.modp1);
		 this.odp1.setOnClickListener(btnListener);
		 this.odp2 = (Button) findViewById(R.id.modp2);
		 this.odp2.setOnClickListener(btnListener);
		 this.odp3 = (Button) findViewById(R.id.modp3);
		 this.odp3.setOnClickListener(btnListener);
		 this.odp4 = (Button) findViewById(R.id.modp4);
		 this.odp4.setOnClickListener(btnListener);
		 this.timer = (Chronometer)findViewById(R.id.mTimer);
		 
		 // The chronometer ticks about once a second, and this listener replaces its elapsed-time
		 // text with a countdown. Starting from 20 it shows 20 down to 1. On the next tick
		 // secondsLeft is 0, so it shows the timeout, stops, and ends the round as a wrong answer.
		 this.timer.setOnChronometerTickListener(new OnChronometerTickListener() {
			    public void onChronometerTick(Chronometer chronometer) {
			    	if(secondsLeft == 0){
			    		timer.setTextSize(19);
			    		timer.setTextColor(Color.RED);
			    		timer.setText("Time\nOver");
			    		timer.stop();
			    		endRound(false);
			    	} else {
				    	timer.setText(String.valueOf(secondsLeft));
						secondsLeft = secondsLeft -1;
			    	}
			    }
			});
		 	// round must run after the views above are bound, since it writes to lvl, tvp1, tvp2
		 	// and the timer.
		 	round();
	 }
	 /**
	  * Static, so it is shared by every instance of this activity; round resets it to 20 before
	  * each countdown.
	  */
	 private static int secondsLeft = 20;
	 private TextView lvl;
	 private Chronometer timer;
	 private TextView qTV;
	 private Button odp1;
	 private Button odp2;
	 private Button odp3;
	 private Button odp4;
	 private Button btn;
	 private ImageManager imageManager;
	 ImageView p1;
	  
	   private void getQuestion(int lvl,int q){
		   // Index 1 of the list is shown as the question and index 2 is kept as correct. After
		   // the first two entries are removed, the rest are the answers, with correct now first.
		   ArrayList<String> query = this.dbAdapter.getSingleQuestion(lvl, q);
		   Log.e("query",""+query.toString());
		   this.qTV.setText(query.get(1));
		   this.correct = query.get(2);
		   query.remove(1);
		   query.remove(0);
		   
		   Random rand = new Random();
		   int nr = 0;
		   // Each pass picks a random remaining entry, gives it to the next button in order and
		   // removes it, so four entries fill odp1 to odp4 in shuffled order. Entries beyond the
		   // fourth reach the default case and are not shown. Each button also gets its lettered
		   // background and is made clickable.
		   while(!query.isEmpty()){
			   int losuj = rand.nextInt(query.size());
			   switch(nr){
			   case 0:
				   this.odp1.setBackgroundResource(R.drawable.button_a);
				   this.odp1.setClickable(true);
				   this.odp1.setText(query.get(losuj));
				   // This is a reference comparison. correct is the very object taken from this
				   // list, so the test holds for the entry it came from and records that button's
				   // number.
				   if(query.get(losuj) == correct)
					   this.whereIsCorrect = 1;
				   break;
			   case 1:
				   this.odp2.setBackgroundResource(R.drawable.button_b);
				   this.odp2.setClickable(true);
				   this.odp2.setText(query.get(losuj));
				   if(query.get(losuj) == correct)
					   this.whereIsCorrect = 2;
				   break;
			   case 2:
				   this.odp3.setBackgroundResource(R.drawable.button_c);
				   this.odp3.setClickable(true);
				   this.odp3.setText(query.get(losuj));
				   if(query.get(losuj) == correct)
					   this.whereIsCorrect = 3;
				   break;
			   case 3:
				   this.odp4.setBackgroundResource(R.drawable.button_d);
				   this.odp4.setClickable(true);
				   this.odp4.setText(query.get(losuj));
				   if(query.get(losuj) == correct)
					   this.whereIsCorrect = 4;
				   break;
			   default:
			}
			   query.remove(losuj);
			   nr++;	   
		   } 
		   
	   }
	 private Time timeStart;
	 private Time timeStop;
	 private int host;
	 private boolean isQuestionAvailable(int level, int id){
		 // Checks a received pair: the id must lie in [0, number of questions on that level), the
		 // same range the host draws ids from with nextInt(cCount).
		 return id >= 0 && id < this.dbAdapter.getLevelCount(level);
	 }
	   private void round(){
		   // The question is read before the increment, so the first round uses index 0 and the
		   // fifth uses index 4.
		   getQuestion(this.questions.get(this.round)[0],this.questions.get(this.round)[1]);
		   this.round++;
		   this.lvl.setText("Runda: "+this.round);
		   this.tvp1.setText(""+overallScore);
		   this.tvp2.setText(""+OoverallScore);
		   this.player1.setText("");
		   this.player2.setText("");
		   // Clearing the answer and ready flags here means each round starts with neither player
		   // finished nor ready.
		   this.finish = false;
		   this.hasOppfinished = false;
		   this.ready = false;
		   this.oppReady = false;
		   
		   
		   this.roundTV.setText("RUNDA: "+this.round);
		   
		   this.player2.setText("Oczekiwanie na odpowiedź");
		   // round has already been incremented, so 5 is the last round. That round has no ready
		   // handshake, so no waiting text is shown.
		   if (this.round == 5) {
				   this.player2isReady.setText("");
			   } else {
				   this.player2isReady.setText("Oczekiwanie na przeciwnika !");
			   }
		   
		   	c = Calendar.getInstance();
		    int min = c.get(Calendar.MINUTE);
		    int seconds = c.get(Calendar.SECOND);
		    int mili = c.get(Calendar.MILLISECOND);
		    // Only minute, second and millisecond count, so time is the offset into the current
		    // hour. For example, 12:34:56.789 gives 34*60000 + 56*1000 + 789 = 2096789.
		    time = min*60*1000 + seconds*1000 + mili;
		    secondsLeft = 20;
		    this.timer.setTextColor(Color.WHITE);
			this.timer.start();
			// The next-round button stays hidden until endRound's delayed result step shows it.
			this.nextRound.setVisibility(View.INVISIBLE);
		   }
	   
	   private void endRound(boolean answer) {
	    Time timeStop = new Time(Time.getCurrentTimezone());
	    timeStop.setToNow();
	    c = Calendar.getInstance();
	    int min = c.get(Calendar.MINUTE);
	    int seconds = c.get(Calendar.SECOND);
	    int mili = c.get(Calendar.MILLISECOND);
	    // Uses the same hour offset as time in round. Example: a round starting at 59:58.500 gives
	    // time 3598500, and an answer at 00:03.000 gives time2 3000, so (3000 - 3598500 + 3600000)
	    // % 3600000 = 4500 ms.
	    int time2 = min*60*1000 + seconds*1000 + mili;
	    this.timer.stop();
	    
	    // Lower is better. A correct answer scores the elapsed milliseconds, also across the turn
	    // of an hour, while a wrong answer or a timeout scores Integer.MAX_VALUE. Any correct
	    // answer therefore beats a wrong one, and two wrong answers compare equal.
	    mScore = answer ? (time2 - time + 3600000) % 3600000 : Integer.MAX_VALUE;
	    
	    Log.d("score m",""+mScore);
	    // Sends this player's round score to the opponent as an 'A' message before the local
	    // result is known.
	    this.answerChosen(false);
	    this.correctTV.setText("Poprawna odpowiedź:\n"+this.correct);
	    // Any exception from showing the round dialog is swallowed, so the delayed result step
	    // below is still scheduled.
	    try{
	     dialog.show();
	    }catch(Exception e){
	     
	    }
	    final Handler handler = new Handler();
	    // After 1.5 s this player counts as finished. Both this step and the 'A' message handler
	    // compare scores, each only when both flags are set. Since both run on the main thread,
	    // whichever of the two runs second does the comparison.
	    handler.postDelayed(new Runnable(){
	     @Override
	     public void run(){
	      
	      if(answer)
	       player1.setText("Poprawna odpowiedź !");
	      else
	       player1.setText("Zła odpowiedź");
	      finish = true;
	      if((hasOppfinished && finish)){
	       
	       // Example: 4500 against 7000 wins this player the round. A correct 4500 against a wrong
	       // Integer.MAX_VALUE also wins, and two wrong answers tie.
	       if(mScore <oScore){
	        player1.setText("Wygrana");
	        player2.setText("Przegrana");
	        overallScore = overallScore + 1;
	       }
	       
	       if(mScore >oScore){
	        player1.setText("Przegrana");
	        player2.setText("Wygrana");
	        OoverallScore = OoverallScore + 1;
	       }
	       
	       if(mScore == oScore){
	        player1.setText("Remis");
	        player2.setText("Remis");
	       } 
	      }
	      pkt1.setText(""+overallScore);
	      pkt2.setText(""+OoverallScore);
	      nextRound.setVisibility(View.VISIBLE);
	      // After the fifth round the summary appears 1.5 s after the round result, once both
	      // answers are scored; a later opponent's answer shows it from the message handler.
	      if(round == 5 && hasOppfinished){
	       handler.postDelayed(new Runnable(){

	        @Override
	        public void run() {
	         winner();
	        }
	        
	       }, 1500);
	      }
	     }
	    
	    }, 1500);

	  
	 }
	 private void winner(){
	  // Builds the final non-cancelable dialog: a loss or a draw shows text, while a win shows a
	  // title and the victory image. OK leaves the room, which finishes the activity.
	  ImageView msg = new ImageView(this);
	    msg.setImageResource(R.drawable.window_summary_victory);
	  TextView txt = new TextView(this);
	  txt.setPadding(10, 10, 10, 10);
	     txt.setGravity(Gravity.CENTER);
	    txt.setTextSize(20);
	  AlertDialog.Builder builder = new AlertDialog.Builder(this);
	    builder.setCancelable(false);
	    builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
	           public void onClick(DialogInterface dialog, int id) {
	            leaveRoom();
	          }
	        });
	    Log.d(TAG,"m: "+overallScore+" | o: "+OoverallScore);
	    if(overallScore < OoverallScore){
	       txt.setText("Przegrana ! "+overallScore+" : "+OoverallScore);
	       builder.setView(txt);
	    } 
	    if(overallScore > OoverallScore){
	       builder.setTitle("Zwyciestwo! "+overallScore+" : "+OoverallScore );
	       builder.setView(msg);
	    }
	    if(overallScore == OoverallScore){
	       txt.setText("Mamy remis ! "+overallScore+" : "+OoverallScore);
	       builder.setView(txt);
	    }
	    // cancel also fires the round dialog's dismiss listener. winner runs only when round is 5,
	    // so round < 5 fails there and no new round starts.
	    dialog.cancel(); 
	    AlertDialog alert = builder.create();
	    // Set before showing, so a later disconnect from the room does not put showGameError's
	    // dialog over the result.
	    this.endAlertShown = true;
	    alert.show();
	 }
	 private void reset(){
	  
	 }
	 private boolean endAlertShown = false;
	 /**
	  * Rounds won by this player.
	  */
	 private int overallScore = 0;
	 
	 

	 /* obsluga przyciskow z odpowiedziami */
	 private View.OnClickListener btnListener = new View.OnClickListener(){
		 public void onClick(View v){
			 // The full resource name of each answer button, such as com.app.Milioner:id/modp3,
			 // contains the button's digit. It matches only when that digit equals whereIsCorrect;
			 // any other button scores as a wrong answer.
			 if(v.getResources().getResourceName(v.getId()).contains(Integer.toString(whereIsCorrect))){
				 endRound(true);
			 } else {
				 endRound(false);
			 }
		 }
	 };
	 /* Client used to interact with Google APIs. */
	  private GoogleApiClient mGoogleApiClient;
	  
	  // Are we currently resolving a connection failure?
	  private boolean mResolvingConnectionFailure = false;

	  // Has the user clicked the sign-in button?
	  private boolean mSignInClicked = false;

	  // Set to true to automatically start the sign in flow when the Activity starts.
	  private boolean mAutoStartSignInFlow = true;

	  // Did we explicitly sign out (completely signed out of app/G+)?
	  private boolean mExplicitSignOut = false;

	  // Are we currently signing in?
	  private boolean mInSignInFlow = false;
	  
	  /**
	   * Request code of the sign-in resolution started from onConnectionFailed, matched in
	   * onActivityResult.
	   */
	  private static final int RC_SIGN_IN = 9001;
	  static final String TAG = "mp";
	  
	  // Request Code do identyfikacji, dla status zapraszajace i ekran poczekalni.
	  final static int RC_SELECT_PLAYERS = 10000;
	  final static int RC_INVITATION_INBOX = 10001;
	  final static int RC_WAITING_ROOM = 10002;

	  /**
	   * Set in onConnectedToRoom and cleared on disconnect or leave; leaveRoom calls leave only
	   * while it is non-null.
	   */
	  String mRoomId = null;

	  boolean mMultiplayer = false;

	  /**
	   * This player's participant ID in the room. Every sender skips it, and the host choice
	   * compares it with the opponent's.
	   */
	  String mMyId = null;

	  String mIncomingInvitationId = null;

	  // Gracze biorący udział w meczu
	  private ArrayList<Participant> mParticipants = null;
	 
	  private Map<String, Integer> mParticipantScore = new HashMap<String, Integer>();
	  
	  private Set<String> mFinishedParticipants = new HashSet<String>();
	  
	  // Bufor struktury tworzącej wiadomość, która jest wysyłana
	  private byte[] mMsgBuf = new byte[2];
	 

	  @Override
	  protected void onCreate(Bundle savedInstanceState) {
		  // Reports a screen view, then builds the client for the Plus and Games APIs. The
		  // connection itself starts later, in onStart or from the play button.
		  Tracker t = ((TrackerClass)this.getApplication()).getTracker(TrackerClass.TrackerName.APP_TRACKER);
		  t.setScreenName("MultiplayerActivity");
		  t.send(new HitBuilders.ScreenViewBuilder().build());
		  mGoogleApiClient = new GoogleApiClient.Builder(this)
	    .addConnectionCallbacks(this)
	    .addOnConnectionFailedListener(this)
	    .addApi(Plus.API).addScope(Plus.SCOPE_PLUS_LOGIN)
	    .addApi(Games.API).addScope(Games.SCOPE_GAMES)
	    .build(); 	
	    // The question database is created here, but it is opened only in onConnectedToRoom and
	    // closed in onLeftRoom or onDestroy.
	    this.dbAdapter = new DbPytania(this.getApplicationContext());
	    super.onCreate(savedInstanceState);
	    setContentView(R.layout.multiplayer);
	    this.sp = PreferenceManager.getDefaultSharedPreferences(this);
	    // Shared editor for the avatar grid. Each pick stores its position under "avatar" and
	    // commits at once; onStart, onResume and startGame read that value back.
	    final SharedPreferences.Editor editor = this.sp.edit();
	    
	    this.tv = (TextView)findViewById(R.id.tvtest);
	    final Dialog dialogChoose = new Dialog(this);
	    dialogChoose.requestWindowFeature(Window.FEATURE_NO_TITLE); 
	    		dialogChoose.setContentView(R.layout.avatar);
	    		this.nick = (TextView)findViewById(R.id.mNick);
	    		this.choose = (ImageButton)findViewById(R.id.avatarChoose);
	    		this.choose.setOnClickListener(new OnClickListener(){

				@Override
				public void onClick(View v) {
					dialogChoose.show();
					
				}
	    			
	    		});
	    	    
	    		 final GridView gridview = (GridView) dialogChoose.findViewById(R.id.avatar);
	    		    gridview.setAdapter(new ImageAdapter(this));
	    		    gridview.setOnItemClickListener(new OnItemClickListener() {
	    		        public void onItemClick(AdapterView<?> parent, View v,
	    		                int position, long id) {
	    		        	mAvatar = position;
	    		            editor.putInt("avatar", position);
	    		    		editor.commit();
	    		    		choose.setBackgroundResource(ImageAdapter.mThumbIds[sp.getInt("avatar", 0)]);
	    		    		dialogChoose.dismiss();
	    		        }
	    		    });
	    this.spinner = (ProgressBar)findViewById(R.id.spinner);
	    this.spinner.setVisibility(View.GONE);
	    this.btn = (Button)findViewById(R.id.btnPLAY);
	    
	    // With a connected client the button starts matchmaking and disables itself. Otherwise it
	    // flags the sign-in as user-initiated, so onConnectionFailed will try to resolve a
	    // failure, and then connects.
	    this.btn.setOnClickListener(new OnClickListener(){

	    @Override
	    public void onClick(View v) {
	     if(mGoogleApiClient != null && mGoogleApiClient.isConnected()){
	    tv.setVisibility(View.GONE);
	    spinner.setVisibility(View.VISIBLE);
	    btn.setClickable(false);
	    startQuickGame();
	     }else{
	    tv.setText("Niepołączono do trybu multiplay ");
	    btn.setClickable(false);
	    mSignInClicked = true;
	    mGoogleApiClient.connect();
	     }  
	    }
	    
	   });
	   // One round dialog is built here and reused for every round. Its views back the fields that
	   // round and endRound update, and setCancelable(false) keeps the back key and outside
	   // touches from closing it.
	   dialog = new Dialog(this);
	   dialog.requestWindowFeature(Window.FEATURE_NO_TITLE); 
	   dialog.setCancelable(false);
	   // Closing the dialog starts the next round while fewer than five have been played.
	   dialog.setOnDismissListener(new OnDismissListener(){

	   @Override
	   public void onDismiss(DialogInterface dialog) {
	    if(round<5)
	    round();
	   
	   }
	    
	   });
	    
	    dialog.setContentView(R.layout.multiplayer_round_dialog);
		this.roundTV = (TextView)dialog.findViewById(R.id.round);
	    this.player1 = (TextView)dialog.findViewById(R.id.tvPlayer1);
	    
	    this.nextRound = (Button)dialog.findViewById(R.id.nextRound);
	    final Handler handler = new Handler();
	    // Before the last round, a press sends 'R' and marks this player ready. If the opponent's
	    // 'R' came first, the dialog closes after 1 s; otherwise the 'R' handler closes it when
	    // that message arrives. In the last round the press closes the dialog directly.
	    this.nextRound.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				
				if(round<5){
					sendReady();
					ready = true;
					if(ready && oppReady){
						handler.postDelayed(new Runnable(){

							@Override
							public void run() {
								dialog.dismiss();
								
							}
							
						}, 1000);
					}
				} else
				dialog.dismiss();
			}
	    	
	    });
	    this.correctTV = (TextView)dialog.findViewById(R.id.correct);
	    this.pkt1 = (TextView)dialog.findViewById(R.id.pkt1);
	    this.pkt2 = (TextView)dialog.findViewById(R.id.pkt2);
	    this.player2 = (TextView)dialog.findViewById(R.id.tvPlayer2);
	    this.player2isReady = (TextView)dialog.findViewById(R.id.isReady);
	    
	  }

	  

	  /**
	   * Builds either an 'F' message carrying overallScore in one byte, or an 'A' message carrying
	   * mScore as four big-endian bytes. It then sends the message reliably to every joined
	   * participant other than this player. Example: a score of 4500 becomes 'A', 0x00, 0x00,
	   * 0x11, 0x94.
	   */
	  private void answerChosen(boolean finalScore){
	   
		  	byte[] buff;
		  	if(finalScore){
		  		buff = new byte[2];
		  		buff[0] = 'F';
		  		// The cast keeps only the low 8 bits, which holds a total of at most 5 rounds
		  		// unchanged.
		  		buff[1] = (byte) this.overallScore;
		  	} else {
		  		byte[] bytes =  ByteBuffer.allocate(4).putInt(mScore).array();
		  		buff = new byte[1+bytes.length];
		  		buff[0] = 'A';
		  		System.arraycopy(bytes,0,buff,1,bytes.length);	
		  	}
		  // Depends on mParticipants, so the room must already be connected. Only participants
		  // with joined status receive the message.
		  for(Participant p : mParticipants) {
			if (p.getParticipantId().equals(mMyId)) {
				continue;
			}
			if (p.getStatus() != Participant.STATUS_JOINED) {
				continue;
			}
			this.correctTV.setText("Poprawna odpowiedź: "+ this.correct);
			Games.RealTimeMultiplayer.sendReliableMessage(mGoogleApiClient, null,
					buff, mRoomId, p.getParticipantId());
		  }    
	  } 
	  /**
	   * Reuses the shared two-byte mMsgBuf and sets only its tag byte, so the second byte still
	   * holds whatever sendAvatar last wrote. Two bytes are needed because the receiver drops
	   * messages shorter than that.
	   */
	  private void sendReady(){
		  	mMsgBuf[0] = 'R';
			for(Participant p : mParticipants) {
				 if (p.getParticipantId().equals(mMyId)) {
				     continue;
				 }
				 if (p.getStatus() != Participant.STATUS_JOINED) {
				     continue;
				 }
				// Wysyłamy wiadomość do drugiego gracza
				 Games.RealTimeMultiplayer.sendReliableMessage(mGoogleApiClient, null, mMsgBuf,
				   mRoomId, p.getParticipantId());
				}    
		  }
	  /**
	   * Sends 'X' through the shared buffer in the same way; the receiving branch for 'X' only
	   * writes a log line.
	   */
	  private void dc(){
		  mMsgBuf[0] = 'X';
		  for(Participant p : mParticipants) {
				if (p.getParticipantId().equals(mMyId)) {
					continue;
				}
				if (p.getStatus() != Participant.STATUS_JOINED) {
					continue;
				}
				// Wysyłamy wiadomość do drugiego gracza
				Games.RealTimeMultiplayer.sendReliableMessage(mGoogleApiClient, null, mMsgBuf,
				mRoomId, p.getParticipantId());
				}    
		  }
	  /**
	   * Sends 'L' through the shared buffer in the same way; the receiving branch for 'L' only
	   * writes a log line.
	   */
	  private void left(){
		  mMsgBuf[0] = 'L';
		  for(Participant p : mParticipants) {
				if (p.getParticipantId().equals(mMyId)) {
					continue;
				}
				if (p.getStatus() != Participant.STATUS_JOINED) {
					continue;
				}
				// Wysyłamy wiadomość do drugiego gracza
				Games.RealTimeMultiplayer.sendReliableMessage(mGoogleApiClient, null, mMsgBuf,
				mRoomId, p.getParticipantId());
				}    
		  }
	  /**
	   * Sends 'I' with this player's saved avatar index in byte 1. The receiver accepts it only if
	   * it is a valid index into ImageAdapter.mThumbIds.
	   */
	  private void sendAvatar(){
		  mMsgBuf[0] = 'I';
		  mMsgBuf[1] = (byte)sp.getInt("avatar", 0);
		  Log.d(TAG, (int)mMsgBuf[1] + " moj");
		  for(Participant p : mParticipants) {
				if (p.getParticipantId().equals(mMyId)) {
					continue;
				}
				if (p.getStatus() != Participant.STATUS_JOINED) {
					continue;
				}
				// Wysyłamy wiadomość do drugiego gracza
				Games.RealTimeMultiplayer.sendReliableMessage(mGoogleApiClient, null, mMsgBuf,
				mRoomId, p.getParticipantId());
				}  
	  }
	  
	  /**
	   * Encodes questions as 'M' followed by, for each pair, the level and then the id, each
	   * written as four big-endian bytes and an 'E' terminator. Five pairs make ten numbers, so
	   * the buffer is 1 + 10*4 + 10 = 51 bytes. Example: a first pair [4, 7] starts 'M',
	   * 0,0,0,4,'E', 0,0,0,7,'E'.
	   */
	  private void sendWhoIsMaster() {
		  // Modify mMsgBuf array to include question [level] [id]
		  ArrayList<byte[]> bytes = new ArrayList<byte[]>();
		  for(int i=0; i<questions.size(); i++){
			  Integer[] question = questions.get(i);
			  byte[] bytes0 = ByteBuffer.allocate(4).putInt(question[0]).array();
			  byte[] bytes1 = ByteBuffer.allocate(4).putInt(question[1]).array();
			  bytes.add(bytes0);
			  bytes.add(bytes1);
		  }
		  byte[] buff = new byte[1+bytes.size()*4 + bytes.size()];
		  buff[0] = 'M';
		  int offset = 0;
		  // offset marks the last byte written. Each number is copied to offset+1, then offset
		  // moves past its four bytes and the terminator goes there, so for ten numbers the last
		  // 'E' lands at index 50.
		  for(int i = 0; i<bytes.size(); i++) {
			  System.arraycopy(bytes.get(i), 0, buff, offset+1, bytes.get(i).length);
			  offset += bytes.get(i).length + 1;
			  buff[offset] = 'E';
		  }
		  for(int i=1; i<buff.length; i++){
			  Log.d(TAG, ""+(int)buff[i]);
		  }
		  // Wyślij wiadomość do innych graczy
		  for(Participant p : mParticipants) {
		    if (p.getParticipantId().equals(mMyId)) {
		        continue;
		    }
		    if (p.getStatus() != Participant.STATUS_JOINED) {
		        continue;
		    }
		    // Wyślij wiadomość do innych uczestników
		    Games.RealTimeMultiplayer.sendReliableMessage(mGoogleApiClient, null, buff,
		      mRoomId, p.getParticipantId());
		  }
		}

	  @Override
	  protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
	    super.onActivityResult(requestCode, resultCode, intent);

	    switch (requestCode) {
	      case RC_SIGN_IN:
	        Log.d(TAG, "onActivityResult with requestCode == RC_SIGN_IN, requestCode="
	          + requestCode + ", intent=" + intent);
	        mSignInClicked = false;
	        mResolvingConnectionFailure = false;
	        // After a resolved sign-in the client connects again, and onConnected then enables the
	        // play button.
	        if (resultCode == RESULT_OK) {
	          mGoogleApiClient.connect();
	        } else {
	          BaseGameUtils.showActivityResultError(this,requestCode,resultCode, R.string.signin_other_error);
	        }
	        break;
	        
	            case RC_SELECT_PLAYERS:
	                // UI zaproszenia graczy. Otrzymujemy wyniki.
	                handleSelectPlayersResult(resultCode, intent);
	                break;
	            case RC_INVITATION_INBOX:
	                // UI dla wyników otrzymanych zaproszeń
	                handleInvitationInboxResult(resultCode, intent);
	                break;
	            case RC_WAITING_ROOM:
	            	// Ekran gotowości został zamknięty 
	                if (resultCode == Activity.RESULT_OK) {
	                    // (w naszym przypadku nie wywołujemy startGame() stąd - aktualizacje room w 
	                    // room callback wywołują tę funkcję)
	                    Log.d(TAG, "Starting game (waiting room returned OK).");
	                   this.spinner.setVisibility(View.INVISIBLE);
	                } else if (resultCode == GamesActivityResultCodes.RESULT_LEFT_ROOM) {
	                    // Gracz opuścił pokój z poziomu ekranu gotowości.
	                	this.spinner.setVisibility(View.INVISIBLE);
	                    leaveRoom();
	                	
	                } else if (resultCode == Activity.RESULT_CANCELED) {
	                	// Cancelling also re-enables the play button before leaveRoom finishes the
	                	// activity.
	                	this.spinner.setVisibility(View.INVISIBLE);
	                	this.btn.setClickable(true);
	                    leaveRoom();
	                	
	                }
	            	break;
	    }
	  }
	  
	  @Override
	  public void onConnectionFailed(ConnectionResult connectionResult) {
	    // Problem z polaczeniem z uslugami Google
	    if (mResolvingConnectionFailure) {
	        // juz rozwiazany
	        return;
	    }

	    // Czy sami klinkelismi chcemy sie zalogowac
	    // czy jest to rekomendacja API? Pokazujemy odpowiednie komunikaty
	    if (mSignInClicked || mAutoStartSignInFlow) {
	        // Both trigger flags are cleared first, so one click or the automatic start leads to
	        // at most one resolution attempt. If resolution cannot begin, the resolving flag is
	        // dropped so a later failure can try again.
	        mAutoStartSignInFlow = false;
	        mSignInClicked = false;
	        mResolvingConnectionFailure = true;
	        if (!BaseGameUtils.resolveConnectionFailure(this, mGoogleApiClient, connectionResult,
	                                            RC_SIGN_IN, getString(R.string.signin_other_error))) {
	            mResolvingConnectionFailure = false;
	        }
	    }
	  }

	  @Override
	  public void onConnectionSuspended(int i) {
	    Log.d(TAG, "onConnectionSuspended() called. Trying to reconnect.");
	    this.tv.setText("Trwa łączenie do \n" +
	             " trybu multiplayer");
	    // A suspended connection is simply retried; onConnected runs again on success.
	    mGoogleApiClient.connect();
	  }

	  @Override
	  public void onConnected(Bundle arg0) {
	    this.tv.setText("Połączono do trybu \n" +
	             " multiplayer");
	    Log.e("multi:", this.getComponentName().toString()+ " : " + mGoogleApiClient.isConnected());
	    this.btn.setBackgroundResource(R.drawable.mp);
	    	this.btn.setClickable(true);
	    	// getCurrentPlayer needs a connected client, which is why the greeting is set here.
	    	this.nick.setText("Witaj "+Games.Players.getCurrentPlayer(mGoogleApiClient).getDisplayName());
	  }


	    // Akceptuj zaproszenie do pokoju.
	    void acceptInviteToRoom(String invId) {
	        Log.d(TAG, "Accepting invitation: " + invId);
	        RoomConfig.Builder roomConfigBuilder = RoomConfig.builder(this);
	        roomConfigBuilder.setInvitationIdToAccept(invId)
	                .setMessageReceivedListener(this)
	                .setRoomStatusUpdateListener(this);
	        keepScreenOn();
	        Games.RealTimeMultiplayer.join(mGoogleApiClient, roomConfigBuilder.build());
	    }

	    // Obsłuż wynik z ekranu IncomingInvitationBox.
	    private void handleInvitationInboxResult(int response, Intent data) {
	        if (response != Activity.RESULT_OK) {
	            Log.w(TAG, "*** invitation inbox UI cancelled, " + response);
	            return;
	        }

	        Log.d(TAG, "Invitation inbox UI succeeded.");
	        Invitation inv = data.getExtras().getParcelable(Multiplayer.EXTRA_INVITATION);

	        // Akceptuj zaproszenie
	        acceptInviteToRoom(inv.getInvitationId());
	    }

	    // Obsłuż wynik graczy, z listy osob znajomych.
	    // Zapraszamy te osoby do pokoju.
	    private void handleSelectPlayersResult(int response, Intent data) {
	        if (response != Activity.RESULT_OK) {
	            Log.w(TAG, "*** select players UI cancelled, " + response);
	            return;
	        }

	        Log.d(TAG, "Select players UI succeeded.");

	        // Pobieramy zaproszonych graczy,uzywajac stringow ID.
	        final ArrayList<String> invitees = data.getStringArrayListExtra(Games.EXTRA_PLAYER_IDS);
	        Log.d(TAG, "Invitee count: " + invitees.size());

	        // Dostaliśmy listę graczy; tworzymy pokój,
	        // w którym będzie zaproszonych tych graczy
	        Bundle autoMatchCriteria = null;
	        // Auto-match slots come from the picker's extras. With both at 0 no criteria are
	        // attached, and only the chosen invitees are asked.
	        int minAutoMatchPlayers = data.getIntExtra(Multiplayer.EXTRA_MIN_AUTOMATCH_PLAYERS, 0);
	        int maxAutoMatchPlayers = data.getIntExtra(Multiplayer.EXTRA_MAX_AUTOMATCH_PLAYERS, 0);
	        if (minAutoMatchPlayers > 0 || maxAutoMatchPlayers > 0) {
	            autoMatchCriteria = RoomConfig.createAutoMatchCriteria(minAutoMatchPlayers,
	                    maxAutoMatchPlayers, 0);
	            Log.d(TAG, "Automatch criteria: " + autoMatchCriteria);
	        }

	        // Tworzymy pokój
	        Log.d(TAG, "Creating room...");
	        RoomConfig.Builder rtmConfigBuilder = RoomConfig.builder(this);
	        rtmConfigBuilder.addPlayersToInvite(invitees);
	        rtmConfigBuilder.setMessageReceivedListener(this);
	        rtmConfigBuilder.setRoomStatusUpdateListener(this);
	        if (autoMatchCriteria != null) {
	            rtmConfigBuilder.setAutoMatchCriteria(autoMatchCriteria);
	        }
	        keepScreenOn();
	        Games.RealTimeMultiplayer.create(mGoogleApiClient, rtmConfigBuilder.build());
	        Log.d(TAG, "Room created, waiting for it to be ready...");
	    }
	    private void startQuickGame() 
	    {
	        // tworzymy nowy pokój automatycznie z liczbą graczy równą 1 (oprócz tego gracza):
	        final int MIN_OPPONENTS = 1, MAX_OPPONENTS = 1;
	        // Exactly one auto-matched opponent and an exclusive bit mask of 0 make a two-player
	        // room. onRoomConnected relies on this when it takes the only other ID as the
	        // opponent.
	        Bundle autoMatchCriteria = RoomConfig.createAutoMatchCriteria(MIN_OPPONENTS,
	                MAX_OPPONENTS, 0);
	        
	        RoomConfig.Builder rtmConfigBuilder = RoomConfig.builder(this);
	        rtmConfigBuilder.setMessageReceivedListener(this);
	        rtmConfigBuilder.setRoomStatusUpdateListener(this);
	        rtmConfigBuilder.setAutoMatchCriteria(autoMatchCriteria);
	        keepScreenOn();
	        Games.RealTimeMultiplayer.create(mGoogleApiClient, rtmConfigBuilder.build());    
	    }
	        
	    // Pokazuje ekran gotowości (the standard UI)
	    void showWaitingRoom(Room room) {
	        final int MIN_PLAYERS = Integer.MAX_VALUE;
	        Intent i = Games.RealTimeMultiplayer.getWaitingRoomIntent(mGoogleApiClient, room, MIN_PLAYERS);

	        // show waiting room UI
	        startActivityForResult(i, RC_WAITING_ROOM);
	    }

	   /**
	    * Clears the keep-screen-on flag, sets RESULT_OK with the extra result="mcadd" for the
	    * caller, leaves the room if one is known, and finishes in both branches. Clearing mRoomId
	    * makes a second call, such as the one from onStop after the OK button, skip leave.
	    */
	   void leaveRoom() {
	        Log.d(TAG, "Leaving room.");
	        stopKeepingScreenOn();
	        Intent returnIntent = new Intent();
	        returnIntent.putExtra("result","mcadd");
	        setResult(RESULT_OK, returnIntent);
	        if (mRoomId != null) {
	            Games.RealTimeMultiplayer.leave(mGoogleApiClient, this, mRoomId);
	            mRoomId = null;
	            finish();
	        } else {
	            finish();
	        }
	        
	    }

	    @Override
	    public void onConnectedToRoom(Room room) {
	        Log.d(TAG, "onConnectedToRoom.");
	        //get participants and my ID:
	        this.dbAdapter.open();
	        mRoomId = room.getRoomId();
	        mParticipants = room.getParticipants();
	        // Maps the signed-in player's ID to this room's participant ID, which is what senders
	        // and the host comparison use.
	        mMyId = room.getParticipantId(Games.Players.getCurrentPlayerId(mGoogleApiClient));
	        this.me = room.getParticipant(mMyId);
	    	
	        // print out room info (for debug purposes)
	        Log.d(TAG, "Room ID: " + mRoomId);
	        Log.d(TAG, "My ID " + mMyId);
	        Log.d(TAG,"Name: "+me.getDisplayName());
	        Log.d(TAG, "<< CONNECTED TO ROOM>>");
	    }

	    // Wywołane, gdy zostajemy rozłączeni z pokoju.
	    @Override
	    public void onDisconnectedFromRoom(Room room) {
	        // Clearing the room ID means a following leaveRoom only finishes the activity and does
	        // not call leave.
	        mRoomId = null;
	        showGameError();
	        Log.d(TAG, "onDisconnectedFromRoom");
	    }
	    

	    // Pokazuje okienko błędu. Gra zostaje zakończona. Wykorzystywane, gdy
	    // występuje błąd, który nas wyrzuca z pokoju.
	    void showGameError() {
	    	// The timer exists only after startGame, hence the null check.
	    	if (this.timer != null)
	    		this.timer.stop();
	    	ImageView msg = new ImageView(this);
		    msg.setImageResource(R.drawable.window_summary_victory);
	    	AlertDialog.Builder builder = new AlertDialog.Builder(this);
	        builder.setView(msg); 
	        builder.setTitle("Przeciwnik wyszedł z gry !").setCancelable(false)
	               .setPositiveButton("OK", new DialogInterface.OnClickListener() {
	                   public void onClick(DialogInterface dialog, int id) {
	                	   finish();
	                   }
	               });
	        AlertDialog alert = builder.create();
	        // Skipped once the final result dialog is up, so a disconnect at the end of a match
	        // shows no second dialog.
	        if(endAlertShown == false)
	        alert.show();   
	        
	    }

	   

	    // Wywoływane, gdy pokój zostaje utworzony.
	    @Override
	    public void onRoomCreated(int statusCode, Room room) {
	    	// The spinner is hidden whatever the status; a failed creation is only logged.
	    	this.spinner.setVisibility(View.GONE);
	        Log.d(TAG, "onRoomCreated(" + statusCode + ", " + room + ")");
	        if (statusCode != GamesStatusCodes.STATUS_OK) {
	            Log.e(TAG, "*** Error: onRoomCreated, status " + statusCode);
	            return;
	        }

	        // czeka na rozpoczęcie
	        showWaitingRoom(room);
	    
	    }
	    /**
	     * Keeps mParticipants current from every room-status callback, since all the senders
	     * iterate that list.
	     */
	    void updateRoom(Room room) {
	        if (room != null) {
	            mParticipants = room.getParticipants();
	        }
	        if (mParticipants != null) {
	        }
	    }

	    @Override
	    public void onPeerDeclined(Room room, List<String> arg1) {
	        updateRoom(room);
	    }

	    @Override
	    public void onPeerInvitedToRoom(Room room, List<String> arg1) {
	        updateRoom(room);
	    }

	    @Override
	    public void onP2PDisconnected(String participant) {
	    }

	    @Override
	    public void onP2PConnected(String participant) {
	    }

	    @Override
	    public void onPeerJoined(Room room, List<String> arg1) {
	        updateRoom(room);
	    }

	    @Override
	    public void onPeerLeft(Room room, List<String> participant) {
	        updateRoom(room);
	        Log.d(TAG,"onPeerLeft");
	    }

	    @Override
	    public void onPeersConnected(Room room, List<String> peers) {
	        updateRoom(room);
	    	
	    }
 
	    @Override
	    public void onPeersDisconnected(Room room, List<String> peers) {
	        updateRoom(room);
	    }

	   

	    @Override
	    public void onRoomAutoMatching(Room room) {
	        updateRoom(room);
	    }

	    @Override
	    public void onRoomConnecting(Room room) {
	        updateRoom(room);
	    }

	   

	    // Ekran nie zostanie uśpiony.
	    void keepScreenOn() {
	        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	    }

	    // Ekran może znowu się uśpić.
	    void stopKeepingScreenOn() {
	        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	    }

		@Override
		public void onJoinedRoom(int statusCode, Room room) {
			// This is the path for an accepted invitation; a failed join is ignored.
			if (statusCode == GamesStatusCodes.STATUS_OK)
	            showWaitingRoom(room);
			
		}

		@Override
		public void onLeftRoom(int arg0, String arg1) {
			this.dbAdapter.close();
		}

		@Override
		public void onRoomConnected(int statusCode, Room room) {
			  Log.d(TAG, "onRoomConnected(" + statusCode + ", " + room + ")");
		        if (statusCode != GamesStatusCodes.STATUS_OK) {
		            Log.e(TAG, "*** Error: onRoomConnected, status " + statusCode);
		            showGameError();
		            return;
		        }
		        updateRoom(room);
		        this.roomConnected = true;
		        // The avatar goes out first. startGame shows whatever oAvatar holds at that time,
		        // and a later 'I' message updates p2 directly.
		        sendAvatar();
		        ArrayList<String> particip = room.getParticipantIds();
		        // In a two-player room, removing this ID leaves the opponent's ID at index 0.
		        particip.remove(mMyId);
		        this.opponent = room.getParticipant(particip.get(0));
		        // Both sides compare the same two distinct IDs in opposite order, so exactly one
		        // of them sees its own as smaller and acts as host.
		        if(mMyId.compareTo(particip.get(0)) < 0){
		        	Log.d(TAG,"I am HOST");
		        	int cCount;
		        	Random rnd = new Random();
		        	// startingLevel is 1, 2 or 3 and steps by 3 up to 15, so every start yields
		        	// five levels, such as 2, 5, 8, 11 and 14, one per round. Each id is drawn
		        	// from [0, count) for its level.
		        	int startingLevel = rnd.nextInt(3)+1;
		        	for(int i=startingLevel;i<=15;i=i+3){
		        		cCount = this.dbAdapter.getLevelCount(i);
		        		this.questions.add(new Integer[]{i, rnd.nextInt(cCount)});
		        	}
		        	// The list is sent before startGame so the other side can start as soon as it
		        	// arrives.
		        	sendWhoIsMaster();
		        	startGame();
		        } else {
		        	Log.d(TAG,"I am not HOST");
		        	// The 'M' message may arrive before this callback; then the list is already
		        	// filled and the game starts here. Otherwise the 'M' handler starts the game,
		        	// because roomConnected is now set.
		        	if(this.questions.size() > 0){
		        		startGame();
		        	}
		        }
	        }

		
		@Override
	    protected void onStart() {
	        GoogleAnalytics.getInstance(this).reportActivityStart(this);
	        // An already connected client leaves the play button enabled. Otherwise the button is
	        // disabled and connection starts, and onConnected enables it.
	        if (mGoogleApiClient != null && mGoogleApiClient.isConnected()) {
	        	choose.setBackgroundResource(ImageAdapter.mThumbIds[sp.getInt("avatar", 0)]);
	            btn.setBackgroundResource(R.drawable.games_matches_white);
	            btn.setClickable(true);
	            Log.w(TAG, "GameHelper: client was already connected on onStart()");
	            tv.setText("Połączono do trybu \n" +
	             " multiplayer");
	        } else {
	        	btn.setBackgroundResource(R.drawable.games_matches);
	            btn.setClickable(false);
	            Log.d(TAG, "Connecting client.");
	            mGoogleApiClient.connect();
	        }
	        super.onStart();
	    }
		@Override 
		protected void onResume() {
			// Refreshes the avatar button from the preference on every resume and re-enables play
			// even while the client is still connecting; in that case the click handler connects.
			choose.setBackgroundResource(ImageAdapter.mThumbIds[sp.getInt("avatar", 0)]);
			this.tv.setVisibility(View.VISIBLE);
			btn.setClickable(true);
			super.onResume();
		}
	    @Override 
	    protected void onStop() {
	    	// Any stop leaves the room and finishes the activity.
	    	leaveRoom();
	    		GoogleAnalytics.getInstance(this).reportActivityStop(this);
	    		super.onStop();
	    }
	    @Override
	    public void onBackPressed(){
	    	TextView msg = new TextView(this);
		    msg.setText("Wyjście podczas rozgrywki grozi przegran\ufffd. \nCzy napewno chcesz wyjść z gry ?");
		    msg.setPadding(10, 10, 10, 10);
		     msg.setGravity(Gravity.CENTER);
		    msg.setTextSize(20);
	    	AlertDialog.Builder builder = new AlertDialog.Builder(this);
	    	builder.setView(msg); 
	        builder.setCancelable(false);
	        builder.setPositiveButton("Tak", new DialogInterface.OnClickListener() {
	                   public void onClick(DialogInterface dialog, int id) {
	                    leaveRoom();
	                   }
	               })
	               .setNegativeButton("Nie", new DialogInterface.OnClickListener() {
	                   public void onClick(DialogInterface dialog, int id) {
	                        dialog.cancel();
	                   }
	               });
	        AlertDialog alert = builder.create(); 
	        // The confirmation is shown only once the game screen is up; before that, back behaves
	        // as usual.
	        if(isGameStarted)
	        	alert.show();
	        else 
	        	super.onBackPressed();
            
	    }
	    @Override
	    protected void onDestroy() {
	    	try{
	    		// Any exception from close is ignored, so destruction always reaches
	    		// super.onDestroy.
	    		this.dbAdapter.close();
	    	} catch(Exception e){};
	        super.onDestroy();
	        
	    }
		@Override
		public void onRealTimeMessageReceived(RealTimeMessage rtm) {
			byte[] buf = rtm.getMessageData();
	        rtm.getSenderParticipantId();
	        // Every message kind needs a tag and at least one more byte, so one-byte messages are
	        // dropped here.
	        if (buf == null || buf.length < 2) {
	        	return;
	        }
	        Log.d(TAG,"Message received: "+(char)buf[0]+ "/"+(int)buf[1]);
		        // 'A' needs the tag plus four score bytes. getInt reads the first four bytes after
		        // the tag.
		        if(buf[0] == 'A' && buf.length >= 5){
		        	hasOppfinished = true;
		        	byte[] scoreBytes = new byte[buf.length-1]; 
					 if (buf[0] == 'A') { System.arraycopy(buf, 1, scoreBytes, 0,
					 buf.length-1); }
					 oScore = ByteBuffer.wrap(scoreBytes).getInt();
					 Log.d("score o",""+oScore);
				// Compares here only when endRound's delayed step has already set finish;
				// otherwise that step does the comparison.
				if (hasOppfinished && finish) {

					if (mScore < oScore) {
						player1.setText("Wygrana");
						player2.setText("Przegrana");
						overallScore = overallScore + 1;
					}

					if (mScore > oScore) {
						player1.setText("Przegrana");
						player2.setText("Wygrana");
						OoverallScore = OoverallScore + 1;
					}

					if (mScore == oScore) {
						player1.setText("Remis");
						player2.setText("Remis");
					}
					if (round == 5) {
						new Handler().postDelayed(new Runnable() {
							@Override
							public void run() {
								winner();
							}
						}, 1500);
					}
				}
					// The dialog totals refresh on every 'A' message, whether or not a comparison
					// took place.
					this.pkt1.setText("" + overallScore);
					this.pkt2.setText("" + OoverallScore);
		        }
		        // 'F' replaces the opponent's total with the value of its second byte.
		        if(buf[0] == 'F'){
		        	OoverallScore = buf[1];	
		        }
		        if(buf[0] == 'X'){
		        	Log.d(TAG,""+oAvatar+"odebrany");
		        }
		        if(buf[0] == 'L'){
		        	Log.d(TAG,"opp is out");
		        }
		        // The bounds check keeps oAvatar a valid index into mThumbIds. p2 is null until
		        // startGame, which then reads oAvatar itself.
		        if(buf[0] == 'I' && buf[1] >= 0 && buf[1] < ImageAdapter.mThumbIds.length){
		        	this.oAvatar = buf[1];
		        	if(this.p2 != null)
		        	this.p2.setBackgroundResource(ImageAdapter.mThumbIds[oAvatar]);
		        	Log.d(TAG,""+oAvatar+"odebrany");
		        }
		        // If this player is already ready, the dialog closes at once, and its dismiss
		        // listener starts the next round. Otherwise the later nextRound click closes it.
		        if(buf[0] == 'R'){
		        	this.oppReady = true;
		        	this.player2isReady.setText("Gracz 2 jest gotowy !");
		        	if(oppReady && ready)
		        		dialog.dismiss();
		        } 
		        if(buf[0] == 'M'){
		        	// lista pytan: pary [poziom][id], kazda liczba zakonczona bajtem 'E'
		        	int off = 1;
		        		int count = 0;
		        		Integer[] pair = new Integer[2];
		        		// A number ends only at an 'E' that lies at least four bytes past its
		        		// start, so an 'E' value among its four data bytes cannot end it early.
		        		// Every second number completes a [level, id] pair, which is kept only if
		        		// isQuestionAvailable accepts it.
		        		for(int i=1;i<buf.length;i++) {
			        	  if(buf[i] == 'E' && i - off >= 4) {
			        		  byte[] number = new byte[(i-off)];
		        	    	  System.out.println("number size: " + number.length);
		        	    	  System.arraycopy(buf, off, number, 0, (i-off));
		        	    	  off=i+1;
		        	    	  System.out.println(ByteBuffer.wrap(number).getInt());
		        	    	  pair[count] = ByteBuffer.wrap(number).getInt();
		        	    	  System.out.println(pair[count]);
		        	    	  count++;
		        	    	  if(count > 1){
		        	    		  if(isQuestionAvailable(pair[0], pair[1]))
		        	    			  questions.add(pair);
		        	    		  count = 0;
		        	    		  pair = new Integer[2];
		        	    	  }
		        	    	  
		        	      }
		        	}
		        	Log.d(TAG,""+questions.size());
		        	
		        	// Starts only after onRoomConnected has run. If the list arrives earlier, that
		        	// callback starts the game instead, since questions is then non-empty.
		        	if(roomConnected && oAvatar > -1){
			        	startGame();
		        	}
		        }
				}
}
