/*
 * Mutable row for one phone contact: phone fields from the constructor, plus the Elneria fields,
 * type, pin weight and delete flag that ContactArrayList changes while merging and sorting.
 */
package com.milaRio.activity.friend.data;

public class ContactEntity {
    public static final int TYPE_TITLE_ADDED = 0; //已添加
    public static final int TYPE_CONTACT_ADD = 1; //可添加
    public static final int TYPE_CONTACT_WAIT = 2; //等待通过
    public static final int TYPE_CONTACT_DONE = 3; //已添加
    public static final int TYPE_TITLE_UNADDED = 4; //未添加标题
    public static final int TYPE_CONTACT_REQ = 5; //邀请

    public String mName = "";
    public String mPhoneNum;
    public long mId;
    public long mPhoto;
    public long mNum;
    /**
     * New entities start as invites (type 5), the state that refreshState with a repository
     * rewrites in storage.
     */
    public int mType = TYPE_CONTACT_REQ;
    public String mElneriaName;
    public int mElneriaSex = 0;
    public long mUserId;
    public String mElneriaHead;
    public int needTop;
    public boolean isDelete;

    public ContactEntity(String phoneNum, String name, long id, long phone,long num) {
        mPhoneNum = phoneNum;
        mName = name;
        mId = id;
        mPhoto = phone;
        mNum = num;
    }

    /**
     * Used for header rows; every other field keeps its default, so mNum is 0.
     */
    public ContactEntity(int type) {
        this.mType = type;
    }

    public void setElneriaInfo(String name, int sex, long userId, String head) {
        mElneriaName = name;
        mElneriaSex = sex;
        mUserId = userId;
        mElneriaHead = head;
    }
}
