/*
 * Holds one bound third-party client's display data and passes it between Android components as a
 * Parcelable. The Parcel constructor reads fields in exactly the order writeToParcel writes them:
 * three strings, one long, then two strings.
 */
package com.milaRio.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 已绑定的第三方应用
 */
public class ThirdPartyInfo implements Parcelable {

	public String clientId;
	public String clientIconUrl;
	public String clientName;
	public long bindTime;
	public String tips;
	public String scopeStr;

	public ThirdPartyInfo() {
	}

	/**
	 * Reordering or adding a read here without the same change in writeToParcel shifts every later
	 * field.
	 */
	protected ThirdPartyInfo(Parcel in) {
		clientId = in.readString();
		clientIconUrl = in.readString();
		clientName = in.readString();
		bindTime = in.readLong();
		tips = in.readString();
		scopeStr = in.readString();
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(clientId);
		dest.writeString(clientIconUrl);
		dest.writeString(clientName);
		dest.writeLong(bindTime);
		dest.writeString(tips);
		dest.writeString(scopeStr);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * The Parcelable contract requires this so Android can rebuild single instances and arrays
	 * from a Parcel.
	 */
	public static final Creator<ThirdPartyInfo> CREATOR = new Creator<ThirdPartyInfo>() {
		@Override
		public ThirdPartyInfo createFromParcel(Parcel in) {
			return new ThirdPartyInfo(in);
		}

		@Override
		public ThirdPartyInfo[] newArray(int size) {
			return new ThirdPartyInfo[size];
		}
	};
}
