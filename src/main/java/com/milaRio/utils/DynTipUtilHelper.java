/*
 * Integer codes identifying tip item types. The class holds no logic.
 */
package com.milaRio.utils;

public class DynTipUtilHelper {
    /**
     * Values run from 1 to 12 with no gaps or repeats, so each code names exactly one item type.
     */
    public final static int TYPE_ITEM_WEIGHT_V = 1;
    public final static int TYPE_ITEM_FAT_V = 2;
    public final static int TYPE_ITEM_HOW_USE_LATIN = 3;
    public final static int TYPE_ITEM_HOW_USE_BURN_FAT = 4;
    public final static int TYPE_ITEM_MULTI_TYPE_DEVICE_BLUE = 5;
    public final static int TYPE_ITEM_MULTI_TYPE_DEVICE_WIFI = 6;
    public final static int TYPE_ITEM_WIFI_WEIGHT_NOTIFY = 7;
    public final static int TYPE_ITEM_WIFI_REMOTER_USER = 8;
    public final static int TYPE_ITEM_MAIN_ROLE_LONG_TIME_USE = 9;
    public final static int TYPE_ITEM_MAIN_ROLE_TRY_USE = 10;
    public final static int TYPE_ITEM__MEMBER_CHALLENGE_FAILD = 11;
    public final static int TYPE_ITEM_MAIN_ROLE_MEMBER_OUTDATE = 12;
}
