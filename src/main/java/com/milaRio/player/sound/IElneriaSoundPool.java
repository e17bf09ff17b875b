package com.milaRio.player.sound;

import android.app.Application;
import android.content.Context;

import com.milaRio.player.model.ActionEntity;
import com.milaRio.player.model.PlayListEntity;
import com.milaRio.player.model.SoundEntity;

/**
 * Sound playback contract; entries must be loaded through add or the load methods before play can
 * find them.
 */
public interface IElneriaSoundPool {
	/**
	 * 播放音频
	 */
	public void play(SoundEntity soundEntity);

	/**
	 * 恢复暂停的音频
	 */
	public void resume();

	/**
	 * 暂停正在播放的音频
	 */
	public void pause();

	/**
	 * 停止正在播放的音频
	 */
	public void stopAll();

	/**
	 * 释放资源
	 */
	public void release();

	/**
	 * 加载音频
	 * 
	 * @param context
	 * @param voiceEntity
	 */
	public void add(Context context, SoundEntity.VoiceEntity voiceEntity);

	/**
	 * 加载动作视频列表的音频
	 * 
	 * @param context
	 * @param listEntity
	 */
	public void loadListSound(Context context, PlayListEntity listEntity);

	/**
	 * 加载动作中的音频 比如动作的audioName
	 * 
	 * @param context
	 * @param action
	 */
	public void loadActionSound(Context context, ActionEntity action);

	/**
	 * 加载常用音频
	 */
	public void loadCommonSound(Application application);

	/**
	 * 加载数字音频
	 */
	public void loadCommonNumSound(Application application);

	/**
	 * 停止所有音频
	 */
	public void releaseAllSound();

	/**
	 * 设置播放结束监听器
	 */
	void setOnEndListener(OnSoundEndListener listener);

}
