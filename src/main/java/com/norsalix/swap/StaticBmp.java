/*
 * Two static bitmap slots shared across the process, null until assigned.
 */
package com.norsalix.swap;

import android.graphics.Bitmap;

public class StaticBmp {
	public static Bitmap startBmp=null;
	public static Bitmap endBmp=null;
}
