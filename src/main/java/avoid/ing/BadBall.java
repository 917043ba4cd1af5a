/*
 * Models an enemy ball that starts at a given point with a random diagonal direction, moves one
 * step per moveBall call, bounces off fixed edges and picks its sprite each tick. Static flags are
 * shared, so stop, slow motion and the victim mode from opferOn change every ball at once. In
 * victim mode a hit found by collidsWith kills the ball, vibrates, calls DrawView.playDead and
 * starts a death animation that moveBall plays out.
 */
package avoid.ing;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.os.Vibrator;

public class BadBall
{
	private Context context;
	private int id;
	/**
	 * Static, so each id 3 construction replaces the one shared bitmap.
	 */
	public static Bitmap img2;
	public Bitmap img1,img;
	private Bitmap img3,img4,ani2,ani3,ani4,imgGood,imgGoodSlow;
	public float coordX = 0;
	public float coordY = 0;
    private boolean goRight = true;
    private boolean goDown = true;
    private float speed = 0.3f;
    public boolean isDead = false;
    private static boolean opfer;
    /**
     * Starts at 1 and rises with each construction, so getCount returns one more than the number
     * of balls built.
     */
    private static int count = 1;
    public boolean playAni;
    private int aniAktuell;
    /**
     * Tick counter from moveBall; collisions are ignored for the first 100 ticks unless victim
     * mode is on, and the death animation is timed against it.
     */
    private int aufrufe;
    public static int opferCounter = 0;
    private Vibrator vb; 
    private static float slowMotion=0;
    private static boolean slowmo=false;
    private static boolean stop=false;
    public boolean istGezaehlt=false;
   
    public BadBall(Context context, int resId, Point point, int id, double extraSpeed){
    	//Ball Bilder laden
		BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inJustDecodeBounds = true;
        this.context =context;
        vb = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        playAni = false;
   	    ani2 = BitmapFactory.decodeResource(context.getResources(), R.drawable.ani_2);
        ani3 = BitmapFactory.decodeResource(context.getResources(), R.drawable.ani_3);
        ani4 = BitmapFactory.decodeResource(context.getResources(), R.drawable.ani_4);
        // Only id 3 loads ball sprites; for other ids img1, img3 and img4 stay null, so img is
        // null until moveBall assigns another bitmap.
        if (id==3){
        	 img1 = BitmapFactory.decodeResource(context.getResources(), R.drawable.bball);
        	    img2 = BitmapFactory.decodeResource(context.getResources(), R.drawable.bball2);
        	    img3 = BitmapFactory.decodeResource(context.getResources(), R.drawable.bball3);
        	    img4 = BitmapFactory.decodeResource(context.getResources(), R.drawable.bball2);

        }
   	        imgGood = BitmapFactory.decodeResource(context.getResources(), R.drawable.buggoodbad);
   	        imgGoodSlow = BitmapFactory.decodeResource(context.getResources(), R.drawable.bugslow);
   	        img  = img1;
   	   
   	    this.id = id;
   	    count++;
		//Generiere Richtung und Erhöhe Geschwindigkeit
        speed+=extraSpeed;
        coordX = point.x;
        coordY = point.y;
        aufrufe = 0;
    
    	// zufaelligeZahl(20) yields 1 to 21, and a value over 10 needs Math.round(20r) of at least
    	// 10, so each flag is true with probability 0.525.
    	int richtung1 = zufaelligeZahl(20);
		int richtung2 = zufaelligeZahl(20);
    	if (richtung1>10){
    		goRight =true;
    	}
    	else
            goRight = false;
    	
    	if (richtung2>10)
    		goDown = true;
    	else
            goDown = false;
    }
    public static void stop(){
    	stop = true;
    }
    public static int zufaelligeZahl(int limit) {
	     double dezimalZahl = Math.random();
	     // Example: limit 20 and r 0.49 give round(9.8) = 10, plus 1 = 11.
	     int ganzZahl = (int) Math.round(limit * dezimalZahl) + 1;
	     return ganzZahl;
	    }
    
	public boolean collidsWith(ColorBall ob)
	{
        float l1 = coordX;
        float u1 = coordY;
        float l2 = ob.coordX;
        float u2 = ob.coordY;
        
		if((aufrufe>100)||opfer){
			// The far edges are pulled in by 5 pixels: with this ball at x 100 and 30 wide, a hit
			// needs ob's x at most 125 and its right edge at least 105.
			if ((l2+ob.gibBreite()-5 < l1)||
				(l2 > l1+ gibBreite()-5))
				return false;
			if ((u2+ob.gibHoehe()-5 < u1)||
				(u2 > u1+ gibHoehe()-5))
				return false;
			// In victim mode the touch kills this ball and still returns false, so it is reported
			// as no collision.
			if (opfer){
				playAni = true;
				aniAktuell = aufrufe;
				isDead = true;
				if (DrawView.vibrateOn)
					vb.vibrate(50);
				DrawView.playDead(coordX, coordY);
				return false;
			}
			return true;
		}
		return false;
	}
	public int gibBreite(){
		return img.getWidth();
	}
	public int gibHoehe(){
		return img.getHeight();
	}
	public static int getCount(){
		return count;
	}
	void setX(float newValue)
    {
		coordX = newValue;
    }

	public float getX()
    {
    	return coordX;
    }
	
    void setY(float newValue)
    {
    	coordY = newValue;
    }

	public float getY()
    {
    	return coordY;
    }
	public int getID(){
    	return id;
    }
    public Bitmap getBitmap()
    {
    	return img;
    }
    public static void setSlowMotion(int slomo){
    	slowMotion = slomo;
    	slowmo = true;
    }
    public static void setOffSlowMotion(){
    	slowMotion = 0;
    	slowmo = false;
    }
    public static void opferOn(boolean on){
    	opfer = on;
    }
    public void moveBall(float goX, float goY){
    	// Each axis moves only if the new value stays strictly inside 0 to 270 horizontally or 0
    	// to 400 vertically; otherwise that axis keeps its value.
    	if (( coordX + goX < 270) && (( coordX + goX > 0))) 
    		  coordX+=goX;
    	if (( coordY + goY < 400) && (( coordY + goY > 0)))
    		  coordY+=goY;
    }
    public void moveBall(){
    	// stop is static and nothing in this class clears it, so once stop() is called every ball
    	// freezes.
    	if (!stop){
    	//Ball netterzufall bewegen

    	float intspeed = 0;
    	aufrufe++;
    	//Animation einlesen
    	if (!playAni){
    		if (!opfer){
    			if (slowmo){
    			// Slow motion divides the speed; slowMotion 2 halves it.
    			intspeed = speed/slowMotion;
    		
    			img = img4;
    	
    			}
    			else{
    				intspeed = speed;
    				if (aufrufe%8==0){
    				
    				img = img3;
    			
    				}
    				else{
    			
    					img = img1;}
    		}
    		}
    		else{
    			img= imgGood;
    			intspeed = speed;
    			if (slowmo){
    			img= imgGoodSlow;
    			intspeed = speed/slowMotion;
    			}
    		}

    		}
    	else{
    		
    		// intspeed stays 0 during the animation, so the ball holds still; by ticks since
    		// death, 5 to 9 show ani2, 10 to 14 ani3, 15 to 19 ani4, and at 20 the ball is parked
    		// at -1000.
    		if (aufrufe - aniAktuell >= 20){
    			playAni=false;
    			coordX=-1000;
    			coordY=-1000;
    			
    		}
    		else if (aufrufe-aniAktuell >=15){
    		
    			img= ani4;
    		}
    		else if (aufrufe-aniAktuell >=10){
    		
    			img= ani3;
    		}
    		else if (aufrufe-aniAktuell >=5){
    		
    			img= ani2;
    		}
    	}
    	//Ball netterzufall bewegen aktuallisieren
    	if (coordX + intspeed>= 280){
    		goRight = false;
    		}
        else if (coordX - intspeed <= 0){
        	goRight = true;
        	}
        // The bottom test adds twice the sprite height, and goDown true makes coordY decrease in
        // the update below.
        if (coordY+gibHoehe()*2 + intspeed>= 454){
        	goDown = true;}
        else if (coordY - intspeed <= 0){goDown = false;
    	
        }
        	coordX = coordX + (goRight ?   intspeed : -intspeed);
        	coordY = coordY + (goDown  ?  -intspeed :  intspeed);
        	
        }	
    }
}
