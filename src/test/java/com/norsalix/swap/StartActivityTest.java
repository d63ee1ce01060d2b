/*
 * Walks StartActivity from launch through a picked photo. It first confirms that the app's launch
 * intent opens this screen and that its button asks for any image. Three results must start
 * nothing: a cancel, an OK without data, and a text file. A real 1002x600 PNG must then reach the
 * editor reduced to an even width in RGB_565.
 */
package com.norsalix.swap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;

import javax.imageio.ImageIO;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartActivityTest {

	@Test
	public void thePickedPhotoOpensTheEditorAndAPickWithoutOneStartsNothing() throws Exception {
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage("com.norsalix.swap");
		assertEquals(StartActivity.class.getName(), launch.getComponent().getClassName());
		StartActivity start = Robolectric.buildActivity(StartActivity.class, launch).setup().get();
		ShadowActivity shadow = shadowOf(start);
		start.findViewById(R.id.button1).performClick();
		Intent pick = shadow.getNextStartedActivity();
		assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
		assertEquals("image/*", pick.getType());

		// The cancelled result and the OK without data are dropped by the guard; the text file
		// decodes to null, and the resulting exception is only logged.
		shadow.receiveResult(pick, Activity.RESULT_CANCELED, null);
		shadow.receiveResult(pick, Activity.RESULT_OK, new Intent());
		File text = File.createTempFile("note", ".png");
		Files.writeString(text.toPath(), "not a picture");
		shadow.receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(text)));
		assertNull(shadow.getNextStartedActivity());

		// 1002 pixels wide: halved, as the display (320x470) needs no more, then cut to an even width
		File photo = File.createTempFile("photo", ".png");
		// A 600-pixel height is halved by the same sample, giving the 300 checked below.
		ImageIO.write(new BufferedImage(1002, 600, BufferedImage.TYPE_INT_RGB), "png", photo);
		shadow.receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
		assertEquals(MainActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
		// Sample size 2 turns 1002 into 501, and the odd-width crop then leaves 500.
		assertEquals(500, StaticBmp.startBmp.getWidth());
		assertEquals(300, StaticBmp.startBmp.getHeight());
		assertEquals(Bitmap.Config.RGB_565, StaticBmp.startBmp.getConfig());
	}
}
