/*
 * Shows the finished picture held in StaticBmp.endBmp and lets the user send it elsewhere. Sharing
 * first writes that bitmap into the device's image store, then passes the returned content address
 * to whichever app the user picks from a system chooser for a JPEG send.
 */
package com.norsalix.swap;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;

public class ShareActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.share_layout);
		ImageView shareImg = (ImageView) findViewById(R.id.shareImg);
		shareImg.setImageBitmap(StaticBmp.endBmp);
	}

	public void share(View v) {
		// The send intent carries an address rather than the bitmap itself, so the image has to be
		// stored first; the returned string is what gets parsed into the stream URI below.
		String path = MediaStore.Images.Media.insertImage(getContentResolver(), StaticBmp.endBmp, getString(R.string.app_name), null);
		Intent i = new Intent(Intent.ACTION_SEND);
		i.setType("image/jpeg");
		i.putExtra(Intent.EXTRA_STREAM, Uri.parse(path));
		startActivity(Intent.createChooser(i, null));
	}
}
