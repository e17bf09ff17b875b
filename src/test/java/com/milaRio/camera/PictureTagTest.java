/*
 * Drives the picture flow from album to saved tag under Robolectric. A blank JPEG is written to
 * app storage and served by the Album stub as the phone's only camera picture. A click in
 * AlbumActivity's grid puts it in the static Bimp.tempSelectBitmap list, and the OK button's
 * intent opens PictureTagActivity, which reads that same list. A tap on the picture shows the tag
 * editor, and completing writes a PNG to external storage. Because the list is shared state, the
 * album step must come before tagging.
 */
package com.milaRio.camera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;

import com.milaRio.R;
import com.milaRio.activity.start.Drive;
import com.milaRio.activity.settings.Accounts;
import com.milaRio.activity.settings.Ui;
import com.milaRio.app.ElneriaApplication;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PictureTagTest {

	/** Album and tags: a picture of the phone's album is chosen, tagged where it is tapped, and saved with its tag. */
	@Test
	public void choosesAPictureAndTagsIt() throws Exception {
		ElneriaApplication app = Accounts.signIn("13800000017");
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		File photo = new File(app.getExternalFilesDir(null), "breakfast.jpg");
		// Album hands out this file's path, so the file must exist on disk; its content, a blank
		// 600x400 RGB image, does not matter.
		ImageIO.write(new BufferedImage(600, 400, BufferedImage.TYPE_INT_RGB), "jpg", photo);
		// MediaStore URIs use the "media" authority, so queries the screens make through
		// MediaStore reach this stub instead of a real media store.
		ShadowContentResolver.registerProviderInternal("media", new Album(photo));

		AlbumActivity album = Robolectric.buildActivity(AlbumActivity.class, new Intent(app, AlbumActivity.class).putExtra("maxNum", 1)).setup().get();
		GridView grid = album.findViewById(R.id.myGrid);
		// The grid's adapter is filled asynchronously; a count of exactly 1 means the single row
		// Album returns has arrived.
		Drive.waitUntil(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 1);
		// Robolectric lays nothing out by itself, so the grid is measured and laid out at 320 px
		// wide to create child 0 before it can be clicked; a height spec of 0 is UNSPECIFIED.
		grid.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY), 0);
		grid.layout(0, 0, 320, 600);
		grid.getChildAt(0).findViewById(R.id.toggle_button).performClick();
		// The selection lives in the static list that the tagging screen reads, not in the album
		// activity.
		assertEquals(1, Bimp.tempSelectBitmap.size());
		// Ui.open yields the intent started from the OK button, which the next line checks before
		// it is replayed into a new activity.
		Intent tagging = Ui.open(album.findViewById(R.id.ok_button));
		assertEquals(PictureTagActivity.class.getName(), tagging.getComponent().getClassName());

		PictureTagActivity act = Robolectric.buildActivity(PictureTagActivity.class, tagging).setup().get();
		PictureTagLayout picture = act.findViewById(R.id.taglay);
		long t = SystemClock.uptimeMillis();
		// A DOWN and an UP at the same point 50 ms apart, both using down time t, form a tap at
		// (60, 60) inside the picture.
		picture.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 60, 60, 0));
		picture.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 60, 60, 0));
		assertEquals(View.VISIBLE, act.findViewById(R.id.bottom_lay).getVisibility());
		((EditText) act.findViewById(R.id.add_tag_edit)).setText("Breakfast");
		Drive.tap(act.findViewById(R.id.btn_add_tag));
		// The tag is stored on the selected item in Bimp.tempSelectBitmap, not only in the view.
		assertEquals("Breakfast", Bimp.tempSelectBitmap.get(0).getTagList().get(0).getText());
		Drive.tap(act.findViewById(R.id.tag_complete));
		// Completing finishes the screen asynchronously, so the result code is read only after
		// isFinishing turns true.
		Drive.waitUntil(act::isFinishing);
		assertEquals(AlbumActivity.RESULT_COMPLETE, shadowOf(act).getResultCode());
		// The PNG lands under external storage, which the test marked as mounted at the start.
		assertTrue(new File(Environment.getExternalStorageDirectory(), "elneria/tag/tag0.PNG").isFile());
	}

	/** The phone's media store holding these pictures in its camera folder. */
	public static class Album extends ContentProvider {
		private final File[] photos;

		public Album(File... photos) {
			this.photos = photos;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			// The columns come from the caller's projection, so each row below must match its
			// count and order; MatrixCursor.addRow throws IllegalArgumentException when the counts
			// differ.
			MatrixCursor cursor = new MatrixCursor(projection);
			// The URI check sits in the loop condition, so any other URI ends the loop at once and
			// the empty cursor is returned.
			for (int i = 0; i < photos.length && uri.equals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI); i++) {
				// Ids start at 1, so two photos would give rows with ids 1 and 2 and their own
				// paths, while the other values stay the same.
				cursor.addRow(new Object[]{i + 1L, "camera", photos[i].getPath(), 1700000000L, 0});
			}
			return cursor;
		}

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}
}
