/*
 * Drives MainActivity through real touch events on its window to check the face-swap editor. Every
 * test starts from a generated photo the size of the display. Frames are first moved and sized
 * with their handles. A swap click replaces them with two masked faces, each cut from the other
 * frame's region. A selected face can then be turned with the rotation bar, mirrored with the same
 * button, and either reset or finished into the share screen. The helpers idle the main looper
 * after each event so posted work has run before the asserts.
 */
package com.norsalix.swap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	/**
	 * Rebuilt for every test by open, so no test sees another's frame positions or faces.
	 */
	MainActivity activity;

	// a photo of the display's size (320x470), each pixel's colour telling its place
	static Bitmap photo() {
		int[] colors = new int[320 * 470];
		for (int y = 0; y < 470; y++)
			for (int x = 0; x < 320; x++)
				colors[y * 320 + x] = 0xFF000000 | (x << 12) | y;
		return Bitmap.createBitmap(colors, 320, 470, Bitmap.Config.RGB_565);
	}

	@Before
	public void open() {
		// Must be set before the activity is created, since the editor shows this bitmap as soon
		// as it opens.
		StaticBmp.startBmp = photo();
		activity = Robolectric.setupActivity(MainActivity.class);
	}

	void touch(int action, float x, float y) {
		// Coordinates are window coordinates, so the event goes to the decor view and reaches
		// whichever child lies under that point.
		activity.getWindow().getDecorView().dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
		shadowOf(Looper.getMainLooper()).idle();
	}

	// a finger put down 10 pixels inside the view's top left corner and moved by dx, dy
	void drag(View v, int dx, int dy) {
		int[] at = new int[2];
		v.getLocationOnScreen(at);
		touch(MotionEvent.ACTION_DOWN, at[0] + 10, at[1] + 10);
		// A zero dx and dy makes this a plain tap on the view.
		touch(MotionEvent.ACTION_MOVE, at[0] + 10 + dx, at[1] + 10 + dy);
		touch(MotionEvent.ACTION_UP, at[0] + 10 + dx, at[1] + 10 + dy);
	}

	static Bitmap shown(ImageView v) {
		return ((BitmapDrawable) v.getDrawable()).getBitmap();
	}

	/**
	 * Checks both the laid-out position and the size asked for in the layout parameters, so a
	 * resize that only changes one of them fails.
	 */
	static void assertBounds(View v, int left, int top, int width, int height) {
		assertEquals("left", left, v.getLeft());
		assertEquals("top", top, v.getTop());
		assertEquals("width", width, v.getWidth());
		assertEquals("height", height, v.getHeight());
		assertEquals("width asked", width, v.getLayoutParams().width);
		assertEquals("height asked", height, v.getLayoutParams().height);
	}

	void swap() {
		// Clicking the button by id here means the same button later flips a selected face.
		activity.findViewById(R.id.maskBtn).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void opensOnThePhotoWithTwoFramesAtTheDefaultPlaces() {
		assertSame(StaticBmp.startBmp, shown(activity.imageView));
		assertBounds(activity.holder, 53, 117, 80, 156);
		assertBounds(activity.holder2, 213, 117, 80, 156);
		assertEquals(View.VISIBLE, activity.maskButton.getVisibility());
		assertEquals(View.GONE, activity.face1.getVisibility());
		assertEquals(View.GONE, activity.doneButton.getVisibility());
		assertEquals(View.GONE, activity.rotBar.getVisibility());
	}

	@Test
	public void aFrameFollowsTheFingerAndStaysOnTheScreen() {
		drag(activity.holder, 50, 30);
		// The frame moves by exactly the drag: 53+50=103 and 117+30=147, with its size unchanged.
		assertBounds(activity.holder, 103, 147, 80, 156);
		drag(activity.holder, 1000, -1000);
		// An oversized drag is clamped: the right edge stops at 320-80-1=239, one pixel inside the
		// display, and the top stops at 0.
		assertBounds(activity.holder, 320 - 80 - 1, 0, 80, 156);
	}

	@Test
	public void aFrameIsSizedWithItsHandlesButNeverBelow80() {
		drag(activity.left, 40, 0);
		drag(activity.bottom, 0, 30);
		// Dragging the left handle right by 40 widens the frame from 80 to 120 without moving its
		// left edge, and the bottom handle adds 30 to the height, giving 186.
		assertBounds(activity.holder, 53, 117, 120, 186);
		drag(activity.left2, -500, 0);
		drag(activity.bottom2, 0, -500);
		// Large shrinking drags stop at the 80-pixel minimum in both directions.
		assertBounds(activity.holder2, 213, 117, 80, 80);
	}

	@Test
	public void swapShowsEachMaskedRegionInTheOthersPlace() {
		swap();
		assertEquals(View.GONE, activity.holder.getVisibility());
		assertBounds(activity.face1, 53, 117, 80, 156);
		assertBounds(activity.face2, 213, 117, 80, 156);
		// the masks keep an oval in the middle of each region and clear its corners
		assertEquals(StaticBmp.startBmp.getPixel(213 + 40, 117 + 78), shown(activity.faceImg1).getPixel(40, 78));
		assertEquals(StaticBmp.startBmp.getPixel(53 + 40, 117 + 78), shown(activity.faceImg2).getPixel(40, 78));
		assertEquals(0, Color.alpha(shown(activity.faceImg1).getPixel(0, 0)));
		assertEquals(View.VISIBLE, activity.doneButton.getVisibility());
		assertEquals(View.VISIBLE, activity.resetButton.getVisibility());
		assertEquals(R.drawable.flipselect, shadowOf(activity.maskButton.getBackground()).getCreatedFromResId());
		assertEquals("Flip", activity.maskButton.getText().toString());
	}

	@Test
	public void touchingASwappedFaceSelectsItAndTouchingThePhotoDeselects() {
		swap();
		// Tapping a face selects it: it gains a border, only its own zoom handle appears, and the
		// help text is hidden.
		drag(activity.face2, 0, 0);
		assertEquals(R.drawable.border, shadowOf(activity.face2.getBackground()).getCreatedFromResId());
		assertEquals(View.VISIBLE, activity.rotBar.getVisibility());
		assertEquals(View.VISIBLE, activity.maskButton.getVisibility());
		assertEquals(View.VISIBLE, activity.zoombtn2.getVisibility());
		assertEquals(View.GONE, activity.zoombtn1.getVisibility());
		assertEquals(View.GONE, activity.helpTxt.getVisibility());
		// (5,5) lies on the photo outside both faces, so this tap clears the selection.
		touch(MotionEvent.ACTION_DOWN, 5, 5);
		touch(MotionEvent.ACTION_UP, 5, 5);
		assertEquals(View.GONE, activity.rotBar.getVisibility());
		assertEquals(View.GONE, activity.maskButton.getVisibility());
		assertEquals(View.GONE, activity.zoombtn2.getVisibility());
		assertEquals(View.VISIBLE, activity.helpTxt.getVisibility());
	}

	@Test
	public void aSwappedFaceIsDraggedAndSizedWithItsHandleButNeverBelow80() {
		swap();
		drag(activity.face1, 20, 10);
		// Dragging the face moves it by 20 and 10; its size stays 80x156.
		assertBounds(activity.face1, 73, 127, 80, 156);
		drag(activity.zoombtn1, 30, 40);
		// The zoom handle adds its drag to both sides: 80+30=110 and 156+40=196, while the
		// top-left corner stays put.
		assertBounds(activity.face1, 73, 127, 110, 196);
		drag(activity.zoombtn1, -500, -500);
		assertBounds(activity.face1, 73, 127, 80, 80);
	}

	@Test
	public void theRotationBarTurnsTheSelectedFace() {
		swap();
		drag(activity.face1, 0, 0);
		// a tap at three quarters of the bar: progress 75, a quarter turn
		int[] at = new int[2];
		activity.rotBar.getLocationOnScreen(at);
		// Aims at 75 percent of the bar's track, the width between its left and right padding, so
		// the bar reads progress 75.
		float x = at[0] + activity.rotBar.getPaddingLeft() + 0.75f * (activity.rotBar.getWidth() - activity.rotBar.getPaddingLeft() - activity.rotBar.getPaddingRight());
		touch(MotionEvent.ACTION_DOWN, x, at[1] + activity.rotBar.getHeight() / 2);
		touch(MotionEvent.ACTION_UP, x, at[1] + activity.rotBar.getHeight() / 2);
		assertEquals(75, activity.rotBar.getProgress());
		Bitmap turned = shown(activity.faceImg1);
		// Face 1 shows the region from the second frame, so the turned image is rebuilt from
		// faceBmp2; a quarter turn swaps its 80x156 size to 156x80.
		assertSame(activity.faceBmp2, shadowOf(turned).getCreatedFromBitmap());
		assertEquals(156, turned.getWidth());
		assertEquals(80, turned.getHeight());
		assertMaps(shadowOf(turned).getCreatedFromMatrix(), 0, 1);
	}

	// the matrix takes the point (1, 0) to (x, y)
	static void assertMaps(Matrix m, float x, float y) {
		float[] p = { 1, 0 };
		m.mapPoints(p);
		assertEquals(x, p[0], 1e-4);
		assertEquals(y, p[1], 1e-4);
	}

	@Test
	public void flipMirrorsTheSelectedFace() {
		swap();
		drag(activity.face1, 0, 0);
		Bitmap before = shown(activity.faceImg1), other = shown(activity.faceImg2);
		activity.maskButton.performClick();
		Bitmap flipped = shown(activity.faceImg1);
		assertSame(before, shadowOf(flipped).getCreatedFromBitmap());
		assertEquals(80, flipped.getWidth());
		// A mirror maps (1,0) to (-1,0); the width stays 80, and the face that is not selected
		// keeps the same bitmap object.
		assertMaps(shadowOf(flipped).getCreatedFromMatrix(), -1, 0);
		assertSame(other, shown(activity.faceImg2));
	}

	@Test
	public void resetGoesBackToTheFrames() {
		swap();
		activity.resetButton.performClick();
		assertEquals(View.VISIBLE, activity.holder.getVisibility());
		assertEquals(View.VISIBLE, activity.holder2.getVisibility());
		assertEquals(View.GONE, activity.face1.getVisibility());
		assertEquals(View.GONE, activity.doneButton.getVisibility());
		assertEquals(View.VISIBLE, activity.maskButton.getVisibility());
		assertEquals(R.drawable.swapselect, shadowOf(activity.maskButton.getBackground()).getCreatedFromResId());
		assertEquals("Swap", activity.maskButton.getText().toString());
	}

	@Test
	public void doneCapturesThePictureAndStartsTheShareScreen() {
		swap();
		activity.doneButton.performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// The captured picture covers the whole 320x470 display, not just the faces.
		assertEquals(320, StaticBmp.endBmp.getWidth());
		assertEquals(470, StaticBmp.endBmp.getHeight());
		assertEquals(ShareActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}
}
