/*
 * Declares collision and movement methods; its fields are implicit constants, not per-object
 * state.
 */
package avoid.ing;

import android.graphics.Bitmap;

public interface Balls {
	float coordX = 0;
	float coordY = 0;
    boolean isDead = false;
    boolean istGezaehlt = false;
    Bitmap img = null;
	abstract boolean collidsWith(ColorBall Ball2);
	void moveBall();

}
