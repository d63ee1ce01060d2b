/*
 * Checks the two ImgMask helpers on tiny bitmaps built pixel by pixel. One test shows that masking
 * keeps pixels under opaque mask pixels, clears the rest, and returns a blank image when the sizes
 * differ; the other cuts a region out of a 3x2 image.
 */
package com.norsalix.swap;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Color;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ImgMaskTest {

	/**
	 * Builds an ARGB_8888 bitmap from the colours row by row, so its height is the colour count
	 * divided by width; e.g. width 3 and six colours give two rows.
	 */
	static Bitmap bitmap(int width, int... colors) {
		return Bitmap.createBitmap(colors, width, colors.length / width, Bitmap.Config.ARGB_8888);
	}

	@Test
	public void maskKeepsThePixelsUnderItsOpaquePartsAndClearsTheRest() {
		Bitmap image = bitmap(2, 0xFF112233, 0xFF445566);
		// The mask's first pixel is fully opaque and its second fully transparent, so only the
		// first image pixel should survive.
		Bitmap masked = ImgMask.maskImage(image, bitmap(2, 0xFF000000, 0x00FFFFFF));
		assertEquals(0xFF112233, masked.getPixel(0, 0));
		assertEquals(0, Color.alpha(masked.getPixel(1, 0)));

		// a mask of another size gives a blank picture of the image's size
		Bitmap blank = ImgMask.maskImage(image, bitmap(1, 0xFFFFFFFF));
		assertEquals(2, blank.getWidth());
		assertEquals(0, blank.getPixel(0, 0));
	}

	@Test
	public void extractCopiesTheGivenRegion() {
		Bitmap src = bitmap(3, 1, 2, 3, 4, 5, 6);
		// With the arguments read as x 1, y 1, width 2 and height 1, the region is the last two
		// pixels of the second row, 5 and 6.
		Bitmap portion = ImgMask.extractImagePortion(1, 1, 2, 1, src);
		assertEquals(2, portion.getWidth());
		assertEquals(1, portion.getHeight());
		assertEquals(5, portion.getPixel(0, 0));
		assertEquals(6, portion.getPixel(1, 0));
	}
}
