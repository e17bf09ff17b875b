/*
 * Robolectric tests of the share screens. One renders a big report card from intent extras and
 * saves it. The other sends a picture through the mosaic editor and saves the edited result. Both
 * first grant write access to external storage. Saving is checked by counting the files in the
 * public DCIM/Camera folder before and after the save tap. The stroke helper feeds one short touch
 * gesture to the mosaic view.
 */
package com.milaRio.activity.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.milaRio.R;
import com.milaRio.activity.start.Drive;
import com.milaRio.activity.mosaic.MosaicActivity;
import com.milaRio.activity.settings.Accounts;
import com.milaRio.activity.settings.Ui;
import com.milaRio.app.ElneriaApplication;
import com.milaRio.widget.mosaic.MosaicView;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ShareTest {

	/** Sharing: the report card renders with the role's name and "save" puts the card into the album. */
	@Test
	public void savesTheSharedCardToTheAlbum() throws Exception {
		ElneriaApplication app = Accounts.signIn("13800000015");
		shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
		Intent intent = new Intent(app, ShareAcivity.class).putExtra(ShareAcivity.IS_BIG_PINBAO, true)
				.putExtra(ShareAcivity.BIG_SHARE_CONTENT, "Down 2 kg this month").putExtra(ShareAcivity.BIG_SHARE_MESSAGE, "Well done")
				.putExtra(ShareAcivity.BIG_SHARE_HEAD, "res:///" + R.drawable.share_doctor).putExtra(ShareAcivity.BIG_SHARE_BG, "res:///" + R.drawable.share_bg_doctor);
		ShareAcivity act = Robolectric.buildActivity(ShareAcivity.class, intent).setup().get();
		// Main is the name of the signed-in account's role, shown on the card.
		assertEquals("Main", ((TextView) act.findViewById(R.id.share_name)).getText().toString());
		// The pager holds one page, for the single card.
		assertEquals(1, ((ViewPager) act.findViewById(R.id.share_vp)).getAdapter().getCount());
		// album() gives an empty array when the folder does not exist yet, so the count can start
		// at zero.
		int before = album().length;
		Drive.tap(act.findViewById(R.id.share_save));
		assertEquals(before + 1, album().length);
		String stamp = ((TextView) act.findViewById(R.id.share_time)).getText().toString();
		// The stamp must be digits with the 月 and 日 markers, one of four day periods, and a time
		// of one or two hour digits and two minute digits.
		assertTrue(stamp, stamp.matches("\\d+月\\d+日 (morning|noon|afternoon|evening) \\d{1,2}:\\d{2}"));
	}

	/** Share to image, with mosaic: strokes are taken back and put again, the saved picture replaces the shared one, which is then saved. */
	@Test
	public void mosaicsThePictureBeforeSavingIt() throws Exception {
		ElneriaApplication app = Accounts.signIn("13800000016");
		shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
		File picture = new File(app.getCacheDir(), "shot.png");
		// A blank 300×200 RGB PNG is written with javax.imageio to serve as the shared picture.
		ImageIO.write(new BufferedImage(300, 200, BufferedImage.TYPE_INT_RGB), "png", picture);
		Intent intent = new Intent(app, ShareToImageAct.class).putExtra("path", picture.getPath())
				.putExtra(ShareToImageAct.SHARECATEGORY, ShareToImageAct.CATEGORY_DETAIL_WEIGHT);
		ShareToImageAct act = Robolectric.buildActivity(ShareToImageAct.class, intent).setup().get();
		// The picture loads asynchronously, and the wait ends once the ImageView holds a
		// BitmapDrawable.
		Drive.waitUntil(() -> ((ImageView) act.findViewById(R.id.image)).getDrawable() instanceof BitmapDrawable);
		// the role's first visit shows the mosaic notice once
		Drive.idle(500);
		assertEquals(View.VISIBLE, act.findViewById(R.id.mosaic_notify_layout).getVisibility());

		Intent edit = Ui.open(act.findViewById(R.id.share_mosaic));
		assertEquals(MosaicActivity.class.getName(), edit.getComponent().getClassName());
		// The mosaic editor receives the original file's path unchanged.
		assertEquals(picture.getPath(), edit.getStringExtra("path"));
		MosaicActivity mosaic = Robolectric.buildActivity(MosaicActivity.class, edit).setup().get();
		MosaicView view = mosaic.findViewById(R.id.mosaic_view);
		View last = mosaic.findViewById(R.id.last);
		View next = mosaic.findViewById(R.id.next);
		// Waits until the editor has made undo not clickable, which is its state before any
		// stroke.
		Drive.waitUntil(() -> !last.isClickable());
		stroke(view);
		// One stroke makes a change and enables undo. Undo removes the change and enables redo.
		// Redo restores the change and disables redo again.
		assertTrue(view.hasChange());
		assertTrue(last.isClickable());
		last.performClick();
		assertFalse(view.hasChange());
		assertTrue(next.isClickable());
		next.performClick();
		assertTrue(view.hasChange());
		assertFalse(next.isClickable());
		mosaic.findViewById(R.id.title_right).performClick();
		Drive.waitUntil(mosaic::isFinishing);
		// The editor ends with RESULT_OK and a path extra naming a file that exists.
		Intent saved = shadowOf(mosaic).getResultIntent();
		assertEquals(Activity.RESULT_OK, shadowOf(mosaic).getResultCode());
		assertTrue(new File(saved.getStringExtra("path")).isFile());

		// Hands the editor's result to the share screen by hand, with the edit intent as the
		// request, because separately built activities do not pass results.
		shadowOf(act).receiveResult(edit, Activity.RESULT_OK, saved);
		int before = album().length;
		Drive.tap(act.findViewById(R.id.share_save));
		assertEquals(before + 1, album().length);
	}

	/**
	 * One stroke from (100,100) to (150,120) over 100 ms, enough for the mosaic view to record a
	 * change.
	 */
	private static void stroke(View view) {
		long t = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 100, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 150, 120, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 150, 120, 0));
	}

	/**
	 * Lists DCIM/Camera in public external storage; listFiles returns null when the folder is
	 * missing, and that becomes an empty array.
	 */
	private static File[] album() {
		File[] files = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Camera").listFiles();
		return files == null ? new File[0] : files;
	}
}
