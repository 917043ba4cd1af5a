/*
 * Hosts the game full screen with a DrawView and uses the options menu to swap that content for a
 * new game, a local highscore table under an ad, the online board, or an options screen. The
 * Datenbank and OnlineDatenbank made once in onCreate go to every DrawView it builds. The vibrate
 * and sound flags stay in this activity across visits to the options screen, and each click pushes
 * the new value to DrawView's static setters.
 */
package avoid.ing;

import android.app.Activity;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RadioButton;
import android.widget.TableLayout;
import android.widget.TextView;

import com.admob.android.ads.AdView;
import com.andoop.highscore.api.HighScoreManager;

public class Avoiding extends Activity {
	private Datenbank db;
	private OnlineDatenbank ondb;
    private boolean vibrateisSelected; 
    private boolean soundisSelected; 
    private RadioButton sound;
    private RadioButton vibrate;
    private TextView example_message;
    private AdView example_adview,example_adview2;
    private TextView soundtext,vibratetext;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
    	db = new Datenbank(this);
    	ondb = new OnlineDatenbank();
		// These defaults only set the check marks on the options screen; DrawView receives a value
		// only when a button is clicked.
		vibrateisSelected = true; 
		soundisSelected = false; 
        // Window features must be requested before setContentView, so this and the fullscreen flag
        // come first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);    
        setContentView(new DrawView(this,this,db,ondb));
		// Detached widgets keep the fields non-null before the options layout exists, because the
		// sound listener below is attached on every menu selection.
		vibrate= new RadioButton(this); 
		sound= new RadioButton(this); 
    	soundtext = new TextView(this);
    	vibratetext = new TextView(this); 
      
    }
    @Override
	public boolean onCreateOptionsMenu(Menu menu) {
    	super.onCreateOptionsMenu(menu);
        // Item ids 0 to 4 are the cases handled in onOptionsItemSelected.
        menu.add(0, 0, 0, "Try it");
        menu.add(0, 1, 1, "Highscore");
        menu.add(0, 2, 2, "OnlineScore");
        menu.add(0,3,3,"Exit");
        menu.add(0,4,4,"Options");        
        return true;
	} 
    
    @Override
	public boolean onOptionsItemSelected(MenuItem item){
		switch (item.getItemId()) {
			case 0:
				// Each new game view reuses the same two databases.
				setContentView(new DrawView(this,this,db,ondb));
			break;
			case 1:

						TableLayout fl = new TableLayout(this);
		            	fl.addView(new AdView(this));
		            	fl.addView(new Highscore(this,db));
		            	setContentView(fl);

			break;
			case 2: 
				HighScoreManager scoreManager = new HighScoreManager(this);
		        scoreManager.showBoard();
			break;
			case 3:
		    	System.exit(0);
		    	finish();
			break;
			case 4:
				  // findViewById searches the current content view, so the layout must be set
				  // before these lookups.
				  setContentView(R.layout.main);
				  
			      vibrate = (RadioButton) findViewById(R.id.RadioButton01); 
			      sound = (RadioButton) findViewById(R.id.RadioButton02); 
			      soundtext = (TextView) findViewById(R.id.TextView02);
			      vibratetext = (TextView) findViewById(R.id.TextView01);
			      vibrate.setText("");      
			      vibrate.setChecked(vibrateisSelected); 
			      sound.setChecked(soundisSelected);
			      sound.setText("");
			      vibratetext.setText("Vibrate ON/OFF:     ");
			      example_adview = (AdView)findViewById(R.id.ad);      
			      example_adview.setVisibility(View.VISIBLE);
			      example_adview2 = (AdView)findViewById(R.id.ad2);      
			      example_adview2.setVisibility(View.VISIBLE);
			      soundtext.setText("Sound ON/OFF:       ");
			      vibrate.setOnClickListener(new View.OnClickListener() { 
						    public void onClick(View v) { 
						      // The boolean field, not the button, holds the state; the handler
						      // sets the check mark itself on each click.
						      if(vibrateisSelected == true ){ 
						    	 vibrate.setChecked(false); 
						        vibrateisSelected =false; 
						        DrawView.setVibrate(false);
						      } 
						      else { 
						        vibrateisSelected =true; 
						        vibrate.setChecked(true); 
						        DrawView.setVibrate(true);
						      } 
						    } 
						  }); 
			break;
			default:
			 break;	
		}

	    // This runs after the switch for every item, so it binds to whichever button sound holds
	    // then: the detached one from onCreate or the one on the options screen.
	    sound.setOnClickListener(new View.OnClickListener() { 
	    public void onClick(View v) { 
	      if(soundisSelected == true ){ 
	    	 sound.setChecked(false); 
	    	 soundisSelected =false; 
	        DrawView.setSound(false);
	      } 
	      else { 
	        soundisSelected =true; 
	        sound.setChecked(true); 
	        DrawView.setSound(true);
	      } 
	    } 
	  });
	    

		return false;
	}
}
