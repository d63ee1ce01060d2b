/*
 * A touch-drawing view with two screen-sized offscreen layers. A press paints a filled orange
 * 50-pixel circle onto the first layer, and a release paints a filled blue 100-pixel circle onto
 * the second. onDraw composites both layers, and marks accumulate because neither layer is
 * cleared.
 */
package com.norsalix.swap;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

public class MainView extends View {
	/**
	 * Both layers are sized from the display metrics rather than the view's bounds, so anything
	 * drawn past the screen edge is clipped.
	 */
	Bitmap mBitmap = Bitmap.createBitmap(getResources().getDisplayMetrics().widthPixels, getResources().getDisplayMetrics().heightPixels, Bitmap.Config.ARGB_8888);
	Bitmap mBitmap2 = Bitmap.createBitmap(getResources().getDisplayMetrics().widthPixels, getResources().getDisplayMetrics().heightPixels, Bitmap.Config.ARGB_8888);
	Canvas mCanvas = new Canvas(mBitmap);
	Canvas mCanvas2 = new Canvas(mBitmap2);
	Paint mPaint, mPaint2;
	float x1, y1;
	float x2, y2;
	Context c;

	public MainView(Context context) {
		super(context);
		mPaint = new Paint();
		mPaint.setColor(0xFFFF6600);
		mPaint.setAntiAlias(true);
		mPaint2 = new Paint();
		mPaint2.setColor(0xFF0066FF);
		mPaint2.setAntiAlias(true);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		canvas.drawBitmap(mBitmap, 0, 0, null);
		// The second layer is drawn last, so release circles cover press circles.
		canvas.drawBitmap(mBitmap2, 0, 0, null);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			x1 = event.getX();
			y1 = event.getY();
			Log.e("DOWN", x1 + " " + event.getX());
			Log.e("DOWN", y1 + " " + event.getY());
			mCanvas.drawOval(new RectF(x1, y1, x1 + 50, y1 + 50), mPaint);
			invalidate();
			break;
		case MotionEvent.ACTION_UP:
			x2 = event.getX();
			y2 = event.getY();
			Log.e("UP", x2 + " " + event.getX());
			Log.e("UP", y2 + " " + event.getY());
			mCanvas2.drawArc(new RectF(x2, y2, x2 + 100, y2 + 100), 0, 360,
					false, mPaint2);
			invalidate();
			break;
	}
		// Returning true, including for ACTION_DOWN, keeps the gesture's later events such as
		// ACTION_UP coming to this view.
		return true;
}
}
