/*
 * Runs one round of a touch-driven dodging game on a custom view. The constructor loads sounds and
 * bitmaps and starts the food, killer and player threads; onDraw advances and paints one frame;
 * onTouchEvent drags the player ball and triggers slow motion. Eating food adds its current value
 * to the score, spawns a bad ball, and builds up slow-motion tokens and the count that activates
 * the killer, while touching the killer starts a timed rage phase. Hitting a bad ball ends the
 * game, and each restart replaces the content view with a new DrawView, so no state is reset in
 * place. The sound pool, sound ids, volume and the sound and vibration switches are static and
 * shared by all instances.
 */
package avoid.ing;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.AssetFileDescriptor;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Vibrator;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.Toast;

import com.admob.android.ads.AdView;
import com.andoop.highscore.api.HighScoreManager;

import java.io.IOException;
import java.util.ArrayList;

public class DrawView extends View {
	/**
	 * Score of this round, raised by the food's current value (1 to 5) each time it is eaten.
	 */
	private int punkte;
	public static boolean vibrateOn = true;
	private static boolean soundOn = false;
	private Futter futter;
	private Killer killer;
	private ColorBall ball;
	private ColorBall[] colorballs = new ColorBall[3];
	private ArrayList<BadBall> badballs = new ArrayList<BadBall>();
	private Context context;
	private Paint paintSlowmo;
	private Paint paint;
	private Paint paintRage;
	private Paint paintRand;
	private Paint paintPunkte;
	private boolean keepDrawing = false;
	/**
	 * Time of the previous touch-down, compared with the next one to detect a double tap.
	 */
	private long lastTap;
	
	/**
	 * Static, so playDead can reach the pool without an instance; each new DrawView replaces it.
	 */
	private static SoundPool soundPool;
	private static int soundId;
	private static int deadsound;
	private int slowSound;
	private int slowStream;
	private int killStream;
	private static int volume;
	/**
	 * Stored slow-motion tokens, one per meal while no slow motion runs, capped at 10; it is also
	 * the slow-motion length in seconds.
	 */
	private int slowMotion = 0;
	
	private int offsetX = 0;
	private int offsetY = 0;
	public boolean rageMode = false;
	public int eOpferCounter = 0;
	private boolean killerAktiv;
	
	/**
	 * Once true, onDraw only paints the game-over screen; a new DrawView is the only way back to
	 * play.
	 */
	private boolean kollidiert = false;
	/**
	 * Counts frames drawn after game over, so the vibration, sound and dialog run on the first
	 * such frame only; any value above 0 makes a touch-down restart the game.
	 */
	private int gameOver = 0;	
	private long fps = 0;
	
	private boolean stop = false;
	
	public AssetFileDescriptor collectSound;
	private AssetFileDescriptor collectSoundKill;
	private AssetFileDescriptor collectSoundSlow;
	private AssetFileDescriptor collectSoundDead;
	private int killSound;
	private long aktZeit;
	private int phase;
	private Point bballStart;
	/**
	 * Number of bad balls spawned so far; it scales each new bad ball and is saved with the high
	 * score.
	 */
	private int anzahlBBalls;
	private Activity acc;
	public long startZeit;
	private long aktSlowmotionTime;
	/**
	 * Seconds left in the running slow motion, counted down once per second and shown as the bar.
	 */
	private int aktSlowmotion;
	/**
	 * Meals since the killer was last reset, capped at 15; reaching 15 activates the killer.
	 */
	private int malGegessen;
	/**
	 * Start time of the running slow motion, or 0 when none runs; while it is non-zero, no new
	 * tokens are earned.
	 */
	private long aktSlomoZeit;
	private Object ani2;
	private Object ani3;
	private Object ani4;
	private Vibrator vb;
	/**
	 * Dead bad balls, each counted once, since the last killer hit; shown during rage mode.
	 */
	private int gogoInARow;
	private Bitmap dead;
	private Datenbank db;
	private OnlineDatenbank ondb;
	private HighScoreManager scoreManager;
	private long aktRageMode;

	public DrawView(Context context, Activity acc, Datenbank db, OnlineDatenbank ondb) {
		super(context);	

		//Musik laden
		soundPool = new SoundPool(5, AudioManager.STREAM_MUSIC, 0);
		try{
			collectSound = context.getAssets().openFd("pop3.wav");
			collectSoundKill = context.getAssets().openFd("gameover.wav");
			collectSoundSlow = context.getAssets().openFd("slow.mp3");
			collectSoundDead = context.getAssets().openFd("blob.wav");
		} catch (IOException e){
			e.printStackTrace();
		}
		soundId = soundPool.load(collectSound, 1);
		slowSound = soundPool.load(collectSoundSlow, 2);
		killSound = soundPool.load(collectSoundKill, 3);
		deadsound = soundPool.load(collectSoundDead, 4);
		
		// Read once per view, so later changes to the device volume apply only from the next game.
		volume = ((AudioManager) acc.getSystemService(Context.AUDIO_SERVICE)).getStreamVolume(AudioManager.STREAM_MUSIC);
		//deaktivier die Opfer von Beginn an
		BadBall.opferOn(false);		
		this.acc = acc;
		
		bballStart = new Point();
		
		this.ondb = ondb;
		
		//Paint Objekte für Text
		paint = new Paint();	
		paintRand = new Paint();
		paintRand.setStrokeWidth(2);
		paintRand.setColor(Color.BLACK);
		
		paint.setColor(Color.BLACK);
		paint.setStrokeWidth(2);
		paint.setTextSize(14);
		
		paintRage = new Paint();
		paintRage.setColor(Color.BLACK);
		paintRage.setTextSize(18);
		
		this.db = db;
		
		BadBall.setOffSlowMotion();
		setBackgroundDrawable(this.getResources().getDrawable(R.drawable.bg));
		
		this.context = context;
				
		setFocusable(true);
		
		startZeit = 1;
			
		//Startposition des Balles
		Point ballStart = new Point();
		// The player starts near the bottom centre of the playfield.
		ballStart.x = 125;
		ballStart.y = 300;
		phase = 1;
		dead = BitmapFactory.decodeResource(context.getResources(), R.drawable.dead);
		
		// Five food frames: a food value n draws frame n-1, so fresh food shows the last one.
		int bilder[] = {R.drawable.fut_1, R.drawable.fut_2, R.drawable.fut_3, R.drawable.fut_4, R.drawable.fut_5}; 
		int killerBilder[] = {R.drawable.kil_1, R.drawable.kil_2, R.drawable.kil_3, R.drawable.kil_4, R.drawable.kil_5, R.drawable.kil_4, R.drawable.kil_3, R.drawable.kil_2, R.drawable.kil_1, R.drawable.kil_1}; 
		int buggleBilder[] = {R.drawable.bug_10, R.drawable.bug_9, R.drawable.bug_8, R.drawable.bug_7, R.drawable.bug_6, R.drawable.bug_5, R.drawable.bug_4, R.drawable.bug_3, R.drawable.bug_2, R.drawable.bug_1, R.drawable.evi_1, R.drawable.evi_2};

		vb = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
		
		scoreManager = new HighScoreManager(context);
		
		malGegessen = 0;
		//neuen Ball erzeugen mit den entsprechenden Parametern
		ball = new ColorBall(context, buggleBilder, ballStart, 1);
		
		//das Futter
		futter = new Futter(context, bilder, new Point(50, 50));
		futter.start();
		
		//der Killer
		killer = new Killer(context, killerBilder, new Point(-50, (DrawView.zufaelligeZahl(380)+40)));
		killer.start();
		
		ball.start();
		
		anzahlBBalls = 0;
		aktZeit = System.currentTimeMillis();
		aktSlomoZeit = 0;
		
		//Pinsel für den Punkte-Text	
		paintPunkte = new Paint();
		paintPunkte.setColor(Color.BLACK);
		paintPunkte.setTextSize(19);
		
		
		//Pinsel für die Slowmotion-Anzeige
		paintSlowmo = new Paint();
		paintSlowmo.setColor(Color.RED);
		paintSlowmo.setStrokeWidth(2);	
	}

	/**
	 * Interrupts the current food thread, which ends its countdown loop, and puts the given food
	 * in its place; starting the new thread is left to the caller.
	 */
	public void ersetzeMich(Futter futter){
		this.futter.interrupt();
		this.futter =  futter;			

	}
	
	/**
	 * Redraw loops only while keepDrawing is true. A touch-down clears it, so frames stop until the
	 * next move or up event.
	 */
	protected void onDraw(Canvas canvas) {
		//Solange kein GameOver vorliegt...
		
		if(kollidiert == false){
			//Futter raufmalen
			canvas.drawBitmap(futter.gibBitmap(), futter.gibX(), futter.gibY(), null);
			
			//Badballs durchlaufen un entsprechend raufmalen
			for (BadBall bball: badballs) {	
				// A dead bad ball whose animation has finished is added to the streak once, using
				// its istGezaehlt flag, and is no longer moved; every other ball takes a step.
				if(bball.isDead && !bball.playAni){
					if(bball.istGezaehlt == false){
					gogoInARow++;
					bball.istGezaehlt = true;
					}
				} else {
					bball.moveBall();
				}
				
				// A ball is drawn when it is alive and not touching the player, or while it is
				// animating; any other ball that touches the player ends the game.
				boolean bballkollidiert = bball.collidsWith(ball);
				
				//lebende oder gerade animierte Badballs zeichnen
				if((bballkollidiert == false && bball.isDead == false) || bball.playAni){
					canvas.drawBitmap(bball.getBitmap(), bball.coordX, bball.coordY, null);
					continue;
				}
				//schaue ob der spielerball den badball erwischt hat
				if(bballkollidiert){
					kollidiert = true;
				}
			}
			// The food is worth 5 when fresh and loses 1 per second down to 1, so a meal adds
			// between 1 and 5 points.
			if(futter.collidsWith(ball)){
				punkte += futter.gibPunkte();
				// Random spot from 1 to 301 on x and from 1 to 401 on y.
				futter.setX(DrawView.zufaelligeZahl(300));
				futter.setY(DrawView.zufaelligeZahl(400));
				
				// Setting the value back to 5 also switches the food to its first-drawn,
				// highest-value frame.
				futter.setPunkte(5);
				if(!rageMode){
					// Outside rage mode the player ball's value goes back to 10; during rage it
					// keeps the 12 set on the killer hit.
					ball.setPunkte(10);
				}
				// Tokens are earned only while no slow motion runs, and stop at 10, which is the
				// end of the bar.
				if(slowMotion <= 9){
					if(aktSlomoZeit == 0){
						slowMotion++;
					}
				}
				if(vibrateOn){
					vb.vibrate(50);
				}
				if(soundOn){
					soundPool.play(deadsound, volume, volume, 1, 0, 1.0f);	
				}
				// The new bad ball appears at a random spot from 1 to 291 on x and from 1 to 381
				// on y.
				bballStart.x = DrawView.zufaelligeZahl(290);
				bballStart.y = DrawView.zufaelligeZahl(380);
				anzahlBBalls ++;
				// The last argument grows with every spawn; for example, the 150th ball gets 0.5.
				badballs.add(new BadBall(context, R.drawable.bball, bballStart, 3, (anzahlBBalls/300.0)));
			
				if(malGegessen < 15){
					malGegessen++;
				}
				// After 15 meals the killer starts moving across the screen each frame.
				if(malGegessen == 15){
					killerAktiv = true;
				}
				
				//Nach Überschreitung des gültigen x-Bereichs setze den Killer wieder zurück
				if(killer.gibX() >= 300){
					killerAktiv = false;
					killer.setX(-50);
					killer.setY(DrawView.zufaelligeZahl(400) + 80);
					malGegessen = 0;
				}
			}
			
			// A killer hit starts rage mode for 3.6 seconds, resets the streak and sends the
			// killer back off-screen, inactive.
			if(killer.collidsWith(ball)){
				BadBall.opferOn(true);
				if(soundOn){
					killStream = soundPool.play(killSound, volume/2, volume/2, 1, 0, 1.0f);
				}
				gogoInARow = 0;
				killer.setX(-50);
				killer.setY(DrawView.zufaelligeZahl(400) + 80);				
				killerAktiv=false;
				startZeit = System.currentTimeMillis();
				rageMode = true;
				malGegessen = 0;
				ball.setPunkte(12);
			}
			
			// Rage ends on the first frame 3600 ms after the hit; until then the streak count and
			// the dead icon are drawn at the bottom left.
			if(rageMode && (System.currentTimeMillis() - startZeit >= 3600)){
				BadBall.opferOn(false);
				if(soundOn){
					soundPool.stop(killStream);
				}
				ball.setPunkte(10);
				setBackgroundDrawable(this.getResources().getDrawable(R.drawable.bg));
				rageMode = false;
			} else if (rageMode){
				canvas.drawText(gogoInARow+" ", 48, 417, paintRage);
				canvas.drawBitmap(dead, 1, 395, null);
			}
			
			//Spieler Ball
			canvas.drawBitmap(ball.getBitmap(), ball.coordX, ball.coordY, null);
			
			//Killer Ball
			canvas.drawBitmap(killer.gibBitmap(), killer.coordX, killer.coordY, null);				
			//Bewegung des Killers, X und Y ändern
			
			if(killerAktiv){
				killer.moveBall();
			}
			
			//Punkte zeichnen
			canvas.drawText(""+punkte, 89, 460, paintPunkte);
			
			// Each token or second is 12 px of bar, so 10 of them span x 204 to 324.
			int abstand = 12;
			
			//Balken für die Slowmotion zeichnen
			
			if(aktSlowmotion != 0){
				canvas.drawRect(204, 455, 204+(aktSlowmotion * abstand), 478, paintSlowmo);
			} else {
				canvas.drawRect(204, 455, 204+(slowMotion * abstand), 478, paintSlowmo);
			}
			
		}	else {
			paint.setTextSize(15);
			canvas.drawText("GAME OVER - Score: "+punkte, 60, 195, paint);
			canvas.drawText("Tap the screen to retry!", 60, 220, paint);
			
			gameOver++;
			// The dialog is built only on the first game-over frame, because onDraw keeps running
			// while keepDrawing is set.
			if(gameOver == 1){
				if(vibrateOn){
					vb.vibrate(300);	
				}
				if(soundOn){
					soundPool.play(soundId, volume, volume, 1, 0, 1.0f);
				}
							
				TableLayout fl = new TableLayout(context);
				final EditText input = new EditText(context);
				input.setGravity(Gravity.CENTER);
				fl.addView(input, new FrameLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
				AdView ad = new AdView(context);
				fl.addView(ad);
				input.setText("");
				
				// The score counts as a local high score when fewer than 10 saved scores are equal
				// to it or higher.
				boolean istHighscore = false;
				Cursor c1 = db.abfrage("SELECT count(*) FROM highscore WHERE points >= "+punkte);				
				if(c1.moveToFirst()){
					if(c1.getInt(0) < 10){
						istHighscore = true;
					}
				}
				c1.close();
				if(istHighscore){
					// The nick field is filled in advance with the nick of the most recently saved
					// row, the one with the highest id.
					Cursor c = db.abfrage("SELECT nick FROM highscore WHERE id IN (SELECT max(id) FROM highscore)");
					if(c.moveToFirst()){
						input.setText(c.getString(0));
					}
					c.close();
					new AlertDialog.Builder(context)
				    	.setView(fl)
				    	.setTitle("NEW SCORE: "+punkte+"\nPlease enter your Nick...")
				    	.setPositiveButton("Save", new DialogInterface.OnClickListener() {
				    		public void onClick(DialogInterface d, int which) {
				    			d.dismiss();
					            	Toast.makeText(context, "Nick: "+input.getText().toString(), Toast.LENGTH_LONG).show();
					            	// The bad-ball count is saved as text together with the nick
					            	// and score.
					            	db.insertHighscore(input.getText().toString(), punkte, anzahlBBalls+"");
					            	onlineScore();
					            	System.gc();
					        	   	// A new view starts a fresh round; the old view is detached,
					        	   	// which stops its threads.
					        	   	acc.setContentView(new DrawView(context, acc, db, ondb));								
				            
			            }
			        })
			        
			       .setNegativeButton("Retry", new DialogInterface.OnClickListener() {
				           
			    	   public void onClick(DialogInterface d, int which) {
			    		    d.dismiss();
				            System.gc();
				        	acc.setContentView(new DrawView(context, acc, db, ondb));
				            }
				        })
			        .create().show();
				}
			}
		}
		
		//Prüfen, ob Slowmotion zu Ende ist
		if(aktSlomoZeit != 0 && (System.currentTimeMillis()-aktSlomoZeit >= slowMotion*1000)){
			slowMotion = 0;
			BadBall.setOffSlowMotion();
			if(soundOn){
				soundPool.stop(slowStream);
			}
			aktSlowmotion = 0;
			aktSlomoZeit = 0;
		} else if(aktSlomoZeit != 0 && System.currentTimeMillis()-aktSlowmotionTime >= 1000){
			aktSlowmotionTime = System.currentTimeMillis();
			BadBall.setSlowMotion(aktSlowmotion);
			aktSlowmotion--;
		}		
		
		if(keepDrawing){
			invalidate();
		}
	}
	
	/**
	 * The view is dropped when a new game or another screen replaces it, so its threads end here.
	 */
	protected void onDetachedFromWindow(){
		super.onDetachedFromWindow();
		futter.interrupt();
		killer.interrupt();
		ball.interrupt();
	}
	
	/**
	 * Makes a new manager for each submission and sends the current score; called after the local
	 * save.
	 */
	public void onlineScore(){
		scoreManager = new HighScoreManager(context);
		scoreManager.submitScore(punkte);
	}
	public boolean onTouchEvent(MotionEvent event){
		int eventaction = event.getAction();
		// Cleared on every event and set again only for MOVE and UP, so a touch-down draws a
		// single frame and stops the loop.
		keepDrawing = false;
		
		int X = (int)event.getX();
		int Y = (int)event.getY();

		switch (eventaction ){
			case MotionEvent.ACTION_DOWN: 
				// After game over, a touch-down restarts the game directly, whether or not the
				// dialog was used.
				if(gameOver > 0){
					//neue View erstellen um in allen Bereichen wieder auf Null zu kommen
					System.gc();
					acc.setContentView(new DrawView(context, acc, db, ondb));
				} else {
					//prüfen ob Slowmotion aktiv ist, wenn nicht und slowMotion "tokens" vorhanden sind, mache diese der Reihe nach
					if((System.currentTimeMillis()-lastTap <= 500) && aktSlomoZeit == 0 && slowMotion > 1){
						BadBall.setSlowMotion(slowMotion);
						if(soundOn){
							slowStream = soundPool.play(slowSound, volume/2, volume/2, 1, 0, 1.0f);	
						}
						aktSlomoZeit = System.currentTimeMillis();
						aktSlowmotionTime = System.currentTimeMillis();
						aktSlowmotion = slowMotion;
					}
				}
				// Keeps the distance from the ball's corner to the finger, so dragging moves the
				// ball without jumping it under the finger.
				offsetX = X-(int)ball.coordX;
				offsetY = Y-(int)ball.coordY;
				lastTap = System.currentTimeMillis();
				break;
				
			//Wenn MOVE
			case MotionEvent.ACTION_MOVE:
				
				if(stop ==  false){
					int themoveX = X-offsetX;
					int themoveY = Y-offsetY;
					
					ball.setX(themoveX);
					ball.setY(themoveY);
					
					// The ball is held inside 0 to 290 on x and 0 to 380 on y.
					if(themoveX > 290){
						ball.setX(290);
					} else if (themoveX < 0){
						ball.setX(0);
					}				
					if(themoveY > 380){
						ball.setY(380);
					} else if (themoveY < 0){
						ball.setY(0);
					}
				}
				keepDrawing = true;
				break;
				
			//Wenn UP
			case MotionEvent.ACTION_UP:				
				keepDrawing = true;
		}
		// Draws at least one frame for every event, including a touch-down that stopped the loop.
		invalidate();
		return true;
	}
	
	/**
	 * Returns a whole number from 1 to max+1; because of the rounding, the two end values come up
	 * half as often as the others. For max 300, the range is 1 to 301.
	 */
	public static int zufaelligeZahl(int max){
		double dezimalZahl = Math.random();
		int ganzZahl = (int) Math.round(max*dezimalZahl) + 1;
		return ganzZahl;
	}
			
	/**
	 * Static switch, so it applies to every view, including views created on restart.
	 */
	public static void setVibrate(boolean state){
		vibrateOn = state;
	}
	
	public static void setSound(boolean state){
		soundOn = state;
	}
	
	/**
	 * Plays the same sound as game over through the shared pool, when sound is on.
	 */
	public static void playDead(float x, float y){
		if(soundOn){
			soundPool.play(soundId, volume, volume, 1, 0, 1.0f);
		}
	}
}
