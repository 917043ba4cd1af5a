/*
 * Represents the player's ball as a thread that animates itself: the array constructor loads a
 * sprite sequence, and run, once the thread is started, changes the index punkte every 400 ms
 * while the bitmap and size getters read imgs[punkte-1]. setPunkte and run lock the same object,
 * so an outside jump in the sequence is not overwritten mid-step. Collision uses the full sprite
 * boxes and moveBall clamps moves to the field.
 */
package avoid.ing;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;

public class ColorBall extends Thread
{
	private static int count = 1;
	private Bitmap img;
	private int id;
	public float coordX = 0;
	public float coordY = 0;
    private boolean goRight = true;
    private boolean goDown = true;
    private Bitmap[] imgs;
    private volatile int punkte;
    private long aktZeit;
    
    public ColorBall(Context context, int[] resId, Point point, int id)
    {
			//Ball Bilder laden
			BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inJustDecodeBounds = true;
        // The first sprite shown is imgs[length-3]; with 12 resources punkte starts at 10.
        punkte = resId.length - 2;
        aktZeit = System.currentTimeMillis() + 1;
   	    this.id = id;
   	    count++;
   	    coordX = point.x;
        coordY = point.y;
        imgs = new Bitmap[resId.length];
        for(int i=0; i < resId.length; i++){
        	imgs[i] = BitmapFactory.decodeResource(context.getResources(), resId[i]);
        }
    }
	
    /**
     * Fills only img; imgs stays null and punkte 0, so the getters here need the array
     * constructor.
     */
    public ColorBall(Context context, int resId, int id)
    {
			//Ball Bilder laden
			BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inJustDecodeBounds = true;
        img = BitmapFactory.decodeResource(context.getResources(), resId);
   	    this.id = id;
   	    count++;
    }
    
    
    
		public Bitmap gibBitmap(){
			return imgs[punkte-1];
		}
	
    public int gibBreite(){
    	return imgs[punkte-1].getWidth();
    
    }
    public int gibHoehe(){
    	return imgs[punkte-1].getHeight();
    }
	public boolean collidsWith(ColorBall ob)
	 {
	        float l1 = getX();
	        float u1 = getY();
	        float l2 = ob.getX();
	        float u2 = ob.getY();
	        
	        // Touching edges still count as a collision, since only a strict gap returns false.
	        if ((l2+ob.gibBreite() < l1)||
	            (l2 > l1+ gibBreite()))
	        	return false;
	        if ((u2+ob.gibHoehe() < u1)||
	            (u2 > u1+ gibHoehe()))
	            return false;
	        return true;    	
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
    	return imgs[punkte-1];
    }
	@Override
	public void run() {
		// An interrupt clears this flag and ends the loop.
		boolean running = true;
		while (running){
			try {
				Thread.sleep(400);
			} catch (InterruptedException e) {
				// After an interrupt one more step still runs before the loop ends.
				running = false;
			}
    		synchronized(this){
    			// Counting from 10 gives 9, 8 and so on down to 1, then 3, 2, 1 repeating;
    			// setPunkte(11) or (12) instead makes the sprite alternate between imgs[10] and
    			// imgs[11], and a value of 0 or below stays unchanged.
    			if ((punkte >= 2)&&
    					punkte != 12 &&
    					punkte != 11){
    				punkte--;
    				
    			}
    			else if (punkte==1){
    				punkte =3;
    			}
    			else if (punkte==12){
    				punkte=11;
    			}
    			else if (punkte==11){
    				punkte=12;
    			}
    		}
    	}
	}
	
	public synchronized void setPunkte(int punkte){
		this.punkte = punkte;
	}
	public void moveBall(float goX, float goY){
    	if (( coordX + goX < 270) && (( coordX + goX > 0))) 
    		  coordX+=goX;
    	// The vertical limit is 350 here, tighter than BadBall's 400.
    	if (( coordY + goY < 350) && (( coordY + goY > 0)))
    		  coordY+=goY;
    }
}
