/*
 * Holds the integer codes that identify the kinds of timeline rows, for use as RecyclerView view
 * types. The codes fall between 0 and 69 and are grouped by topic rather than sorted.
 * VIEWTYPE_ADULT_WAVE and TYPE_ITEM_SOMANYUSERS both hold 18; every other value is distinct.
 */
package com.milaRio.recyclerview.tools;

public class DynamicItemType {

    public DynamicItemType(){

    }

	/**
	 * Baby data and the baby divider take the adjacent codes 64 and 65.
	 */
	public static final int TYPE_ITEM_BABY_DATA = 64;
	public static final int TYPE_ITEM_BABY_DIVIDE = 65;

	public static final int TYPE_ITEM_COMMON_TIPS = 62;

	public static final int TYPE_ITEM_NOLATINTIPS = 63;

	public static final int TYPE_ITEM_TRY_USE = 66;

	public static final int TYPE_ITEM_MEMBER_OUTDATE = 67;

	public static final int TYPE_ITEM_MEMBER_FAILD = 69;

	/**
	 * The general multi-device row is 39; its Wi-Fi and Bluetooth variants are 55 and 54.
	 */
	public static final int TYPE_ITEM_MULTI_TYPE_DEVICE = 39;

	public static final int TYPE_ITEM_MULTI_TYPE_DEVICE_WIFI = 55;

	public static final int TYPE_ITEM_MULTI_TYPE_DEVICE_BLUE = 54;

	/**
	 * The local-matching rows run from TWO = 43 to SEVEN = 48, with NEW = 49 after them.
	 */
	public static final int TYPE_ITEM_LOCAL_MATCHING_THREE = 44;
	public static final int TYPE_ITEM_MORE_USE_WIFIFLOW = 40;
	public static final int TYPE_ITEM_MAIN_ROLE_LONG_TIME_USE = 57;
	public static final int TYPE_ITEM_BODY_INDEX_EXPLAIN = 58;

	public static final int TYPE_ITEM_WIFI_WEIGHT_NOTIFY = 59;
	public static final int TYPE_ITEM_RECOMMEND_ACTIVE = 60;
	public static final int TYPE_ITEM_RECOMMEND_ARTICLE = 61;

	public static final int TYPE_ITEM_LOCAL_MATCHING_TWO = 43;

	public static final int TYPE_ITEM_LOCAL_MATCHING_FOUR = 45;

	public static final int TYPE_ITEM_LOCAL_MATCHING_FIVE = 46;

	public static final int TYPE_ITEM_LOCAL_MATCHING_SIX = 47;

	public static final int TYPE_ITEM_LOCAL_MATCHING_SEVEN = 48;

	public static final int TYPE_ITEM_LOCAL_MATCHING_NEW = 49;

	public static final int TYPE_ITEM_HOW_USE_BURN_FAT = 53;

	public static final int TYPE_ITEM_HOW_USE_LATIN = 52;

	public static final int TYPE_ITEM_BURN_FAT_ACTIVATION_GUIDE = 50;
	public static final int TYPE_ITEM_BURN_FAT_ACTIVATION = 51;
	public static final int TYPE_ITEM_NEW_USER_FIRST_WEIGH = 42;
	public static final int TYPE_ITEM_OLD_USER_REMIND = 41;
	public static final int TYPE_ITEM_WIFI_REMOTER_USER = 56;
	public static final int TYPE_ITEM_FAT_V = 9;
	/**
	 * Kid rows: variants A of 2_1 and 3_1 are 36 and 37, while variants B are 31 and 33.
	 */
	public static final int TYPE_ITEM_KID_2_1_B = 31;
	public static final int TYPE_ITEM_KID_2_2 = 32;
	public static final int TYPE_ITEM_KID_3_1_B = 33;
	public static final int TYPE_ITEM_KID_3_2 = 34;
	public static final int TYPE_ITEM_KID_3_1_A = 37;

	public static final int TYPE_ITEM_KID_2_1_A = 36;
	public static final int TYPE_ITEM_CONFIRM = 35;
	public static final int TYPE_ITEM_UNKNOW_3 = 30;
	public static final int TYPE_ITEM_UNKNOW_2_1 = 29;
	public static final int TYPE_ITEM_IGONRE_MATCH = 28;

	public static final int TYPE_ITEM_LOSEWEIGHT = 10;
	public static final int TYPE_ITEM_WEIGHT_V = 8;
	public static final int TYPE_ITEM_DATA_CLAIM = 7;
	public static final int TYPE_ITEM_BODYMEASURE = 2;

	public static final int TYPE_ITEM_WEIGHTING_WARN = 5;
	public static final int TYPE_ITEM_BODYINDEX = 0;
	public static final int TYPE_YEAR = 24;
	public static final int TYPE_MOTH = 25;
	public static final int TYPE_ITEM_ADULT = 16;
	/**
	 * Shares 18 with TYPE_ITEM_SOMANYUSERS, and Java rejects two case labels with equal constants
	 * in one switch, so one switch cannot branch on both names.
	 */
	public static final int VIEWTYPE_ADULT_WAVE = 18;
	public static final int TYPE_ITEM_ADULT_WAVE = 23;
	public static final int TYPE_HEALTH_REPORT = 27;
	public static final int TYPE_ITEM_LITTLEKID = 15;
	public static final int TYPE_ITEM_S3 = 21;
	public static final int TYPE_SETWEIGHTGOAL = 22;
	public static final int TYPE_CHILDREN_CHANGE_HEIGHT = 26;
	public static final int TYPE_ITEM_PROMPT_TO_REGISTER_S3 = 20;
	public static final int TYPE_ITEM_SOLONG_NOTTOUSE = 17;
	public static final int TYPE_ITEM_SOMANYUSERS = 18;

	/**
	 * The section header is 1, and the body-index row is 0.
	 */
	public static final int TYPE_SECTION = 1;

	public static final int TYPE_ITEM_WEBVIEW_TIPS = 38;

	private static final long serialVersionUID = 1L;
}
