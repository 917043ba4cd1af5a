/*
 * Drives the Avoiding activity under Robolectric the way a player would, and checks the results
 * through what the game draws. frame() paints one DrawView frame onto a fresh shadowed Canvas and
 * turns it into text: sprite lines, then "text" lines, then "bar" lines. at() and lines() read
 * positions, frame numbers and texts back out of that string. dragTo, eat and tap send
 * MotionEvents at those positions. The loops count calls to frame(), and those counts are what
 * carry the bad ball past its first 100 moves. start resets the static switches and builds a new
 * activity before every test.
 */
package avoid.ing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.Vibrator;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.RadioButton;
import android.widget.TableLayout;

import com.admob.android.ads.AdView;

import java.util.Arrays;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowCanvas;
import org.robolectric.shadows.ShadowVibrator;

/**
 * One test for each thing a player can do, driven as a player drives the app: the launcher
 * activity, its menu, touches on the DrawView and frames drawn by it.
 */
@RunWith(RobolectricTestRunner.class)
public class AvoidingTest {
	/**
	 * Rebuilt before every test by start, so no view or dialog carries over from one test to the
	 * next.
	 */
	private Avoiding activity;
	/**
	 * Set by playUntilGameOver to the number of bad-ball sprite lines in its last frame; the save
	 * test expects this count, as a string, in the land column.
	 */
	private int badBallsSeen;

	@Before
	public void start() {
		// The switches are static and outlive a test; these are the values the app starts with.
		DrawView.setVibrate(true);
		DrawView.setSound(false);
		// setup() runs the whole launch sequence, so the DrawView is already the content view when
		// a test first reads it.
		activity = Robolectric.buildActivity(Avoiding.class).setup().get();
	}

	@Test
	public void startOpensAGameFullScreenWithoutTitle() {
		assertTrue(content() instanceof DrawView);
		assertTrue(activity.getWindow().hasFeature(Window.FEATURE_NO_TITLE));
		// FLAG_FULLSCREEN is one bit among the window flags, so it is masked out rather than
		// compared against the whole flags value.
		assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
	}

	@Test
	public void eatingFoodScoresAndAddsABadBallThatEndsTheGameAfterItsFirst100Moves() {
		String eaten = eat();
		// The first text line must equal the digits that end the food sprite's name in the same
		// frame; for example, "drawable/fut_3" requires "text 3".
		assertEquals("text " + at(eaten, "fut_")[2], lines(eaten, "text ")[0]);
		// A bar is 12 px wide per token, so one token reads "bar 1".
		assertEquals("bar 1", lines(eaten, "bar ")[0]);
		// 50 ms is expected because start left vibration switched on.
		assertEquals(50, vibrator().getMilliseconds());
		String next = frame();
		int[] bad = at(next, "bball");
		assertNotNull(bad);
		// Comparing x, y and the frame number shows that the food was placed anew after it was
		// eaten.
		assertFalse(Arrays.equals(at(eaten, "fut_"), at(next, "fut_")));
		// Touching it in its first moves does no harm.
		String f = dragTo(next, bad[0], bad[1]);
		assertFalse(f.contains("GAME OVER"));
		// The next frame and the first drag already drew two frames since eating, so these 98
		// bring the count to 100. The drag below draws frame 101, and the frame after it must
		// report the loss.
		for (int i = 0; i < 98; i++) {
			f = frame();
		}
		assertFalse(f.contains("GAME OVER"));
		// The bad ball has moved since next was drawn, so its position is read again from the
		// latest frame.
		bad = at(f, "bball");
		dragTo(f, bad[0], bad[1]);
		String g = frame();
		assertTrue(g.contains("text GAME OVER - Score: "));
	}

	@Test
	public void touchingTheKillerStartsRageModeInWhichBadBallsDie() {
		String f = null;
		// The loop below reads the killer's position from f with no null check, so by this point
		// the frame must draw a kil_ sprite.
		for (int i = 0; i < 15; i++) {
			f = eat();
		}
		// Up to 200 drags toward the killer, stopping early once a sprite whose name starts with
		// dead is drawn. x is clamped to 0 because at() accepts negative coordinates.
		for (int i = 0; i < 200 && at(f, "dead") == null; i++) {
			int[] killer = at(f, "kil_");
			f = dragTo(f, Math.max(killer[0], 0), killer[1]);
		}
		assertNotNull(at(f, "evi_"));
		f = frame();
		// The pattern takes the first sprite named buggoodbad or bugslow, the names the bad balls
		// are expected to carry at this point.
		int[] prey = at(f, "bug(?:goodbad|slow)");
		f = dragTo(f, prey[0], prey[1]);
		assertFalse(f.contains("GAME OVER"));
		dragTo(f, 0, 0);
		boolean animated = false;
		// The OR keeps any frame that showed an ani_ sprite, while f ends as the last of the 25
		// frames.
		for (int i = 0; i < 25; i++) {
			animated |= at(f = frame(), "ani_") != null;
		}
		assertTrue(animated);
		assertFalse(lines(f, "text ")[0].equals("text 0 "));
		// Moving startZeit back by 3600 makes the game behave as if that much time has passed. The
		// next frame must then draw the ball as bug_ again and no dead sprite.
		game().startZeit -= 3600;
		f = frame();
		assertNull(at(f, "dead"));
		assertNotNull(at(f, "bug_"));
	}

	@Test
	public void doubleTapWithTwoTokensSlowsTheBadBalls() {
		String tokens;
		do {
			// New food that lands on the ball is eaten in the next frame: play until one token.
			Shadows.shadowOf(activity).clickMenuItem(0);
			eat();
			tokens = lines(frame(), "bar ")[0];
		} while (!tokens.equals("bar 1"));
		// With only one token, a double tap must not turn the bad balls into bball2.
		tap();
		tap();
		assertFalse(frame().contains("bball2"));
		eat();
		// The bar is read after the second eat so that the slowed frame can be checked against it.
		tokens = lines(frame(), "bar ")[0];
		tap();
		tap();
		String f = frame();
		assertTrue(f.contains("drawable/bball2"));
		// The trailing space matches only the plain bball sprite, not bball2, so this checks that
		// every bad ball was switched.
		assertFalse(f.contains("drawable/bball "));
		// The slow-down must leave the token bar as it was before the taps.
		assertEquals(tokens, lines(f, "bar ")[0]);
	}

	@Test
	public void saveStoresTheScoreLocallyAndStartsANewGame() {
		View old = content();
		int score = playUntilGameOver();
		// A loss vibrates for 300 ms, compared with 50 ms for eating.
		assertEquals(300, vibrator().getMilliseconds());
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		nick(dialog).setText("Ann");
		click(dialog, AlertDialog.BUTTON_POSITIVE);
		// Exactly one row must exist, holding the typed nick, the final score and the bad-ball
		// count.
		Cursor c = new Datenbank(activity).abfrage("SELECT nick, points, land FROM highscore");
		assertTrue(c.moveToFirst());
		assertEquals("Ann", c.getString(0));
		assertEquals(score, c.getInt(1));
		assertEquals("" + badBallsSeen, c.getString(2));
		assertFalse(c.moveToNext());
		assertNewGame(old);
	}

	@Test
	public void retryKeepsNothingAndTheDialogOffersTheLastNick() {
		Datenbank db = new Datenbank(activity);
		// This row supplies the nick that the dialog must prefill; the count below proves that
		// retry added nothing.
		db.insertHighscore("Bob", 0, "1");
		View old = content();
		playUntilGameOver();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Bob", nick(dialog).getText().toString());
		click(dialog, AlertDialog.BUTTON_NEGATIVE);
		Cursor c = db.abfrage("SELECT count(*) FROM highscore");
		c.moveToFirst();
		assertEquals(1, c.getInt(0));
		assertNewGame(old);
	}

	@Test
	public void withTenEqualOrHigherScoresNoDialogAndATapStartsANewGame() {
		Datenbank db = new Datenbank(activity);
		// Ten rows at 1000 fill the local list with scores no lower than this short game reaches,
		// so no dialog appears.
		for (int i = 0; i < 10; i++) {
			db.insertHighscore("Top", 1000, "9");
		}
		View old = content();
		playUntilGameOver();
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		// A single ACTION_DOWN anywhere on the field starts the new game.
		touch(MotionEvent.ACTION_DOWN, 10, 10);
		assertNewGame(old);
	}

	@Test
	public void tryItStartsANewGame() {
		View old = content();
		Shadows.shadowOf(activity).clickMenuItem(0);
		assertNewGame(old);
	}

	@Test
	public void highscoreListsTheLocalTopSixHighestFirst() {
		Datenbank db = new Datenbank(activity);
		// Each row's land value is its index here, which shows up in the list, e.g. 700 goes in
		// with land "1".
		int[] points = {9, 700, 10, 80, 5, 600, 1};
		for (int i = 0; i < points.length; i++) {
			db.insertHighscore("n" + points[i], points[i], "" + i);
		}
		Shadows.shadowOf(activity).clickMenuItem(1);
		TableLayout table = (TableLayout) content();
		assertTrue(table.getChildAt(0) instanceof AdView);
		ListAdapter rows = ((Highscore) table.getChildAt(1)).getAdapter();
		// Seven items for six ranks means item 0 is not a score row. Items 1 to 6 are ranks 1 to
		// 6, and the lowest score, 1, is left out.
		assertEquals(7, rows.getCount());
		assertEquals("1:   700 \\ 1   |         n700", rows.getItem(1));
		assertEquals("2:   600 \\ 5   |         n600", rows.getItem(2));
		assertEquals("6:   5 \\ 4   |         n5", rows.getItem(6));
	}

	@Test
	public void onlineScoreShowsTheScoresThatSaveSubmitted() {
		int score = playUntilGameOver();
		// The nick is left as the dialog offers it; only the submitted score matters for the
		// online board.
		click(ShadowAlertDialog.getLatestAlertDialog(), AlertDialog.BUTTON_POSITIVE);
		Shadows.shadowOf(activity).clickMenuItem(2);
		CharSequence[] board = Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getItems();
		// Robolectric gives each test fresh preferences, so the stub's board holds only this
		// test's submission.
		assertEquals(1, board.length);
		assertEquals("1:   " + score, board[0].toString());
	}

	@Test
	public void optionsShowAndFlipTheVibrateAndSoundSwitches() throws Exception {
		Shadows.shadowOf(activity).clickMenuItem(4);
		RadioButton vibrate = activity.findViewById(R.id.RadioButton01);
		RadioButton sound = activity.findViewById(R.id.RadioButton02);
		assertTrue(vibrate.isChecked());
		assertFalse(sound.isChecked());
		vibrate.performClick();
		sound.performClick();
		assertFalse(DrawView.vibrateOn);
		// soundOn is not visible to the test like vibrateOn, so its static value is read by
		// reflection with a null receiver.
		java.lang.reflect.Field soundOn = DrawView.class.getDeclaredField("soundOn");
		soundOn.setAccessible(true);
		assertTrue(soundOn.getBoolean(null));
		// Reopening the options must show the flipped switches, so the radio buttons are filled
		// from the current values.
		Shadows.shadowOf(activity).clickMenuItem(4);
		assertFalse(((RadioButton) activity.findViewById(R.id.RadioButton01)).isChecked());
		assertTrue(((RadioButton) activity.findViewById(R.id.RadioButton02)).isChecked());
	}

	private void assertNewGame(View old) {
		assertTrue(content() instanceof DrawView);
		// A new game must be a new DrawView instance, not a reset of the old one.
		assertNotSame(old, content());
	}

	private View content() {
		// The first child of android.R.id.content is the view the activity last set as its
		// content.
		return ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
	}

	private DrawView game() {
		// Throws ClassCastException when another screen, such as the highscore table, is showing.
		return (DrawView) content();
	}

	private ShadowVibrator vibrator() {
		return Shadows.shadowOf((Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE));
	}

	/** Draws one frame: a line for each sprite ("...drawable/NAME at (x,y)"), text and bar. */
	private String frame() {
		// A new Canvas for each call keeps the shadow's history limited to this one frame.
		Canvas canvas = new Canvas();
		game().onDraw(canvas);
		ShadowCanvas drawn = Shadows.shadowOf(canvas);
		StringBuilder lines = new StringBuilder(drawn.getDescription());
		for (int i = 0; i < drawn.getTextHistoryCount(); i++) {
			lines.append("\ntext ").append(drawn.getDrawnTextEvent(i).text);
		}
		for (int i = 0; i < drawn.getRectPaintHistoryCount(); i++) {
			// The width is divided by 12 per token with integer division; for example, a 24 px
			// rect reads "bar 2".
			lines.append("\nbar ").append((int) (drawn.getDrawnRect(i).right - drawn.getDrawnRect(i).left) / 12);
		}
		return lines.toString();
	}

	private static String[] lines(String frame, String start) {
		// Drawing order is kept, so [0] is the first matching line of the frame.
		return Arrays.stream(frame.split("\n")).filter(l -> l.startsWith(start)).toArray(String[]::new);
	}

	/** x, y and the frame number of the first sprite whose name starts with prefix, or null. */
	private static int[] at(String frame, String prefix) {
		// prefix may itself be a regex with alternatives. For example, "drawable/fut_12 at (5,-3)"
		// gives {5, -3, 12}. A name without digits gives frame 0, and a line without a position
		// gives 0, 0. "bball" also matches "bball2".
		Matcher m = Pattern.compile("drawable/" + prefix + "[a-z_]*(\\d*)( at \\((-?\\d+),(-?\\d+)\\))?").matcher(frame);
		if (!m.find()) {
			return null;
		}
		int n = m.group(1).isEmpty() ? 0 : Integer.parseInt(m.group(1));
		return m.group(2) == null ? new int[] {0, 0, n}
				: new int[] {Integer.parseInt(m.group(3)), Integer.parseInt(m.group(4)), n};
	}

	private void touch(int action, int x, int y) {
		// Every event has down and event time 0, so all touches, including both taps of a double
		// tap, happen at the same instant.
		game().onTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
	}

	private void tap() {
		// Each tap draws a fresh frame to find the ball, so every tap also advances the game one
		// frame.
		int[] ball = at(frame(), "(?:bug|evi)_");
		touch(MotionEvent.ACTION_DOWN, ball[0], ball[1]);
		touch(MotionEvent.ACTION_UP, ball[0], ball[1]);
	}

	/** Drags the ball, as the given frame drew it, to (x, y) and draws the next frame. */
	private String dragTo(String frame, int x, int y) {
		int[] ball = at(frame, "(?:bug|evi)_");
		// No ACTION_UP follows, so the finger stays down at the target when the frame is drawn.
		touch(MotionEvent.ACTION_DOWN, ball[0], ball[1]);
		touch(MotionEvent.ACTION_MOVE, x, y);
		return frame();
	}

	/** Drags the ball onto the food and returns the frame that eats it. */
	private String eat() {
		String frame = frame();
		int[] food = at(frame, "fut_");
		return dragTo(frame, food[0], food[1]);
	}

	/** Eats once, waits out the bad ball's first 100 moves, runs into it; returns the score. */
	private int playUntilGameOver() {
		String f = eat();
		for (int i = 0; i < 100; i++) {
			f = frame();
		}
		// The prefix also matches bball2, so slowed bad balls are counted too.
		badBallsSeen = lines(f, "Bitmap for resource:avoid.ing:drawable/bball").length;
		int[] bad = at(f, "bball");
		dragTo(f, bad[0], bad[1]);
		// The frame after the collision must carry the game-over text; its digits are the score
		// returned.
		Matcher m = Pattern.compile("GAME OVER - Score: (\\d+)").matcher(frame());
		assertTrue(m.find());
		return Integer.parseInt(m.group(1));
	}

	private static EditText nick(AlertDialog dialog) {
		// The nick field is the first child of the dialog's custom view; any other layout fails
		// the cast.
		return (EditText) ((ViewGroup) Shadows.shadowOf(dialog).getView()).getChildAt(0);
	}

	private static void click(AlertDialog dialog, int button) {
		dialog.getButton(button).performClick();
		// Idling the main looper runs the work the click posted, such as closing the dialog and
		// starting the game, before the caller checks.
		Shadows.shadowOf(Looper.getMainLooper()).idle();
	}
}
