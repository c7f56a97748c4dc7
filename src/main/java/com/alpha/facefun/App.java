/*
 * Plain data holder pairing a name and a link string with an icon bitmap.
 */
package com.alpha.facefun;

import android.graphics.Bitmap;

public class App {
	public String name;
	public String link;
	public Bitmap icon;
}
