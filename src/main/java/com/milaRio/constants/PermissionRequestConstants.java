/*
 * Fixed requestCode values 0 to 8, one per runtime permission request, so a result can be matched
 * to its request; the codes must stay distinct.
 */
package com.milaRio.constants;

/**
 * 权限请求码
 * 动态申请权限的requestCode定义
 */
public class PermissionRequestConstants {

    public static final int READ_PHONE_STATE_PERMISSION=0;//获取手机信息权限

    public static final int WRITE_EXTERNAL_STORAGE_PERMISSION=1;//获取储存权限

    public static final int COARSE_LOCATION_PERMISSION=2;//获取位置权限

    public static final int CAMERA_PERMISSION_TAKE_PHOTO=3;//拍照

    public static final int CAMERA_PERMISSION_SELECT_PHONE=4;//从手机选择拍照

    public static final int READ_CONTACTS_PERMISSION=5;//读取联系人

    public static final int CALL_PHONE = 6;   //拨打电话

    public static final int CAMERA_PERMISSION_TAKE_PHOTO_ALL=7;//拍照所有权限包括存储以及登陆所需权限

    public static final int WRITE_PERMISSION=8;//时时监测，需要开启相应权限
}
