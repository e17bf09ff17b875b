package com.milaRio.camera;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * One picture of the phone: its media id, file, thumbnail, last change time and the rotation its
 * EXIF data asks for, whether it is chosen, and the tags put on it.
 */
public class ImageItem {
	public Context context;
	public String imageId;
	public String thumbnailPath;
	public String imagePath;
	public Long modify = 0L;
	public int rotation;
	private boolean isSelected = false;
	private Bitmap bitmap;
	private List<TagItem> tagList = new ArrayList<TagItem>();

	public String getImagePath() {
		return imagePath;
	}

	public String getThumbnailPath() {
		return thumbnailPath;
	}

	public boolean isSelected() {
		return isSelected;
	}

	public void setSelected(boolean isSelected) {
		this.isSelected = isSelected;
	}

	public List<TagItem> getTagList() {
		return tagList;
	}

	/**
	 * The picture, decoded once from its file at no more than twice the screen width (1080 px
	 * without a context) and turned upright by its rotation.
	 */
	public Bitmap getBitmap() {
		// The result is cached after the first decode. A failed decode leaves null, so the next
		// call tries the file again.
		if (bitmap == null) {
			// Falls back to the thumbnail when there is no image path.
			String path = TextUtils.isEmpty(imagePath) ? thumbnailPath : imagePath;
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;
			// With inJustDecodeBounds set, this pass fills in only the size; no pixels are
			// decoded.
			BitmapFactory.decodeFile(path, options);
			// The sample size doubles until the decoded width fits the cap. For example, a 4000 px
			// wide picture on a 1080 px screen has a cap of 2160, so the sample size goes from 1
			// to 2 and the result is 2000 px wide.
			int maxWidth = context == null ? 1080 : context.getResources().getDisplayMetrics().widthPixels * 2;
			options.inSampleSize = 1;
			while (options.outWidth / options.inSampleSize > maxWidth) {
				options.inSampleSize *= 2;
			}
			options.inJustDecodeBounds = false;
			bitmap = BitmapFactory.decodeFile(path, options);
			if (bitmap != null && rotation != 0) {
				Matrix matrix = new Matrix();
				matrix.postRotate(rotation);
				// The rotated copy replaces the cached bitmap.
				bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
			}
		}
		return bitmap;
	}
}
