package com.milaRio.camera;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Reads the phone's pictures from the media store, grouped by folder. The lists are built once
 * and reused until hasBuildImagesBucketList is cleared or a refresh is asked for.
 */
public class AlbumHelper {
	/**
	 * One shared instance, so the lists built here are kept across screens until a refresh.
	 */
	private static AlbumHelper instance;
	private ContentResolver cr;

	// media id of a picture -> path of its thumbnail
	public HashMap<String, String> thumbnailList = new HashMap<String, String>();
	// folders in the order the media store gives them
	public List<ImageBucket> albumList = new ArrayList<ImageBucket>();
	// folder id -> folder
	public HashMap<String, ImageBucket> bucketList = new HashMap<String, ImageBucket>();
	public boolean hasBuildImagesBucketList = false;

	private AlbumHelper() {
	}

	public static AlbumHelper getHelper() {
		if (instance == null) {
			instance = new AlbumHelper();
		}
		return instance;
	}

	public void init(Context context) {
		// Only the first context's resolver is kept. init must run before getImagesBucketList,
		// which queries through it.
		if (cr == null) {
			cr = context.getContentResolver();
		}
	}

	private void buildThumbnails() {
		Cursor cursor = cr.query(MediaStore.Images.Thumbnails.EXTERNAL_CONTENT_URI,
				new String[]{MediaStore.Images.Thumbnails.IMAGE_ID, MediaStore.Images.Thumbnails.DATA}, null, null, null);
		if (cursor == null) {
			return;
		}
		while (cursor.moveToNext()) {
			// The image id is stored as a string to match the _ID read as a string below. If two
			// thumbnails share an id, the last one wins.
			thumbnailList.put(String.valueOf(cursor.getLong(0)), cursor.getString(1));
		}
		cursor.close();
	}

	private void buildImagesBucketList() {
		// Thumbnails are read first so that each picture can look up its thumbnail path as it is
		// added.
		buildThumbnails();
		Cursor cursor = cr.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				new String[]{MediaStore.Images.Media._ID, MediaStore.Images.Media.BUCKET_ID, MediaStore.Images.Media.DATA,
						MediaStore.Images.Media.DATE_MODIFIED, MediaStore.Images.Media.ORIENTATION},
				null, null, null);
		if (cursor != null) {
			while (cursor.moveToNext()) {
				String bucketId = cursor.getString(1);
				ImageBucket bucket = bucketList.get(bucketId);
				// A folder's first picture creates it, so albumList follows the order in which
				// folders first appear.
				if (bucket == null) {
					bucket = new ImageBucket();
					bucketList.put(bucketId, bucket);
					albumList.add(bucket);
				}
				ImageItem item = new ImageItem();
				item.imageId = cursor.getString(0);
				item.imagePath = cursor.getString(2);
				item.thumbnailPath = thumbnailList.get(item.imageId);
				item.modify = cursor.getLong(3);
				item.rotation = cursor.getInt(4);
				bucket.imageList.add(item);
			}
			cursor.close();
		}
		// Set even when the query returns no cursor, so an empty result is kept until a refresh is
		// asked for.
		hasBuildImagesBucketList = true;
	}

	/**
	 * The folders with their pictures; refresh reads the media store again.
	 */
	public List<ImageBucket> getImagesBucketList(boolean refresh) {
		if (refresh || !hasBuildImagesBucketList) {
			// Building only adds, so the old contents are cleared first to avoid duplicates.
			thumbnailList.clear();
			albumList.clear();
			bucketList.clear();
			buildImagesBucketList();
		}
		// A copy of the folder list: callers may reorder or remove entries without touching the
		// cache. The buckets themselves are shared.
		return new ArrayList<ImageBucket>(albumList);
	}
}
