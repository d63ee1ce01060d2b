/*
 * Checks that MainView paints on its two off-screen canvases in response to touches: a finger
 * going down draws an orange filled oval on the first canvas, and lifting it draws a full blue
 * ring on the second. A final touch near the far corner of a larger screen checks that both
 * backing bitmaps are big enough to hold it.
 */
package com.norsalix.swap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.MotionEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class MainViewTest {

	@Test
	@Config(qualifiers = "w480dp-h800dp")
	public void touchDownDrawsOvalAndTouchUpDrawsRing() {
		MainView view = new MainView(RuntimeEnvironment.getApplication());
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 20, 0));
		assertEquals(1, shadowOf(view.mCanvas).getOvalPaintHistoryCount());
		assertEquals(0xFFFF6600, shadowOf(view.mCanvas).getDrawnOval(0).paint.getColor());
		// The oval starts at the touch point, x 10, and nothing has been drawn on the second
		// canvas yet.
		assertEquals(10f, shadowOf(view.mCanvas).getDrawnOval(0).oval.left, 0);
		assertEquals(0, shadowOf(view.mCanvas2).getArcPaintHistoryCount());
		view.dispatchTouchEvent(MotionEvent.obtain(0, 1, MotionEvent.ACTION_UP, 30, 40, 0));
		assertEquals(1, shadowOf(view.mCanvas2).getArcPaintHistoryCount());
		assertEquals(0xFF0066FF, shadowOf(view.mCanvas2).getDrawnArc(0).paint.getColor());
		// The ring is drawn as a 360-degree arc on the second canvas, only once the finger is
		// lifted.
		assertEquals(360f, shadowOf(view.mCanvas2).getDrawnArc(0).sweepAngle, 0);
		// a touch anywhere on a larger screen lands inside the bitmaps that are drawn
		view.dispatchTouchEvent(MotionEvent.obtain(0, 2, MotionEvent.ACTION_DOWN, 470, 790, 0));
		// The bitmaps must be strictly larger than the touch coordinates, or a touch at the
		// screen's edge would be drawn outside them.
		assertTrue(view.mBitmap.getWidth() > 470 && view.mBitmap.getHeight() > 790);
		assertTrue(view.mBitmap2.getWidth() > 470 && view.mBitmap2.getHeight() > 790);
	}
}
