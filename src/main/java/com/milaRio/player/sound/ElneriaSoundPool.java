/*
 * Schedules every usable entry of a SoundEntity at once on a Handler, delaying each message by the
 * entry's relativeTime. When a message fires, the entry is either played or reported to the
 * listener. add stores the id from loadInternal in map, keyed by the entry, and play copies ids
 * from map onto the entries it schedules. soundlist holds the entries still waiting to fire. pause
 * uses it to save each entry's remaining delay and cancel its message, and resume uses it to
 * repost each entry with that remainder. Each message's what carries the soundId, and cancelling
 * is done by that key.
 */
package com.milaRio.player.sound;

import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;

import com.milaRio.player.model.ActionEntity;
import com.milaRio.player.model.PlayListEntity;
import com.milaRio.player.model.SoundEntity;
import com.milaRio.player.model.SoundEntity.VoiceEntity;
import com.milaRio.player.util.Constant;
import com.milaRio.player.util.Utils;

import java.util.ArrayList;
import java.util.HashMap;

public abstract class ElneriaSoundPool extends AbstractSoundPool {

    /**
     * Maps each entry to the id that add got from loadInternal; play reads ids from here.
     */
    private  final HashMap<VoiceEntity, Integer> map = new HashMap<>();
    /**
     * Entries whose messages are posted but not yet handled; pause, resume and stopAll walk this
     * list.
     */
    private  final ArrayList<VoiceEntity> soundlist = new ArrayList<>();
    private OnSoundEndListener listener;
    boolean isPlaying;
    /**
     * Built without a Looper argument, so it uses the looper of the thread that constructs the
     * pool.
     */
    Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            // 播放放这里
            VoiceEntity msgObj = (VoiceEntity) msg.obj;
            // Removed first so that a later pause or resume does not reschedule an entry that has
            // already fired.
            soundlist.remove(msgObj);

            // Types 0 and 1 play the sound, while type 2 plays nothing and only calls onPreEnd.
            if(msgObj.type ==0){
                playInternal(msgObj);
            }else{
                if(msgObj.type ==2){
                    listener.onPreEnd(msgObj);
                }else if(msgObj.type ==1){
                    playInternal(msgObj);
                }
            }

            // Whatever the type, category 1 entries also report to onCountTime.
            if(msgObj.category ==1){
                listener.onCountTime(msgObj);
            }
        }
    };

    public  void play(SoundEntity soundEntity) {
        // Starts from a stopped state, so a second call replaces the earlier schedule instead of
        // adding to it.
        stopAll();
        isPlaying = true;
        for (int j = 0; j < soundEntity.voiceEntities.size(); j++) {
            VoiceEntity voiceEntity = soundEntity.voiceEntities.get(j);
            Integer soundId = map.get(voiceEntity);
            // A type 2 entry is kept even when it is not loaded, since it only triggers the
            // listener; any other missing entry is skipped.
            if (soundId == null) {
                if(voiceEntity.type==2){
                }else{
                    continue;
                }
            }

            if(voiceEntity.type==2){
            }else{
                voiceEntity.soundId = soundId;
            }

            // Absolute uptime deadline; for example, relativeTime 5000 at uptime 10000 gives
            // 15000, which pause uses to work out the time left.
            voiceEntity.systemTime = SystemClock.uptimeMillis()+voiceEntity.relativeTime;
            soundlist.add(voiceEntity);
            Message obtain = Message.obtain();
            obtain.obj = voiceEntity;
            // what is the soundId so that removeMessages can cancel by it; entries that share an
            // id are cancelled together.
            obtain.what = voiceEntity.soundId;
            handler.sendMessageDelayed(obtain,voiceEntity.relativeTime);
        }
    }


    public  void resume() {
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
            // time is the remainder saved by pause, for example 3000, and the deadline is reset
            // from now so that a further pause measures against it.
            voiceEntity.systemTime = SystemClock.uptimeMillis()+voiceEntity.time;
            handler.sendMessageDelayed(obtain,voiceEntity.time);
        }
        resumeAllInternal();
    }

    public  void pause() {
        if(!isPlaying){
            return;
        }
        isPlaying = false;

        for (int i = 0; i < soundlist.size(); i++) {
            VoiceEntity voiceEntity = soundlist.get(i);
            // Remaining delay: an entry due at 15000 that is paused at 12000 keeps time 3000 for
            // resume.
            voiceEntity.time = voiceEntity.systemTime - SystemClock.uptimeMillis();
            handler.removeMessages(voiceEntity.soundId);
        }
        pauseAllInternal();
    }

    public  void stopAll() {
        isPlaying = false;
        // 停止音频池中的所有音频，并移除待播放的消息
        stopAllInternal();
        for (int i = 0; i < soundlist.size(); i++) {
            handler.removeMessages(soundlist.get(i).soundId);
        }
        soundlist.clear();
    }

    public  void release() {
        stopAll();

        soundlist.clear();
        releaseInternal();
    }

	/**
	 * Calls loadInternal every time, even for an entry already in map, and overwrites the stored
	 * id.
	 */
	public  void add(Context context, VoiceEntity voiceEntity){
	    int load = loadInternal(context,voiceEntity);
	    map.put(voiceEntity,load);
    }

	public  void loadListSound(Context context, PlayListEntity listEntity) {
		ArrayList<ActionEntity> actionEntities = listEntity.getCurrentDayEntity().actionEntities;
		for(ActionEntity action:actionEntities){
			add(context,new VoiceEntity(action.audioName,0, 1));
		}
	}

	/**
	 * 基本声音
	 */
	public  void loadCommonSound(Application application) {
		for (int i = 0; i < Constant.SOUNDS.length; i++) {
			add(application,new VoiceEntity(Constant.SOUNDS[i],0, 0));
		}
		// Besides Constant.SOUNDS, loads the number sounds for 1 through 60, using the names from
		// Utils.getNumberName.
		for (int i = 1; i <= 60; i++) {
			String numberName = Utils.getNumberName(i);
			add(application,new VoiceEntity(numberName,0, 0));
		}
	}

	public  void releaseAllSound() {
		stopAll();
	}

    @Override
    public void setOnEndListener(OnSoundEndListener listener) {
        this.listener =listener;
    }

}
