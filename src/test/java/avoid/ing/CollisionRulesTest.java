/*
 * Places a BadBall, a Futter and a Killer next to a ColorBall at (100,100) and checks collidsWith
 * at distances one pixel apart. normalPlay resets the static rage, slow-motion and sound switches
 * first, because they are shared by all balls and outlive a test.
 */
package avoid.ing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Point;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The collision rules of the bad balls, the food and the killer against the 30 px player ball. */
@RunWith(RobolectricTestRunner.class)
public class CollisionRulesTest {
	private final Context context = RuntimeEnvironment.getApplication();
	private ColorBall ball;

	@Before
	public void normalPlay() {
		BadBall.opferOn(false);
		BadBall.setOffSlowMotion();
		DrawView.setSound(false);
		ball = new ColorBall(context, new int[] {R.drawable.bug_1, R.drawable.bug_1, R.drawable.bug_1}, new Point(100, 100), 1);
	}

	@Test
	public void badBallHitsOnlyAfterItsFirst100MovesAndNotOnAGraze() {
		BadBall bad = new BadBall(context, R.drawable.bball, new Point(100, 100), 3, 0);
		for (int i = 0; i < 100; i++) {
			bad.moveBall();
		}
		// The ball is put back after moving, so only the move count differs between the two checks
		// at 124.
		bad.setX(124);
		bad.setY(100);
		assertFalse(bad.collidsWith(ball));
		bad.moveBall();
		bad.setX(124);
		bad.setY(100);
		// The same 24 px offset that was ignored during the first 100 moves is a hit on the 101st.
		assertTrue(bad.collidsWith(ball));
		bad.setX(126);
		assertFalse(bad.collidsWith(ball));
	}

	@Test
	public void inRageModeATouchedBadBallDiesAndLeavesTheField() {
		BadBall bad = new BadBall(context, R.drawable.bball, new Point(110, 110), 3, 0);
		BadBall.opferOn(true);
		// In rage mode an overlap is not reported as a hit; it marks the bad ball dead and starts
		// its animation instead.
		assertFalse(bad.collidsWith(ball));
		assertTrue(bad.isDead && bad.playAni);
		for (int i = 0; i < 20; i++) {
			bad.moveBall();
		}
		assertFalse(bad.playAni);
		// After 20 moves the animation has ended and the dead ball is parked at x -1000, off the
		// field.
		assertEquals(-1000, bad.getX(), 0);
	}

	@Test
	public void foodAndKillerCountEdgesThatJustTouch() {
		Futter food = new Futter(context, new int[] {R.drawable.fut_1}, new Point(130, 100));
		// At x 130 the food is 30 px from the ball and still counts; at 131 it does not. The
		// killer below is checked the same way along y.
		assertTrue(food.collidsWith(ball));
		food.setX(131);
		assertFalse(food.collidsWith(ball));
		Killer killer = new Killer(context, new int[] {R.drawable.kil_1}, new Point(100, 130));
		assertTrue(killer.collidsWith(ball));
		killer.setY(131);
		assertFalse(killer.collidsWith(ball));
	}
}
