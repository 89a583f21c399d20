/*
 * Holds thirteen public string fields describing one app and carries them between processes as a
 * Parcelable. writeToParcel flattens every field as a string, and CREATOR rebuilds an instance
 * through the Parcel constructor, which reads them back in the same fixed order; toString joins
 * most fields with commas for logging.
 */
package com.lge.lginstallservies.updateproxy.support;

import android.os.Parcel;
import android.os.Parcelable;

public class AppInfo implements Parcelable{
	public String mAppPkgName;
	public String mAppObjId;
	public String mAppSize;
	public String mAppVerName;
	public String mAppVerCode;
	public String mAppName;
	/**
	 * Only the last seven fields start with a value. The nine-argument constructor overwrites the
	 * first three of those, so mCallingPackageName, mInstallAction, mDownloadId and mLocalURI stay
	 * empty strings unless assigned directly, while the first six fields start as null.
	 */
	public String mAppRegDate = "";
	public String mIconUrl = "";
	public String mSysAttr = "0";
	public String mCallingPackageName = "";
	public String mInstallAction = "";
	public String mDownloadId = "";
	public String mLocalURI = "";
	
	public AppInfo(){}
	
	public AppInfo(Parcel parcel) {
		readFromParcel(parcel);
	}

	public AppInfo(String appPkgName, String appObjId, String appSize,
			String appVersionName, String appVersionCode, String appName,
			String appRegDate, String iconUrl, String sysAttr) 
	{
		super();
		this.mAppPkgName = appPkgName;
		this.mAppObjId = appObjId;
		this.mAppSize = appSize;
		this.mAppVerName = appVersionName;
		this.mAppVerCode = appVersionCode;
		this.mAppName = appName;
		this.mAppRegDate = appRegDate;
		this.mIconUrl = iconUrl;
		this.mSysAttr = sysAttr;
	}

	@Override
	public int describeContents() {
		// No file descriptors are written, so no content flags are reported.
		return 0;
	}

	/**
	 * Reads must follow writeToParcel field for field; a field added to one method without the
	 * other shifts every later value into the wrong field.
	 */
	private void readFromParcel(Parcel parcel) {
		mAppPkgName = parcel.readString();
		mAppObjId = parcel.readString();
		mAppSize = parcel.readString();
		mAppVerName = parcel.readString();
		mAppVerCode = parcel.readString();
		mAppName = parcel.readString();
		mAppRegDate = parcel.readString();
		mIconUrl = parcel.readString();
		mSysAttr = parcel.readString();
		mCallingPackageName = parcel.readString();
		mInstallAction = parcel.readString();
		mDownloadId = parcel.readString();
		mLocalURI = parcel.readString();
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(mAppPkgName);
		dest.writeString(mAppObjId);
		dest.writeString(mAppSize);
		dest.writeString(mAppVerName);
		dest.writeString(mAppVerCode);
		dest.writeString(mAppName);
		dest.writeString(mAppRegDate);
		dest.writeString(mIconUrl);
		dest.writeString(mSysAttr);
		dest.writeString(mCallingPackageName);
		dest.writeString(mInstallAction);
		dest.writeString(mDownloadId);
		dest.writeString(mLocalURI);
	}
	
	public static final Parcelable.Creator<AppInfo> CREATOR 
						= new Parcelable.Creator<AppInfo> (){
		
		@Override
		public AppInfo[] newArray(int size) {
			return new AppInfo[size];
		}
		
		@Override
		public AppInfo createFromParcel(Parcel source) {
			return new AppInfo(source);
		}
	};
	
	@Override
	public String toString() {
		StringBuilder strBuilder = new StringBuilder();
		// A null field prints as the word null, since StringBuilder.append renders null that way.
		strBuilder.append(mAppPkgName)
		.append(", ").append(mAppObjId)
		.append(", ").append(mAppSize)
		.append(", ").append(mAppVerName)
		.append(", ").append(mAppVerCode)
		.append(", ").append(mAppName)
		.append(", ").append(mAppRegDate)
		.append(", ").append(mIconUrl)
		.append(", ").append(mDownloadId)
		.append(" , ").append(mCallingPackageName)
		.append(" , ").append(mSysAttr)
		.append(", ").append(mInstallAction);
		
		return strBuilder.toString();
	}
}
