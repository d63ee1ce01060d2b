/*
 * Static bitmap helpers for masking an image with another bitmap's alpha, resizing one bitmap to
 * another's size, and copying a rectangle out of a bitmap.
 */
package com.norsalix.swap;

import android.graphics.Bitmap;

public class ImgMask {

	
	private static final int alpha = 0xff << 24;

	public static Bitmap maskImage(Bitmap image, Bitmap mask)
	{

		int ih = image.getHeight();
		int iw = image.getWidth();
		
		int mh = mask.getHeight();
		int mw = mask.getWidth();

		Bitmap masked = Bitmap.createBitmap(iw, ih, Bitmap.Config.ARGB_8888);

		// Mismatched sizes skip the loop and return a fully transparent bitmap.
		if (ih == mh && iw == mw) {
			for (int i = 0; i < ih; i++) {
				for (int j = 0; j < iw; j++) {
					int imgCol = image.getPixel(j, i);
					int maskAlpha = mask.getPixel(j, i) & alpha;
					// Adding 0xFFFFFF fills the zeroed low bits, so a mask alpha of 0x80 gives
					// 0x80FFFFFF and turns pixel 0xFF336699 into 0x80336699.
					maskAlpha +=0xFFFFFF;
					imgCol &= maskAlpha;
					masked.setPixel(j, i, imgCol);
				}
			}
		}

		return masked;
	}
	public static Bitmap ScaleImage(Bitmap src, Bitmap scaleRef)
	{
		return Bitmap.createScaledBitmap(src,scaleRef.getWidth(),scaleRef.getHeight(),false);
	}
	public static Bitmap extractImagePortion(int x, int y, int width, int height,Bitmap src)
	{
		Bitmap portion=Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		for(int i=0;i<height;i++)
		{
			for (int j=0;j<width;j++)
			{
				// Reading outside src throws.
				portion.setPixel(j, i, src.getPixel(x+j, y+i));
				
			}
		}
		return portion;
	}
}
