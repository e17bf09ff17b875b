/*
 * Runs the tip cards of a dynamic timeline feed and the removal or refresh of feed entries.
 * Scheduling methods post staggered delayed tasks on a Handler, and the checks run as priority-1
 * tasks on threadPool. Each result goes back to mHandler as a Message whose `what` code says what
 * it is. The delete methods read the list returned by onDataChangeListener.getDynListData(), work
 * out which indices to remove, and send those indices instead of changing the list. Most pool
 * tasks lock on mContext, but the two DeleteDynTips overloads lock on this instance, so the two
 * groups do not exclude each other. initController must run before downDataClaim exists, and
 * isStartLoadTips must be true before startLoadTips does anything.
 */
package com.milaRio.model.dynamic;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.milaRio.ThreadPoolExecutor.PriorityRunnable;
import com.milaRio.app.ElneriaApplication;
import com.milaRio.commonlibrary.log.ElneriaLog;
import com.milaRio.commonlibrary.pay.VipDataModel;
import com.milaRio.commonlibrary.util.DateUtils;
import com.milaRio.db.OperationDB;
import com.milaRio.db.OperationDB_BodyIndex;
import com.milaRio.model.login.RoleEntity;
import com.milaRio.model.theme.ThemeModel;
import com.milaRio.special.shaped.dynamic.FatNormalWave;
import com.milaRio.special.shaped.dynamic.MorningEveningWave;
import com.milaRio.special.shaped.dynamic.NewUserLoseWeightTips;
import com.milaRio.special.shaped.dynamic.S3UsersTips;
import com.milaRio.special.shaped.dynamic.WaveEntity;
import com.milaRio.theme.ThemeManager;
import com.milaRio.utils.AppUtil;
import com.milaRio.utils.SharedPreferenceUtils;
import com.milaRio.widget.dynamic.DynamicDataChangedListener;

import java.util.ArrayList;

/**
 * 动态界面业务实现类
 */
public class DynamicFragmentTipsModel extends DynamicFragmentToolsModel {

    /**
     * One-shot gate for startLoadTips. The method does nothing while this is false, and it clears
     * the flag itself, so each time the flag is set to true allows exactly one run.
     */
    protected boolean isStartLoadTips = false;
    /**
     * Created in initController, so it is null until then; downLoadBackSwithData skips the
     * download while it is null.
     */
    protected DynamicFragmentDownLoadDataClaim downDataClaim;
    /**
     * Used only by the delayed VIP-info fetch in startLoadTips.
     */
    protected VipDataModel vipDataModel;

    public DynamicFragmentTipsModel(Context context, DynamicDataChangedListener onDataChangeListener) {
        super(context, onDataChangeListener);
        // Built on the application context rather than the context passed in.
        vipDataModel = new VipDataModel(context.getApplicationContext(), null);
    }

    /**
     * Lets the superclass do its setup first, then creates the download helper from the same
     * handler.
     */
    @Override
    protected void initController(Handler mHandler, Dialog mLoadDialog) {
        super.initController(mHandler, mLoadDialog);
        // mHandler here is the method parameter, which shadows any field of that name, so the
        // helper gets exactly the handler passed in.
        downDataClaim = new DynamicFragmentDownLoadDataClaim(mContext, mHandler);
    }

    /**
     * 开启加载各个模块的tips
     */
    protected void startLoadTips(final RoleEntity mRoleEntity) {
        /*
            判断总开关
         */
        if (!isStartLoadTips) {
            return;
        }
        // The flag is cleared before anything is posted, so a second call made before the flag is
        // set again returns at once instead of scheduling every task twice.
        isStartLoadTips = false;//确保首页tips的总开关
        // new Handler() binds to the Looper of the calling thread, so this method must be called
        // on a thread that has one, or the constructor throws. Going by the delays, the tasks run
        // in this order: new-user tip at 500 ms, VIP info at 600, theme info at 700, the no-Latin
        // guide at 1000 and the background download at 1500, which spreads the work out.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // The captured role is compared later with the current role, so if the role
                // changes within the 500 ms the result is dropped.
                isHasNewUserLoseTips(mRoleEntity);
            }
        }, 500);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                //创建引导 没有绑定拉丁的用户
                createTipsForNoLatinRole();
            }
        }, 1000);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                //下载主题数据
                downLoadBackSwithData();
            }
        }, 1500);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                //获取主题信息
                getOrnamentImageInfo();
            }
        }, 700);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                //获取VIP用户VIP信息
                vipDataModel.getUserVipInfo();
            }
        }, 600);
    }

    private void createTipsForNoLatinRole() {
        // Sends the guide message only when app is set, getCurrentUserHasLatin() is false and the
        // current user's has_device value is non-zero; in every other case nothing is sent.
        if (app != null && !app.getCurrentUserHasLatin() && app.getCurrentUser().getHas_device() != 0) {
            Message msg = Message.obtain();
            // Code 60 carries no payload. Message.obtain() reuses a pooled Message instead of
            // allocating a new one.
            msg.what = 60;
            mHandler.sendMessage(msg);
        }
    }

    /**
     * 开启加载WaveTips
     *
     * @param mBodyIndexEntity
     */
    protected void startLoadWaveTips(final BodyIndexEntity mBodyIndexEntity) {
        // Schedules the two wave checks 500 ms apart on the calling thread's Looper, which has the
        // same Looper requirement as startLoadTips. Each check then runs its own pool task.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                isHasMorningEveningWaveTips(mBodyIndexEntity);
            }
        }, 500);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                isHasFatNormalWaveTips(mBodyIndexEntity);
            }
        }, 1000);
    }

    /**
     * 下载背景皮肤
     */
    private void downLoadBackSwithData() {
        // Returns quietly without a context, because the app lookup below needs one.
        if (mContext == null) {
            return;
        }
        // Resolves app lazily and caches it in the field. If the lookup also gives null, the
        // download is skipped.
        if (app == null) {
            app = AppUtil.getApp(mContext);
        }
        if (app == null) {
            return;
        }
        if (downDataClaim != null) {
            // Requests the download for the current user id and the current role id; the 0 and
            // false arguments are passed through unchanged.
            downDataClaim.dowloadBackSwithData(mContext, app.getUser_id(), 0, app.getCurrentRole().getRole_id(), false);
        }
    }

    /**
     * 获取主题信息
     */
    public void getOrnamentImageInfo() {
        if (mContext == null) {
            return;
        }
        if (app == null) {
            app = AppUtil.getApp(mContext);
        }
        if (app == null) {
            return;
        }
        // Uses ThemeModel.DEFAULT_THEME_ID when no theme is current, so the request always has an
        // id.
        ThemeManager themeManager = ThemeManager.getInstance();
        ThemeModel mTheme = themeManager.getCurrentTheme();
        long themeId;
        if (mTheme == null) {
            themeId = ThemeModel.DEFAULT_THEME_ID;
        } else {
            themeId = mTheme.getThemeId();
        }
        themeManager.getThemeInfo(mContext, themeId);
    }

    /**
     * 没有目标体重时插入一条设置目标体重的tip
     *
     * @param mRoleEntity
     */
    protected void isHasSettingGoalTips(final RoleEntity mRoleEntity) {
        // Does nothing when threadPool is null. Otherwise it queues a priority-1 task that adds
        // the set-goal tip (timeline type 22) once per role.
        if (threadPool != null) {
            threadPool.sumitTask(new PriorityRunnable(1) {
                public void doSth() {
                    if (mContext == null) {
                        return;
                    }
                    // The count and the insert happen inside the same lock. So among tasks that
                    // lock mContext, two runs cannot both see a count of 0 and insert the type-22
                    // row twice.
                    synchronized (mContext) {
                        long tipsCount = OperationDB.queryTimeLineCountByRoleIdAndType(mContext,
                                app.getCurrentRole().getRole_id(), 22);
                        // Both conditions are needed: the goal weight must be unset (<= 0) and no
                        // type-22 row may exist yet. For example, a goal of 0 with one existing
                        // row inserts nothing.
                        if (AppUtil.getApp(mContext).getCurrentRole().getGoal_weight() <= 0.0F && tipsCount <= 0L) {
                            // Text comes from the "user-Info" preferences under "goal_huashu" plus
                            // the role id; for role 7 the key is "goal_huashu7".
                            String content = (String) SharedPreferenceUtils.getValue(mContext, "user-Info",
                                    "goal_huashu" + AppUtil.getApp(mContext).getCurrentRole().getRole_id(), String.class);
                            long currentTime = System.currentTimeMillis();
                            TimeLineEntity timeLine = new TimeLineEntity();
                            // date holds the day as a yyyyMMdd string of the same timestamp that
                            // local_time keeps in milliseconds.
                            timeLine.setDate(DateUtils.changeTimeStampToFormatTime(currentTime, "yyyyMMdd"));
                            timeLine.setLocal_time(currentTime);
                            timeLine.setType(22);
                            timeLine.setRole_id(AppUtil.getApp(mContext).getCurrentRole().getRole_id());
                            timeLine.setContent(content);
                            // Stores the id returned by the insert on the entity, so the entity
                            // sent in message 19 matches its database row.
                            timeLine.setId(OperationDB.insertTimeLineIndexDB(mContext, timeLine));
                            Message msg = new Message();
                            msg.what = 19;
                            msg.obj = timeLine;
                            // The row is already inserted, so a null handler means the row exists
                            // but no message 19 is sent.
                            if (mHandler != null)
                                mHandler.sendMessage(msg);
                        }
                    }
                }
            });
        }
    }

    /**
     * 删除一条tip
     *
     * @param mLocalId
     */
    public void deleteLocalTips(int type, int position, long mLocalId) {
        /*
            删除本地数据库数据
         */
        OperationDB.deleteTimeLineIndexDataByLocalId(mContext, mLocalId);
        //删除界面
        DeleteDynTips(type, position);
        // The order is: the row is deleted from the database at once, the feed removal is queued
        // on the pool and runs later, then a per-role "deleted" flag for this tip type is written
        // to preferences.
        deleteLocalTipsSaveState(type);
    }

    /**
     * Writes a boolean flag that marks a tip type as dismissed, with the role id appended to the
     * key. For example, type 21 with role 5 writes "is_delete_yindao_s35" = true. Types not listed
     * here write nothing.
     */
    public void deleteLocalTipsSaveState(int type) {
        switch (type) {
            // Types 21 and 20 use the "main_fragment" file and the current role's id.
            case 21:/*S3用户*/
                SharedPreferenceUtils.putValue(mContext, "main_fragment", "is_delete_yindao_s3" + app.getCurrentRole().getRole_id(), true);
                break;
            case 20:/*引导用户注册*/
                SharedPreferenceUtils.putValue(mContext, "main_fragment", "is_delete_prompt_to_register" + app.getCurrentRole().getRole_id(), true);
                break;
            case 40:/*更多用户wifi流量图*/
                // Type 40 is keyed by the main role's id, not the current role's, so dismissing it
                // under any role sets the same flag.
                SharedPreferenceUtils.putValue(mContext, "main_fragment", "is_delete_more_use_wififlow" + app.getMainRole().getRole_id(), true);
                break;
            case 10:
                // Type 10 is stored in the "user-Info" file instead of "main_fragment".
                SharedPreferenceUtils.putValue(mContext, "user-Info", "is_loseweight_clicked" + app.getCurrentRole().getRole_id(), true);
                break;
            default:
                break;
        }
    }


    /**
     * Removes one feed entry in one of two ways. When position >= 0 that index is used directly;
     * otherwise the first entry whose type equals dynType is used. The result goes out as message
     * 20: arg1 is the entry's local_id cast to int, obj is the list of indices to remove. This
     * task locks this instance, not mContext.
     */
    protected void DeleteDynTips(final int dynType, final int position) {
        if (threadPool != null) {
            threadPool.sumitTask(new PriorityRunnable(1) {
                public void doSth() {
                    if (onDataChangeListener == null) {
                        return;
                    }
                    synchronized (DynamicFragmentTipsModel.this) {
                        ArrayList<TimeLineEntity> mList = onDataChangeListener.getDynListData();
                        if (position >= 0) {
                            // Rejects indices past the end. With an empty list, size() - 1 is -1,
                            // so every position returns here.
                            if (position > mList.size() - 1) {
                                return;
                            }
                            ArrayList<Integer> deletePositionList = getDeletePsitionList(mList, position);
                            Message msg = new Message();
                            msg.what = 20;
                            msg.arg1 = (int) mList.get(position).getLocal_id();
                            // arg2 carries the entry's date, cast to int, only in this branch. The
                            // type-lookup branch below leaves arg2 at its default of 0.
                            msg.arg2 = (int) mList.get(position).getDate();
                            msg.obj = deletePositionList;
                            if (mHandler != null)
                                mHandler.sendMessage(msg);
                        } else {
                            // A throwaway entity that carries only the type, for
                            // getCurrentPositionByType, which reads nothing else from it.
                            TimeLineEntity timeLine = new TimeLineEntity();
                            timeLine.setType(dynType);
                            int currentPsotion = getCurrentPositionByType(mList, timeLine);
                            // No entry of this type means nothing to remove, and no message is
                            // sent.
                            if (currentPsotion < 0) {
                                return;
                            }
                            ArrayList<Integer> deletePositionList = getDeletePsitionList(mList, currentPsotion);
                            Message msg = new Message();
                            msg.what = 20;
                            msg.arg1 = (int) mList.get(currentPsotion).getLocal_id();
                            msg.obj = deletePositionList;
                            if (mHandler != null)
                                mHandler.sendMessage(msg);
                        }
                    }
                }
            });
        }

    }


    /**
     * 删除某一条动态
     *
     * @param id
     */
    protected void DeleteDynTips(final long id) {
        // Same removal as the overload above, but it finds the entry by its timeline id and gets
        // the list index from getCurrentPositionById(list, entity). An id not in the list sends
        // nothing.
        if (threadPool != null) {
            threadPool.sumitTask(new PriorityRunnable(1) {
                public void doSth() {
                    if (onDataChangeListener == null) {
                        return;
                    }
                    synchronized (DynamicFragmentTipsModel.this) {
                        ArrayList<TimeLineEntity> mList = onDataChangeListener.getDynListData();
                        TimeLineEntity timeLine = new TimeLineEntity();
                        timeLine.setId(id);
                        // The probe carries only the id, which is the only field the lookup
                        // compares.
                        int currentPosition = getCurrentPositionById(mList, timeLine);
                        if (currentPosition < 0) {
                            return;
                        }
                        ArrayList<Integer> deletePositionList = getDeletePsitionList(mList, currentPosition);
                        Message msg = new Message();
                        msg.what = 20;
                        msg.arg1 = (int) mList.get(currentPosition).getLocal_id();
                        msg.obj = deletePositionList;
                        if (mHandler != null)
                            mHandler.sendMessage(msg);
                    }
                }
            });
        }

    }


    /**
     * 向动态流中插入和删除一条数据
     *
     * @param enity
     * @param position
     * @param type
     */
    protected void DeleteAndAddDynTips(final TimeLineEntity enity, final int position, final int type) {
        // Replaces an entry by sending message 36. Its obj is a DeleteEntity holding the new
        // entity, the target position and the indices to remove; arg1 carries type. This task
        // locks mContext, unlike the DeleteDynTips overloads.
        if (threadPool != null) {
            threadPool.sumitTask(new PriorityRunnable(1) {
                public void doSth() {
                    if (onDataChangeListener == null || mContext == null)
                        return;
                    synchronized (mContext) {
                        ArrayList<TimeLineEntity> mList = onDataChangeListener.getDynListData();
                        if (position >= 0) {
                            // The same bounds check as in DeleteDynTips: a position past the end,
                            // or any position on an empty list, sends nothing.
                            if (position > mList.size() - 1) {
                                return;
                            }
                            ArrayList<Integer> deletePositionList = getDeletePsitionList(mList, position);
                            DeleteEntity de = new DeleteEntity();
                            de.setTimeLine(enity);
                            de.setPosition(position);
                            de.setRemoveList(deletePositionList);
                            Message msg = new Message();
                            msg.what = 36;
                            msg.arg1 = type;
                            msg.obj = de;
                            if (mHandler != null)
                                mHandler.sendMessage(msg);
                        } else {
                            // The index is found by the type of enity and passed on without a
                            // check. When no entry matches, it is -1: the removal list becomes
                            // [-1] for a non-empty list (or stays empty for an empty one), and the
                            // DeleteEntity position is -1.
                            int currentPsotion = getCurrentPositionByType(mList, enity);
                            ArrayList<Integer> deletePositionList = getDeletePsitionList(mList, currentPsotion);
                            DeleteEntity de = new DeleteEntity();
                            de.setTimeLine(enity);
                            de.setPosition(currentPsotion);
                            de.setRemoveList(deletePositionList);
                            Message msg = new Message();
                            msg.what = 36;
                            msg.arg1 = type;
                            msg.obj = de;
                            if (mHandler != null)
                                mHandler.sendMessage(msg);
                        }
                    }
                }
            });
        }

    }

    /**
     * Finds the type-0 entry whose local_id equals bodyIndexID and sends message 20 with arg1 =
     * bodyIndexID. The index used is the entry's stored getPosition() value, not its place in the
     * loop.
     */
    protected void DeleteDynTipsByLocalId(final int bodyIndexID) {
        if (threadPool != null) {
            threadPool.sumitTask(new PriorityRunnable(1) {
                public void doSth() {
                    if (onDataChangeListener == null) {
                        return;
                    }
                    synchronized (mContext) {
                        ArrayList<TimeLineEntity> mList = onDataChangeListener.getDynListData();
                        // The int overload returns the matched entry's own position field, so the
                        // removal indices rest on that field being its real index in mList.
                        int currentPosition = getCurrentPositionById(mList, bodyIndexID);
                        if (currentPosition < 0) {
                            return;
                        }
                        ArrayList<Integer> deletePositionList = getDeletePsitionList(mList, currentPosition);
                        Message msg = new Message();
                        msg.what = 20;
                        msg.arg1 = bodyIndexID;
                        msg.obj = deletePositionList;
                        if (mHandler != null)
                            mHandler.sendMessage(msg);
                    }
                }
            });
        }

    }


    /**
     * Delegates to getCurrentPositionById(list, int): the stored position of the first type-0
     * entry with this local_id, or -1.
     */
    protected int getTimeLineIdAndPosition(ArrayList<TimeLineEntity> timeLineEntities, int local_id) {
        return getCurrentPositionById(timeLineEntities, local_id);
    }


    /**
     * 判断是否有晨起晚间新提示
     *
     * @param mBodyIndexEntity
     */
    public void isHasMorningEveningWaveTips(final BodyIndexEntity mBodyIndexEntity) {
        // Returns early without a pool, without a measurement, or when the measurement's abnormal
        // flag is non-zero, so only normal readings reach MorningEveningWave.
        if (threadPool == null || mBodyIndexEntity == null) {
            return;
        }
        if (mBodyIndexEntity.getAbnormalFlag() != 0) {
            return;
        }
        threadPool.sumitTask(new PriorityRunnable(1) {
            public void doSth() {
                if (mContext == null)
                    return;
                synchronized (mContext) {
                    Message mes = new Message();
                    mes.what = 13;
                    MorningEveningWave mew = new MorningEveningWave();
                    // mTips becomes the payload of message 13 as returned, with no check here.
                    WaveEntity mTips = mew.isEstablish(mContext, mBodyIndexEntity);
                    mes.obj = mTips;
                    // The message is sent only when the measurement's role is still the current
                    // role, so results computed for a role that was switched away from are
                    // dropped.
                    if (mHandler != null && (AppUtil.getApp(mContext).getCurrentRole() != null && AppUtil.getApp(mContext).getCurrentRole()
                            .getRole_id() == mBodyIndexEntity.getRole_id()))
                        mHandler.sendMessage(mes);
                }
            }
        });
    }



    /**
     * 胖用户（有效数据）连续三天趋势正常触发 在我这里记录信息
     *
     * @param mBodyIndexEntity
     */
    public void isHasFatNormalWaveTips(final BodyIndexEntity mBodyIndexEntity) {
        if (threadPool == null) {
            return;
        }
        // Runs FatNormalWave.trigger on the measurement and sends its result as message 14, with
        // the same rule that the measurement's role must still be current.
        threadPool.sumitTask(new PriorityRunnable(1) {
            public void doSth() {
                if (mContext == null)
                    return;
                synchronized (mContext) {
                    Message mes = new Message();
                    mes.what = 14;
                    FatNormalWave nb = new FatNormalWave();
                    WaveEntity mTips = nb.trigger(mContext, mBodyIndexEntity);
                    mes.obj = mTips;
                    if (mHandler != null && (AppUtil.getApp(mContext).getCurrentRole() != null && AppUtil.getApp(mContext)
                            .getCurrentRole().getRole_id() == mBodyIndexEntity.getRole_id()))
                        mHandler.sendMessage(mes);
                }
            }
        });

    }


    /**
     * 新用户降重提示
     *
     * @param mRoleEntity
     */
    public void isHasNewUserLoseTips(final RoleEntity mRoleEntity) {
        if (threadPool == null) {
            return;
        }
        // Builds the new-user weight-loss tip for mRoleEntity and sends it as message 16, only
        // when that role is still current once the task runs.
        threadPool.sumitTask(new PriorityRunnable(1) {
            public void doSth() {
                if (mContext == null)
                    return;
                synchronized (mContext) {
                    Message mes = new Message();
                    mes.what = 16;
                    NewUserLoseWeightTips nlt = new NewUserLoseWeightTips(mContext);
                    WaveEntity mTips = nlt.getLoseWeightTips(mContext, mRoleEntity);
                    mes.obj = mTips;
                    if (mHandler != null && (AppUtil.getApp(mContext).getCurrentRole() != null && AppUtil.getApp(mContext)
                            .getCurrentRole().getRole_id() == mRoleEntity.getRole_id())) {
                        mHandler.sendMessage(mes);
                    }
                }
            }
        });

    }


    /**
     * Adds the S3-user tip (message 18) only for a role with exactly three rows from the
     * body-index query over the whole range 0..now. With 2 or 4 rows nothing is sent.
     */
    public void isHasForS3UsersTips(final RoleEntity currentRole) {
        if (threadPool == null) {
            return;
        }
        threadPool.sumitTask(new PriorityRunnable(1) {
            public void doSth() {
                if (mContext == null)
                    return;
                // The query runs before the lock is taken, so it does not wait on other tasks
                // holding mContext.
                ArrayList<BodyIndexEntity> mBodyIndexs = OperationDB_BodyIndex.selectBodyIndexBetweenStartTimeAndEndTimeAndRoleIDBy38
                        (mContext, 0, System.currentTimeMillis(), currentRole.getRole_id());
                if (mBodyIndexs.size() != 3) {
                    return;
                }
                synchronized (mContext) {
                    Message mes = new Message();
                    mes.what = 18;
                    S3UsersTips su = new S3UsersTips(mContext);
                    WaveEntity mTips = su.addTipsForS3Users(currentRole);
                    mes.obj = mTips;
                    // The message is sent only when the current role's id equals currentRole's id.
                    if (mHandler != null && (AppUtil.getApp(mContext).getCurrentUser() != null && AppUtil.getApp(mContext)
                            .getCurrentRole().getRole_id() == currentRole.getRole_id()))
                        mHandler.sendMessage(mes);
                }
            }
        });
    }


    /**
     * Works out which neighbours of an entry to remove, without the entry itself. A type-1 entry
     * just before it is removed when the entry is last or is followed by type 1 or 25. The entry
     * at index-2 is also removed when it is type 25 and the entry is last or followed by type 25.
     * For example, types [25, 1, X, 25] at index 2 give [1, 0].
     */
    protected ArrayList<Integer> getCurrentPsitionList(ArrayList<TimeLineEntity> dynListData, int currentPsotion) {
        // Locks on the list object itself, which only excludes code that locks the same list.
        synchronized (dynListData) {
            ArrayList<Integer> deletePositionList = new ArrayList<Integer>();
            boolean hasItem = false;
            // Index 0 has no previous entry; the > 0 test also keeps get(-1) from being called.
            if (currentPsotion > 0 && dynListData.get(currentPsotion - 1).getType() == 1) {
                hasItem = true;
            }
            boolean hasSecondItem = false;
            if (currentPsotion == dynListData.size() - 1) {
                hasSecondItem = true;
            } else if (currentPsotion + 1 <= dynListData.size() - 1
                    && (dynListData.get(currentPsotion + 1).getType() == 1 ||
                    dynListData.get(currentPsotion + 1).getType() == 25)) {
                hasSecondItem = true;
            }
            if (hasItem && hasSecondItem) {
                boolean hasPrePositionLocal = false;
                boolean hasNextPoSitionLocal = false;
                if (currentPsotion - 2 >= 0 && dynListData.get(currentPsotion - 2).getType() == 25) {
                    hasPrePositionLocal = true;
                }
                if (hasSecondItem && (currentPsotion == dynListData.size() - 1 || dynListData.get(currentPsotion + 1)
                        .getType() ==
                        25)) {
                    hasNextPoSitionLocal = true;
                }
                // Both sides must be type 25 (or the entry must be last) before the index-2 entry
                // is removed as well; otherwise only the index-1 entry goes.
                if (hasPrePositionLocal && hasNextPoSitionLocal) {
                    deletePositionList.add(currentPsotion - 1);
                    deletePositionList.add(currentPsotion - 2);
                } else {
                    deletePositionList.add(currentPsotion - 1);
                }

            }
            return deletePositionList;
        }
    }


    /**
     * 静默同步体重信息到sheath
     *
     * @param bodyIndex
     */
    protected void synchronousWeight(final BodyIndexEntity bodyIndex) {
        // Writes a measurement to S Health on a new thread for each call. The write happens only
        // when the stored "s_health_weight" auth value is 1 and both mSHFactory and mContext are
        // set.
        ElneriaLog.i("shealth", "bodyRole_id=" + bodyIndex.getRole_id());
        Runnable runnable = new Runnable() {
            public void run() {
                synchronized (mContext) {
                    // Gives this new thread a Looper; loop() is never called, so this only makes
                    // Looper.myLooper() non-null on it. A fresh thread each time means prepare()
                    // is never called twice on one thread.
                    Looper.prepare();
                    if (mSHFactory != null && mContext != null) {
                        if (SharedPreferenceUtils.getS_healthAuth(mContext, "s_health_weight") == 1) {
                            mSHFactory.insertBodyIndexToShealth(bodyIndex);
                        }
                    }
                }
            }
        };
        Thread thread = new Thread(runnable);
        thread.setPriority(Thread.NORM_PRIORITY);
        thread.start();
    }

    /**
     * Same neighbour rules as getCurrentPsitionList, but the entry itself is included first and an
     * empty list returns an empty result. Indices come out in descending order, so removing them
     * one by one in that order never shifts an index still to be removed.
     */
    protected ArrayList<Integer> getDeletePsitionList(ArrayList<TimeLineEntity> dynListData, int currentPsotion) {
        synchronized (dynListData) {
            ArrayList<Integer> deletePositionList = new ArrayList<Integer>();
            ElneriaLog.i("yan", "----getDeletePsitionList44444444");
            if (dynListData.size() <= 0) {
                return deletePositionList;
            }
            boolean hasItem = false;
            if (currentPsotion > 0 && dynListData.get(currentPsotion - 1).getType() == 1) {
                hasItem = true;
            }
            boolean hasSecondItem = false;
            // Being last counts like having a type-1 or type-25 successor.
            if (currentPsotion == dynListData.size() - 1) {
                hasSecondItem = true;
            } else if (currentPsotion + 1 <= dynListData.size() - 1
                    && (dynListData.get(currentPsotion + 1).getType() == 1 ||
                    dynListData.get(currentPsotion + 1).getType() == 25)) {
                hasSecondItem = true;
            }
            if (hasItem && hasSecondItem) {
                boolean hasPrePositionLocal = false;
                boolean hasNextPoSitionLocal = false;
                if (currentPsotion - 2 >= 0 && dynListData.get(currentPsotion - 2).getType() == 25) {
                    hasPrePositionLocal = true;
                }
                if (hasSecondItem && (currentPsotion == dynListData.size() - 1 || dynListData.get(currentPsotion + 1)
                        .getType() ==
                        25)) {
                    hasNextPoSitionLocal = true;
                }
                if (hasPrePositionLocal && hasNextPoSitionLocal) {
                    // Example: types [25, 1, X] deleting index 2 (last) gives [2, 1, 0]. For [1,
                    // X, 1] deleting index 1, index -1 does not exist, so the result is [1, 0].
                    deletePositionList.add(currentPsotion);
                    deletePositionList.add(currentPsotion - 1);
                    deletePositionList.add(currentPsotion - 2);
                } else {
                    deletePositionList.add(currentPsotion);
                    deletePositionList.add(currentPsotion - 1);
                }

            } else {
                // Without a type-1 entry just before, or without a qualifying successor, only the
                // entry goes. For example, [X, 1, X, 0] deleting index 2 gives [2], because its
                // successor is type 0.
                deletePositionList.add(currentPsotion);
            }

            return deletePositionList;
        }
    }

    /**
     * For refresh state 0 with a valid position, the entry is updated in place when content
     * arrived, or deleted when it did not; any other state deletes the position. The list is
     * changed directly on the calling thread, without the locks the pool tasks take.
     */
    protected void RefrashCliamTips(final DataClaimState mState) {
        if (mState.getRefreshState() == 0) {
            ArrayList<TimeLineEntity> mList = onDataChangeListener.getDynListData();
            if (mState.getPosition() >= 0) {
                // mState.getPosition() is used as a list index with no upper bounds check.
                TimeLineEntity timeLine = mList.get(mState.getPosition());
                if (mState.getTimeLineContent() != null) {
                    timeLine.setContent(mState.getTimeLineContent().getContent());
                    // Turns the entry into a type-0 item with the new content and local id; the
                    // HH:mm time comes from the local_time it already had.
                    timeLine.setType(0);
                    timeLine.setLocal_id(mState.getTimeLineContent().getLocal_id());
                    timeLine.setDateTime(DateUtils.changeTimeStampToFormatTime(timeLine.getLocal_time(), "HH:mm"));
                    timeLine.initDynData();
                    onDataChangeListener.onRefreshOneItem(mState.getPosition());
                } else {
                    // -1 as the type is never matched here, because a non-negative position
                    // selects the index branch of DeleteDynTips.
                    DeleteDynTips(-1, mState.getPosition());
                }
                if ((mState.getRefreshState() != 0)
                        && (AppUtil.getApp(ElneriaApplication.getContext()).getTodayBody() != null
                        && AppUtil.getApp(ElneriaApplication.getContext()).getTodayBody().getTime() <= timeLine
                        .getLocal_time())) {
                    refrashTopView();
                }
            }
        } else {
            DeleteDynTips(-1, mState.getPosition());
        }

    }

    /**
     * 刷新顶部数据
     */
    public void refrashTopView() {
        // Nulls the app's cached today-body and baby data, then calls each loader for the top area
        // in turn. Trend data and weightComplete() run only when a current role exists.
        if (app != null) {
            app.setTodyBody(null);
            app.setTodayBabyData(null);
        }
        clearCaheData3();
        getWeightMeasuredData();
        getGoalWeightAndPercent();
        getBigTagData();
        if (app != null && app.getCurrentRole() != null) {
            getTrendData(app.getCurrentRole().getRole_id());
            onDataChangeListener.weightComplete();
        }

    }

    /**
     * Same refresh as refrashTopView without the big-tag load and without the weightComplete()
     * callback.
     */
    public void refrashTopViewNotBigTags() {
        if (app != null) {
            app.setTodyBody(null);
            app.setTodayBabyData(null);
        }
        clearCaheData3();
        getWeightMeasuredData();
        getGoalWeightAndPercent();
        if (app != null && app.getCurrentRole() != null) {
            getTrendData(app.getCurrentRole().getRole_id());
        }
    }


    /**
     * For a valid position with new content, loads the measurement by the entry's role id and the
     * refreshed local id, starts the wave checks for it, then rewrites the entry as type 0 and
     * refreshes that one item.
     */
    protected void RefrashBodyIndexTips(final RefreshTips refreshTips) {

        if (refreshTips.getPosition() < 0) {
            return;
        }
        ArrayList<TimeLineEntity> mList = onDataChangeListener.getDynListData();
        TimeLineEntity timeLine = mList.get(refreshTips.getPosition());
        if (refreshTips.getTimeLineContent() != null) {
            BodyIndexEntity mBody = OperationDB_BodyIndex.selectBodyindexByLocalId(mContext, timeLine
                            .getRole_id(),
                    refreshTips.getLocal_id(), 1);
            // Posts delayed tasks through new Handler(), so this method needs a Looper on its
            // calling thread. A null mBody is dropped by the morning/evening check.
            startLoadWaveTips(mBody);
            timeLine.setContent(refreshTips.getTimeLineContent());
            timeLine.setType(0);
            timeLine.setLocal_id(refreshTips.getLocal_id());
            timeLine.initDynData();
            onDataChangeListener.onRefreshOneItem(refreshTips.getPosition());
        }
    }

    /**
     * Like RefrashBodyIndexTips, but the entry becomes type 64, its local_id is kept, and no wave
     * checks are started.
     */
    protected void refreshBabyDataTips(final RefreshTips refreshTips) {
        if (refreshTips.getPosition() < 0) {
            return;
        }
        ArrayList<TimeLineEntity> mList = onDataChangeListener.getDynListData();
        TimeLineEntity timeLine = mList.get(refreshTips.getPosition());
        if (refreshTips.getTimeLineContent() != null) {
            timeLine.setContent(refreshTips.getTimeLineContent());
            timeLine.setType(64);
            timeLine.initDynData();
            onDataChangeListener.onRefreshOneItem(refreshTips.getPosition());
        }
    }

    /**
     * Returns the index of the first entry whose type equals the probe's type, or -1; only the
     * probe's type is read.
     */
    protected int getCurrentPositionByType(ArrayList<TimeLineEntity> mList, TimeLineEntity mTimeLineEntity) {

        for (int i = 0; i < mList.size(); i++) {
            if (mList.get(i).getType() == mTimeLineEntity.getType()) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Matches only type-0 entries by local_id and returns that entry's stored getPosition() rather
     * than the loop index i; -1 when none matches.
     */
    protected int getCurrentPositionById(ArrayList<TimeLineEntity> mList, int bodyIndexID) {
        for (int i = 0; i < mList.size(); i++) {
            if (mList.get(i).getType() == 0 && mList.get(i).getLocal_id() == bodyIndexID) {
                return mList.get(i).getPosition();
            }
        }
        return -1;
    }


    /**
     * Matches by timeline id and returns the loop index, unlike the int overload.
     */
    protected int getCurrentPositionById(ArrayList<TimeLineEntity> mList, TimeLineEntity mTimeLineEntity) {

        for (int i = 0; i < mList.size(); i++) {
            if (mList.get(i).getId() == mTimeLineEntity.getId()) {
                return i;
            }
        }
        return -1;
    }


    /**
     * Always returns a new entity. When a type-0 entry with this local_id exists, it takes that
     * entry's id and position, and a stored position of 0 falls back to the loop index. For
     * example, a match at i = 4 with stored position 0 gives 4, and stored position 7 gives 7.
     * With no match, only the given local_id and id are set here.
     */
    protected TimeLineEntity getTimeLineEntity(ArrayList<TimeLineEntity> mList, int local_id, long id) {
        TimeLineEntity mTimeLineEntity = new TimeLineEntity();
        mTimeLineEntity.setLocal_id(local_id);
        mTimeLineEntity.setId(id);
        for (int i = 0; i < mList.size(); i++) {
            if (mList.get(i).getType() == 0 && mList.get(i).getLocal_id() ==
                    local_id) {
                mTimeLineEntity.setPosition(mList.get(i).getPosition() == 0 ? i : mList.get(i).getPosition());
                mTimeLineEntity.setId(mList.get(i).getId());
                mTimeLineEntity.setLocal_id(mList.get(i).getLocal_id());
                mTimeLineEntity.setType(0);
                break;
            }
        }
        return mTimeLineEntity;
    }

}
