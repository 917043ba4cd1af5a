/*
 * The killer enemy, run as a thread that changes its animation frame every 200 ms, while DrawView
 * moves it along a wavy path with moveBall when it is active. The frame value picks the bitmap
 * that is drawn and the size used in collidsWith. DrawView reads coordX and coordY directly for
 * drawing and sets them back when it recalls the killer.
 */
package avoid.ing;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;

public class Killer extends Thread {
	private int speed;
	public int coordX;
	public int coordY;
	private boolean up;
	private Bitmap[] imgs;
	private int raufrunter;
	private int schwung;
	private int punkte;
	private long aktZeit;
	
	public Killer(Context context, int[] bilder, Point p){
		this.coordX = p.x;
		this.coordY = p.y;
		up = false;
		imgs = new Bitmap[bilder.length];
		//Bild hinzufügen
		for(int i = 0; i < bilder.length; i++){
			imgs[i] = BitmapFactory.decodeResource(context.getResources(), bilder[i]);
		}
		raufrunter = 2;
		schwung = 15;
		// Used as a frame index: a value n selects imgs[n-1].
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
	public void setPunkte(int punkte){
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
	 * Same box test as the food: touching edges count as a hit.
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

	//Bewegung des Balles in X,Y Richtung
	public void moveBall(){
		coordX += 1;
		coordY += raufrunter;
		
		if(schwung >= 1 && up == false){
			schwung--;
			raufrunter = -2;
		} else {
			up = true;
		}
		
		if(schwung < 50 && up == true){
			schwung++;
			raufrunter = 1;
		} else {
			up = false;
		}

	}
	
	/**
	 * Counts the frame from 10 down to 2 and then wraps back to 10, so one cycle of 9 steps takes
	 * 1.8 s and imgs[0] is never shown from here.
	 */
	public void run(){
		boolean running = true;
		while(running){
			try{
				Thread.sleep(200);
			}catch (InterruptedException ex){
				running = false;
			}
			
			if(punkte > 2){
				punkte--;	
			} else if(punkte < 3){
				punkte = 10;
			}
		}
	}

}
