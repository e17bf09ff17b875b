/*
 * Lets the user pick up to MAX_NUM images from the device's albums. A pool task loads image
 * buckets through AlbumHelper and messages the main-thread handler, which flattens them into the
 * static dataList, sorts it and binds the GridView adapter. initEvents then wires item taps that
 * add to or remove from the shared Bimp.tempSelectBitmap list. The preview and item buttons open
 * GalleryActivity and the continue button opens PictureTagActivity; their results either finish
 * this screen with result 5 or rebuild the grid. Each click on the handled views is also reported
 * to the analytics aspect.
 */
package com.milaRio.camera;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.milaRio.R;
import com.milaRio.ThreadPoolExecutor.PicThreadPoolExecutor;
import com.milaRio.ThreadPoolExecutor.PriorityRunnable;
import com.milaRio.activity.base.ElneriaActivity;
import com.milaRio.app.ElneriaApplication;
import com.milaRio.commonlibrary.util.ElneriaToast;
import com.milaRio.statistics.StatisticsManager;
import com.sensorsdata.analytics.android.runtime.ViewOnClickListenerAspectj;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

/**
 * 这个类主要是控制相册中显示的内容，将其显示到GridView中,并实现点击事件
 */
public class AlbumActivity extends ElneriaActivity implements View.OnClickListener {
	/**
	 * Static, so the bucket list outlives the activity instance; disposeDataAsyncTask clears and
	 * refills it on each load.
	 */
	public static List<ImageBucket> contentList;
	public static Bitmap bitmap;
	private AlbumHelper helper;
	private GridView gridView;
	private AlbumGridViewAdapter gridImageAdapter;
	private Intent intent;
	private Button preview;
	/**
	 * Flat, sorted list of every image from all buckets; adapter positions index into it. It is
	 * static and gets cleared in releaseVariable.
	 */
	public static ArrayList<ImageItem> dataList;
	private TextView tv;
	private Context mContext;
	private TextView selectNumTextView;
	private TextView okButton;

	public static int RESULT_GALLERY = 14;
	public static int REQUEST_TOGALLERY = 13;
	public static int RESULT_COMPLETE = 12;
	public static int RESULT_GIVEUP = 11;
	public static int REQUEST_TOTAG = 10;

	/**
	 * 最大选择图片个数
	 */
	public int MAX_NUM;
	private ArrayList<String> uploadList = new ArrayList<String>();
	/**
	 * First visible grid position, saved before opening GalleryActivity and restored in
	 * onActivityResult.
	 */
	private int section;
	private ImageView title_left;

	@SuppressLint("HandlerLeak")
    private final Handler handler = new Handler(){
		public void handleMessage(android.os.Message msg) {
			switch (msg.what){
				//照片排序
				case 8:
					dissMissLoading();
					//装载所有图片
					AlbumActivity.dataList = new ArrayList<ImageItem>();
					//装载
					for (int i = 0; i < contentList.size(); ++i) {
						//在ArrayList列表后面加上从contentList列表里面获取到的数据，类型是ImageItem
						AlbumActivity.dataList.addAll(contentList.get(i).imageList);
						//然后调用sort方法
						sort(AlbumActivity.dataList);
					}
					//获取到文件列表展示
					gridImageAdapter = new AlbumGridViewAdapter(mContext, AlbumActivity.dataList, Bimp.tempSelectBitmap);
					//再进行Adapter上面的数据的加载
					gridView.setAdapter(gridImageAdapter);
					// The listeners belong to the adapter instance, so they have to be attached
					// again whenever a new adapter is created.
					initEvents();
					break;
			}
		};
	};

	static {
		// The static initializer runs in textual order after the field initializers above, and
		// onClickJoinPoint has no initializer of its own, so the value set here is kept.
		initJoinPoints();
		REQUEST_TOTAG = 10;
		RESULT_GIVEUP = 11;
		RESULT_COMPLETE = 12;
		REQUEST_TOGALLERY = 13;
		RESULT_GALLERY = 14;
	}
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
		setContentView(R.layout.plugin_camera_album_activity);

        mContext = this;

        bitmap = BitmapFactory.decodeResource(getResources(),R.drawable.plugin_camera_no_pictures);
        // The launching intent is kept and later reused, with extras added and its target class
        // changed, to start GalleryActivity and PictureTagActivity, so its original extras such as
        // maxNum travel along.
        intent = getIntent();
        //得到传递过来的最多可选择的图片数目
        MAX_NUM = intent.getIntExtra("maxNum",0);
        //执行异步任务
        disposeAsyncTask();

        setTitle();
        initViews();
        initData();
    }
	protected void initViews() {
		preview = (Button) findViewById(R.id.preview);
		preview.setOnClickListener(this);
		okButton = (TextView) findViewById(R.id.ok_button);
		okButton.setOnClickListener(this);
		selectNumTextView=(TextView)findViewById(R.id.select_text);
		gridView = (GridView) findViewById(R.id.myGrid);
	}
	protected void setTitle() {
		title_left = (ImageView) findViewById(R.id.title_left);
		title_left.setOnClickListener(this);
	}

	/**
	 * 对Adapter的点击事件进行绑定
	 */
	protected void initEvents(){

		gridImageAdapter.setOnItemClickListener(new AlbumGridViewAdapter.OnItemClickListener() {
			@Override
			public void onItemClick(final ToggleButton toggleButton, int position, boolean isChecked, Button chooseBt) {
				//已选择的图片数达到上限
				if (Bimp.tempSelectBitmap.size() >= MAX_NUM) {
					// The cap is checked before the tap's new state. At the limit the toggle is
					// unchecked, and an already selected image is removed instead of being
					// blocked. E.g. with MAX_NUM 3 and three chosen, tapping a fourth shows the
					// toast, while tapping a chosen one drops the count to 2. A missing maxNum
					// extra gives 0, so every tap lands here.
					toggleButton.setChecked(false);
					//将按钮变为没选状态
					chooseBt.setBackgroundResource(R.drawable.btn_unselected);
					//已选中的就去除，否则提示已达上限
					if (!removeOneData(dataList.get(position))){
						ElneriaToast.showToast(AlbumActivity.this,
								String.format(getString(R.string.photo_select_info), MAX_NUM+""));
					}
					return;
				}

				// Below the limit the toggle's new state decides: checked marks the item and adds
				// it to the shared selection, unchecked removes it.
				if (isChecked) {
					StatisticsManager.statistics((ElneriaApplication) mContext.getApplicationContext(), 60100, 62006, 1, "");
					//设置为选择状态，
					toggleButton.setChecked(true);
					//按钮变为选中状态
					chooseBt.setBackgroundResource(R.drawable.btn_selected);
					//将选择的图片状态改为true
					dataList.get(position).setSelected(true);
					//在选择的图片的列表中添加这些图片
					Bimp.tempSelectBitmap.add(dataList.get(position));
				} else {
					StatisticsManager.statistics((ElneriaApplication) mContext.getApplicationContext(), 60100, 62007, 1, "");
					toggleButton.setChecked(false);
					//移除该项
					Bimp.tempSelectBitmap.remove(dataList.get(position));
					dataList.get(position).setSelected(false);
					chooseBt.setBackgroundResource(R.drawable.btn_unselected);
				}
				//是否显示选择图片数目
				isShowOkBt();
			}
		});
		// The button on an item opens GalleryActivity at that position in mode 1 and passes the
		// cap; the scroll position is saved first.
		gridImageAdapter.setOnItemButtonClickListener(new AlbumGridViewAdapter.OnItemButtonClickListener() {
			@Override
			public void onItemButtonClick(ToggleButton toggleButton, int position) {
				StatisticsManager.statistics((ElneriaApplication) mContext.getApplicationContext(), 60100, 62008, 1, "");
				//记录当前显示的位置
				section = gridView.getFirstVisiblePosition();
				//点击的图片位置
				intent.putExtra("position", position);
				//1代表点击相册列表跳转,2代表预览跳转
				intent.putExtra("type",1);
				//传递最多还能选择的图片数
				intent.putExtra("maxNum", MAX_NUM);
				intent.setClass(AlbumActivity.this, GalleryActivity.class);
				startActivityForResult(intent, REQUEST_TOGALLERY);
			}
		});
	}

	/**
	 * 去除选择的图片
	 * @param imageitem
	 * @return 是否已选中并被去除
	 */
	private boolean removeOneData(ImageItem imageitem){
		// Returns false when the item was not selected, which the caller turns into the limit
		// toast; after a removal the count text is refreshed.
		if(Bimp.tempSelectBitmap.contains(imageitem)){
			imageitem.setSelected(false);
			Bimp.tempSelectBitmap.remove(imageitem);
			selectNumTextView.setText(""+Bimp.tempSelectBitmap.size());
			return true;
		}
		return false;
	}

	protected void initData() {

		helper = AlbumHelper.getHelper();
		helper.init(getApplicationContext());
		//执行异步命令，进行图片的扫描显示
		disposeDataAsyncTask();
	}

	private void disposeDataAsyncTask() {
		showLoading();
		// Runs on the picture pool. On a reload, the previous buckets and the helper's flag and
		// lists are reset before getImagesBucketList builds them again. The result reaches the UI
		// only through message 8.
		PicThreadPoolExecutor.getThreadPooll().sumitTask(new PriorityRunnable(2) {
			@Override
			public void doSth() {
				//清除原有数据
				if (contentList != null) {
					contentList.clear();
					helper.hasBuildImagesBucketList = false;
					if (helper.albumList != null)  helper.albumList.clear();
					if (helper.bucketList != null)  helper.bucketList.clear();
					if (helper.thumbnailList != null) helper.thumbnailList.clear();
				}
				// 获取图片列表
				contentList = helper.getImagesBucketList(false);
				Message msg = new Message();
				//通知排序并展示图片
				handler.sendEmptyMessage(8);
			}
		});
	}


	public void isShowOkBt() {
		// Preview and continue are pressable and clickable only with at least one selection; the
		// count label is hidden at zero.
		if (Bimp.tempSelectBitmap.size() > 0) {
			selectNumTextView.setVisibility(View.VISIBLE);
			selectNumTextView.setText(""+Bimp.tempSelectBitmap.size());
			preview.setPressed(true);
			okButton.setPressed(true);
			preview.setClickable(true);
			okButton.setClickable(true);
		} else {
			selectNumTextView.setVisibility(View.GONE);
			preview.setPressed(false);
			preview.setClickable(false);
			okButton.setPressed(false);
			okButton.setClickable(false);
		}
	}


	private static JoinPoint.StaticPart onClickJoinPoint;

	private static void initJoinPoints() {
		Factory factory = new Factory("AlbumActivity.java", AlbumActivity.class);
		// Builds the static description of onClick that each click hands to the analytics aspect.
		onClickJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.milaRio.camera.AlbumActivity", "android.view.View", "v", "", "void"), 249);
	}


	@Override
	public void onClick(View v) {
		try {
			JoinPoint joinPoint = Factory.makeJP(onClickJoinPoint, this, this, v);
			// The finally block reports the click to the analytics aspect even if handling throws;
			// any throwable is then passed on unchanged through rethrow.
			try {
				switch (v.getId()) {
					case R.id.title_left:
						StatisticsManager.statistics((ElneriaApplication) mContext.getApplicationContext(), 60100, 62003, 1, "");
						// Leaving clears the shared selection so the next album session starts
						// empty; the back key does the same in onKeyDown.
						Bimp.tempSelectBitmap.clear();
						finish();
						break;
					case R.id.preview:
						// Preview opens GalleryActivity in mode 2, starting from the first
						// selected image; nothing happens when the selection is empty.
						if (Bimp.tempSelectBitmap.size() > 0) {
							section = gridView.getFirstVisiblePosition();
							StatisticsManager.statistics((ElneriaApplication) mContext.getApplicationContext(), 60100, 62009, 1, "");
							intent.putExtra("position", 0);
							intent.putExtra("type",2);
							intent.setClass(AlbumActivity.this, GalleryActivity.class);
							startActivityForResult(intent, REQUEST_TOGALLERY);
						}
						break;
					case R.id.ok_button:
						//点击继续，进入图片标记的界面，
						if (Bimp.tempSelectBitmap.size() > 0) {
							StatisticsManager.statistics((ElneriaApplication) mContext.getApplicationContext(), 60100, 62014, 1, "");
							intent.setClass(AlbumActivity.this, PictureTagActivity.class);
							startActivityForResult(intent,REQUEST_TOTAG);
						}
						break;
				}
			} finally {
				ViewOnClickListenerAspectj.aspectOf().onViewClickAOP(joinPoint);
			}
		} catch (Throwable throwable) {
			throw rethrow(throwable);
		}
	}



	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data){
		super.onActivityResult(requestCode, resultCode, data);
		// When returning from tagging, RESULT_COMPLETE clears the selection, returns 5 to the
		// caller and finishes; RESULT_GIVEUP leaves the screen as it is.
		if(requestCode == REQUEST_TOTAG){
			if(resultCode == RESULT_COMPLETE){
				Bimp.tempSelectBitmap.clear();
				this.setResult(5);
				finish();
			}else if(resultCode == RESULT_GIVEUP){

			}
		}else if(requestCode == REQUEST_TOGALLERY){
			if (resultCode == RESULT_GALLERY) {
				this.setResult(5);
				finish();
			}else{
				// Any other gallery result rebuilds the adapter from dataList and the current
				// shared selection, rewires the listeners, scrolls back to the saved position and
				// refreshes the buttons.
				gridImageAdapter = new AlbumGridViewAdapter(AlbumActivity.this, AlbumActivity.dataList, Bimp.tempSelectBitmap);
				gridView.setAdapter(gridImageAdapter);
				initEvents();
				gridImageAdapter.notifyDataSetChanged();
				gridView.setSelection(section);
				isShowOkBt();
			}
		}
	}



	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if(keyCode == KeyEvent.KEYCODE_BACK ){
			StatisticsManager.statistics((ElneriaApplication) mContext.getApplicationContext(), 60100, 62003, 1, "");
			Bimp.tempSelectBitmap.clear();
			finish();
			// Returning false after finish skips the default back-key handling.
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}

	
	private void disposeAsyncTask() {
		deleteTagPicture();
	}
	
	private void deleteTagPicture(){
		// 判断sd卡是否存在
		boolean idHasSD = Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED);
		if (idHasSD) {
			// 标签图片路径
			String file_path = Environment.getExternalStorageDirectory() + "/elneria_healthy/tag/";
		}
	}

	@Override
	protected void initController() {

	}

	@Override
	protected void releaseImg() {

	}

	@Override
	protected void releaseVariable() {
		// Clears the shared selection and the static image list; the other static fields are left
		// as they are.
		if(Bimp.tempSelectBitmap != null){
			Bimp.tempSelectBitmap.clear();
		}
		
		if(dataList != null){
			dataList.clear();
		}
	}

	/**
	 * 按修改时间倒序排列图片
	 */
	private void sort(List<ImageItem> datas){
		Collections.sort(datas, new Comparator<ImageItem>() {
			@Override
			public int compare(ImageItem lhs, ImageItem rhs) {
				// The arguments are swapped (rhs first), so the order is descending by modify.
				return rhs.modify.compareTo(lhs.modify);
			}

		});
	}

	/**
	 * 不经包装地重新抛出任意异常
	 */
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
		// The generic cast is erased, so any Throwable, checked or not, is thrown as is; the
		// RuntimeException return type lets callers write throw rethrow(t).
		throw (T) thrown;
	}
}
