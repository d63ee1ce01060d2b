/*
 * Runs the whole path from the editor to sharing. A swapped picture is finished in MainActivity,
 * which fills StaticBmp.endBmp. ShareActivity is then started with the intent the editor launched,
 * and the test confirms that it displays that bitmap. It checks that the share button sends a
 * chooser wrapping an image/jpeg send whose stream can be read back at the picture's size.
 */
package com.norsalix.swap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Looper;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ShareActivityTest {

	@Test
	public void showsTheFinishedPictureAndSharesItOnceStored() throws Exception {
		StaticBmp.startBmp = MainActivityTest.photo();
		MainActivity editor = Robolectric.setupActivity(MainActivity.class);
		// Swap must come before done so there are faces to capture; idling the looper lets the
		// posted capture and activity start complete.
		editor.findViewById(R.id.maskBtn).performClick();
		editor.findViewById(R.id.doneBtn).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// Uses the editor's own launch intent so the share screen starts as the app would start
		// it.
		ShareActivity share = Robolectric.buildActivity(ShareActivity.class, shadowOf(editor).getNextStartedActivity()).setup().get();
		assertSame(StaticBmp.endBmp, MainActivityTest.shown((ImageView) share.findViewById(R.id.shareImg)));

		// button1 is the share button on this layout and calls share.
		share.findViewById(R.id.button1).performClick();
		Intent chooser = shadowOf(share).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		// The chooser carries the real send intent as its EXTRA_INTENT extra.
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("image/jpeg", send.getType());
		Uri stored = send.getParcelableExtra(Intent.EXTRA_STREAM);
		// Reading the image back through the content resolver shows the stored copy exists and
		// decodes at the same size as endBmp.
		java.io.InputStream in = share.getContentResolver().openInputStream(stored);
		Bitmap kept = BitmapFactory.decodeStream(in);
		in.close();
		assertEquals(StaticBmp.endBmp.getWidth(), kept.getWidth());
		assertEquals(StaticBmp.endBmp.getHeight(), kept.getHeight());
	}
}
