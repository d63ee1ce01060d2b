/*
 * Lets the user pick an image through the system content picker, decodes it at a reduced size, and
 * hands it to the editor screen through StaticBmp.startBmp. The picked file is decoded twice:
 * first only for its bounds, to choose a power-of-two sample size against the display's longer
 * side, and then for real in RGB_565. A bitmap of odd width loses its last column before
 * MainActivity starts. A cancelled pick, a missing address or an undecodable file ends without
 * starting anything.
 */
package com.norsalix.swap;

import java.io.IOException;
import java.io.InputStream;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

public class StartActivity extends Activity {

	/**
	 * Request code that ties the picker's result back to pick; onActivityResult ignores any other
	 * code.
	 */
	final int PICK_IMAGE = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.start_layout);
	}

	public void pick(View v) {
		Intent i = new Intent(Intent.ACTION_GET_CONTENT);
		i.setType("image/*");
		startActivityForResult(i, PICK_IMAGE);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode != PICK_IMAGE || resultCode != RESULT_OK || data == null || data.getData() == null)
			return;
		try {
			// FaceDetector wants RGB_565 of even width; decode no larger than the display needs
			BitmapFactory.Options opts = new BitmapFactory.Options();
			opts.inJustDecodeBounds = true;
			decode(data.getData(), opts);
			int size = Math.max(getWindowManager().getDefaultDisplay().getWidth(), getWindowManager().getDefaultDisplay().getHeight());
			opts.inSampleSize = 1;
			// Doubles the sample size while halving once more would still leave the longer side at
			// or above the display size; e.g. a 1002x600 image on a 320x470 display gives size
			// 470, 1002/2=501 >= 470 so the sample becomes 2, then 1002/4=250 stops the loop.
			while (Math.max(opts.outWidth, opts.outHeight) / (opts.inSampleSize * 2) >= size)
				opts.inSampleSize *= 2;
			opts.inJustDecodeBounds = false;
			opts.inPreferredConfig = Bitmap.Config.RGB_565;
			Bitmap bmp = decode(data.getData(), opts);
			if (bmp == null)
				throw new IOException("not a picture: " + data.getData());
			// Cropping one column keeps the left edge, so a 501-pixel-wide decode becomes 500
			// wide.
			if (bmp.getWidth() % 2 != 0)
				bmp = Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth() - 1, bmp.getHeight());
			StaticBmp.startBmp = bmp;
			startActivity(new Intent(StartActivity.this, MainActivity.class));
		} catch (IOException e) {
			Log.e("PICK", e.toString());
		}
	}

	/**
	 * Opens a fresh stream on each call because the bounds pass consumes the first one; the stream
	 * stays open if decoding throws.
	 */
	private Bitmap decode(Uri uri, BitmapFactory.Options opts) throws IOException {
		InputStream in = getContentResolver().openInputStream(uri);
		Bitmap bmp = BitmapFactory.decodeStream(in, null, opts);
		in.close();
		return bmp;
	}
}
