/*
 * Shows the current role's body measurements as a paged timeline. Pages of COUNT rows are read
 * from the local database, and BodyMeasureController is asked to download from the server when the
 * local rows run out, unless a per-role SharedPreferences flag holds 0. packageListDataSource
 * mixes date header items (type 1) with measure rows (type 2) and carries lastItemTime across
 * pages, so a header is only added where the day changes. The controller reports back through the
 * handler, whose messages reload from the database, update the footer or finish a delete. The
 * detail, add and trend screens report back through onActivityResult, which reloads the first page
 * with refreshData.
 */
package com.milaRio.activity.dynamic;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.milaRio.R;
import com.milaRio.activity.base.ElneriaActivity;
import com.milaRio.activity.trend.TrendAct;
import com.milaRio.app.ElneriaApplication;
import com.milaRio.commonlibrary.internet.core.ResponseEntity;
import com.milaRio.commonlibrary.log.ElneriaLog;
import com.milaRio.commonlibrary.util.DateUtils;
import com.milaRio.commonlibrary.util.ElneriaToast;
import com.milaRio.commonlibrary.util.TextUtils;
import com.milaRio.controller.BaseController;
import com.milaRio.controller.BodyMeasureController;
import com.milaRio.db.OperationDB_BodyMeasure;
import com.milaRio.internet.core.HttpUtils;
import com.milaRio.model.dynamic.BodyMeasureEntity;
import com.milaRio.model.dynamic.Item;
import com.milaRio.observable.dynamic.DynamicDataChange;
import com.milaRio.recyclerview.itemviewholder.DynamicDateItemViewHolder;
import com.milaRio.recyclerview.tools.DividerLineMeasure;
import com.milaRio.recyclerview.tools.ItemSlideHelper;
import com.milaRio.recyclerview.tools.ScrollSpeedLinearLayoutManger;
import com.milaRio.statistics.StatisticsManager;
import com.milaRio.utils.AppUtil;
import com.milaRio.utils.ModUtils;
import com.milaRio.widget.dialog.ElneriaAlertDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;

public class BodyMeasureList extends ElneriaActivity implements View.OnClickListener {
    private ElneriaApplication app;
    private BaseController controller;
    private RecyclerView mRecyclerView;
    private LinearLayout body_nodata;
    private RelativeLayout mTitleLayout;
    private TextView middleTextView;
    private TextView titleImageLeft;
    private TextView titleImageRight;
    /**
     * Values 1, 3 and 6 are request codes passed to startActivityForResult. Values 2, 4, 5 and 7
     * are result codes compared in onActivityResult.
     */
    public static final int REQUEST_GO_BODYMEASURE_DETAIL = 1;
    public static final int REQUEST_BODYMEASURE_DELETE_SUCCESS = 2;
    public static final int REQUEST_GO_BODYADD = 3;
    public static final int REQUEST_ADD_BODYMEASURE = 4;
    public static final int EDIT_BODYMEASURE = 5;
    public static final int REQUEST_GO_MEASURE_TREND = 6;
    public static final int REQUEST_MEASURE_CHANGED = 7;

    /**
     * Read once in onCreate from the current role. It bounds every database query and is appended
     * to the download-flag key, so each role keeps its own flag.
     */
    private long mRole_id;
    private LinearLayout addLayout;
    /**
     * Written by the delete dialog just before a server delete starts. The handler reads it on
     * message 4099 to know which list row to remove.
     */
    private int position;
    private SharedPreferences mSp;
    private BodyAdapter mAdapter;
    /**
     * The same list object is handed to BodyAdapter, so adapter positions are indexes into this
     * list, headers included. Every clear or addAll here must be followed by a notify call on
     * mAdapter.
     */
    ArrayList<Item> mArrayList = new ArrayList<>();
    /**
     * Assigned only when the adapter creates a FOOTER holder. It stays null until the footer is
     * first laid out, which is why every use checks for null.
     */
    private FootorHolder mFootorHolder;
    /**
     * Stops the scroll listener from starting a second page load while one is pending. It is
     * cleared by handler messages 4097, 4104 and 4105, or at once after a page comes from the
     * database.
     */
    private boolean isLoadingMore;
    /**
     * Local time of the last row produced by packageListDataSource. Its day is compared with the
     * next page's first row to decide whether that row needs its own header. It is reset to now in
     * onCreate and refreshData.
     */
    private long lastItemTime;
    /**
     * Set once neither the database nor the server has more rows. Paging then stops until
     * refreshData clears it.
     */
    private boolean isCompelete;
    private final int COUNT = 20;
    private SimpleDateFormat mFormat;

    /**
     * Built on the activity's creating thread, so controller results posted here run on the UI
     * thread and may touch views and mArrayList.
     */
    @SuppressLint("HandlerLeak")
    private final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Server delete finished: the row at the stored position is removed locally, the
                // first page is reloaded, and a toast is shown.
                case 4099:

                    dissMissLoading();
                    goBack((BodyMeasureEntity) mArrayList.get(position), position);
                    ElneriaToast.showToast(BodyMeasureList.this, R.string.body_measure_delete_success);
                    break;
                case 4097:
                    ElneriaLog.i("test", "下载了数据加载");
                    isLoadingMore = false;
                    // When rows are already shown, the next database page is appended after the
                    // last row's time. Otherwise the first page is read with the current time as
                    // its bound, as in downloadData.
                    if (mArrayList.size() > 0) {
                        loadDataFromDb();
                    } else {
                        ArrayList<Item> local_bms = OperationDB_BodyMeasure.queryBodyMeasure(BodyMeasureList.this,mRole_id, System.currentTimeMillis(), COUNT);
                        ArrayList<Item> packageListDataSource = packageListDataSource(BodyMeasureList.this, local_bms);
                        mArrayList.addAll(packageListDataSource);
                        mAdapter.notifyDataSetChanged();
                        // The empty view is only hidden here; if the download brought nothing, it
                        // stays as downloadData left it.
                        if (mArrayList.size() > 0) {
                            body_nodata.setVisibility(View.GONE);
                            mRecyclerView.setVisibility(View.VISIBLE);
                        }
                    }
                    break;
                case 4104:
                    // Both footer indicators are hidden and the text carried in msg.obj is shown.
                    isLoadingMore = false;
                    if (mFootorHolder != null) {
                        mFootorHolder.setGone();
                    }
                    ElneriaToast.showToast(BodyMeasureList.this, msg.obj.toString());
                    break;
                case 4105:
                    // The footer switches from the spinner to its finished text.
                    isLoadingMore = false;
                    if (mFootorHolder != null) {
                        mFootorHolder.setFinish(true);
                    }
                    break;
                case 4098:
                    // Hides the loading dialog and shows the message carried by the
                    // ResponseEntity.
                    dissMissLoading();
                    ElneriaToast.showToast(BodyMeasureList.this,((ResponseEntity)msg.obj).getMessage());
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.win_bodymeasure_list);
        app = AppUtil.getApp(this);// 获取应用程序全局的Context
        mRole_id = app.getCurrentRole().getRole_id();
        mFormat = new SimpleDateFormat("HH:mm");
        // This private preferences file stores, for each role, the
        // "is_download_bodymeasure_complete" + role id flag. Reads default to -1 when the key is
        // missing, and only 0 stops downloads.
        mSp = getSharedPreferences("is_download_complete", MODE_PRIVATE);
        // Starting from now means a first page whose first row is from today is compared with
        // today's date.
        lastItemTime = System.currentTimeMillis();
        // setTitle, initController and initViews must run before initData, which uses
        // mRecyclerView and the controller. initData is posted 100 ms later on a new Handler, so
        // it runs after onCreate returns.
        setTitle();
        initController();
        initViews();

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                initData();
            }
        },100);
    }

    @Override
    protected void initViews() {
        mRecyclerView = (RecyclerView) findViewById(R.id.recyclerView_body);
        body_nodata = (LinearLayout) findViewById(R.id.body_nodata);
        addLayout = (LinearLayout) findViewById(R.id.add_layout);
        addLayout.setOnClickListener(this);
    }

    @Override
    protected void setTitle() {
        mTitleLayout = (RelativeLayout) this.findViewById(R.id.title_layout);
        mTitleLayout.setBackgroundResource(R.color.title_background_color);
        middleTextView = (TextView) this.findViewById(R.id.title_middle);
        middleTextView.setText(getString(R.string.body_list_title));
        ModUtils.setTypeface(BodyMeasureList.this,middleTextView, "Medium.otf");
        titleImageLeft = (TextView) this.findViewById(R.id.title_left);
        titleImageLeft.setBackgroundResource(R.drawable.icon_back_black);
        titleImageLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The statistics event is sent and the screen closes only when
                // ModUtils.isFastDoubleClick(1000L) returns false.
                if (!ModUtils.isFastDoubleClick(1000L)) {
                    StatisticsManager.statistics(
                            (ElneriaApplication) getApplicationContext(),
                            30800,
                            30801, 1,
                            "");
                    finish();
                }
            }
        });
        titleImageRight = (TextView) this.findViewById(R.id.title_right);
        titleImageRight.setBackgroundResource(R.drawable.icon_trend_black);
        titleImageRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!ModUtils.isFastDoubleClick(1000L)) {
                    StatisticsManager.statistics(
                            (ElneriaApplication) getApplicationContext(),
                            30800,
                            30802, 1,
                            "");
                    Intent intent = new Intent(BodyMeasureList.this,
                            TrendAct.class);
                    // A REQUEST_MEASURE_CHANGED result from this screen reloads the list in
                    // onActivityResult.
                    intent.putExtra("trendType", 5);
                    startActivityForResult(intent, REQUEST_GO_MEASURE_TREND);
                }
            }
        });
    }

    @Override
    protected void initEvents() {
    }

    /**
     * mAdapter only exists after this runs. Handler paths and scroll paging that use it depend on
     * this deferred setup having happened.
     */
    @Override
    protected void initData() {
        ScrollSpeedLinearLayoutManger linearLayout = new ScrollSpeedLinearLayoutManger(this);
        linearLayout.setOrientation(RecyclerView.VERTICAL);
        mRecyclerView.setLayoutManager(linearLayout);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        mRecyclerView.setOnScrollListener(mScrollListener);
        // The adapter receives mArrayList itself, not a copy, so later changes to the field show
        // up after a notify call.
        mAdapter = new BodyAdapter(mArrayList);
        mRecyclerView.setAdapter(mAdapter);
        DividerLineMeasure decoration = new DividerLineMeasure(1);// 自定义的分割线
        decoration.setHeight((int) getResources().getDimension(R.dimen.item_lineheight));
        // The divider line starts 29 dp from the left and is 2 dp wide; its height comes from the
        // item_lineheight dimension.
        decoration.setLeft(ModUtils.dip2px(this, 29));
        decoration.setWidth(ModUtils.dip2px(this, 2));
        decoration.setColor(Color.parseColor("#dbdde1"));
        mRecyclerView.addItemDecoration(decoration);
        // Must come after setAdapter, because downloadData calls mAdapter.notifyDataSetChanged
        // when local rows exist.
        downloadData();
    }

    /**
     * 有添加、删除修改的刷新数据源
     * */
    private void refreshData() {
        mArrayList.clear();
        // Clearing isCompelete lets scrolling page again after an add, delete or edit.
        isCompelete = false;
        ArrayList<Item> local_bms = OperationDB_BodyMeasure.queryBodyMeasure(this,mRole_id, System.currentTimeMillis(), COUNT);
        // lastItemTime has to be reset before packaging, not after. Otherwise the first row would
        // be compared with the end of the previous load and might lose its date header.
        lastItemTime = System.currentTimeMillis();

        ArrayList<Item> packageListDataSource = packageListDataSource(this, local_bms);
        mArrayList.addAll(packageListDataSource);
        // 刷新通知
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }

        if (mArrayList != null && mArrayList.size()>0) {
            body_nodata.setVisibility(View.GONE);
            mRecyclerView.setVisibility(View.VISIBLE);
        }else {
            body_nodata.setVisibility(View.VISIBLE);
            mRecyclerView.setVisibility(View.GONE);
        }
    }

    /**
     * 先查出数据库数据，不足一页时再去请求服务器的数据
     */
    private void downloadData() {

        ElneriaLog.i("test", " mRole_id "+mRole_id);
        // The query is bounded by the current time and limited to COUNT rows.
        ArrayList<Item> local_bms = OperationDB_BodyMeasure.queryBodyMeasure(this,mRole_id, System.currentTimeMillis(), COUNT);

        int size = local_bms.size();
        ElneriaLog.i("test", " 查出" + size);
        // With no local rows the empty view is shown and the server is asked unless it has no more data.
        if (size == 0) {
            body_nodata.setVisibility(View.VISIBLE);
            mRecyclerView.setVisibility(View.GONE);
            if (mSp.getInt("is_download_bodymeasure_complete" + mRole_id, -1) != 0) {
                // Marks a load as pending so scrolling cannot start another one before the handler
                // answers.
                isLoadingMore = true;
                ((BodyMeasureController) controller).downloadBodyMeasure(BodyMeasureList.this);
            }
            return;
        }

        ArrayList<Item> packageListDataSource = packageListDataSource(this, local_bms);
        mArrayList.addAll(packageListDataSource);
        mAdapter.notifyDataSetChanged();

        // A full page, for example 20 rows, means the database may hold more, so later pages come
        // from scrolling. A short page, for example 7 rows, falls through to a server download
        // unless the flag is 0.
        if (size >= COUNT)
            return;

        int downloadType = mSp.getInt("is_download_bodymeasure_complete"+mRole_id,-1);
        // A flag of 0 means no download is started.
        if (downloadType == 0) {
            return;
        }

        isLoadingMore = true;
        ((BodyMeasureController) controller).downloadBodyMeasure(BodyMeasureList.this);
    }

    /**
     * 从数据库加载下一页数据，返回加载的条数
     */
    private int loadDataFromDb() {

        // An empty list has no last time to page from, so 0 is returned and the caller treats it
        // as "database exhausted".
        if (mArrayList == null || mArrayList.size() == 0)
            return 0;

        // The last element is always a measure row, because packageListDataSource ends every page
        // with an entity. Its time is the bound for the next page.
        ArrayList<Item> local_bms = OperationDB_BodyMeasure.queryBodyMeasure(BodyMeasureList.this,mRole_id, mArrayList.get(mArrayList.size() - 1).getTime(),
                COUNT);
        int size = local_bms.size();
        if (size != 0) {
            ArrayList<Item> packageListDataSource = packageListDataSource(this, local_bms);
            mArrayList.addAll(packageListDataSource);
            mAdapter.notifyDataSetChanged();
        }

        // This is the count of database rows read, not of list items added; headers are not
        // counted.
        return size;
    }

    /**
     * Starts the next page when the last visible position is within 2 of the item count, which
     * includes the footer. For example, 25 items plus the footer gives 26; seeing position 24
     * gives 26 - 24 = 2, so a load starts.
     */
    RecyclerView.OnScrollListener mScrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
            LinearLayoutManager layoutManager = (LinearLayoutManager) manager;
            int lastVisibleItem = layoutManager.findLastVisibleItemPosition();
            int totalItemCount = manager.getItemCount();
            if ((totalItemCount - lastVisibleItem) <= 2 && !isLoadingMore && !isCompelete) {
                ElneriaLog.i("test", "滑动到底部了");

                isLoadingMore = true;
                if (mFootorHolder != null) {
                    // The footer shows its spinner while the page is fetched.
                    mFootorHolder.setFinish(false);
                }
                int loadType = loadDataFromDb();
                if (loadType == 0) {//库中没有数据，看看网上
                    ElneriaLog.i("test", "库中没有数据，看看网上");
                    int downloadType = mSp.getInt("is_download_bodymeasure_complete" + mRole_id, -1);
                    // The database is out of rows and the server flag is 0, so paging is marked
                    // complete and the footer shows its finished text.
                    if (downloadType == 0) {
                        ElneriaLog.i("test", "服务器也没有数据了");
                        if (mFootorHolder != null) {
                            mFootorHolder.setFinish(true);
                        }
                        isCompelete = true;
                        isLoadingMore = false;
                        return;
                    }

                    ElneriaLog.i("test", "下载服务器数据");
                    ((BodyMeasureController) controller).downloadBodyMeasure(BodyMeasureList.this);
                } else {//有数据，加载
                    // The database page was appended at once, so the guard can be released
                    // straight away.
                    isLoadingMore = false;
                    ElneriaLog.i("test", "数据库有数据，加载" + loadType);
                }
            } else if (isCompelete && (totalItemCount - lastVisibleItem) <= 1) {
                if (mFootorHolder != null) {
                    mFootorHolder.setFinish(true);
                }
                ElneriaLog.i("test", "都没有数据了");
            }
        }
    };

    @Override
    protected void initController() {
        // The controller receives the handler and the loading dialog; its outcomes come back as
        // the handler message codes.
        controller = new BodyMeasureController(this, handler,getElneriaLoading());
    }

    /**
     * Copies the rows into a new list and puts a type-1 header before every row whose date differs
     * from the previous row's. The first row is compared with lastItemTime's day, so a page that
     * continues the same day adds no header. Example: lastItemTime is today and the rows are two
     * from yesterday and one from the day before. The result is [header yesterday, row, row,
     * header day-before, row].
     */
    private ArrayList<Item> packageListDataSource(Context mContext, ArrayList<Item> data) {
        // A null input gives a new empty list. An empty input is returned as it is and
        // lastItemTime stays unchanged.
        if (data == null) {
            return new ArrayList<>();
        }
        if (data.size() <= 0) {
            return data;
        }
        // Both days are formatted as yyyyMMdd and parsed to long, so they can be compared as plain
        // numbers with entity.getDate().
        long topDate = Long.parseLong(DateUtils.changeTimeStampToFormatTime(lastItemTime, "yyyyMMdd"));
        long currentDate = Long.parseLong(DateUtils.changeTimeStampToFormatTime(System.currentTimeMillis(), "yyyyMMdd"));
        ArrayList<Item> list = new ArrayList<>();
        for (int i = 0; i < data.size(); i++) {
            Item entity = data.get(i);
            long itemDate = entity.getDate();
            if (itemDate != topDate) {
                list.add(createDateItemTimeLineEntity(entity.getLocal_time(), entity.getDate()));
                entity.setDateTime(DateUtils.changeTimeStampToFormatTime(entity.getLocal_time(), "HH:mm"));
                list.add(entity);
            } else {// 同一天
                boolean isFirst = false;
                // isFirst is true only while the shown list is empty, that is, on a first page
                // after a clear.
                if (mArrayList.size() == 0) {
                    isFirst = true;
                }
                // A row from the same day as lastItemTime normally continues under an existing
                // header. The one exception is the first row of a fresh, empty list whose date is
                // today: it has no header above it, so one is inserted.
                if (itemDate == currentDate && list.size() == 0 && isFirst) {//页面无数据时插入日期
                    list.add(createDateItemTimeLineEntity(entity.getLocal_time(), entity.getDate()));
                }
                entity.setDateTime(DateUtils.changeTimeStampToFormatTime(entity.getLocal_time(), "HH:mm"));
                list.add(entity);
            }
            topDate = itemDate;
        }
        // The list always ends with an entity here, so lastItemTime becomes that measure row's
        // local time.
        lastItemTime = list.get(list.size() - 1).getLocal_time();
        return list;
    }

    /**
     * Builds a type-25 item whose content is the month number formatted with "M". Its local time
     * comes from DateUtils.getMothStartTimeAndEndTimeByTimestamp, and its date is that time as a
     * yyyyMMdd long.
     */
    private Item createMonthItemTimeLineEntity(long time) {
        int type = 25;
        Item entity = new Item();
        entity.setType(type);
        entity.setContent("" + DateUtils.changeTimeStampToFormatTime(time, "M"));
        long timeLong = DateUtils.getMothStartTimeAndEndTimeByTimestamp(time);
        entity.setLocal_time(timeLong);
        String dateStr = DateUtils.changeTimeStampToFormatTime(timeLong, "yyyyMMdd");
        long date = Long.parseLong(dateStr);
        entity.setDate(date);
        return entity;
    }

    private Item createDateItemTimeLineEntity(long time, long date) {
        // Integer division by 10000 drops the MMdd digits of a yyyyMMdd value, leaving only the
        // year. Dates in the current year use dyn_date_format, and others use dyn_date_format2.
        long currentDate = Long.parseLong(DateUtils.changeTimeStampToFormatTime(System.currentTimeMillis(), "yyyyMMdd"));
        int type = 1;
        Item entity = new Item();
        entity.setType(type);
        String content;
        if ((date / 10000) == (currentDate / 10000)) {
            content = DateUtils.getDateTypeSection(time, getString(R.string.dyn_date_format));
        } else {
            content = DateUtils.getDateTypeSection(time, getString(R.string.dyn_date_format2));
        }
        entity.setContent(content);
        // The header's local time is element [1] of the range returned for the row's day.
        long timeLong = DateUtils.getDayStartTimeAndEndTimeByTimestamp(time)[1];
        entity.setLocal_time(timeLong);
        entity.setDate(date);
        return entity;
    }

    /**
     * Sorts mArrayList by descending time. Two times within 1000 ms of each other are ordered
     * instead by date and then by hour, later first, and count as equal when both match. The
     * legacy merge sort system property is set before sorting.
     */
    public void sortData() {
        if (!mArrayList.isEmpty()) {
            System.setProperty("java.util.Arrays.useLegacyMergeSort", "true");
            Collections.sort(mArrayList, new Comparator<Item>() {
                @Override
                public int compare(Item arg0, Item arg1) {
                    long time0 = arg0.getTime();
                    long time1 = arg1.getTime();

                    long date0 = DateUtils.getFormatDateL(time0);
                    long date1 = DateUtils.getFormatDateL(time1);

                    int hour0 = DateUtils.getHourByTimestamp(time0);
                    int hour1 = DateUtils.getHourByTimestamp(time1);

                    if (time0 == time1) {
                        return 0;
                    }
                    if (Math.abs(time0 - time1) <= 1000) {

                        if (date0 < date1) {
                            return 1;
                        } else if (date0 > date1) {
                            return -1;
                        } else {
                            if (hour0 == hour1) {
                                return 0;
                            } else if (hour0 < hour1) {
                                return 1;
                            } else {
                                return -1;
                            }

                        }
                    } else {

                        if (time0 > time1) {
                            return -1;
                        } else if (time0 < time1) {
                            return 1;
                        } else {
                            return 0;
                        }

                    }

                }
            });
        }
    }

    @Override
    protected void releaseVariable() {
        ((BodyMeasureController) controller).clearMessage();
    }

    @Override
    protected void releaseImg() {
        super.releaseImg();
    }

    /**
     * Shows mArrayList plus one trailing footer slot. As the ItemSlideHelper callback, it also
     * tells the swipe helper which views can slide and how far.
     */
    class BodyAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements ItemSlideHelper.Callback {
        private LayoutInflater mInflater;
        private ArrayList<Item> data; // 数据源
        public static final int FOOTER = 100;
        RecyclerView mRecyclerView;
        public BodyAdapter(ArrayList<Item> data) {
            this.mInflater = LayoutInflater.from(BodyMeasureList.this);
            this.data = data;
        }

        @Override
        public int getItemViewType(int position) {
            // data and mArrayList are the same list, so this size check bounds the data.get call.
            // Every index past the last row is the footer.
            if (position < mArrayList.size()) {
                return data.get(position).getType();
            }
            return FOOTER;//最后一个是FOOT的位置
        }

        @Override
        public int getItemCount() {
            // The extra 1 is the footer, so the count is at least 1 and the footer exists even
            // with no rows.
            return data.size() + 1;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
            if (viewHolder instanceof BodyHolder) {
                Item item = data.get(i);
                ((BodyHolder) viewHolder).refreshView((BodyMeasureEntity) item, i);
            } else if (viewHolder instanceof DynamicDateItemViewHolder) {
                DynamicDateItemViewHolder dateHolder = (DynamicDateItemViewHolder) viewHolder;
                // Date headers only display their content string. The footer has nothing to bind.
                dateHolder.mTextView2.setText(mArrayList.get(i).getContent());
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            View view = null;
            RecyclerView.ViewHolder viewHolder = null;
            // Unknown view types get a footer layout that is not stored in mFootorHolder, so the
            // handler never toggles it.
            switch (i) {
                case 1:
                    // 日期项
                    view = mInflater.inflate(R.layout.fragment_dyn_item_time, viewGroup, false);
                    viewHolder = new DynamicDateItemViewHolder(BodyMeasureList.this, view);
                    break;
                case 2:
                    // 围度数据项
                    view = mInflater.inflate(R.layout.listitem_body, viewGroup, false);
                    viewHolder = new BodyHolder(view, mClickListener, mDeleteListener);
                    break;
                case FOOTER:
                    view = mInflater.inflate(R.layout.fragment_dyn_footer, viewGroup, false);
                    // The most recently created footer holder is kept so the handler and scroll
                    // listener can switch its indicators.
                    mFootorHolder = new FootorHolder(view);
                    viewHolder = mFootorHolder;
                    break;
                default:
                    // 其他类型使用底部布局
                    view = mInflater.inflate(R.layout.fragment_dyn_footer, viewGroup, false);
                    viewHolder = new FootorHolder(view);
                    break;
            }
            return viewHolder;
        }

        @Override
        public void onAttachedToRecyclerView(RecyclerView recyclerView) {
            super.onAttachedToRecyclerView(recyclerView);

            Log.i("elneria", "recyclerView==" + recyclerView.toString());
            mRecyclerView = recyclerView;
            // Swipe handling is added once the adapter is attached, with this adapter as the
            // callback.
            mRecyclerView.addOnItemTouchListener(new ItemSlideHelper(mRecyclerView.getContext(), this));
        }

        @Override
        public int getHorizontalRange(RecyclerView.ViewHolder holder) {
            // Only a LinearLayout with exactly two children can slide, and the distance is the
            // second child's width. Headers and footers return 0, so they cannot slide.
            if (holder.itemView instanceof LinearLayout) {
                ViewGroup viewGroup = (ViewGroup) holder.itemView;
                if (viewGroup.getChildCount() == 2) {
                    // This reads the layout-params width, so the second child needs a fixed pixel
                    // width. MATCH_PARENT and WRAP_CONTENT are negative constants and would give a
                    // negative range.
                    return viewGroup.getChildAt(1).getLayoutParams().width;
                }
            }
            return 0;
        }

        @Override
        public RecyclerView.ViewHolder getChildViewHolder(View childView) {
            return mRecyclerView.getChildViewHolder(childView);
        }

        @Override
        public View findTargetView(float x, float y) {
            return mRecyclerView.findChildViewUnder(x, y);
        }
    }

    /**
     * Holds the seven text fields of one measure row. It also wires the row body and its delete
     * button to the activity's shared click listeners.
     */
    class BodyHolder extends RecyclerView.ViewHolder {

        private TextView body_tiwei;
        private TextView body_yaowei;
        private TextView body_tunwei;
        private TextView body_xiongwei;
        private TextView body_datuiwei;
        private final TextView body_shangbiwei;
        private final TextView body_xiaotuiwei;
        private View item_body;
        private View tv_delete;

        public BodyHolder(View itemView, View.OnClickListener clickListener, View.OnClickListener deleteListener) {
            super(itemView);

            body_tiwei = (TextView) itemView.findViewById(R.id.body_tiwei);
            body_tiwei.setTypeface(TextUtils.getTypeFaceBlod(BodyMeasureList.this, 1));
            body_yaowei = (TextView) itemView.findViewById(R.id.body_yaowei);
            body_yaowei.setTypeface(TextUtils.getTypeFaceBlod(BodyMeasureList.this, 1));
            body_tunwei = (TextView) itemView.findViewById(R.id.body_tunwei);
            body_tunwei.setTypeface(TextUtils.getTypeFaceBlod(BodyMeasureList.this, 1));
            body_xiongwei = (TextView) itemView.findViewById(R.id.body_xiongwei);
            body_xiongwei.setTypeface(TextUtils.getTypeFaceBlod(BodyMeasureList.this, 1));
            body_datuiwei = (TextView) itemView.findViewById(R.id.body_datuiwei);
            body_datuiwei.setTypeface(TextUtils.getTypeFaceBlod(BodyMeasureList.this, 1));
            body_shangbiwei = (TextView) itemView.findViewById(R.id.body_shangbiwei);
            body_shangbiwei.setTypeface(TextUtils.getTypeFaceBlod(BodyMeasureList.this, 1));
            body_xiaotuiwei = (TextView) itemView.findViewById(R.id.body_xiaotuiwei);
            body_xiaotuiwei.setTypeface(TextUtils.getTypeFaceBlod(BodyMeasureList.this, 1));
            item_body = itemView.findViewById(R.id.item_body);
            tv_delete = itemView.findViewById(R.id.tv_delete);

            item_body.setOnClickListener(clickListener);
            tv_delete.setOnClickListener(deleteListener);
        }

        public void refreshView(BodyMeasureEntity entity, int position) {
            // Both views are tagged with the list position on every bind, so the shared listeners
            // can find the entity that was tapped.
            item_body.setTag(Integer.valueOf(position));
            tv_delete.setTag(Integer.valueOf(position));
            // The first field shows the measurement time as HH:mm, using mFormat.
            body_tiwei.setText(mFormat.format(new Date(entity.getTime())));
            setNum(body_yaowei, entity.getWaist_measure());
            setNum(body_tunwei, entity.getRump_measure());
            setNum(body_xiongwei, entity.getChest_measure());
            setNum(body_datuiwei, entity.getThigh_measure());
            setNum(body_shangbiwei, entity.getArm_measure());
            setNum(body_xiaotuiwei, entity.getLeg_measure());
        }

        private void setNum(TextView tv, float number) {
            // Values of zero or below show " --". For example, 0f shows " --" and 72.5f shows
            // "72.5".
            if (number > 0) {
                tv.setText(Float.toString(number));
            } else {
                tv.setText(" --");
            }
        }
    }

    /**
     * Footer row: the spinner shows while loading, the text when there is nothing more, and
     * setGone hides both after an error.
     */
    class FootorHolder extends RecyclerView.ViewHolder {

        private ImageView footer_load;
        private TextView text;

        public FootorHolder(View itemView) {
            super(itemView);
            footer_load = (ImageView) itemView.findViewById(R.id.footer_load);
            text = (TextView) itemView.findViewById(R.id.text);

            footer_load.setVisibility(View.VISIBLE);
            text.setVisibility(View.INVISIBLE);
        }

        public void setFinish(boolean isFinish) {
            if (isFinish) {
                footer_load.setVisibility(View.INVISIBLE);
                text.setVisibility(View.VISIBLE);
            } else {
                footer_load.setVisibility(View.VISIBLE);
                text.setVisibility(View.INVISIBLE);
            }
        }

        public void setGone() {
            footer_load.setVisibility(View.INVISIBLE);
            text.setVisibility(View.INVISIBLE);
        }

    }

    /**
     * Opens the detail screen with the row's position and entity. onActivityResult then either
     * reloads after a delete or patches that row after an edit.
     */
    View.OnClickListener mClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (!ModUtils.isFastDoubleClick(1000L)) {
                Object object = v.getTag();
                if (object instanceof Integer) {
                    StatisticsManager.statistics(
                            (ElneriaApplication) getApplicationContext(),
                            30800,
                            30803, 1,
                            "");
                    int position = (Integer) object;
                    BodyMeasureEntity entity = (BodyMeasureEntity) mArrayList.get(position);
                    Intent intent = new Intent();
                    intent.setClass(BodyMeasureList.this, BodyMeasureDetails.class);
                    intent.putExtra("position", position);
                    intent.putExtra("BodyMeasureEntity", entity);
                    startActivityForResult(intent, REQUEST_GO_BODYMEASURE_DETAIL);

                }
            }
        }
    };

    /**
     * Unlike the other listeners, this one has no fast-double-click check; each tap opens a
     * confirmation dialog.
     */
    View.OnClickListener mDeleteListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Object object = v.getTag();
            if (object instanceof Integer) {
                StatisticsManager.statistics(
                        (ElneriaApplication) getApplicationContext(),
                        30800,
                        30804, 1,
                        "");
                int position = (Integer) object;
                BodyMeasureEntity entity = (BodyMeasureEntity) mArrayList.get(position);
                deleteBodyMeasure(entity, position);
            }
        }
    };

    /**
     * Confirming requires a network connection even for rows that exist only locally. Rows with a
     * server id are deleted through the controller and finished by handler message 4099; rows
     * without one go straight to goBack.
     */
    private void deleteBodyMeasure(final BodyMeasureEntity measureEntity, final int postion) {
        final ElneriaAlertDialog dialog = new ElneriaAlertDialog(BodyMeasureList.this);

        dialog.createDialog(getString(R.string.body_measure_delete_info), getString(R.string.body_measure_cancel), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                }, getString(R.string.body_measure_confirm), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        boolean isConnet = HttpUtils.isNetworkConnected(BodyMeasureList.this);
                        if (!isConnet) {
                            ElneriaToast.showToast(BodyMeasureList.this, getString(R.string.network_fail));
                        } else {

                            dialog.dismiss();
                            if (measureEntity.getServer_id() > 0) {
                                showLoading();
                                // The position field is set before the request so the 4099 handler
                                // removes the same row.
                                position = postion;
                                ((BodyMeasureController) controller).deleteBodyMeasure(BodyMeasureList.this, measureEntity);
                            } else {
                                goBack(measureEntity, postion);
                            }
                        }
                    }
                }
        );
    }

    /**
     * Removes the row (by its local id while it has no server id) and then reloads the first
     * page. Deleting one of the first few positions also refreshes the app's latest measure and
     * sends change 33 to observers.
     */
    private void goBack(BodyMeasureEntity measureEntity, int postion) {
        OperationDB_BodyMeasure.deleteBodyMeasure(BodyMeasureList.this, measureEntity);

        // Positions 0 through 3 count header items too.
        if (postion <= 3) {
            app.setLastBodyMeasure(OperationDB_BodyMeasure.selectLastBodyMeasure(this,app.getRole_id()));
            DynamicDataChange.getInstance().notifyDataChange(new Integer(33));
        }
        refreshData();
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case REQUEST_GO_BODYMEASURE_DETAIL:
                if (resultCode == REQUEST_BODYMEASURE_DELETE_SUCCESS) {
                    refreshData();
                } else if (resultCode == EDIT_BODYMEASURE) {
                    BodyMeasureEntity entity = (BodyMeasureEntity) data.getSerializableExtra("BodyMeasureEntity");
                    int position = data.getIntExtra("position", -1);
                    // A missing or out-of-range position returns without changing anything.
                    if (mArrayList == null || position == -1 || position > (mArrayList.size() - 1))
                        return;
                    BodyMeasureEntity entity1 = (BodyMeasureEntity) mArrayList.get(position);
                    entity1.setChest_measure(entity.getChest_measure());
                    entity1.setWaist_measure(entity.getWaist_measure());
                    entity1.setThigh_measure(entity.getThigh_measure());
                    entity1.setRump_measure(entity.getRump_measure());
                    entity1.setArm_measure(entity.getArm_measure());
                    entity1.setLeg_measure(entity.getLeg_measure());
                    mAdapter.notifyItemChanged(position);
                }
                break;
            case REQUEST_GO_BODYADD:
                if (resultCode == REQUEST_ADD_BODYMEASURE) {
                    // A new measurement can land anywhere in the timeline, so the first page is
                    // rebuilt, and observers are notified with 33 just as in goBack.
                    refreshData();
                    DynamicDataChange.getInstance().notifyDataChange(new Integer(33));
                }
                break;
            case REQUEST_GO_MEASURE_TREND:
                if (resultCode == REQUEST_MEASURE_CHANGED){
                    refreshData();
                    DynamicDataChange.getInstance().notifyDataChange(new Integer(33));
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onClick(View v) {
        HttpUtils.isNetworkConnected(BodyMeasureList.this);
        if (!ModUtils.isFastDoubleClick()) {
            switch (v.getId()) {
                case R.id.add_layout:
                    StatisticsManager.statistics(
                            (ElneriaApplication) getApplicationContext(),
                            30800,
                            30805, 1,
                            "");
                    Intent intent = new Intent();
                    intent.setClass(BodyMeasureList.this, BodyMeasureAdd.class);
                    startActivityForResult(intent, REQUEST_GO_BODYADD);
                    break;
            }
        }
    }
}
