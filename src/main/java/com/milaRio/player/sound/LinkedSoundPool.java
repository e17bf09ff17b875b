/*
 * Plays a SoundEntity as a chain. play links each entry to the next, loads any placeholder ids and
 * posts only the first entry. When an entry fires, handlePlay plays it or notifies the listener,
 * then posts the next entry after the gap between their relativeTime values. soundlist holds the
 * pending entry, which pause cancels and resume reposts, with offsetTime tracking how long it has
 * already waited. map stores ids keyed by entry, and -1 marks a sound that addPre registered but
 * that is loaded only on its first play. Messages go through a main-looper handler that holds the
 * pool weakly.
 */
package com.milaRio.player.sound;

import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.util.Log;

import com.milaRio.commonlibrary.app.BaseApplication;
import com.milaRio.player.model.ActionEntity;
import com.milaRio.player.model.PlayListEntity;
import com.milaRio.player.model.SoundEntity;
import com.milaRio.player.model.SoundEntity.VoiceEntity;
import com.milaRio.player.util.Constant;
import com.milaRio.player.util.Utils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;

public abstract class LinkedSoundPool extends AbstractSoundPool {


    private OnSoundEndListener listener;
    private  final ArrayList<SoundEntity.VoiceEntity> soundlist;
    boolean isPlaying;
    private  final HashMap<SoundEntity.VoiceEntity, Integer> map;
    /**
     * Static and reassigned by every constructor; its messages reach only the pool that was passed
     * to that constructor.
     */
    static  SoundHandler handler ;
    static class SoundHandler extends Handler{

        /**
         * Held weakly so that queued delayed messages do not keep the pool alive; once the pool is
         * collected, messages are dropped.
         */
        WeakReference<LinkedSoundPool> weakReference;
        public SoundHandler(LinkedSoundPool pool) {
            // Main looper, so handlePlay and the listener callbacks run on the main thread.
            super(Looper.getMainLooper());
            weakReference = new WeakReference<LinkedSoundPool>(pool);
        }

        @Override
        public void handleMessage(Message msg) {
            LinkedSoundPool pool = weakReference.get();
            if(weakReference == null||pool ==null){
                return;
            }
            pool.handlePlay(msg);
        }
    }


    /**
     * Order matters here: the next entry is queued before the fired one leaves soundlist, so
     * soundlist still holds whatever is pending for pause to cancel.
     */
    public   void handlePlay(Message msg){
        // 播放放这里
        if(msg== null||msg.obj == null){
            return;
        }
        VoiceEntity msgObj = (VoiceEntity) msg.obj;
        // Types 0 and 1 play, and type 2 only calls onPreEnd; category 1 also calls onCountTime,
        // and listener calls are skipped when no listener is set.
        if(msgObj.type ==0){
            playInternal(msgObj);
        }else{

            if(msgObj.type ==2&&listener!=null){
                listener.onPreEnd(msgObj);
            }else if(msgObj.type ==1){
                playInternal(msgObj);
            }
        }

        if(msgObj.category ==1){
            if(listener!=null){
                listener.onCountTime(msgObj);
            }
        }
        preparePlayNext(msgObj);

        // soundlist中将该msgObj删除
        soundlist.remove(msgObj);

    }

    public LinkedSoundPool() {
         handler = new SoundHandler(this);
        map = new HashMap<>();
        soundlist = new ArrayList();
    }


    @Override
    public void play(SoundEntity soundEntity) {
        // Clears the previous chain first, so an empty entity leaves the pool stopped.
        stopAll();
        int size = soundEntity.voiceEntities.size();

        if(size ==0){
            return;
        }

        isPlaying = true;

        for (int j = 0; j < size; j++) {
            VoiceEntity voiceEntity = soundEntity.voiceEntities.get(j);
            // 重置暂停偏移时间，并串联下一个声音
            voiceEntity.offsetTime = 0;
            if(j+1<size){
                VoiceEntity next = soundEntity.voiceEntities.get(j+1);
                voiceEntity.next = next;
                // Records the previous entry's start time so that resume can compute how much of
                // the gap remains.
                next.lastRelativeTime = voiceEntity.relativeTime;
            }
            Integer soundId = map.get(voiceEntity);
            // An entry missing from map has already been linked into the chain above; only its
            // soundId is left unchanged, and type 2 entries need no sound.
            if (soundId == null) {
                if(voiceEntity.type==2){
                }else{
                    Log.i("test","声音池中没有这个声音"+voiceEntity.name);
                    continue;
                }
            }

            if(voiceEntity.type==2){
            }else{
                // 预登记的声音(-1)在此时才加载
                if(soundId < 0){
                    soundId = loadInternal(BaseApplication.getContext(),voiceEntity);
                    map.put(voiceEntity,soundId);
                }
                voiceEntity.soundId = soundId;
            }

        }
        // Only the head is posted; each later entry is posted by preparePlayNext when the entry
        // before it fires.
        preparePlay(soundEntity.voiceEntities.get(0));

    }
    private void preparePlay(VoiceEntity voiceEntity) {
        soundlist.add(voiceEntity);
        // With lastRelativeTime set to 0, the resume formula gives relativeTime minus the time
        // already waited, matching the initial delay.
        voiceEntity.lastRelativeTime = 0;
        voiceEntity.systemTime = SystemClock.uptimeMillis();
        Message obtain = Message.obtain();
        obtain.obj = voiceEntity;
        obtain.what = voiceEntity.soundId;
        handler.sendMessageDelayed(obtain,voiceEntity.relativeTime);
    }
    // 当前声音触发时安排下一个声音
    private void preparePlayNext(VoiceEntity currentEntity) {
        VoiceEntity voiceEntity = currentEntity.next;
        if(voiceEntity != null){
            soundlist.add(voiceEntity);
            Message obtain = Message.obtain();
            obtain.obj = voiceEntity;
            obtain.what = voiceEntity.soundId;

            // Gap between neighbours; for example, relativeTimes 1500 and then 4000 give 2500. A
            // negative gap posts nothing.
            long delayTime = voiceEntity.relativeTime-currentEntity.relativeTime;
            voiceEntity.systemTime = SystemClock.uptimeMillis();
            if(delayTime >=0){
                handler.sendMessageDelayed(obtain,delayTime);
            }

        }
    }

    @Override
    public void resume() {
        // 如果正在播放不再重复
        if(isPlaying){
            return;
        }
        isPlaying = true;
        for (int i = 0; i < soundlist.size(); i++) {
            VoiceEntity voiceEntity = soundlist.get(i);
            Message obtain = Message.obtain();
            obtain.obj = voiceEntity;
            obtain.what = voiceEntity.soundId;
            // Restarts the waiting clock so that another pause adds only the new stretch of
            // waiting.
            voiceEntity.systemTime = SystemClock.uptimeMillis();
            // Remaining wait is the gap minus the time already waited: a 2500 gap paused after
            // 1000 gives 1500, and a second pause 500 ms later raises offsetTime to 1500, so the
            // next resume waits 1000.
            handler.sendMessageDelayed(obtain,voiceEntity.relativeTime-voiceEntity.lastRelativeTime-voiceEntity.offsetTime);
        }
        resumeAllInternal();
    }

    @Override
    public void pause() {
        if(!isPlaying){
            return;
        }
        isPlaying = false;

        for (int i = 0; i < soundlist.size(); i++) {
            VoiceEntity voiceEntity = soundlist.get(i);
            // Accumulates across pauses; play resets it to 0 for each entry.
            voiceEntity.offsetTime +=SystemClock.uptimeMillis()-voiceEntity.systemTime ;
            // Cancels by what, which is the soundId, so any queued message with the same id is
            // removed too.
            handler.removeMessages(voiceEntity.soundId);
        }
        pauseAllInternal();
    }

    @Override
    public void stopAll() {
        isPlaying = false;
        // 停止音频池中的所有音频，并移除待播放的消息
        stopAllInternal();
        for (int i = 0; i < soundlist.size(); i++) {
            handler.removeMessages(soundlist.get(i).soundId);
        }
        soundlist.clear();
    }

    @Override
    public void release() {
        stopAll();
        soundlist.clear();
        releaseInternal();
    }

	@Override
	public void add(Context context, VoiceEntity voiceEntity){
        // Keys already present, including -1 placeholders, are not reloaded, so a placeholder
        // stays until play loads it.
        if(map.containsKey(voiceEntity)){
            return;
        }
        int load = loadInternal(context,voiceEntity);
	    map.put(voiceEntity,load);
    }

    protected void addPre(Application context, VoiceEntity voiceEntity) {
        if(map.containsKey(voiceEntity)){
            return;
        }
        // map不存在voiceEntity，则存入-1，播放时再加载
        map.put(voiceEntity,-1);
    }

    @Override
	public void loadListSound(Context context, PlayListEntity listEntity) {
		ArrayList<ActionEntity> actionEntities = listEntity.getCurrentDayEntity().actionEntities;
        // Used only as a set of the audio names already added during this call.
        HashMap<String,String> audios = new HashMap<>();
		// 相同的audioName只加载一次
		for(ActionEntity action:actionEntities){
            if(audios.containsKey(action.audioName)){
                continue;
            }
			add(context,new VoiceEntity(action.audioName,0, 1));
            audios.put(action.audioName,"");
		}
	}

	@Override
	public void loadActionSound(Context context, ActionEntity action) {
		add(context,new VoiceEntity(action.audioName,0, 1));
	}
	// 基本声音
	@Override
	public void loadCommonSound(Application application) {
		for (int i = 0; i < Constant.SOUNDS.length; i++) {
			add(application,new VoiceEntity(Constant.SOUNDS[i],0, 0));
		}
	}
	// 1-60的数字声音
	@Override
	public void loadCommonNumSound(Application application) {
        Log.i("test","加载数字声音");
		for (int i = 1; i <= 60; i++) {
			String numberName = Utils.getNumberName(i);
            // Numbers 1 to 30 load now, while 31 to 60 only register a -1 placeholder and load on
            // their first play.
            if(i>30){
                addPre(application,new VoiceEntity(numberName,0, 0));
            }else{
                add(application,new VoiceEntity(numberName,0, 0));
            }
		}
	}

	@Override
	public void releaseAllSound() {
		stopAll();
	}

    @Override
    public void setOnEndListener(OnSoundEndListener listener) {
        this.listener =listener;
    }

    public void loadBabyWeightSound(Application application) {
        // Loads each name in Constant.BABY_SOUNDS the same way as the common sounds, skipping any
        // already present.
        for (int i = 0; i < Constant.BABY_SOUNDS.length; i++) {
            add(application,new VoiceEntity(Constant.BABY_SOUNDS[i],0,0));
        }
    }
}
