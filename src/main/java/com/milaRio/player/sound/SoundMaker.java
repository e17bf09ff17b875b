/*
 * Builds timed voice sequences for a workout: a spoken introduction before each set, number counts
 * or a countdown during it, and a rest prompt after it. Each SoundEntity is a list of VoiceEntity
 * items, each an audio name with a start offset in milliseconds. The makeSound, makeActionSound
 * and makeTestSound entry points walk the actions, give each repetition a running slot index, and
 * fill the caller's SparseArrays keyed by that index. Clip durations stored in hashMap by
 * addCommonTime, addListTime and addActionTime decide how the introduction voices are spaced.
 * Those loaders should therefore run before the sequences are built, because any name not
 * registered is assumed to last 500 ms.
 */
package com.milaRio.player.sound;

import android.app.Application;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;

import com.milaRio.player.metadata.MetadataMaker;
import com.milaRio.player.model.ActionEntity;
import com.milaRio.player.model.PlayListEntity;
import com.milaRio.player.model.SoundEntity;
import com.milaRio.player.util.Constant;
import com.milaRio.player.util.Utils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

public class SoundMaker implements ISoundMaker {


    /**
     * Number clips from 1 up to this value have their durations preloaded by addCommonTime; larger
     * numbers get a duration only if they are registered some other way.
     */
    public static final int LOAD_NUM = 60;

    /**
     * Maps an audio name to its play duration in ms. makePreSound reads it to place each voice
     * after the previous one, and a later put for the same name replaces the earlier value.
     */
    private final HashMap<String, Long> hashMap = new HashMap<>();

    /**
     * 获得动作前的语音播报类
     */
    public SoundEntity makePreSound(ActionEntity entity, int index, PlayListEntity.DayEntity dayEntity, String[] descriptionNames) {
        // Treats the announcement as the first group, so a "placeholder_group_num" entry speaks
        // the group-one clip.
        return makePreSound(entity, index, dayEntity, descriptionNames, 1);
    }

    /**
     * @param index            当前的index
     * @param groupNum         组间组数
     */
    public SoundEntity makePreSound(ActionEntity entity, int index, PlayListEntity.DayEntity dayEntity, String[] descriptionNames, int groupNum) {
        SoundEntity soundEntity = new SoundEntity();
        // startTime grows as the loop runs: each voice starts at the previous start plus the
        // previous clip's duration plus a 500 ms gap. For example, clips of 1200 and 800 ms start
        // at 0 and 1700, and the trailing entry lands at 3000.
        long startTime = 0;
        ArrayList<SoundEntity.VoiceEntity> voiceEntities = soundEntity.voiceEntities;
        // With no day entity the array is {0}, so slot 0 matches the first test and gets the
        // first-action clip, and every other slot is announced as the next action.
        int[] groupIndex = new int[1];
        if (dayEntity != null) {
            groupIndex = dayEntity.groupIndex;
        }
        for (int i = 0; i < descriptionNames.length; ++i) {
            final String description = descriptionNames[i];
            SoundEntity.VoiceEntity voiceEntity = null;
            switch (description) {
                case "placeholder_group_num":
                    // 第几组并且大于1的时候才会出现
                    String voiceName;
                    // Groups one to five each have their own clip; any other number falls back to
                    // the next-motion clip.
                    if (groupNum == 1) {
                        voiceName = "mp3/g_1_group.mp3";
                    } else if (groupNum == 2) {
                        voiceName = "mp3/g_2_group.mp3";
                    } else if (groupNum == 3) {
                        voiceName = "mp3/g_3_group.mp3";
                    } else if (groupNum == 4) {
                        voiceName = "mp3/g_4_group.mp3";
                    } else if (groupNum == 5) {
                        voiceName = "mp3/g_5_group.mp3";
                    } else {
                        voiceName = "mp3/g_13_next_motion.mp3";
                    }
                    voiceEntity = new SoundEntity.VoiceEntity(voiceName, startTime);
                    break;
                case "placeholder_order":
                    // 顺序固定播报传Index，分三种情况，第一个动作第N个动作，最后一个动作
                    if (index == groupIndex[0]) {
                        voiceEntity = new SoundEntity.VoiceEntity("mp3/g_2_first_motion.mp3", startTime);
                    } else if (index == groupIndex[groupIndex.length - 1]) {
                        voiceEntity = new SoundEntity.VoiceEntity("mp3/last_action.mp3", startTime);
                    } else {
                        voiceEntity = new SoundEntity.VoiceEntity("mp3/g_13_next_motion.mp3", startTime);
                    }
                    break;
                case "placeholder_actionname":
                    // 动作名称的变量，传入名称
                    voiceEntity = new SoundEntity.VoiceEntity(entity.audioName, startTime, 1);
                    break;
                case "placeholder_count":
                    // 生成动作个数/秒数
                    String textName = null;
                    if (entity.actionUnit == 0) {
                        // 连续播放时，个数乘以每次的动作数
                        if (entity.actionCount > 1) {
                            textName = (Utils.getNumberName(entity.count * entity.actionCount));
                        } else {
                            textName = (Utils.getNumberName(entity.count));
                        }
                    } else if (entity.actionUnit == 1) {
                        textName = Utils.getNumberName(entity.seconds);
                    }
                    // A voice is added only when a number name came back.
                    if (!TextUtils.isEmpty(textName)) {
                        voiceEntity = new SoundEntity.VoiceEntity(textName, startTime);
                    }
                    break;
                case "placeholder_unit":
                    // The unit clip speaks times for count-based actions and seconds for
                    // time-based ones.
                    if (entity.actionUnit == 0) {
                        voiceEntity = new SoundEntity.VoiceEntity("mp3/g_6_time.mp3", startTime);
                    } else if (entity.actionUnit == 1) {
                        voiceEntity = new SoundEntity.VoiceEntity("mp3/Rseconds.mp3", startTime);
                    }
                    break;
                case "placeholder_group_count":
                    // 生成组数的播报
                    textName = Utils.getNumberName(entity.group);
                    if (!TextUtils.isEmpty(textName)) {
                        voiceEntity = new SoundEntity.VoiceEntity(textName, startTime);
                    }
                    break;
                default:
                    // Any other description is taken as an audio name and voiced as it is.
                    voiceEntity = new SoundEntity.VoiceEntity(descriptionNames[i], startTime);
                    break;
            }
            voiceEntities.add(voiceEntity);
            // The duration lookup uses the clip name; unloaded names are logged and counted as 500
            // ms.
            Long aLong = hashMap.get(voiceEntity.name);
            if (aLong == null) {
                Log.i("test", "没有加载音频：" + voiceEntity.name);
                aLong = 500L;
            }
            startTime += aLong;
            startTime += 500;
        }
        // Ends with an entry named by the slot index as text, with third argument 2, placed after
        // the last voice's duration plus the gap.
        voiceEntities.add(new SoundEntity.VoiceEntity(index + "", startTime, 2));
        return soundEntity;
    }

    /**
     * 根据传入的数据生成单个音频的播放类
     */
    public SoundEntity makeNumSound(int value) {
        SoundEntity soundEntity = new SoundEntity();
        // A single number voice at offset 0, used when each repetition speaks one count.
        String numberName = Utils.getNumberName(value);
        SoundEntity.VoiceEntity voiceEntity = new SoundEntity.VoiceEntity(numberName, 0);
        soundEntity.voiceEntities.add(voiceEntity);
        return soundEntity;
    }

    /**
     * 根据传入的信息生成多个音频的播放类
     *
     * @param startValue 开始的数值
     * @param value      个数
     * @param videoTime  总的动画时间
     */
    public SoundEntity makeNumSound(int startValue, int value, long videoTime) {
        SoundEntity soundEntity = new SoundEntity();
        long startTime = 0;
        // Spreads value consecutive numbers evenly over videoTime using integer division. For
        // example, startValue 4, value 3 and videoTime 3000 give 4, 5 and 6 at 0, 1000 and 2000
        // ms. A value of 0 returns an empty sequence without dividing.
        for (int i = 0; i < value; i++) {
            String numberName = Utils.getNumberName(startValue + i);
            SoundEntity.VoiceEntity voiceEntity = new SoundEntity.VoiceEntity(numberName, startTime);
            soundEntity.voiceEntities.add(voiceEntity);
            startTime += videoTime / value;
        }
        return soundEntity;
    }

    /**
     * 将时间换算成语音
     */
    public SoundEntity makeCountdownSound(int seconds) {
        // countSencods records, for each entry, the whole second at which it plays.
        int countSencods = 0;
        // From 8 seconds up, ticks fill seconds 1 to seconds-8, the keep-five prompt plays at
        // seconds-7, the next second stays silent, and the last five seconds count down from five
        // to one. With 10, ticks play at 1000 and 2000, keep-five at 3000, nothing at 4000, then
        // five to one from 5000 to 9000 ms.
        if (seconds >= 8) {
            // 大于等于8秒，才可以计算5秒的时候
            SoundEntity soundEntity = new SoundEntity();
            countSencods = 1;
            for (int i = 1; i < seconds - 5 - 2; i++) {
                SoundEntity.VoiceEntity voiceEntity = new SoundEntity.VoiceEntity("mp3/timer.mp3", i * 1000);
                voiceEntity.category = 1;
                voiceEntity.countSeconds = countSencods;
                soundEntity.voiceEntities.add(voiceEntity);
                countSencods++;
            }
            //放入五秒的时候的语音，后面再进行接听
            SoundEntity.VoiceEntity voiceEntity = new SoundEntity.VoiceEntity("mp3/keep_five.mp3", (countSencods) * 1000);
            voiceEntity.category = 1;
            voiceEntity.countSeconds = countSencods;
            soundEntity.voiceEntities.add((voiceEntity));
            // The two increments skip the silent second, so countSeconds keeps matching the offset
            // of the countdown numbers.
            countSencods++;
            countSencods++;

            for (int i = seconds - 5; i < seconds; i++) {
                String numberName = Utils.getNumberName(seconds - i);
                SoundEntity.VoiceEntity voiceEntity2 = new SoundEntity.VoiceEntity(numberName, i * 1000);
                voiceEntity2.category = 1;
                voiceEntity2.countSeconds = countSencods;
                soundEntity.voiceEntities.add(voiceEntity2);
                countSencods++;
            }
            return soundEntity;
        } else {
            // Under 8 seconds the numbers count down from seconds to one, one per second starting
            // at 0 ms; zero or negative seconds give an empty sequence.
            SoundEntity soundEntity = new SoundEntity();
            for (int i = 0; i < seconds; i++) {
                String numberName = Utils.getNumberName(seconds - i);
                SoundEntity.VoiceEntity voiceEntity = new SoundEntity.VoiceEntity(numberName, i * 1000);
                voiceEntity.category = 1;
                voiceEntity.countSeconds = countSencods;
                soundEntity.voiceEntities.add(voiceEntity);
                countSencods++;
            }
            return soundEntity;
        }
    }

    public static SoundEntity makeSound(String[] data) {
        SoundEntity soundEntity = new SoundEntity();
        for (int i = 0; i < data.length; i++) {
            // Uses a fixed 500 ms spacing per name with no duration lookup, so start times ignore
            // clip length.
            SoundEntity.VoiceEntity voiceEntity = new SoundEntity.VoiceEntity(data[i], i * 500L);
            soundEntity.voiceEntities.add(voiceEntity);
        }
        return soundEntity;
    }

    public void release() {
        // Releases only MetadataMaker; the duration map keeps its entries.
        MetadataMaker.release();
    }

    @Override
    public void makeTestSound(PlayListEntity playListEntity, final SparseArray<SoundEntity> preSounds, final SparseArray<SoundEntity> countSounds, SparseArray<SoundEntity> relaxSounds) {
        // Only single-group actions are used here, and preSounds receives nothing.
        ArrayList<ActionEntity> actionEntities = playListEntity.getCurrentDayEntity().actionEntities;
        int size = actionEntities.size();
        int playIndex = 0;
        for (int i = 0; i < size; i++) {
            ActionEntity actionEntity = actionEntities.get(i);
            if (actionEntity.group == 1) {
                // A count-based action with exactly one repetition gets one voice of its own audio
                // in its slot, and the slot index then moves on.
                if (actionEntity.actionUnit == 0 && actionEntity.count == 1) {
                    SoundEntity soundEntity = new SoundEntity();
                    SoundEntity.VoiceEntity voiceEntity = new SoundEntity.VoiceEntity(actionEntity.audioName, 0, 1);
                    soundEntity.voiceEntities.add(voiceEntity);
                    countSounds.put(playIndex, soundEntity);
                    playIndex++;
                }
                // The rest prompt is keyed by the current slot index. An action that was skipped
                // above does not advance that index, so its rest prompt shares a key with the next
                // one written.
                makeRelaxSound(actionEntity, playIndex, relaxSounds);
            }
        }
    }

    @Override
    public void makeSound(PlayListEntity playListEntity, final SparseArray<SoundEntity> preSounds, final SparseArray<SoundEntity> countSounds, SparseArray<SoundEntity> relaxSounds) {
        PlayListEntity.DayEntity dayEntity = playListEntity.getCurrentDayEntity();
        ArrayList<ActionEntity> actionEntities = dayEntity.actionEntities;
        int size = actionEntities.size();
        // playIndex is one running slot counter for the whole day: each repetition of each group
        // takes one slot. The intro, count and rest sequences are all keyed by this counter, so
        // the order of the puts decides which slot belongs to which repetition.
        int playIndex = 0;
        for (int i = 0; i < size; i++) {
            ActionEntity actionEntity = actionEntities.get(i);
            if (actionEntity.group == 1) {
                // 如果只有各1组的时候一次播报
                SoundEntity soundEntity = makePreSound(actionEntity, playIndex, dayEntity, Constant.SOUND_PRE_MOTION);
                preSounds.put(playIndex, soundEntity);
                if (actionEntity.actionUnit == 0) {
                    // 优化：连续播放
                    if (actionEntity.actionCount > 1) {
                        // Each repetition gets its own slot; for example, count 3 with actionCount
                        // 2 speaks 1-2, 3-4 and 5-6 in three consecutive slots.
                        for (int j = 1; j <= actionEntity.count; j++) {
                            SoundEntity countSound = makeNumSound(((j - 1) * actionEntity.actionCount) + 1, actionEntity.actionCount, actionEntity.videoTime);
                            countSounds.put(playIndex, countSound);
                            playIndex++;
                        }
                    } else {
                        for (int j = 1; j <= actionEntity.count; j++) {
                            SoundEntity countSound = makeNumSound(j);
                            countSounds.put(playIndex, countSound);
                            playIndex++;
                        }
                    }
                } else if (actionEntity.actionUnit == 1) {
                    // A time-based set gets one countdown lasting count times videoTime ms, cut to
                    // whole seconds; for example, count 2 and videoTime 15000 give 30 seconds. The
                    // countdown is stored in the first slot while the index still moves on by
                    // count.
                    SoundEntity countdownSound = makeCountdownSound((int) (actionEntity.count * actionEntity.videoTime / 1000));
                    countSounds.put(playIndex, countdownSound);
                    playIndex += actionEntity.count;
                }
                // The rest sequence is keyed by the slot right after the set, which is also the
                // next action's first slot.
                makeRelaxSound(actionEntity, playIndex, relaxSounds);
            } else if (actionEntity.group > 1) {
                // 如果大于等于2组的时候，每个序列要播放一次，也就是每个音频要标识 第一组、第二组，
                for (int j = 0; j < actionEntity.group; j++) {
                    if (j == 0) {
                        SoundEntity soundEntity = makePreSound(actionEntity, playIndex, dayEntity, Constant.SOUND_GROUPS_FISRT_MOTION);
                        preSounds.put(playIndex, soundEntity);
                    } else {
                        SoundEntity soundEntity = makePreSound(actionEntity, playIndex, dayEntity, Constant.SOUND_GROUPS_OTHER_MOTION, j + 1);
                        preSounds.put(playIndex, soundEntity);
                    }

                    if (actionEntity.actionUnit == 0) {
                        for (int k = 1; k <= actionEntity.count; k++) {
                            SoundEntity countSound = actionEntity.actionCount > 1 ? makeNumSound(((k - 1) * actionEntity.actionCount) + 1, actionEntity.actionCount, actionEntity.videoTime) : makeNumSound(k);
                            countSounds.put(playIndex, countSound);
                            playIndex++;
                        }
                    } else if (actionEntity.actionUnit == 1) {
                        SoundEntity countdownSound = makeCountdownSound((int) (actionEntity.count * actionEntity.videoTime / 1000));
                        countSounds.put(playIndex, countdownSound);
                        playIndex += actionEntity.count;
                    }
                    makeRelaxSound(actionEntity, playIndex, relaxSounds);
                }
            }
        }
    }

    @Override
    public void makeActionSound(ActionEntity actionEntity, SparseArray<SoundEntity> preSounds, SparseArray<SoundEntity> countSounds) {
        // Builds sounds for one action on its own. No day entity is passed, so only slot 0 gets
        // the first-action clip, and no rest sounds are made.
        int playIndex = 0;
        if (actionEntity.group == 1) {
            // 如果只有各1组的时候一次播报
            SoundEntity soundEntity = makePreSound(actionEntity, playIndex, null, Constant.SOUND_PRE_MOTION_ACTION);
            preSounds.put(playIndex, soundEntity);
            if (actionEntity.actionUnit == 0) {
                // 优化：连续播放
                if (actionEntity.actionCount > 1) {
                    for (int j = 1; j <= actionEntity.count; j++) {
                        SoundEntity countSound = makeNumSound(((j - 1) * actionEntity.actionCount) + 1, actionEntity.actionCount, actionEntity.videoTime);
                        countSounds.put(playIndex, countSound);
                        playIndex++;
                    }
                } else {
                    for (int j = 1; j <= actionEntity.count; j++) {
                        SoundEntity countSound = makeNumSound(j);
                        countSounds.put(playIndex, countSound);
                        playIndex++;
                    }
                }
            } else if (actionEntity.actionUnit == 1) {
                // Unlike makeSound, the time-based branches here leave playIndex where it is after
                // the countdown.
                SoundEntity countdownSound = makeCountdownSound((int) (actionEntity.count * actionEntity.videoTime / 1000));
                countSounds.put(playIndex, countdownSound);
            }
        } else if (actionEntity.group > 1) {
            // 如果大于等于2组的时候，每个序列要播放一次，也就是每个音频要标识 第一组、第二组，
            for (int j = 0; j < actionEntity.group; j++) {
                if (j == 0) {
                    SoundEntity soundEntity = makePreSound(actionEntity, playIndex, null, Constant.SOUND_GROUPS_FIRST_MOTION_ACTION);
                    preSounds.put(playIndex, soundEntity);
                } else {
                    SoundEntity soundEntity = makePreSound(actionEntity, playIndex, null, Constant.SOUND_GROUPS_OTHER_MOTION, j + 1);
                    preSounds.put(playIndex, soundEntity);
                }

                if (actionEntity.actionUnit == 0) {
                    for (int k = 1; k <= actionEntity.count; k++) {
                        SoundEntity countSound = actionEntity.actionCount > 1 ? makeNumSound(((k - 1) * actionEntity.actionCount) + 1, actionEntity.actionCount, actionEntity.videoTime) : makeNumSound(k);
                        countSounds.put(playIndex, countSound);
                        playIndex++;
                    }
                } else if (actionEntity.actionUnit == 1) {
                    SoundEntity countdownSound = makeCountdownSound((int) (actionEntity.count * actionEntity.videoTime / 1000));
                    countSounds.put(playIndex, countdownSound);
                }
            }
        }
    }


    private void makeRelaxSound(ActionEntity entity, int playIndex, SparseArray<SoundEntity> relaxSounds) {
        // Uses the action's own rest sequence when it has one; otherwise it builds a one-voice
        // default rest prompt at offset 0.
        if (entity.relaxSoundEntity != null) {
            relaxSounds.put(playIndex, entity.relaxSoundEntity);
        } else {
            SoundEntity data = makeSound(new String[]{"mp3/g_10_take_a_rest.mp3"});
            relaxSounds.put(playIndex, data);
        }
    }

    @Override
    public void addCommonTime(Application application) {
        // 添加公共音频
        AssetManager assets = application.getAssets();
        // One try covers both loops, so the first IOException stops all remaining loads. Durations
        // already stored stay in the map, and the missing ones later default to 500 ms in
        // makePreSound.
        try {
            for (int i = 0; i < Constant.SOUNDS.length; i++) {
                String sound = Constant.SOUNDS[i];
                AssetFileDescriptor openFd = assets.openFd(sound);
                long playTime = MetadataMaker.getPlayTime(openFd);
                hashMap.put(sound, playTime);
            }
            // 添加数字60秒
            for (int i = 1; i <= LOAD_NUM; i++) {
                String numberName = Utils.getNumberName(i);
                AssetFileDescriptor openFd = assets.openFd(numberName);
                long playTime = MetadataMaker.getPlayTime(openFd);
                hashMap.put(numberName, playTime);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void addListTime(PlayListEntity entity) {
        // Registers each action's declared audioTime under its audioName for the current day only;
        // a name repeated across actions keeps the last action's time.
        PlayListEntity.DayEntity dayEntity = entity.getCurrentDayEntity();
        ArrayList<ActionEntity> actionEntities = dayEntity.actionEntities;
        for (ActionEntity actionEntity : actionEntities) {
            hashMap.put(actionEntity.audioName, actionEntity.audioTime);
        }
    }

    @Override
    public void addActionTime(ActionEntity entity) {
        // makeActionSound's intro looks up this name to space the voices that follow it.
        hashMap.put(entity.audioName, entity.audioTime);
    }
}
