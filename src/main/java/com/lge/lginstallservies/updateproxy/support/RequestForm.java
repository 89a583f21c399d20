/*
 * Describes one update-list request (calling package, target package, model, operator string,
 * network timeout and type, notification and debug flags) and sends it to another process as a
 * Parcelable. Instances come from RequestFormBuilder, since every RequestForm constructor is
 * package-private: the builder seeds defaults from the Context and Build.MODEL, each setter checks
 * its input and ignores bad values, and build() copies the values into a new form. The two
 * booleans cross the parcel as strings.
 */
package com.lge.lginstallservies.updateproxy.support;

import android.content.Context;
import android.os.Build;
import android.os.Parcel;
import android.os.Parcelable;

public class RequestForm implements Parcelable{
	public static final int NETWORK_WIFI	= 2;
	public static final int NETWORK_MOBILE	= 3;
	
	/**
	 * 45 seconds in milliseconds (45000), used both as the field default and as the builder
	 * default.
	 */
	private static final int DEFAULT_TIMEOUT= 45 * 1000;
	/**
	 * Placeholder kept when no valid operator string is set; isDefaultOperator() tests for it.
	 */
	public static final String DEFAULT_CARRID = "EMPTY-MCCMNC"; 
	
	protected String mCallingPackage;
	protected String mPackageName;
	protected String mModelName;
	protected String mCarrierID;
	protected int mTimeOutMillis = DEFAULT_TIMEOUT;
	protected int mNetworkType = NETWORK_MOBILE;
	protected boolean mShowNotiForDownload = false;
	protected boolean mIsDebug = false;
	
	RequestForm(){
		
	}
	
	RequestForm(Parcel parcel) {
		readFromParcel(parcel);
	}

	RequestForm(String callingPackageName, String packageName, String modelName, 
			String simOperator, int netTimeOutMill, int netType, boolean showNoti, boolean isDebug) 
	{
		super();
		this.mCallingPackage = callingPackageName;
		this.mPackageName = packageName;
		this.mModelName = modelName;
		this.mCarrierID = simOperator;
		this.mTimeOutMillis = netTimeOutMill;
		this.mNetworkType = netType;
		this.mShowNotiForDownload = showNoti;
		this.mIsDebug = isDebug;
	}
	
	@Override
	public int describeContents() {
		return 0;
	}
	
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Write order here and read order in readFromParcel must stay identical, or later values
		// land in the wrong fields.
		dest.writeString(mCallingPackage);
		dest.writeString(mPackageName);
		dest.writeString(mModelName);
		dest.writeString(mCarrierID);
		dest.writeInt(mTimeOutMillis);
		dest.writeInt(mNetworkType);
		// Booleans travel as the strings true or false; readFromParcel turns them back with
		// Boolean.parseBoolean.
		dest.writeString(String.valueOf(mShowNotiForDownload));
		dest.writeString(String.valueOf(mIsDebug));
	}
	
	void readFromParcel(Parcel parcel) {
		mCallingPackage = parcel.readString();
		mPackageName = parcel.readString();
		mModelName = parcel.readString();
		mCarrierID = parcel.readString();
		mTimeOutMillis = parcel.readInt();
		mNetworkType = parcel.readInt();
		// parseBoolean returns false for null or any text other than true, ignoring case, so a
		// missing string reads as false.
		mShowNotiForDownload = Boolean.parseBoolean(parcel.readString());
		mIsDebug = Boolean.parseBoolean(parcel.readString());
	}
	
	public String calligPackage(){
		return mCallingPackage;
	}

	public String packageName(){
		return mPackageName;
	}
	
	public String modelName(){
		return mModelName;
	}
	
	public String simOperator(){
		return mCarrierID;
	}
	
	public int timeOutMillis(){
		return mTimeOutMillis;
	}
	
	public int netWorkType(){
		return mNetworkType;
	}
	
	public boolean showNoti(){
		return mShowNotiForDownload;
	}
	
	public boolean isDebug(){
		return mIsDebug;
	}
	
	/**
	 * True when no valid operator was set through the builder, because mCarrierID then keeps
	 * DEFAULT_CARRID; a null mCarrierID gives false, since equals is called on the constant.
	 */
	public boolean isDefaultOperator(){
		return DEFAULT_CARRID.equals(mCarrierID);
	}
	
	@Override
	public String toString() {
		return "packageName :"+mPackageName+"model : "+mModelName+"carrier : "+mCarrierID+"timeOutMillis : "+mTimeOutMillis;
	}
	
	static final Parcelable.Creator<RequestForm> CREATOR 
						= new Parcelable.Creator<RequestForm> (){
		@Override
		public RequestForm[] newArray(int size) {
			return new RequestForm[size];
		}
		
		@Override
		public RequestForm createFromParcel(Parcel source) {
			return new RequestForm(source);
		}
	};
	
	public static class RequestFormBuilder{
		protected String mCallingPackage;
		protected String mPackageName;
		protected String mModelName;
		protected String mCarrierID;
		protected int mTimeOutMillis;
		protected int mNetworkType;
		protected boolean mShowNotiForDownload;
		protected boolean mIsDebug;
		
		/**
		 * Defaults: calling package from the context, empty target package, the device model, the
		 * placeholder carrier, 45000 ms, mobile network, both flags off.
		 */
		public RequestFormBuilder(Context context){
			mCallingPackage = context.getPackageName();
			mPackageName = "";
			mModelName = Build.MODEL;
			mCarrierID = DEFAULT_CARRID;
			mTimeOutMillis = DEFAULT_TIMEOUT;
			mNetworkType = NETWORK_MOBILE;
			mShowNotiForDownload = false;
			mIsDebug = false;
		}
		
		public RequestForm build(){
			return new RequestForm(mCallingPackage, mPackageName, mModelName, mCarrierID, 
					mTimeOutMillis, mNetworkType, mShowNotiForDownload, mIsDebug);
		}
		
		/** Tip : Setting, System Information, Model Number */
		public RequestFormBuilder setRequestModel(String model){
			// Null or empty keeps the current model, by default Build.MODEL.
			if(model != null && !model.isEmpty()){
				mModelName = model;
			}
			return this;
		}
		
		/** Package whose update info is requested.
		 * @param packageName a null value is ignored */
		public RequestFormBuilder setRequestPackage(String packageName){
			if(packageName != null){
				mPackageName = packageName;
			}
			return this;
		}
		
		/** Tip : TelephonyManager.getSimOperator()
		 * Length range should be from 5 to 6. */
		public RequestFormBuilder setSimOperator(String mccmnc){
			// For example 12345 (five characters) is accepted, while 1234 or a seven-character
			// string leaves the previous value.
			boolean isValid = mccmnc != null && mccmnc.length() >= 5 && mccmnc.length() <= 6;
			if(isValid){
				mCarrierID = mccmnc;
			}
			return this;
		}
		/** Range value is between 0 to 90 sec. default is 45 seconds. */
		public RequestFormBuilder setNetworkTimeOut(int timeoutMillis){
			// Both bounds are exclusive: 1 to 89999 is accepted, while 0, negatives and 90000 keep
			// the previous value, 45000 unless set before.
			if(timeoutMillis > 0 && timeoutMillis < (90 * 1000)){
				mTimeOutMillis = timeoutMillis;
			}
			return this;
		}
		/** Range value is NETWORK_WIFI or NETWORK_MOBILE. default is NETWORK_MOBILE. */
		public RequestFormBuilder setNetworkType(int netType){
			// Any value other than NETWORK_WIFI, for example 0 or 1, selects NETWORK_MOBILE
			// instead of being ignored.
			if(NETWORK_WIFI == netType){
				mNetworkType = NETWORK_WIFI;
			} else {
				mNetworkType = NETWORK_MOBILE;
			}
			return this;
		}
		
		/** Tip : Context.getPackageName()
		 * default value is your package name.*/
		public RequestFormBuilder setCallingPackageName(String callingPackageName){
			if(callingPackageName != null){
				mCallingPackage = callingPackageName;
			}
			return this;
		}
		
		public RequestFormBuilder setShowNotiForDownload(boolean showNoti){
			mShowNotiForDownload = showNoti;
			return this;
		}
		
		public RequestFormBuilder setDebugMode(boolean isDebug){
			mIsDebug = isDebug;
			return this;
		}
	}
}
