/*
 * Keeps process-wide static state about friends devices and offers lookups over it. friendsList,
 * keyed by device name, is filled by FriendsParser through makeAllFriendsInfo or
 * make3rdFriendsInfo, after which makeFriendsSubInfo derives the A2DP, USB, has-package and
 * non-TDS lists from it. Three concurrent DeviceInfo maps are cleared through the reset methods,
 * and the name lookups scan availHash for a matching device name and a valid BT address. Scanning
 * lookups return the first match in map iteration order, which is unspecified, so with several
 * matches any one of them may come back.
 */
package com.lge.friendsmanager.friends;

import android.content.Context;
import android.util.Log;

import com.lge.friendsmanager.device.DeviceInfo;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class FriendsHelper {
    private static final String TAG = "FriendsHelper";
    
    public static ConcurrentHashMap<String, DeviceInfo> availHash = new ConcurrentHashMap <String, DeviceInfo> ();
    public static ConcurrentHashMap<String, DeviceInfo> newHash = new ConcurrentHashMap <String, DeviceInfo> ();
    public static ConcurrentHashMap<String, String> sBtCheckingHash = new ConcurrentHashMap <String, String> (); 
    
	public static ConcurrentHashMap<String, Friends> friendsList = new ConcurrentHashMap <String, Friends> (); // 모든 friends xml 파싱 결과가 담긴다.  (key: DeviceInfo의 devname )
	public static ArrayList<Friends> btA2DPFriendsList = new ArrayList<Friends>(); // friendslist 에서  friendsType이 "2"인 즉 BT A2DP label의 friends xml 파싱 결과가 담긴다.
	public static ArrayList<Friends> hasApkFriendsList = new ArrayList<Friends>(); // friendslist에서  package name을 가진 즉, "apk가 있는 " xml 파싱 결과가 담긴다. (중복제거)
	public static ArrayList<String> exceptTDSList = new ArrayList<String>(); // 동시접속 테스트 제외 대상 friendsList (Friends에서 isTDS가 false 인 friends로 구성된 list)
	public static ArrayList<Friends> usbFriendsList = new ArrayList<Friends>(); // USB 연결이 필요한 장비가 담겨있다. (friendsType : 4)
    
	public static final String PACKAGE_NAME_R1 = "com.lge.vrman";
	public static final String DEV_NAME_R1 = "360 VR";
	
	public static final String VALUE_BT_CHECK_READY = "VALUE_BT_CHECK_REDAY";
	
	// friendstype
	public static final int FRIENDS_TYPE_WIFI_BLE = 1;
	public static final int FRIENDS_TYPE_BT_BLE_A2DP = 2;
	public static final int FRIENDS_TYPE_BT_BLE_OTHER = 3;
	public static final int FRIENDS_TYPE_USB = 4;
    
	/**
	 * Only tests whether bt_addr is a key of target; values are not examined, and a null bt_addr
	 * throws NullPointerException because ConcurrentHashMap rejects null keys.
	 */
	public static boolean isDuplicate(final ConcurrentHashMap target, final String bt_addr) {
		boolean result = false;
		
		if (target.containsKey(bt_addr)) {
			result = true;
		} 
		return result;
	}
	
    public static void resetHashData() {
    	availHash.clear();
    	newHash.clear();
    	sBtCheckingHash.clear();
    }
    
    /**
     * Also empties friendsList, so both a new parse and makeFriendsSubInfo must run before any
     * lookup or derived list has data again.
     */
    public static void resetAllFriendsData() {
    	resetHashData();
    	
    	friendsList.clear();
    	usbFriendsList.clear();
    	exceptTDSList.clear();
    	hasApkFriendsList.clear();
    	btA2DPFriendsList.clear();
    }
    
    public static void resetNewData() {
    	newHash.clear();
    }
    
    /**
     * Removes every entry whose device name equals dev_name from whichever map is passed in.
     * Removing during the key-set iteration does not throw, because ConcurrentHashMap iterators
     * are weakly consistent; the synchronized block only excludes other code that locks this same
     * map object.
     */
    public static void removeDeviceFromAvailHashByName(final ConcurrentHashMap<String, DeviceInfo> target, final String dev_name) {
        Map<String, DeviceInfo> temp_hashMap = target;
        synchronized(temp_hashMap) { //thread 세이프 처리
	        Iterator it = temp_hashMap.keySet().iterator();
	        while(it.hasNext()){ 
	        	String key = it.next().toString();
	        	DeviceInfo val = temp_hashMap.get(key);
	            if(val != null && val.getDevName().equals(dev_name)) {
	            	target.remove(key);
	            }
	        }
        }
    }

    /** 
	 * name이 같은 device 중 btaddr이 valid하고, 연결 중인 bt와 다른 bt인 DeviceInfo 값
	 * @return 해당 DeviceInfo, 없으면 null
	*/
    public static DeviceInfo getOtherDeviceFromAvailHashByName(final DeviceInfo target) {
        String key = null;
        DeviceInfo valid_val = null, val = null;
        Map<String, DeviceInfo> temp_hashMap = availHash;

        // Without a BT address on target there is nothing to compare against, so null is returned
        // without scanning.
        if(target != null && target.getBtAddr() != null) {
            Iterator it = temp_hashMap.keySet().iterator();
            while(it.hasNext()) {
            	
                key = it.next().toString();
                val = temp_hashMap.get(key);
                if(val != null && val.getDevName().equals(target.getDevName()) && val.isValidBtAddr() &&
                    !target.getBtAddr().equals(val.getBtAddr())) {
                    valid_val = val;
                    break;
                } 
            }
        }
        return valid_val;
    }

    
    
    public static DeviceInfo getValidDeviceFromAvailHashByName(final String dev_name) {
        String key = null;
        DeviceInfo val = null;
        Map<String, DeviceInfo> temp_hashMap = availHash;
        Iterator it = temp_hashMap.keySet().iterator();

        while(it.hasNext()) {
            key = it.next().toString();
            val = temp_hashMap.get(key);
            if(val != null && val.getDevName().equals(dev_name) && val.isValidBtAddr()) {
                break;
            }
            // Reset after each non-matching entry so that, when the loop ends without a break,
            // null is returned rather than the last entry scanned.
            val = null;
        }

        return val;
    }

    /**
     * For example, two entries with this name where only one has a valid BT address give 1.
     */
    public static int getDevCountFromAvailHashByName(final String dev_name) {
        String key = null;
        DeviceInfo val = null;
        Map<String, DeviceInfo> temp_hashMap = availHash;
        Iterator it = temp_hashMap.keySet().iterator();
        int return_value = 0;

        while(it.hasNext()){
            key =  it.next().toString();
            val = temp_hashMap.get(key);
            if(val != null && val.getDevName().equals(dev_name) && val.isValidBtAddr()) {
            	return_value += 1;
            }
        }
        return return_value;
    }
    
	/**
	 * Exact key match; a null devName throws NullPointerException, since ConcurrentHashMap rejects
	 * null keys.
	 */
	public static Friends getFriends(String devName){
		return friendsList.get(devName);
	}
	
    // BT 이름에 devName이 포함된 friends를 찾는다.
	public static Friends getFriendsByBTName(String friendsName){
		String getkey = null;
		Friends val = null;
        Map<String, Friends> temp_hashMap = friendsList;
        Iterator it = temp_hashMap.keySet().iterator();

        while(it.hasNext()) {
            getkey = it.next().toString();
            val = temp_hashMap.get(getkey);
            if(friendsName != null && val != null 
            	&& friendsName.contains(val.getDevName())) {
                return val;
            } 
        }
        return null;

	}
	// 이름에 "LG R105" 또는 "LG R200"이 포함되어 있는지 확인
	public static boolean isC1L2(String val){
		boolean isC1L2 =  false;
		if(val.contains("LG R105") || val.contains("LG R200")){
			isC1L2 = true;
		}
		return isC1L2;
	}
	
	
	/**
	 * Exact package match; several friends may share a package, and then the first in map order is
	 * returned. A null pacakge returns null.
	 */
	public static Friends getFriendsByPackage(String pacakge){
		String getkey = null;
		Friends val = null;
        Map<String, Friends> temp_hashMap = friendsList;
        Iterator it = temp_hashMap.keySet().iterator();

        while(it.hasNext()) {
            getkey = it.next().toString();
            val = temp_hashMap.get(getkey);
            if(pacakge != null && val != null && pacakge.equals(val.getPackageName())) {
                return val;
            } 
        }
        return null;

	}
	
	/**
	 * Same substring rule as getFriendsByBTName, but over btA2DPFriendsList in list order; that
	 * list is empty until makeFriendsSubInfo has run.
	 */
	public static Friends getBTFriendsByName(String devName){
		if(devName != null){
			for(Friends btFriendsInfo : btA2DPFriendsList){
				if(devName.contains(btFriendsInfo.getDevName())){
					return btFriendsInfo;
				}
			}
		}
		return null;
	}
	
    // hasApkFriendsList에 같은 package name을 가진 friends가 있으면 true
    public static boolean containHasApkFriendsList(final String pkg) {
    	boolean isExist = false;
    	for(Friends fd : hasApkFriendsList) {
			if(fd.getPackageName().equals(pkg)) {
				isExist = true;
				break;
			}
    	}
    	return isExist;
    }
    
    // 로컬 xml과 friends list 패키지의 xml을 모두 파싱
    public static void makeAllFriendsInfo(final Context context) {
		Log.i(TAG,"makeAllFriendsInfo");
    	FriendsParser.parser(context, true);
    	 
    	make3rdFriendsInfo(context);
    }

    // friends list 패키지의 xml을 파싱한 뒤 sub 정보 생성
    public static void make3rdFriendsInfo(final Context context) {
		Log.i(TAG,"make3rdFriendsInfo");
    	FriendsParser.parser(context, false);
    	
    	makeFriendsSubInfo();
    }
    
	// parse 된 데이터를 바탕으로 필요한 데이터 생성
    public static void makeFriendsSubInfo() {
		String getkey = null;
		Friends val = null;
        Map<String, Friends> temp_hashMap = friendsList;
        Iterator it = temp_hashMap.keySet().iterator();

        while(it.hasNext()) {
        	
            getkey = it.next().toString();
            val = temp_hashMap.get(getkey);
            if(val != null) {
        		Log.i(TAG,"makeFriendsSubInfo"+val.getDevName() +"/// length : "+friendsList.size());
        		// BT A2DP 가 필요한 list
        		if(val.getFriendsType() == FRIENDS_TYPE_BT_BLE_A2DP) {
        			btA2DPFriendsList.add(val);
        		}

        		// 동시접속 테스트 제외 대상 friendsList (Friends에서 isTDS가 false 인 friendsList 생성
        		// 단 type이 USB수단인 Friends는 제외시킨다.(추가만 하지 않음)
        		if(val.getFriendsType() != FRIENDS_TYPE_USB && !val.isTDS()){
        			exceptTDSList.add(val.getDevName());
        			Log.i(TAG,"exceptTDSList add"+val.getDevName());
        		}
        		// Package name이 있는 friends list 생성
        		if(val.getPackageName().length() > 1 && val.getPackageName()!=null 
        				&& !containHasApkFriendsList(val.getPackageName())){
        			//list에 존재하는 friends객체는 packagename이 중복되어있지 않고 이미 추출된 packagename 정보로만 생성한다.
        			hasApkFriendsList.add(val);
        		}
        		// USB 인 장비만 담는다.
        		if(val.getFriendsType() == FRIENDS_TYPE_USB) {
        			usbFriendsList.add(val);
        		}
            } 
        	
        }
        
        // Each list is rebuilt through a HashSet, which drops equal strings and repeated Friends
        // instances, and leaves the order unspecified.
        btA2DPFriendsList = removeDuplicateFriendsList(btA2DPFriendsList);
        exceptTDSList = removeDuplicateStringList(exceptTDSList);
        hasApkFriendsList = removeDuplicateFriendsList(hasApkFriendsList);
        usbFriendsList = removeDuplicateFriendsList(usbFriendsList);
        
    }
    
	
	public static ArrayList<String> removeDuplicateStringList(ArrayList<String> arrayList) {
		ArrayList<String> result_List = new ArrayList<String>();
		
	    HashSet<String> hs = new HashSet<String>(arrayList);
	    Iterator<String> it = hs.iterator();
	    
	    while(it.hasNext()) {
	    	result_List.add(it.next());
	    }
	  
	    return result_List;
	  }
    
	public static ArrayList<Friends> removeDuplicateFriendsList(ArrayList<Friends> arrayList) {
		ArrayList<Friends> result_List = new ArrayList<Friends>();
		
	    HashSet<Friends> hs = new HashSet<Friends>(arrayList);
	    Iterator<Friends> it = hs.iterator();
	    
	    while(it.hasNext()) {
	    	result_List.add(it.next());
	    }
	  
	    return result_List;
	  }
	/**
	 * When the fixed name was not parsed, a new USB-typed object with the fixed package and suffix
	 * "r1" is built on each call; it is not added to friendsList.
	 */
	public static Friends getVRFriend(){
		Friends vrFriends = FriendsHelper.getFriends(FriendsHelper.DEV_NAME_R1);
		// vr man  이 없는 경우를 대비
		if(vrFriends == null){
			vrFriends = new Friends(FriendsHelper.DEV_NAME_R1,FriendsHelper.PACKAGE_NAME_R1,
					FriendsHelper.FRIENDS_TYPE_USB,false,"r1",false,null,null);
		}
		return vrFriends;
	}
	
}
