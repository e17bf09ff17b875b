/*
 * Lets the user place text tags on each picture in the shared selection list
 * Bimp.tempSelectBitmap, one picture at a time, and saves each tagged picture as a PNG under the
 * external storage folder elneria/tag. The tag layout is sized from the shown picture and the
 * screen width. Switching pictures from the bottom strip, or pressing complete, first snapshots
 * the layout on the main thread. The file is then written on PicThreadPoolExecutor, and message 8
 * or 9 is posted back to the handler. Message 8 loads the next picture into the layout and message
 * 9 finishes with RESULT_COMPLETE, while back or close finishes with RESULT_GIVEUP. The static
 * pathList and listPath hold one path per picture, starting as its source path and replaced by its
 * tag file path once that picture is saved.
 */
package com.milaRio.camera;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.RequiresApi;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.core.ImagePipeline;
import com.milaRio.R;
import com.milaRio.ThreadPoolExecutor.PicThreadPoolExecutor;
import com.milaRio.ThreadPoolExecutor.PriorityRunnable;
import com.milaRio.activity.base.ElneriaActivity;
import com.milaRio.adapter.CheckInGridAdapter;
import com.milaRio.app.ElneriaApplication;
import com.milaRio.commonlibrary.log.ElneriaLog;
import com.milaRio.commonlibrary.util.ElneriaToast;
import com.milaRio.internet.core.HttpUtils;
import com.milaRio.statistics.StatisticsManager;
import com.milaRio.utils.ModUtils;
import com.milaRio.utils.ScreenUtils;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Activity that is also the click listener for the close button, the complete button, the add-tag
 * button and the input bar, so every one of them passes through the double-click and network
 * checks in onClick.
 */
public class PictureTagActivity extends ElneriaActivity implements View.OnClickListener {

    private TagItem tagItem;
    private RelativeLayout mTitleLayout;
    private TextView middleTextView;
    private TextView titleImageLeft;
    private SimpleDraweeView titleImageRight;
    private Intent   intent;
    private PictureTagLayout tagLayout;
    private TextView tagTextInfo;
    private SimpleDraweeView tagLaybg;
    private HorizontalListView horizontalListView;
    private PictureTagAdapter iconAdapter;
    private Context          mContext;
    private TextView         tagComplete;
    private EditText         editText;
    private InputMethodManager imm;

    /**
     * Picture index to file path. It is cleared in onCreate, filled by initData with each
     * picture's source path, and overwritten with the tag PNG path for a picture when its tags are
     * saved. Being static, the contents stay readable after this activity ends, until the next
     * onCreate clears them.
     */
    public static Map<Integer, String> pathList = new HashMap<Integer, String>();
    /**
     * Same paths in list order. Saving uses set(), so initData must already have added an entry
     * for every index, or set throws IndexOutOfBoundsException.
     */
    public static ArrayList<String> listPath = new ArrayList<String>();
    public boolean                 isMove;//选择标签的时候是否滑动了
    /**
     * Starts at 0 and changes only in handler message 8, after the previous picture's tags have
     * been written.
     */
    private int imgPostiion;//当前轮播的图片下标
    /**
     * Vertical offset that centers a picture shorter than 250dp inside a 250dp band;
     * loadBitmapFromView reuses it when it lays out the snapshot.
     */
    private int topMargin;
    private RelativeLayout bottomLay;
    private TextView       textLimit;
    private TextView       addTagButton;
    private ScrollView     scrollView;

    public TagItem getTagItem() {
        return tagItem;
    }

    public void setTagItem(TagItem tagItem) {
        this.tagItem = tagItem;
    }

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.picture_tag_activity);
        mContext = this;
        imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);

        // Puts the decoded no-pictures drawable into AlbumActivity's static bitmap field.
        AlbumActivity.bitmap = BitmapFactory.decodeResource(getResources(),
                R.drawable.plugin_camera_no_pictures);
        intent = getIntent();
        // Both lists are static, so paths left by an earlier visit are dropped here before
        // initData refills them.
        if (pathList != null) {
            pathList.clear();
        }
        if (listPath != null) {
            listPath.clear();
        }
        // initViews reads Bimp.tempSelectBitmap.get(0), so the selection must hold at least one
        // picture before this activity starts.
        setTitle();
        initViews();
        initData();
        initEvents();
    }

    public ScrollView getScrollView() {
        return scrollView;
    }

    public void setScrollView(ScrollView scrollView) {
        this.scrollView = scrollView;
    }

    @TargetApi(18)
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    @Override
    protected void initViews() {
        tagLaybg = new SimpleDraweeView(this);
        GenericDraweeHierarchy hierarchy = tagLaybg.getHierarchy();
        hierarchy.setActualImageScaleType(ScalingUtils.ScaleType.CENTER_CROP);
        tagTextInfo = (TextView) findViewById(R.id.tagtext);
        tagLayout = (PictureTagLayout) findViewById(R.id.taglay);
        tagComplete = (TextView) findViewById(R.id.tag_complete);
        tagComplete.setOnClickListener(this);
        addTagButton = (TextView) findViewById(R.id.btn_add_tag);
        addTagButton.setOnClickListener(this);
        //第一次进入调整大小
        int bitmapWidth = Bimp.tempSelectBitmap.get(0).getBitmap().getWidth();
        int bitmapHeight = Bimp.tempSelectBitmap.get(0).getBitmap().getHeight();
        int[] screen = ScreenUtils.getScreenSize(this);
        int dialogWidth = screen[0];
        int[] wh = caculateWidthHeight(dialogWidth, bitmapWidth, bitmapHeight);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(wh[0], wh[1]);

        // A picture shorter than 250dp is pushed down by half the gap, e.g. 250dp = 750px and a
        // height of 450 give topMargin 150; taller pictures start at the top with a margin of 0.
        if(wh[1] < ModUtils.dip2px(this,250)){
            topMargin = (ModUtils.dip2px(this,250) - wh[1])/2;
            layoutParams.topMargin = topMargin;
        }else{
            topMargin = 0;
        }
        tagLayout.setLayoutParams(layoutParams);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(wh[0], wh[1]);
        tagLaybg.setLayoutParams(params);
        // The first picture is shown as the drawee placeholder, so no image request is needed;
        // later pictures are set with setImageBitmap in the handler.
        hierarchy.setPlaceholderImage(new BitmapDrawable(Bimp.tempSelectBitmap.get(0).getBitmap()), ScalingUtils.ScaleType.CENTER_CROP);
        tagLayout.addView(tagLaybg);
        tagLayout.setPosition(0);

        // 标签输入框
        bottomLay = (RelativeLayout) findViewById(R.id.bottom_lay);
        bottomLay.setOnClickListener(this);
        // An alpha of 178 out of 255 leaves the input bar's background about 70% opaque.
        bottomLay.getBackground().setAlpha(178);

        textLimit = (TextView) findViewById(R.id.text_limit);
        editText = (EditText) findViewById(R.id.add_tag_edit);
        editText.setOnFocusChangeListener(onFocusChangeListener);
        editText.addTextChangedListener(verifyWatcher);
        editText.setOnKeyListener(onKeyListener);
        // The field stays unfocusable until disposeBottomLayout(true) shows the input bar.
        editText.setFocusable(false);
        editText.setFocusableInTouchMode(false);
        new WebViewKeyBoardUtilTwo(this, bottomLay);
        //底部tag列表
        if (iconAdapter == null) {
            iconAdapter = new PictureTagAdapter(this);
        }
        for (ImageItem imageItem : Bimp.tempSelectBitmap) {
            iconAdapter.addObject(imageItem);
        }
        horizontalListView = (HorizontalListView) findViewById(R.id.picture_tag_HorizontalScroll);
        horizontalListView.setAdapter(iconAdapter);
        horizontalListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
                if (imgPostiion != position) {

                    StatisticsManager.statistics((ElneriaApplication) mContext.getApplicationContext(), 61900, 61903, 1, "");
                    // The current picture's entries in both lists are switched to its tag file
                    // name before its snapshot is saved, and the tapped position goes on to
                    // message 8. The file index is offset by CheckInGridAdapter.listPath.size(),
                    // e.g. current picture 1 with 3 entries there gives tag4.PNG.
                    pathList.put(imgPostiion, Environment.getExternalStorageDirectory() + "/elneria/tag" + File.separator + "tag" + (imgPostiion + CheckInGridAdapter.listPath.size()) + ".PNG");
                    listPath.set(imgPostiion, Environment.getExternalStorageDirectory() + "/elneria/tag" + File.separator + "tag" + (imgPostiion + CheckInGridAdapter.listPath.size()) + ".PNG");
                    saveTagImage(tagLayout, imgPostiion, position);
                }
            }
        });
        scrollView = findViewById(R.id.taglay_scrollView);
        this.scrollView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // Every branch is empty and false is returned, so the scroll view still handles
                // all touches itself.
                switch (motionEvent.getAction()) {
                    case MotionEvent.ACTION_DOWN:

                        break;

                    case MotionEvent.ACTION_MOVE:

                        break;

                    case MotionEvent.ACTION_CANCEL:

                        break;

                    case MotionEvent.ACTION_UP:
                        break;
                }
                return false;
            }
        });

        setButtonBg((Button) findViewById(R.id.tag_complete));
    }


    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    @Override
    protected void setTitle() {
        mTitleLayout = (RelativeLayout) findViewById(R.id.title_layout);
        mTitleLayout.setBackgroundResource(R.color.title_background_color);
        middleTextView = (TextView) findViewById(R.id.title_middle);
        ModUtils.setTypeface(this, middleTextView, "Regular.otf");
        titleImageLeft = (TextView) findViewById(R.id.title_left);
        titleImageLeft.setBackground(null);
        titleImageLeft.setText(getString(R.string.button_close));
        titleImageLeft.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        // Each picture's path is its thumbnail path when present, else its image path. The index i
        // is the pathList key and matches the position in listPath.
        String string = null;
        for (int i = 0; i < Bimp.tempSelectBitmap.size(); i++) {
            if (!TextUtils.isEmpty(Bimp.tempSelectBitmap.get(i).getThumbnailPath())) {
                string = Bimp.tempSelectBitmap.get(i).getThumbnailPath();
            } else if (!TextUtils.isEmpty(Bimp.tempSelectBitmap.get(i).getImagePath())) {
                string = Bimp.tempSelectBitmap.get(i).getImagePath();
            }
            pathList.put(i, string);
            listPath.add(string);
        }
    }

    @Override
    protected void initController() {
    }

    @Override
    protected void initEvents() {


    }

    @Override
    protected void onDestroy() {
        dissMissLoading();
        super.onDestroy();
        // Bimp.tempSelectBitmap is a static list whose items outlive this activity, so the tags
        // stored on them are emptied here.
        for (ImageItem imageItem : Bimp.tempSelectBitmap) {
            imageItem.getTagList().clear();
        }
    }

    private TextWatcher verifyWatcher = new TextWatcher() {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Shows the current length through the text_limit format string; the count is passed
            // in as a string.
            editText.requestFocus();
            textLimit.setText(String.format(getString(R.string.text_limit), s.length() + ""));
        }
    };

    private View.OnKeyListener onKeyListener = new View.OnKeyListener() {
        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            // Returns false so the key still reaches the EditText after focus is requested.
            editText.requestFocus();
            return false;
        }
    };

    private View.OnFocusChangeListener onFocusChangeListener = new View.OnFocusChangeListener() {

        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            if (hasFocus)
                editText.requestFocus();
        }
    };


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Without a network every key, back included, is consumed with a toast, so back does not
        // leave the screen until a connection exists.
        if (!HttpUtils.isNetworkConnected(this)) {
            ElneriaToast.showToast(this, getString(R.string.toast_no_network));
            return false;
        }
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            StatisticsManager.statistics((ElneriaApplication) mContext.getApplicationContext(), 61900, 61905, 1, "");
            setResult(AlbumActivity.RESULT_GIVEUP);
            finish();
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    @SuppressLint("HandlerLeak")
    private final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 8:
                    dissMissLoading();
                    // Rebuilds the background view for the new picture with the same sizing and
                    // 250dp centering as initViews. It sets the layout position before
                    // disposeChangePicture swaps the view in, then scrolls back to the top.
                    tagLayout.destroyDrawingCache();
                    // imgPostiion advances only here, after the old picture's file is written, so
                    // the next save and the next added tag use the new index.
                    imgPostiion = (int) msg.obj;
                    tagLaybg = new SimpleDraweeView(mContext);
                    tagLaybg.setScaleType(ImageView.ScaleType.FIT_XY);
                    int bitmapWidth = Bimp.tempSelectBitmap.get((int) msg.obj).getBitmap().getWidth();
                    int bitmapHeight = Bimp.tempSelectBitmap.get((int) msg.obj).getBitmap().getHeight();
                    int[] screen = ScreenUtils.getScreenSize(mContext);
                    int dialogWidth = screen[0];
                    int[] wh = caculateWidthHeight(dialogWidth, bitmapWidth, bitmapHeight);

                    FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(wh[0], wh[1]);
                    if(wh[1] < ModUtils.dip2px(mContext,250)){
                        topMargin = (ModUtils.dip2px(mContext,250) - wh[1])/2;
                        layoutParams.topMargin = topMargin;
                    }else{
                        topMargin = 0;
                    }
                    tagLayout.setLayoutParams(layoutParams);
                    tagLayout.setPosition((int) msg.obj);
                    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(wh[0], wh[1]);
                    tagLaybg.setLayoutParams(params);
                    tagLaybg.setImageBitmap(Bimp.tempSelectBitmap.get((int) msg.obj).getBitmap());
                    tagLayout.disposeChangePicture(tagLaybg);
                    scrollView.scrollTo(0,0);

                    break;
                case 9:
                    setResult(AlbumActivity.RESULT_COMPLETE);
                    finish();
                    break;
            }
        }
    };

    @Override
    public void onClick(View v) {
        // Rapid repeat taps, and any tap while offline, are dropped before a button is handled.
        if (ModUtils.isFastDoubleClick()) {
            return;
        }
        if (!HttpUtils.isNetworkConnected(this)) {
            ElneriaToast.showToast(this, getString(R.string.toast_no_network));
            return;
        }
        switch (v.getId()) {
            case R.id.title_left:
                StatisticsManager.statistics((ElneriaApplication) mContext.getApplicationContext(), 61900, 61905, 1, "");
                setResult(AlbumActivity.RESULT_GIVEUP);
                finish();
                break;
            case R.id.tag_complete:
                // Capture runs on the main thread and saving runs on the thread pool. The loading
                // indicator is dismissed in onDestroy after message 9 finishes the activity.
                showLoading();
                StatisticsManager.statistics((ElneriaApplication) mContext.getApplicationContext(), 61900, 61904, 1, "");
                tagLayout.setDrawingCacheEnabled(true);
                tagLayout.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
                tagLayout.setDrawingCacheBackgroundColor(Color.WHITE);
                final Bitmap tagBitmap = loadBitmapFromView(tagLayout);
                // doSth runs on a pool thread at priority 2 and reaches the UI only through the
                // handler.
                PicThreadPoolExecutor.getThreadPooll().sumitTask(new PriorityRunnable(2) {
                    @Override
                    public void doSth() {
                        // The current picture's tag path is recorded in both lists before the
                        // write, so after message 9 they point at the tag file for the last shown
                        // picture.
                        pathList.put(imgPostiion, Environment.getExternalStorageDirectory() + "/elneria/tag" + File.separator + "tag" + (imgPostiion + CheckInGridAdapter.listPath.size()) + ".PNG");
                        listPath.set(imgPostiion, Environment.getExternalStorageDirectory() + "/elneria/tag" + File.separator + "tag" + (imgPostiion + CheckInGridAdapter.listPath.size()) + ".PNG");
                        viewSaveToImage(tagBitmap, imgPostiion);
                        handler.sendEmptyMessage(9);
                    }
                });


                break;
            case R.id.btn_add_tag:
                // Empty input adds nothing and leaves the keyboard open. Otherwise the text goes
                // into the tagItem given through setTagItem, which is stored on the current
                // picture's tag list and drawn on the layout.
                if (!TextUtils.isEmpty(editText.getText().toString())) {
                    tagItem.setText(editText.getText().toString());
                    Bimp.tempSelectBitmap.get(imgPostiion).getTagList().add(tagItem);
                    tagLayout.addItem(tagItem);
                    imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
                }
                break;
            case R.id.bottom_lay:
                imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
                break;
            default:
                break;
        }
    }

    public EditText getEditText() {
        return editText;
    }

    public void setEditText(EditText editText) {
        this.editText = editText;
    }

    /**
     * true opens the tag input: it hides the hint, shows the bar, makes the field focusable and
     * asks for focus 500 ms later. false reverses this, calls tagLayout.removePoint() and clears
     * the typed text.
     */
    public void disposeBottomLayout(boolean flag) {
        if (flag) {
            tagTextInfo.setVisibility(View.INVISIBLE);
            bottomLay.setVisibility(View.VISIBLE);
            editText.setFocusable(true);
            editText.setFocusableInTouchMode(true);
            editText.postDelayed(new Runnable() {

                @Override
                public void run() {
                    editText.requestFocus();
                }
            }, 500);
        } else {
            tagTextInfo.setVisibility(View.VISIBLE);
            bottomLay.setVisibility(View.GONE);
            editText.setFocusable(false);
            editText.setFocusableInTouchMode(false);
            tagLayout.removePoint();
            editText.setText("");
        }
    }


    /**
     * 保存带标签的图片
     */
    public void saveTagImage(final PictureTagLayout v, final int picturePostiion, final int position) {
        // Snapshots v on the calling thread, then on the pool writes it as the tag file for
        // picturePostiion and posts message 8 with position, so the handler shows that picture
        // next. Message 8 dismisses the loading indicator shown here.
        showLoading();
        v.setDrawingCacheEnabled(true);
        v.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
        v.setDrawingCacheBackgroundColor(Color.WHITE);
        final Bitmap bitmap = loadBitmapFromView(v);
        PicThreadPoolExecutor.getThreadPooll().sumitTask(new PriorityRunnable(2) {
            @Override
            public void doSth() {
                viewSaveToImage(bitmap, picturePostiion);
                Message msg = new Message();
                msg.obj = position;
                msg.what = 8;
                handler.sendMessage(msg);
            }
        });
    }

    /**
     * Removes the entry for uri from both Fresco's disk cache and memory cache, so the next load
     * of that uri fetches it again.
     */
    private void clearCache(Uri uri) {
        ImagePipeline imagePipeline = Fresco.getImagePipeline();
        imagePipeline.evictFromDiskCache(uri);
        imagePipeline.evictFromMemoryCache(uri);
    }

    /**
     * Synchronized on the activity, so pool tasks writing tag files run one at a time. The bitmap
     * is first shrunk to about 512000 JPEG bytes, then written as tag(postion +
     * CheckInGridAdapter.listPath.size()).PNG, the same name the callers put in pathList. Any
     * failure, including unmounted storage, is logged and swallowed, so the caller still posts its
     * message.
     */
    public synchronized void viewSaveToImage(Bitmap bitmap, int postion) {

        long byteCount = bitmap.getByteCount();
        ElneriaLog.e("kmorris", String.valueOf(byteCount));
        Bitmap bitmap1 = WeChatBitmapToByteArray(bitmap);

        long byteCount1 = bitmap1.getByteCount();
        ElneriaLog.e("kmorris", String.valueOf(byteCount1));

        try {
            if (Environment.getExternalStorageState().equals(
                    Environment.MEDIA_MOUNTED)) {
                String dirPath = Environment.getExternalStorageDirectory()
                        + "/elneria/tag";
                creatSDDir(dirPath);
                File file = createTagImageFile(dirPath, "tag" + (postion + CheckInGridAdapter.listPath.size()) + ".PNG");

                FileOutputStream fos = new FileOutputStream(file);
                // PNG is lossless, so Android ignores the quality value 90; the file size depends
                // only on the earlier downscale.
                bitmap1.compress(Bitmap.CompressFormat.PNG, 90, fos);

                ElneriaLog.e("kmorris", String.valueOf(byteCount1));
                fos.close();
            } else {
                throw new Exception("创建文件失败!");
            }

        } catch (Exception e) {

            ElneriaLog.i("md5", e.getMessage());
            e.printStackTrace();

        }

    }

    // 缩小图片直到JPEG大小不超过512000字节
    public Bitmap WeChatBitmapToByteArray(Bitmap bitmap) {
        // Target size in bytes for the JPEG encoding at quality 100.
        int needBitMapSize = 512000;

        // bytes
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, output);
        // JPEG size grows roughly with pixel count, so the scale per side is the square root of
        // the size ratio: 2048000 bytes gives a ratio of 0.25 and a scale of 0.5. A bitmap already
        // under the target gets a ratio above 1 and is enlarged, e.g. 128000 bytes gives a scale
        // of 2.
        float sqrt1 = (needBitMapSize / (float) output.toByteArray().length);
        float sqrt = (float) Math.sqrt(sqrt1);
        Matrix matrix = new Matrix();
        matrix.setScale(sqrt, sqrt);
        Bitmap bitmap1 = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),
                bitmap.getHeight(), matrix, true);
        output.reset();
        bitmap1.compress(Bitmap.CompressFormat.JPEG, 100, output);
        // If the estimate overshoots, each pass shrinks both sides by 10%, about 19% fewer pixels,
        // and encodes again until the JPEG fits. Only the scaled bitmap is returned; the JPEG
        // bytes serve just for measuring.
        while (output.toByteArray().length > needBitMapSize) {
            matrix.setScale(0.9f, 0.9f);
            bitmap1 = Bitmap.createBitmap(bitmap1, 0, 0, bitmap1.getWidth(),
                    bitmap1.getHeight(), matrix, true);
            output.reset();
            bitmap1.compress(Bitmap.CompressFormat.JPEG, 100, output);

        }

        return bitmap1;
    }

    /**
     * Reads only the bounds first, then picks the smallest power-of-two sample size that brings
     * both sides to 256 or less. For example, 1000x600 needs i = 2 (250x150), so inSampleSize is
     * 4. The file is opened twice because the bounds pass consumes the first stream.
     */
    public Bitmap revitionImageSize(String path) throws IOException {
        BufferedInputStream in = new BufferedInputStream(
                new FileInputStream(new File(path)));
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeStream(in, null, options);
        in.close();
        int i = 0;
        Bitmap bitmap = null;
        while (true) {
            if ((options.outWidth >> i <= 256)
                    && (options.outHeight >> i <= 256)) {
                in = new BufferedInputStream(
                        new FileInputStream(new File(path)));

                options.inSampleSize = (int) Math.pow(2.0D, i);
                options.inJustDecodeBounds = false;
                bitmap = BitmapFactory.decodeStream(in, null, options);
                break;
            }
            i += 1;
        }
        return bitmap;
    }

    /**
     * Same scheme as WeChatBitmapToByteArray, with a target of 70*1024 = 71680 bytes and JPEG
     * quality 85, printing each length that is still too large.
     */
    private Bitmap ImageCompressL(Bitmap bitmap) {
        int needBitMapSize = 70 * 1024;

        // bytes
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 85, output);
        float sqrt1 = (needBitMapSize / (float) output.toByteArray().length);
        float sqrt = (float) Math.sqrt(sqrt1);
        Matrix matrix = new Matrix();
        matrix.setScale(sqrt, sqrt);
        Bitmap bitmap1 = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),
                bitmap.getHeight(), matrix, true);
        output.reset();
        bitmap1.compress(Bitmap.CompressFormat.JPEG, 85, output);
        while (output.toByteArray().length > needBitMapSize) {
            System.out.println(output.toByteArray().length);
            matrix.setScale(0.9f, 0.9f);
            bitmap1 = Bitmap.createBitmap(bitmap1, 0, 0, bitmap1.getWidth(),
                    bitmap1.getHeight(), matrix, true);
            output.reset();
            bitmap1.compress(Bitmap.CompressFormat.JPEG, 85, output);
        }

        return bitmap1;
    }

    /**
     * Uses integer division in the size check, so anything under 102400 bytes passes. The first
     * pass inside the loop encodes at 100 again before the quality starts dropping to 90, 80 and
     * so on.
     */
    private Bitmap compressImage(Bitmap image) {

        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        int options = 100;
        image.compress(Bitmap.CompressFormat.JPEG, 100, baos);// 质量压缩方法，把压缩后的数据存放到baos中 (100表示不压缩，0表示压缩到最小)
        while (baos.toByteArray().length / 1024 > 100) { // 循环判断如果压缩后图片是否大于100kb,大于继续压缩
            baos.reset();// 重置baos即清空baos
            image.compress(Bitmap.CompressFormat.JPEG, options, baos);// 这里压缩options%，把压缩后的数据存放到baos中
            options -= 10;// 每次都减少10
        }

        ByteArrayInputStream isBm = new ByteArrayInputStream(baos.toByteArray());// 把压缩后的数据baos存放到ByteArrayInputStream中
        image = BitmapFactory.decodeStream(isBm, null, null);// 把ByteArrayInputStream数据生成图片
        return image;
    }

    /**
     * Creates the directory and any missing parents; the File is returned whether or not mkdirs
     * succeeds.
     */
    public  File creatSDDir(String dirPath) {
        File sdDir = null;
        sdDir = new File(dirPath + File.separator);
        if (!sdDir.exists()) {
            sdDir.mkdirs();
        }
        return sdDir;
    }

    /**
     * Creates an empty file only if none exists. On IOException the trace is printed and the File
     * is still returned, so a bad path first fails at the FileOutputStream in viewSaveToImage;
     * that stream also truncates an existing file.
     */
    public File createTagImageFile(String dirPath, String name) {
        File image = new File(dirPath + File.separator + name);
        if (!image.exists()) {
            try {
                image.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return image;
    }

    /**
     * Draws v into a new RGB_565 bitmap of its current size. RGB_565 has no alpha, so the canvas
     * is filled white first and transparent areas come out white. The view must already be laid
     * out, because a zero width or height makes Bitmap.createBitmap throw
     * IllegalArgumentException.
     */
    private Bitmap loadBitmapFromView(View v) {
        int w = v.getWidth();
        int h = v.getHeight();
        Bitmap bmp = Bitmap.createBitmap(w, h, Bitmap.Config.RGB_565);
        Canvas c = new Canvas(bmp);
        c.drawColor(Color.WHITE);

        int topMargin_ = topMargin;
        // Re-lays out v at the same vertical offset that its layout params got from topMargin,
        // keeping its bounds consistent with the on-screen position before it draws.
        v.layout(0, topMargin_, w, h + topMargin_);
        v.draw(c);

        return bmp;
    }

    /**
     * 判断给定的最终弹框宽度，按照宽度得出高度
     * 返回image宽高
     * 1：如果原图的宽度小于最终弹框的宽度：已原图的宽度为基准扩大相同倍数，得出这张图的高度
     * 2：如果原图的宽度大于或者等于最终弹框的宽度：以原图的宽度为基准缩小相同比例，得出这张图的高度
     * 设置完高度之后为方便适配做标签的移动，将real的宽高设置进去
     */

    private int[] caculateWidthHeight(float fixWidth, int imageWidth,
                                      int imageHeight) {
        // Both branches compute height * fixWidth / imageWidth, so the width is always fixWidth
        // and the aspect ratio is kept: 540x720 on 1080 gives a scale of 2 and 1080x1440, and
        // 4000x3000 gives 1080x810. The int casts drop fractions.
        int[] wh = new int[2];

        float realImgHeight = 0f;
        int imageHeightInt = imageHeight;
        if (imageWidth < fixWidth) {

            float scale = fixWidth / imageWidth;
            realImgHeight = imageHeightInt * scale;

        } else if (imageWidth >= fixWidth) {
            realImgHeight = (imageHeightInt * (fixWidth / imageWidth));
        }

        wh[0] = (int) (fixWidth);
        wh[1] = (int) (realImgHeight);
        // Side effect: tagLayout receives the computed size, so each call for a new picture also
        // updates the layout's real dimensions.
        tagLayout.setRealWidth(wh[0]);
        tagLayout.setRealHeight(wh[1]);

        return wh;
    }
}
