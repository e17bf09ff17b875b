package com.milaRio.camera;

import java.util.ArrayList;
import java.util.List;

/**
 * One folder of the phone's pictures with its pictures.
 */
public class ImageBucket {
	/**
	 * Starts empty and is never null. Pictures are added to this list in place.
	 */
	public List<ImageItem> imageList = new ArrayList<ImageItem>();
}
