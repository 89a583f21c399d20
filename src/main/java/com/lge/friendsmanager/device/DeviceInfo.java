/*
 * Holds the mutable state of one device that is built from a Friends object: its name, Bluetooth
 * address, several install and pairing flags, a counter, a serial, a timestamp and an optional
 * Bundle payload. The constructor takes the name from the Friends object and stamps the creation
 * time. copy overwrites every field from another instance, same compares a chosen subset of
 * fields, and isValidBtAddr checks the shape of the stored address.
 */
package com.lge.friendsmanager.device;

import android.os.Bundle;

import com.lge.friendsmanager.friends.Friends;

public class DeviceInfo {

    private String devName;
    private String btAddr = "";
    private boolean isNew = false;
    private boolean isApkInstalled = false;
    private boolean isPreApkInstalled = false;
    private boolean hasApk = true;
    private boolean isInserted = false;
    private int devCount = 1;
    private boolean isBleSupport = true;
    private Bundle data;
    private boolean isUnpaired;
    /**
     * Milliseconds since the epoch, set when the object is constructed and carried over unchanged
     * by copy.
     */
    private long currentTime = 0;
    private String serial = "";
    private Friends mFriendsInfo;

    /**
     * Resets every flag to the same defaults as the field initializers, so a new instance starts
     * with an empty address, a count of 1 and BLE support assumed. The friends argument must be
     * non-null because getDevName is called on it.
     */
    public DeviceInfo(Friends friends) {

        this.devName = friends.getDevName();
        this.btAddr = "";
        this.isApkInstalled = false;
        this.isNew = false;
        this.isPreApkInstalled = false;
        this.hasApk = true;
        this.isInserted = false;
        this.devCount = 1;
        this.isBleSupport = true;
        this.isUnpaired = false;
        this.serial = "";
        this.currentTime = System.currentTimeMillis();
        this.mFriendsInfo = friends;

    }

    public String getBtAddr() {

        return btAddr;
    }

    public String getDevName() {

        return devName;
    }

    public boolean getIsNew() {

        return isNew;
    }

    public boolean getIsApkInstalled() {

        return isApkInstalled;
    }

    public boolean getIsPreApkInstalled() {

        return isPreApkInstalled;
    }

    public boolean getHasApk() {

        return hasApk;
    }

    public boolean getIsInserted() {

        return isInserted;
    }

    public boolean getIsBleSupport() {

        return isBleSupport;
    }

    public void setIsBleSupport(boolean isBleSupport) {

        this.isBleSupport = isBleSupport;
    }

    public void setBtAddr(String btAddr) {

        this.btAddr = btAddr;
    }

    public Bundle getData() {
        return data;
    }

    public void setData(Bundle data) {
        this.data = data;
    }

    public void setDevName(String devName) {

        this.devName = devName;
    }

    public void setIsNew(boolean isNew) {

        this.isNew = isNew;
    }

    public int getDevCount() {

        return devCount;
    }

    public void setDevCount(int devCount) {

        this.devCount = devCount;
    }

    /**
     * The count starts at 1 from the constructor, so the first call makes it 2.
     */
    public void addDevCount() {
        this.devCount += 1;
    }

    public void setIsApkInstalled(boolean isApkInstalled) {

        this.isApkInstalled = isApkInstalled;
    }

    public void setIsPreApkInstalled(boolean isPreApkInstalled) {

        this.isPreApkInstalled = isPreApkInstalled;
    }

    public void setHasApk(boolean hasApk) {

        this.hasApk = hasApk;
    }

    public void setIsInserted(boolean isInserted) {

        this.isInserted = isInserted;
    }

    public boolean getIsUnpaired() {

        return isUnpaired;
    }

    public void setIsUnpaired(boolean isUnpaired) {

        this.isUnpaired = isUnpaired;
    }

    public long getCurrentTime() {
        return currentTime;
    }

    public void setCurrentTime(long currentTime) {
        this.currentTime = currentTime;
    }

    public void setSerial(String serial) {
        this.serial = serial;
    }

    public String getSerial() {
        return serial;
    }

    public void setFriendsInfo(Friends friends) {
        this.mFriendsInfo = friends;
    }

    public Friends getFriendsInfo() {
        return this.mFriendsInfo;
    }

    /**
     * Returns true only when this name and address are non-null and devInfo is non-null, both
     * strings are equal, and the isNew, isPreApkInstalled and isApkInstalled flags match. The
     * hasApk, isInserted, devCount, data, serial, time and Friends fields are ignored. For
     * example, two entries with the same name and address but counts of 1 and 3 still compare as
     * the same.
     */
    public boolean same(DeviceInfo devInfo) {

        if (this.getBtAddr() != null && this.getDevName() != null && devInfo != null
                && this.getBtAddr().equals(
                devInfo.getBtAddr()) && this.getDevName().equals(devInfo.getDevName())
                && this.getIsNew() == devInfo.getIsNew()
                && this.getIsPreApkInstalled() == devInfo.getIsPreApkInstalled()
                && this.getIsApkInstalled() == devInfo.getIsApkInstalled()) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    public String toString() {
        return "devName :" + this.devName + " // isNew :" + this.isNew + " //  btaddr :"
                + this.btAddr + " //  isApkInstalled :" + this.isApkInstalled + " //  devCount :"
                + this.devCount + " //  isPreApkInstalled :" + this.isPreApkInstalled + "// data : "
                + this.data;
    }

    public boolean isValidBtAddr() {
        // Seventeen characters is the length of the colon-separated six-byte form such as
        // "AA:BB:CC:DD:EE:FF". An address equal to the device name is rejected even if it is 17
        // characters long.
        if (btAddr != null && !btAddr.equals(devName) && btAddr.length() == 17) {
            return true;
        }

        return false;
    }

    /**
     * Assigns references, so the data Bundle and the Friends object become shared with the source
     * rather than duplicated. A null argument throws NullPointerException.
     */
    public void copy(DeviceInfo deviceInfo) {

        this.devName = deviceInfo.getDevName();
        this.btAddr = deviceInfo.getBtAddr();
        this.isApkInstalled = deviceInfo.getIsApkInstalled();
        this.isNew = deviceInfo.getIsNew();
        this.isPreApkInstalled = deviceInfo.getIsPreApkInstalled();
        this.hasApk = deviceInfo.getHasApk();
        this.isInserted = deviceInfo.getIsInserted();
        this.devCount = deviceInfo.getDevCount();
        this.isBleSupport = deviceInfo.getIsBleSupport();
        this.data = deviceInfo.getData();
        this.isUnpaired = deviceInfo.getIsUnpaired();
        this.serial = deviceInfo.getSerial();
        this.currentTime = deviceInfo.getCurrentTime();
        this.mFriendsInfo = deviceInfo.getFriendsInfo();

    }

}
