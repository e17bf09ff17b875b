/*
 * Holds shared constants for audio playback: relative asset paths for training prompts and
 * baby-weighing prompts, arrays grouping those paths, placeholder tokens, and announcement
 * sequences that mix paths with placeholders in play order. The sequence arrays reference the path
 * and placeholder constants directly, so each entry is the same string as the named constant. A
 * mutable video_type field carries a type value shared across the program; its default of 0 equals
 * TYPE_WEEKPLAN.
 */
package com.milaRio.player.util;

public class Constant {

	/**
	 * 种类
	 */
	public static int video_type = 0;
	/**
	 * 周计划
	 */
	public static final int TYPE_WEEKPLAN = 0;
	/**
	 * 测试
	 */
	public static final int TYPE_TEST = 1;
	/**
	 * 音频相对路径
	 */
	public static final String COUNDOWN_FIVE = "mp3/keep_five.mp3";
	/**
	 * Every mp3/ path from here through LAST_ACTION, plus COUNDOWN_FIVE above, is listed once in
	 * SOUNDS, so a new prompt path added here must be added there too if it belongs to that set.
	 */
	public static final String COUNTDOWNEND = "mp3/countdownend.mp3";
	public static final String TYPE_FISRT_MOTION = "mp3/g_2_first_motion.mp3";
	public static final String TYPE_NEXT_MOTION = "mp3/g_13_next_motion.mp3";
	public static final String TYPE_ONE_GROUP = "mp3/one_group.mp3";
	public static final String TYPE_RSCONDS = "mp3/Rseconds.mp3";
	public static final String TYPE_TIMER = "mp3/timer.mp3";
	public static final String TYPE_TIME = "mp3/g_6_time.mp3";
	public static final String TYPE_GROUP_1 = "mp3/g_1_group.mp3";
	public static final String TYPE_GROUP_2 = "mp3/g_2_group.mp3";
	public static final String TYPE_GROUP_3 = "mp3/g_3_group.mp3";
	public static final String TYPE_GROUP_4 = "mp3/g_4_group.mp3";
	public static final String TYPE_GROUP_5 = "mp3/g_5_group.mp3";
	public static final String TYPE_GROUP = "mp3/g_group.mp3";
	public static final String TAKEAREST = "mp3/g_10_take_a_rest.mp3";
	public static final String TAKEAREST_END = "mp3/g_11_rest_end.mp3";
	/**
	 * TYPE_N003, TYPE_N002 and TYPE_N001 appear in this descending order, followed by TYPE_GO, at
	 * the end of every announcement sequence below.
	 */
	public static final String TYPE_N001 = "mp3/N001.mp3";
	public static final String TYPE_N002 = "mp3/N002.mp3";
	public static final String TYPE_N003 = "mp3/N003.mp3";
	public static final String TYPE_GO = "mp3/g_9_go.mp3";
	public static final String LAST_ACTION = "mp3/last_action.mp3";

	/**
	 * Lists 22 baby/ paths as string literals rather than through the constants below, so renaming
	 * one of those files means updating both the literal here and the matching constant.
	 */
	public static String[] BABY_SOUNDS = { "baby/isnot_baby.mp3", "baby/please_parent_weight.mp3", "baby/putdown_baby_and_parent_weight.mp3", "baby/weight_common_weight_again.mp3", "baby/weight_success_babyis.mp3",
			"baby/weight_success_different_twice.mp3", "baby/weight_success_weight_is.mp3", "baby/b0.mp3", "baby/b1.mp3", "baby/b2.mp3", "baby/b3.mp3", "baby/b4.mp3", "baby/b5.mp3", "baby/b6.mp3", "baby/b7.mp3",
			"baby/b8.mp3", "baby/b9.mp3", "baby/b10.mp3", "baby/b100.mp3", "baby/bdian.mp3", "baby/bjin.mp3", "baby/bkg.mp3" };

	/**
	 * BABY_N000 to BABY_N010 map one-to-one onto b0 to b10, while BABY_N0100 points to b100, so a
	 * constant's suffix is not always the file's number.
	 */
	public static final String BABY_N000 = "baby/b0.mp3";
	public static final String BABY_N001 = "baby/b1.mp3";
	public static final String BABY_N002 = "baby/b2.mp3";
	public static final String BABY_N003 = "baby/b3.mp3";
	public static final String BABY_N004 = "baby/b4.mp3";
	public static final String BABY_N005 = "baby/b5.mp3";
	public static final String BABY_N006 = "baby/b6.mp3";
	public static final String BABY_N007 = "baby/b7.mp3";
	public static final String BABY_N008 = "baby/b8.mp3";
	public static final String BABY_N009 = "baby/b9.mp3";
	public static final String BABY_N010 = "baby/b10.mp3";
	public static final String BABY_N0100 = "baby/b100.mp3";
	public static final String BABY_DIAN = "baby/bdian.mp3";
	public static final String BABY_JIN = "baby/bjin.mp3";
	public static final String BABY_KG = "baby/bkg.mp3";
	public static final String NO_WEIGHT = "baby/no_weight.mp3";
	// 是否为宝宝
	public static final String ISNOT_BABY = "baby/isnot_baby.mp3";
	// 请放上你的体重
	public static final String PLEASE_PARENT_WEIGHT = "baby/please_parent_weight.mp3";
	// 请抱起宝宝
	public static final String PLEASE_CARRY_BABY = "baby/please_carry_baby.mp3";
	// 请放下宝宝并称自己的体重
	public static final String PUTDOWN_BABY_AND_PARENT_WEIGHT = "baby/putdown_baby_and_parent_weight.mp3";
	// 普通测量
	public static final String WEIGHT_COMMON_WEIGHT_AGAIN = "baby/weight_common_weight_again.mp3";
	// 体重测量成功
	public static final String WEIGHT_SUCCESS_WEIGHT_IS = "baby/weight_success_weight_is.mp3";
	public static final String WEIGHT_SUCCESS_DIFFERENT_TWICE = "baby/weight_success_different_twice.mp3";
	public static final String WEIGHT_SUCCESS_BABYIS = "baby/weight_success_babyis.mp3";

	/**
	 * Collects all 21 mp3/ path constants above, each once, in an order of its own rather than
	 * their declaration order; the array is not final, so any code can replace or alter it at
	 * runtime.
	 */
	public static String[] SOUNDS = { TAKEAREST, COUNTDOWNEND, TYPE_RSCONDS, TYPE_TIMER, TYPE_NEXT_MOTION, TYPE_FISRT_MOTION, TYPE_ONE_GROUP, TYPE_TIME, TYPE_N003, TYPE_N002, TYPE_N001, TYPE_GO, TYPE_GROUP,
			TYPE_GROUP_1, TYPE_GROUP_2, TYPE_GROUP_3, TYPE_GROUP_4, TYPE_GROUP_5, TAKEAREST_END, COUNDOWN_FIVE, LAST_ACTION };

	/**
	 * 占位符
	 */
	public static final String P_ACTIONNAME = "placeholder_actionname";
	/**
	 * None of the six placeholder values starts with mp3/ or baby/, so each differs from every
	 * asset path here and a sequence entry can be told apart by comparing it against these six
	 * strings.
	 */
	public static final String P_UNIT = "placeholder_unit";
	public static final String P_GROUP_COUNT = "placeholder_group_count";
	public static final String P_COUNT = "placeholder_count";
	public static final String P_ORDER = "placeholder_order";
	public static final String P_GROUP_NUM = "placeholder_group_num";

	/**
	 * 播报序列，占位符在播放时替换为对应音频
	 */
	public static String[] SOUND_PRE_MOTION = { P_ORDER, P_ACTIONNAME, TYPE_ONE_GROUP, P_COUNT, P_UNIT, TYPE_N003, TYPE_N002, TYPE_N001, TYPE_GO };
	/**
	 * Same as SOUND_PRE_MOTION without the leading P_ORDER, for announcements that leave out the
	 * order slot.
	 */
	public static String[] SOUND_PRE_MOTION_ACTION = { P_ACTIONNAME, TYPE_ONE_GROUP, P_COUNT, P_UNIT, TYPE_N003, TYPE_N002, TYPE_N001, TYPE_GO };
	/**
	 * Extends the single-motion sequence with P_GROUP_COUNT and TYPE_GROUP between the action name
	 * and TYPE_ONE_GROUP; the array order is the announcement order, so moving an entry changes
	 * what is spoken when.
	 */
	public static String[] SOUND_GROUPS_FISRT_MOTION = { P_ORDER, P_ACTIONNAME, P_GROUP_COUNT, TYPE_GROUP, TYPE_ONE_GROUP, P_COUNT, P_UNIT, TYPE_N003, TYPE_N002, TYPE_N001, TYPE_GO };
	/**
	 * Same as SOUND_GROUPS_FISRT_MOTION without the leading P_ORDER; both spellings FISRT and
	 * FIRST are in use, so search for both when changing these names.
	 */
	public static String[] SOUND_GROUPS_FIRST_MOTION_ACTION = { P_ACTIONNAME, P_GROUP_COUNT, TYPE_GROUP, TYPE_ONE_GROUP, P_COUNT, P_UNIT, TYPE_N003, TYPE_N002, TYPE_N001, TYPE_GO };
	/**
	 * Shortest sequence: only the group-number placeholder followed by the shared countdown tail,
	 * with no action name, group count or unit.
	 */
	public static String[] SOUND_GROUPS_OTHER_MOTION = { P_GROUP_NUM, TYPE_N003, TYPE_N002, TYPE_N001, TYPE_GO };

	public static final long DURTIME = 500;
	public static final int COUNTDOWN_NUM = 5;

}
