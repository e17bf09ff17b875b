/*
 * Pages through pictures one at a time. initData chooses the source: type 1 uses
 * AlbumActivity.dataList when it is set, and otherwise it copies Bimp.tempSelectBitmap, so
 * dropping a choice does not remove pages. The choose button edits the shared Bimp selection up to
 * maxNum, and refresh redraws the title, the mark and the ok count after each page change or
 * toggle. The ok button opens the tag screen, and a RESULT_COMPLETE from it is passed back as
 * RESULT_GALLERY.
 */
package com.milaRio.camera;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.milaRio.R;
import com.milaRio.activity.base.ElneriaActivity;
import com.milaRio.commonlibrary.util.ElneriaToast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Shows pictures large, one a page: type 1 the whole album from the tapped one, type 2 the chosen
 * ones. The check button chooses or drops the picture shown (at most maxNum); the ok button goes
 * on to the tag screen, and once the tags are done the album is told RESULT_GALLERY.
 */
public class GalleryActivity extends ElneriaActivity implements View.OnClickListener {
	private List<ImageItem> items;
	private ViewPager pager;
	private TextView titleMiddle;
	private Button chooseButton;
	private TextView okButton;
	private int maxNum;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.plugin_camera_gallery);
		initData();
		setTitle();
		initViews();
	}

	@Override
	protected void initData() {
		Intent intent = getIntent();
		// maxNum defaults to 0 when it is not passed, and then every new choice is refused with
		// the limit toast.
		maxNum = intent.getIntExtra("maxNum", 0);
		// Type 1 shares the album's own list rather than copying it. If the album list is null,
		// the selection is used instead.
		if (intent.getIntExtra("type", 1) == 1 && AlbumActivity.dataList != null) {
			items = AlbumActivity.dataList;
		} else {
			// A copy, so removing a choice below does not shrink the set of pages being shown.
			items = new ArrayList<ImageItem>(Bimp.tempSelectBitmap);
		}
	}

	@Override
	protected void setTitle() {
		findViewById(R.id.title_left).setOnClickListener(this);
		titleMiddle = (TextView) findViewById(R.id.title_middle);
	}

	@Override
	protected void initViews() {
		chooseButton = (Button) findViewById(R.id.gallery_choose);
		chooseButton.setOnClickListener(this);
		okButton = (TextView) findViewById(R.id.ok_button);
		okButton.setOnClickListener(this);
		pager = (ViewPager) findViewById(R.id.gallery_pager);
		pager.setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				return items.size();
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				SimpleDraweeView view = new SimpleDraweeView(GalleryActivity.this);
				ImageItem item = items.get(position);
				// Prefers the full image, the reverse of the grid, and falls back to the
				// thumbnail.
				String path = TextUtils.isEmpty(item.imagePath) ? item.thumbnailPath : item.imagePath;
				if (path != null) {
					view.setImageURI(Uri.fromFile(new File(path)));
				}
				container.addView(view);
				return view;
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView((View) object);
			}
		});
		pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				refresh();
			}
		});
		// ViewPager clamps an out-of-range position to the pages that exist.
		pager.setCurrentItem(getIntent().getIntExtra("position", 0));
		// Opening at position 0 is not a page change, so refresh is called directly to fill the
		// title and buttons.
		refresh();
	}

	private void refresh() {
		int position = pager.getCurrentItem();
		// The title counts from 1, so the third of ten pictures shows 3/10.
		titleMiddle.setText((position + 1) + "/" + items.size());
		// The empty check keeps get from running on an empty list.
		boolean chosen = !items.isEmpty() && Bimp.tempSelectBitmap.contains(items.get(position));
		chooseButton.setBackgroundResource(chosen ? R.drawable.btn_selected : R.drawable.btn_unselected);
		okButton.setText(getString(R.string.gallery_ok, Bimp.tempSelectBitmap.size()));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.title_left:
				finish();
				break;
			case R.id.gallery_choose:
				if (items.isEmpty()) {
					break;
				}
				ImageItem item = items.get(pager.getCurrentItem());
				if (Bimp.tempSelectBitmap.contains(item)) {
					// The item's own flag and its place in the shared list change together so they
					// stay in step.
					item.setSelected(false);
					Bimp.tempSelectBitmap.remove(item);
				} else if (Bimp.tempSelectBitmap.size() >= maxNum) {
					ElneriaToast.showToast(this, String.format(getString(R.string.photo_select_info), maxNum + ""));
				} else {
					item.setSelected(true);
					Bimp.tempSelectBitmap.add(item);
				}
				refresh();
				break;
			case R.id.ok_button:
				// The ok button does nothing while nothing is chosen.
				if (Bimp.tempSelectBitmap.size() > 0) {
					startActivityForResult(new Intent(this, PictureTagActivity.class), AlbumActivity.REQUEST_TOTAG);
				}
				break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a completed tag screen closes the gallery. Any other result leaves it open with the
		// selection as it was.
		if (requestCode == AlbumActivity.REQUEST_TOTAG && resultCode == AlbumActivity.RESULT_COMPLETE) {
			setResult(AlbumActivity.RESULT_GALLERY);
			finish();
		}
	}

	@Override
	protected void initController() {
	}

	@Override
	protected void initEvents() {
	}
}
