/*
 * Wraps a numeric result code, a message and a list of AppInfo entries, and passes them between
 * processes as a Parcelable. writeToParcel and the Parcel constructor move code, message and list
 * in that order. resultCode() narrows the raw code to a smaller set of outcomes, while isSuccess()
 * tests the raw code directly. The class iterates over itself, keeping one cursor in position.
 */
package com.lge.lginstallservies.updateproxy.support;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Result of an update-list request: a status code, a message and the apps. The list is its own
 * iterator, so iteration state lives in position and iterator() returns this, from the start.
 */
public class AppList implements Parcelable, Iterable<AppInfo>, Iterator<AppInfo>{
	
	/**
	 * Raw codes that resultCode() recognises; any other value maps to INT_UNDEFINED.
	 */
	public static final int INT_UNKNOWN= -1;
	public static final int INT_UNDEFINED= -2;
	public static final int INT_INVALID_REQUEST = -3;
	public static final int INT_CODE_101 = 101;
	public static final int INT_CODE_102 = 102;
	public static final int INT_CODE_103 = 103;
	public static final int INT_CODE_104 = 104;
	public static final int INT_CODE_105 = 105;
	public static final int INT_CODE_201 = 201;
	public static final int INT_CODE_202 = 202;
	public static final int INT_CODE_203 = 203;
	public static final int INT_CODE_204 = 204;
	public static final int INT_CODE_205 = 205;
	public static final int INT_CODE_206 = 206;
	public static final int INT_CODE_231 = 231;
	public static final int INT_CODE_232 = 232;
	public static final int INT_CODE_233 = 233;
	public static final int INT_CODE_234 = 234;
	public static final int INT_CODE_235 = 235;
	public static final int INT_CODE_9001 = 9001;
	
	/**
	 * Public aliases of the same numbers, so a name and its INT_ constant are interchangeable in
	 * comparisons.
	 */
	public static final int UNKNOWN_ERROR= INT_UNKNOWN;
	public static final int UNDEFINED_ERROR= INT_UNDEFINED;
	public static final int INVALID_REQUEST = INT_INVALID_REQUEST;
	public static final int SUCCESS =  INT_CODE_101;
	public static final int LIST_NOT_FOUND = INT_CODE_102;
	
	
	protected static final int UNKNOWN_FAILURE = INT_CODE_201;
	protected static final int INVALID_INPUT = INT_CODE_203;
	protected static final int SERVER_EXCEPTION = INT_CODE_204;
	protected static final int LIST_ALREADY_LATEST = INT_CODE_104;
	protected static final int MVNO_UPDATED = INT_CODE_105;
	/**
	 * NETWORK_STATUS_EXCEPTION is 9000, which no raw code matches in resultCode(); it is only
	 * produced from INT_CODE_9001.
	 */
	protected static final int NETWORK_STATUS_EXCEPTION = 9000;
	
	protected int mCode;
	protected String mMsg;
	/**
	 * Created here, before any constructor body runs, so readFromParcel can fill it in place.
	 */
	protected List<AppInfo> mAppList = new ArrayList<AppInfo>();
	/**
	 * Shared cursor of the self-iteration; reset only by iterator().
	 */
	int position= 0;
	
	public AppList(int code, String msg){
		this.mCode = code;
		this.mMsg = msg;
	}
	
	void readFromParcel(Parcel parcel){
		mCode = parcel.readInt();
		mMsg = parcel.readString();
		parcel.readTypedList(mAppList, AppInfo.CREATOR);
	}
	
	AppList(Parcel parcel){
		readFromParcel(parcel);
	}
	
	/**
	 * A null entry is dropped silently, so size() counts only non-null entries.
	 */
	public void addAppInfo(AppInfo aInfo){
		if(aInfo != null){
			mAppList.add(aInfo);
		}
	}
	
	@Override
	public String toString() {
		StringBuilder strBuilder = new StringBuilder();
		// Object.toString supplies the class name and identity hash; the app entries are not
		// printed.
		strBuilder.append(super.toString());
		strBuilder.append("\nCode : ").append(mCode);
		strBuilder.append(", Msg : ").append(mMsg);
		return strBuilder.toString();
	}
	
	/**
	 * An index outside 0..size()-1 throws IndexOutOfBoundsException from the list.
	 */
	public AppInfo getAppInfo(int index){
		return mAppList.get(index);
	}
	
	public int size(){
		return mAppList.size();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(mCode);
		dest.writeString(mMsg);
		dest.writeTypedList(mAppList);
	}
	
	public int code(){
		return mCode;
	}
	public String msg(){
		return mMsg;
	}	
	public boolean isSuccess(){
		// Compares the raw mCode, so only exactly 101 succeeds.
		return (mCode == INT_CODE_101);
	}
	
    /** @return one of {@link #INT_UNKNOWN}, {@link #INT_UNDEFINED}, {@link #INT_INVALID_REQUEST},
     * {@link #INT_CODE_101}, {@link #INT_CODE_102}, {@link #INT_CODE_104}, {@link #INT_CODE_105},
     * {@link #INT_CODE_201}, {@link #INT_CODE_203}, {@link #INT_CODE_204},
     * {@link #NETWORK_STATUS_EXCEPTION}  (codes 103, 202 and 205~235 are folded into 102, 203 and 204) */
	public int resultCode() {
        // For example mCode 233 falls through to return 204, 103 returns 102, and 500, matching no
        // case, leaves the switch and returns INT_UNDEFINED.
        switch (mCode) {
        case UNKNOWN_ERROR:
            return INT_UNKNOWN;
        case UNDEFINED_ERROR:
            return INT_UNDEFINED;
        case INVALID_REQUEST:
            return INT_INVALID_REQUEST;
        case INT_CODE_101:
            return INT_CODE_101;
        case INT_CODE_102:
        case INT_CODE_103:
            return INT_CODE_102;
        case INT_CODE_104:
            return INT_CODE_104;
        case INT_CODE_105:
            return INT_CODE_105;
        case INT_CODE_201:
            return INT_CODE_201;
        case INT_CODE_202:
        case INT_CODE_203:
            return INT_CODE_203;
        case INT_CODE_204:
        case INT_CODE_205:
        case INT_CODE_206:
        case INT_CODE_231:
        case INT_CODE_232:
        case INT_CODE_233:
        case INT_CODE_234:
        case INT_CODE_235:
            return INT_CODE_204;
        case INT_CODE_9001:
            return NETWORK_STATUS_EXCEPTION;
        }
		return INT_UNDEFINED;
	}
	
	
	static final Parcelable.Creator<AppList> CREATOR 
						= new Parcelable.Creator<AppList> (){
		
		@Override
		public AppList[] newArray(int size) {
			return new AppList[size];
		}
		
		@Override
		public AppList createFromParcel(Parcel source) {
			return new AppList(source);
		}
	};

	@Override
	public Iterator<AppInfo> iterator() {
		// Because the list is its own iterator, a loop nested over the same AppList resets the
		// shared position and disturbs the outer loop's progress.
		position = 0;
		return this;
	}
	@Override
	public boolean hasNext() {
		return position < mAppList.size();
	}
	@Override
	public AppInfo next() {
		// Once hasNext() is false, the get call throws IndexOutOfBoundsException.
		AppInfo aniObj = mAppList.get(position);
		position++;
		return aniObj;
	}
	@Deprecated
	@Override
	public void remove() {
	}
}
