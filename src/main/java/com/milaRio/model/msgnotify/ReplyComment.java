/*
 * Parcelable record of one reply, with display strings, a time and several ids. CREATOR rebuilds
 * it through the Parcel constructor, which must read the thirteen fields in the same order
 * writeToParcel writes them. The no-argument constructor leaves ints and longs at 0 and strings
 * null until the fields are set directly.
 */
package com.milaRio.model.msgnotify;

import android.os.Parcel;
import android.os.Parcelable;

public class ReplyComment implements Parcelable {

    public int type;
    public String tabName;
    public String replyHeader;
    public String replyNickName;
    public long replyTime;
    public String replyContent;
    public String replyLink;
    public String replyCome;
    public long userId;
    public long roleId;
    public int status;
    public long msgId;
    public int sex;

    public ReplyComment() {
    }

    /**
     * The fields mix ints and longs. Reading one with the wrong width, for example roleId as an
     * int, misaligns every field after it.
     */
    protected ReplyComment(Parcel in) {
        type = in.readInt();
        tabName = in.readString();
        replyHeader = in.readString();
        replyNickName = in.readString();
        replyTime = in.readLong();
        replyContent = in.readString();
        replyLink = in.readString();
        replyCome = in.readString();
        userId = in.readLong();
        roleId = in.readLong();
        status = in.readInt();
        msgId = in.readLong();
        sex = in.readInt();
    }

    public static final Creator<ReplyComment> CREATOR = new Creator<ReplyComment>() {
        @Override
        public ReplyComment createFromParcel(Parcel in) {
            return new ReplyComment(in);
        }

        @Override
        public ReplyComment[] newArray(int size) {
            return new ReplyComment[size];
        }
    };

    /**
     * Zero means the object holds no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeInt(type);
        parcel.writeString(tabName);
        parcel.writeString(replyHeader);
        parcel.writeString(replyNickName);
        parcel.writeLong(replyTime);
        parcel.writeString(replyContent);
        parcel.writeString(replyLink);
        parcel.writeString(replyCome);
        parcel.writeLong(userId);
        parcel.writeLong(roleId);
        parcel.writeInt(status);
        parcel.writeLong(msgId);
        parcel.writeInt(sex);
    }
}
