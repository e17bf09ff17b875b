/*
 * Plain holder for one friend's head image URL, name, state, sex and user id, all filled by the
 * constructor.
 */
package com.milaRio.activity.friend.data;

public class FriendEntity {
    public static final int TYPE_ADD = 0;
    public static final int TYPE_WAIT = 1;
    public static final int TYPE_ADDED = 2;
    public String mHeadUrl;
    public String mName;
    public int mState;
    public int mSex;
    public int mUserId;

    public FriendEntity(String headUrl, String name, int state, int sex,int userId){
        mHeadUrl = headUrl;
        mName = name;
        mState = state;
        mSex = sex;
        mUserId = userId;
    }
}
