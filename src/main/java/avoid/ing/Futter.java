/*
 * A food item that runs as its own thread and lowers its point value by one each second, down to
 * 1. The value also picks the bitmap that is drawn and that sets the size used for collisions, so
 * the picture changes as the food loses worth. DrawView reads the position, value and bitmap each
 * frame, resets the value when the food is eaten, and interrupts the thread to stop it.
 */
package avoid.ing;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;

public class Futter extends Thread {
	/**
	 * Written by the countdown thread and by the drawing thread; a value n selects imgs[n-1], so
	 * it must stay between 1 and imgs.length.
	 */
	private volatile int punkte;
	private int coordX;
	private int coordY;
	private Bitmap[] imgs;
	private long aktZeit;
	
	public Futter(Context context, int[] bilder, Point p){
		this.coordX = p.x;
		this.coordY = p.y;
		imgs = new Bitmap[bilder.length];
		//Bild hinzufügen
		for(int i = 0; i < bilder.length; i++){
			imgs[i] = BitmapFactory.decodeResource(context.getResources(), bilder[i]);
		}
		// Starts at the highest value, one per image.
		punkte = bilder.length;
		aktZeit = System.currentTimeMillis()+1;
	}
	
	//Position des Objekts in X-Richtung ändern
	public void setX(int x){
		this.coordX = x;
	}
	
	//Position des Objekts in Y-Richtung ändern
	public void setY(int y){
		this.coordY = y;
	}
	
	//Punkte ändern
	public synchronized void setPunkte(int punkte){
		this.punkte = punkte;
	}
	
	public int gibPunkte(){
		return this.punkte;
	}
	
	//X-Position zurückgeben
	public float gibX(){
		return this.coordX;
	}
	
	//Y-Position zurückgeben
	public float gibY(){
		return this.coordY;
	}

	//Bitmap des Bildes zurückgeben
	public Bitmap gibBitmap() {
		return this.imgs[punkte-1];
	}
	
	public int gibBreite(){
		return this.imgs[punkte-1].getWidth();
	}
	
	public int gibHoehe(){
		return this.imgs[punkte-1].getHeight();
	}
	/**
	 * Overlap test of the two boxes, where touching edges count as a hit: a ball at x 0 with width
	 * 30 still hits food at x 30.
	 */
	public boolean collidsWith(ColorBall cb){
		float cbX = cb.getX();
		float cbY = cb.getY();
		
		if((cb.gibBreite()+cbX < coordX) || (cbX > (this.coordX+this.gibBreite()))){
		    return false;
		} else if(((cb.gibHoehe()+cbY) < (coordY)) || (cbY > ((coordY+this.gibHoehe())))){
		    return false;
		}
		return true;
	}

	/**
	 * Also synchronized with setPunkte, so a reset is never lost to a decrement running at the
	 * same moment. On interrupt, one last decrement can happen before the loop ends.
	 */
	public void run(){
		boolean running = true;
		while(running){
			try{
				Thread.sleep(1000);
			}catch (InterruptedException ex){
				running = false;
			}
			synchronized(this){
				if(punkte > 1){
					aktZeit = System.currentTimeMillis();
					punkte--;
				}
			}
		}
	}

}
