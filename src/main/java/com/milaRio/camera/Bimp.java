package com.milaRio.camera;

import java.util.ArrayList;

/**
 * Pictures chosen in the album or taken with the camera, handed between the album, the gallery,
 * the tag screen and the check-in grid. max counts the pictures the check-in grid shows so far.
 */
public class Bimp {
	public static int max = 0;
	/**
	 * Static and shared by every screen. Clearing or changing it affects all of them at once.
	 */
	public static ArrayList<ImageItem> tempSelectBitmap = new ArrayList<ImageItem>();
}
