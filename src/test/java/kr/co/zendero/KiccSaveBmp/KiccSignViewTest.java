/*
 * Robolectric tests of the signature pad that drive it with synthetic touch events, render it into
 * a bitmap and check which pixels came out dark. touch() and stroke() are package-visible so that
 * KiccSaveBmpTest can sign the pad through the same event path. Each test gets the pad from a
 * freshly built activity. The reset count, dot size and paint are read as static fields of
 * KiccSignView.
 */
package kr.co.zendero.KiccSaveBmp;

import static android.view.MotionEvent.ACTION_DOWN;
import static android.view.MotionEvent.ACTION_MOVE;
import static android.view.MotionEvent.ACTION_UP;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class KiccSignViewTest {
	private KiccSignView pad;

	@Before
	public void setUp() {
		pad = Robolectric.buildActivity(KiccSaveBmp.class).setup().get().findViewById(R.id.sign);
	}

	static void touch(View view, int action, float x, float y) {
		// Down time, event time and meta state are all 0. The event is recycled back to its pool
		// once it has been dispatched.
		MotionEvent event = MotionEvent.obtain(0, 0, action, x, y, 0);
		view.dispatchTouchEvent(event);
		event.recycle();
	}

	/** A horizontal stroke at height y, from x0 to x1 in moves of 20 px. */
	static void stroke(View view, float x0, float x1, float y) {
		touch(view, ACTION_DOWN, x0, y);
		// Moves land every 20 px from x0+20 up to x1. The up event is sent at x1, so the stroke
		// ends at x1 even when the steps fall short of it.
		for (float x = x0 + 20; x <= x1; x += 20) touch(view, ACTION_MOVE, x, y);
		touch(view, ACTION_UP, x1, y);
	}

	private void tap(float x, float y) {
		touch(pad, ACTION_DOWN, x, y);
		touch(pad, ACTION_UP, x, y);
	}

	private Bitmap drawn() {
		Bitmap bitmap = Bitmap.createBitmap(pad.getWidth(), pad.getHeight(), Bitmap.Config.ARGB_8888);
		pad.draw(new Canvas(bitmap));
		return bitmap;
	}

	private static boolean dark(Bitmap bitmap, int x, int y) {
		// Only the low (blue) byte is compared. Below 128 counts as dark, which is enough to tell
		// black ink from a white pad.
		return (bitmap.getPixel(x, y) & 0xff) < 128;
	}

	@Test
	public void strokeDrawsWhereItWentAndClearEmptiesThePad() {
		stroke(pad, 20, 300, 100);
		Bitmap bitmap = drawn();
		assertTrue(dark(bitmap, 40, 100));
		assertTrue(dark(bitmap, 160, 100));
		assertFalse(dark(bitmap, 160, 150));

		pad.clear();
		assertFalse(dark(drawn(), 160, 100));
	}

	@Test
	public void tapsLeaveDotsAndResetnumTapsInARowEraseAll() {
		// A dot is a circle of radius 2 stroked 8 wide: its ring passes 4 px right of the tap.
		touch(pad, ACTION_DOWN, 50, 50);
		touch(pad, ACTION_MOVE, 52, 51);
		touch(pad, ACTION_UP, 52, 51);
		// Moving 2 px before lifting still leaves a dot, so a small move is treated as a tap
		// rather than a line.
		assertTrue(dark(drawn(), 54, 50));

		tap(100, 50);
		stroke(pad, 20, 300, 100);
		// The stroke breaks the run of taps. Taps at 150 and 200 make only two in a row, so
		// everything drawn so far stays.
		tap(150, 50);
		tap(200, 50);
		Bitmap bitmap = drawn();
		assertTrue(dark(bitmap, 104, 50));
		assertTrue(dark(bitmap, 204, 50));
		assertTrue(dark(bitmap, 160, 100));

		// A third tap in a row erases the whole pad, the dots and the stroke alike.
		tap(250, 50);
		bitmap = drawn();
		assertFalse(dark(bitmap, 54, 50));
		assertFalse(dark(bitmap, 204, 50));
		assertFalse(dark(bitmap, 160, 100));
	}

	@Test
	public void sizesOfZeroFallBack() {
		// Zero is replaced by fallbacks: the reset count becomes 3, the dot size becomes 1, and
		// the paint's stroke width follows the dot size.
		KiccSignView.setResetNum(0);
		assertEquals(3, KiccSignView.resetnum);
		KiccSignView.setSignSize(0);
		assertEquals(1, KiccSignView.mDotSize);
		assertEquals(1f, KiccSignView.mPaint.getStrokeWidth(), 0f);
	}
}
