/*
 * Hosts video playback without driving a player directly. Instead it sends numbered PlayEvent
 * notifications through NotifyUtils and reacts to callbacks from a bound PlayService. onCreate
 * keeps the screen on, sends state 1 with the player view, registers as an observer and binds the
 * service. Once connected, it registers itself for finish and interrupt callbacks. Lifecycle steps
 * map to states: stop sends 2, restart 4, back 5 and destroy 3. A finished result opens the test
 * or sport result screen according to its type, and an incoming state 6 or KitOutEvent closes or
 * pauses playback.
 */
package com.milaRio.burncamp.display;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;

import com.milaRio.burncamp.data.ResultEntity;
import com.milaRio.burncamp.data.source.CacheUtil;
import com.milaRio.burncamp.sportresult.SportResultAct;
import com.milaRio.burncamp.testresult.TestResultAct;
import com.milaRio.commonlibrary.activity.ElneriaActivity;
import com.milaRio.commonlibrary.notify.NotifyEvent;
import com.milaRio.commonlibrary.notify.NotifyUtils;
import com.milaRio.player.R;

import java.util.Observable;
import java.util.Observer;

/**
 * PlayActivity  播放界面
 */

public class PlayActivity extends ElneriaActivity implements View.OnClickListener, PlayContract.View, PlayService.IPlayCallback, Observer {

    /**
     * Null until onServiceConnected runs, and reset to null in onDestroy.
     */
    private PlayService.PlayBinder playBinder;
    private ServiceConnection conn;

    /**
     * These base-class hooks are empty; the layout and setup happen in onCreate instead.
     */
    @Override
    protected void setTitle() {

    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initViews() {

    }

    @Override
    protected void initEvents() {

    }

    @Override
    protected void initController() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.i("test", "开启页面");

        //保持屏幕常亮
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        //设置布局
        setContentLayout(R.layout.activity_play);

        // 开始播放
        final View v_player = findViewById(R.id.v_player);
        // Registration lets update receive the state 6 and KitOutEvent notifications handled
        // below.
        NotifyUtils.getDefault().register(this);
        NotifyUtils.getDefault().notifyDataChange(new NotifyEvent.PlayEvent(v_player, 1));

        //绑定service
        conn = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
                playBinder = (PlayService.PlayBinder) iBinder;
                playBinder.registerFinishCallback(PlayActivity.this);
            }

            @Override
            public void onServiceDisconnected(ComponentName componentName) {
            }
        };
        // BIND_AUTO_CREATE starts the service if needed. Binding is asynchronous, so playBinder
        // stays null until the connection callback fires.
        bindService(new Intent(this, PlayService.class), conn, BIND_AUTO_CREATE);


        Log.i("test", "页面启动完毕");
    }


    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        //结束播放
        NotifyUtils.getDefault().notifyDataChange(new NotifyEvent.PlayEvent(null, 3));
        // Detaches the callback registered on connect before unbinding. The null check covers a
        // destroy that happens before the service connected.
        if (playBinder != null) {
            playBinder.removeCallback();
            playBinder = null;
        }
        // conn is always set in onCreate, so this unbind pairs with the bind made there.
        unbindService(conn);
        NotifyUtils.getDefault().unregister(this);
        Log.i("test", "销毁了");
    }


    @Override
    protected void onStop() {
        super.onStop();
        pausePlay();
    }

    private void pausePlay() {
        // The catch keeps a failing notification from breaking onStop or the KitOutEvent handling.
        try {
            NotifyUtils.getDefault().notifyDataChange(new NotifyEvent.PlayEvent(null, 2));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        NotifyUtils.getDefault().notifyDataChange(new NotifyEvent.PlayEvent(null, 4));
    }

    @Override
    public void onFinish(ResultEntity entity) {
        // A null result just closes the screen. It returns before clearIndex, so the cached index
        // is kept.
        if (entity == null) {
            finish();
            return;
        } else {
            Intent intent = null;
            int type = entity.type;
            // Type 1 opens the test result screen and type 0 the sport result screen. Any other
            // type leaves intent null: the screen stays open and only a log is written, but the
            // cached index is still cleared.
            if (type == 1) {
                //测试结果页面
                intent = new Intent(this, TestResultAct.class);
            } else if (type == 0) {
                //运动打卡页面
                intent = new Intent(this, SportResultAct.class);
            }
            if (intent != null) {
                intent.putExtra("intent_video_goto_result", entity);
                startActivity(intent);
                finish();
            } else {
                Log.i("test", "没找到类型");
            }
        }
        //清除缓存过的数据
        CacheUtil.clearIndex(this);
    }


    @Override
    public void onInterrupt() {
        //清除缓存过的数据
        CacheUtil.clearIndex(this);
        finish();
    }

    @Override
    public void onBackPressed() {
        try{
            NotifyUtils.getDefault().notifyDataChange(new NotifyEvent.PlayEvent(null,5));

        }catch (Exception e){
            e.printStackTrace();
        }
    }


    @Override
    public void onClick(View view) {

    }

    @Override
    public void update(Observable o, Object arg) {
        // State 6 closes the screen. A KitOutEvent pauses playback the same way onStop does.
        if (arg instanceof NotifyEvent.PlayEvent) {
            //播放界面
            if (((NotifyEvent.PlayEvent) arg).state == 6) {
                finish();
            }
        } else if (arg instanceof NotifyEvent.KitOutEvent) {
            pausePlay();
        }
    }

    @Override
    public Activity getActivity() {
        return this;
    }


}
