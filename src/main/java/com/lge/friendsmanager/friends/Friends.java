/*
 * Holds one device entry read from the friends list: its name, app package, connection type and
 * flags, plus icon and string resource names built from one resource suffix. The constructor fills
 * every field and derives the two resource names once; changing the suffix later is not possible,
 * though the setters can replace either name directly. FriendsHelper keeps these objects in its
 * maps and lists, and since no equals or hashCode is declared, two objects count as equal only
 * when they are the same instance.
 */
package com.lge.friendsmanager.friends;

public class Friends {
	private String devName; 
	private String packageName;		// noty package name
	private int friendsType;	// 1:wifi ble, 2:bt a2dp, 3:bt ble, 4:usb
	boolean isPartnerFriends = false;
	boolean isTDS = true; 		// 동시접속 테스트 대상이 아니면 false

	private String iconId;
	private String stringId;
	private static final String PRE_ICON = "ic_friends_";
	private static final String PRE_STRING = "friends_name_";
	private String sibling = null;
	private String equip_key = null;

	public Friends(String devName, String packageName, int friendsType, boolean isPartnerFriends, 
			String resId, boolean isTDS,String sibling,String equip_key) {
		this.devName = devName;
		this.packageName = packageName;
		this.friendsType = friendsType;
		this.isPartnerFriends = isPartnerFriends;
		// The suffix is appended to a fixed prefix: "r1" gives ic_friends_r1 and friends_name_r1,
		// while a null resId gives ic_friends_null because string concatenation prints null.
		iconId = PRE_ICON + resId;
		stringId = PRE_STRING + resId;
		this.isTDS = isTDS;
		this.sibling = sibling;
		this.equip_key = equip_key;
	}
	public String getDevName() {
		return devName;
	}
	public void setDevName(String devName) {
		this.devName = devName;
	}
	
	public String getPackageName() {
		return packageName;
	}
	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}
	
	public int getFriendsType() {
		return friendsType;
	}
	public void setFriendsType(int friendsType) {
		this.friendsType = friendsType;
	}
	public boolean isPartnerFriends() {
		return isPartnerFriends;
	}
	
	public void setIsPartnerFriends(boolean isPartnerFriends) {
		this.isPartnerFriends = isPartnerFriends;
	}
	
	public boolean isTDS() {
		return isTDS;
	}
	public void setIsTDS(boolean isTDS) {
		this.isTDS = isTDS;
	}
	
	
	public String getIconId() {
		return iconId;
	}
	public void setIconId(String iconId) {
		this.iconId = iconId;
	}
	public String getStringId() {
		return stringId;
	}
	public void setStringId(String stringId) {
		this.stringId = stringId;
	}
	public String getSibling() {
		return sibling;
	}
	public void setSibling(String sibling) {
		this.sibling = sibling;
	}
	
	public String getEquip_key() {
		return equip_key;
	}
	public void setEquip_key(String equip_key) {
		this.equip_key = equip_key;
	}
	
	@Override
	public String toString(){
return "devName :"+devName+" // packageName :"+packageName+" //  friendsType :"+friendsType +" //  isPartnerFriends :"+isPartnerFriends+" //  stringId :"+stringId + " //  iconId :"+iconId + " //  sibling :"+sibling + " //  isTDS :"+isTDS;
	
	}
}
