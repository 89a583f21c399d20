/*
 * Keeps the discovered P2P devices, merging every report for the same device address into one
 * stored entry plus a set of the OOB types seen for it. update adds or refreshes an entry and
 * records its type, the remove methods take away one type or a whole address, and the getters
 * build new LGP2pDevice objects that pair the stored entry with a type. The two maps are changed
 * together so that they always hold the same addresses. Parcelling writes the flattened
 * device-and-type list, and reading it back replays each entry through update.
 */
package com.lge.wifi.p2p;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.Log;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * A class representing a Wi-Fi P2p list of devices
 *
 */
public class LGP2pDeviceList implements Parcelable {
    private static final String TAG = "LGP2pDeviceList";
    /**
     * Static, so the boolean constructor turns debug logging on or off for every list, not only
     * the new one; validation errors are logged whatever its value.
     */
    private static boolean mDBG = false;
    /**
     * One stored device per address holds the details and status; callers never see its own OOB
     * type, because every getter passes a type explicitly or uses UNKNOWN.
     */
    private final HashMap<String, LGP2pDevice> mDevices = new HashMap<String, LGP2pDevice>();
    /**
     * Types recorded per address, without duplicates; an address is present here exactly when it
     * is present in mDevices.
     */
    private final HashMap<String, LGP2pOobTypeList> mOobTypes = new HashMap<String, LGP2pOobTypeList>();

    /** @hide */
    public LGP2pDeviceList() {
    }

    /** @hide */
    public LGP2pDeviceList(boolean dbg) {
        mDBG = dbg;
    }

    /** @hide */
    public LGP2pDeviceList(Collection<LGP2pDevice> devices) {
        // Each element goes through update, so invalid devices are skipped and repeated addresses
        // merge into one entry with several types.
        for (LGP2pDevice device : devices) {
            update(device);
        }
    }

    /**
     * @hide
     * remove all elements
     */
    public void clear() {
        mDevices.clear();
        mOobTypes.clear();
    }

    /**
     * @hide
     * add a LGP2pDevice to list or update status if the device is already included
     *
     * @param device
     */
    public void update(LGP2pDevice device) {
        // Rejects null, UNKNOWN type and empty address; a rejected device leaves both maps
        // unchanged.
        if (validateDevice(device) == true) {
            if (mDBG) Log.d(TAG, "update : ["+device.deviceAddress+"]["+device.mOobType+"]");
            // Must run before the lookup below: for a new address it stores the device, so the get
            // on the next line cannot return null.
            updateDetailsInfo(device);

            LGP2pDevice d = mDevices.get(device.deviceAddress);
            // Status is not among the fields copied by updateDetailsInfo, so it is set here for
            // both new and existing entries.
            d.status = device.status;

            // Example: update(A, X) then update(A, Y) gives one device for A with types [X, Y]; a
            // second update(A, X) refreshes details and status but adds no type.
            LGP2pOobTypeList types = mOobTypes.get(device.deviceAddress);
            if (types != null) {
                types.add(device.mOobType);
            } else {
                mOobTypes.put(device.deviceAddress, new LGP2pOobTypeList(device.mOobType));
            }
        }
    }

    private void updateDetailsInfo(LGP2pDevice device) {
        LGP2pDevice d = mDevices.get(device.deviceAddress);
        if (d != null) {
            d.deviceName = device.deviceName;
            d.primaryDeviceType = device.primaryDeviceType;
            d.secondaryDeviceType = device.secondaryDeviceType;
            d.wpsConfigMethodsSupported = device.wpsConfigMethodsSupported;
            d.deviceCapability = device.deviceCapability;
            d.groupCapability = device.groupCapability;
            d.wfdInfo = device.wfdInfo;

            d.mServiceInfo = device.mServiceInfo;
            d.mIpAddr = device.mIpAddr;
        } else {
            // HashMap.put stores the caller's object itself, so later changes the caller makes to
            // it show through this list.
            mDevices.put(device.deviceAddress, device);
        }
    }

    /**
     * @hide
     * get a LGP2pDevice object from list
     *
     * @param deviceAddress
     * @return LGP2pDevice
     */
    public LGP2pDevice getAnyType(String deviceAddress) {
        if (validateDeviceAddress(deviceAddress) == true) {
            LGP2pDevice device = mDevices.get(deviceAddress);
            if (device != null) {
                // Returned with UNKNOWN type whatever types are recorded, so callers can test for
                // an address without naming a type.
                return new LGP2pDevice(device, LGP2pOobType.UNKNOWN);
            } else {
                if (mDBG) Log.d(TAG, "getAnyType : ["+deviceAddress+"] is not found!");
            }
        }
        return null;
    }

    /**
     * @hide
     * get a collection of LGP2pDevice objects from list
     *
     * @param deviceAddress
     * @return Collection
     */
    public Collection<LGP2pDevice> get(String deviceAddress) {
        // Returns null for an empty or unknown address; otherwise one entry per recorded type, or
        // an empty list if no types exist.
        if ((validateDeviceAddress(deviceAddress) == true) && mDevices.containsKey(deviceAddress)) {
            Collection<LGP2pDevice> devices = new ArrayList<LGP2pDevice>();
            LGP2pDevice device = mDevices.get(deviceAddress);
            if (device != null) {
                LGP2pOobTypeList types = mOobTypes.get(deviceAddress);
                if (types != null) {
                    for (LGP2pOobType type : types.getList()) {
                        devices.add(new LGP2pDevice(device, type));
                    }
                    return devices;
                }
                return devices;
            }
        }
        return null;
    }

    /**
     * @hide
     * get a LGP2pDevice object from list
     *
     * @param deviceAddress, oobType
     * @return LGP2pDevice
     */
    public LGP2pDevice get(String deviceAddress, LGP2pOobType oobType) {
        if (validateDeviceAddress(deviceAddress) == true) {
            LGP2pDevice device = mDevices.get(deviceAddress);
            if (device != null) {
                LGP2pOobTypeList types = mOobTypes.get(device.deviceAddress);
                // Returns null unless both the address and this exact type have been recorded.
                if ((types != null) && types.contains(oobType)) {
                    return new LGP2pDevice(device, oobType);
                }
                if (mDBG) Log.d(TAG, "get : ["+deviceAddress+"]["+oobType+"] is not found!");
            } else {
                if (mDBG) Log.d(TAG, "get : ["+deviceAddress+"]["+oobType+"] is not found!!");
            }
        }
        return null;
    }

    /**
     * @hide
     * remove the OOB type of a LGP2pDevice from list, and the device itself
     * when no OOB type is left
     *
     * @param device
     * @return true if something was removed
     */
    public boolean remove(LGP2pDevice device) {
        // Stays false when validation fails or no types are recorded for the address.
        boolean result = false;
        if (validateDevice(device) == true) {
            if (mDBG) Log.d(TAG, "remove : ["+device.deviceAddress+"]["+device.mOobType+"]");
            LGP2pOobTypeList types = mOobTypes.get(device.deviceAddress);
            if (types == null) {
                if (mDBG) Log.d(TAG, "remove : ["+device.deviceAddress+"]["+device.mOobType+"] is not found");
            } else {
                // Only one type is dropped; the device stays while others remain. Example: types
                // [X, Y], remove(X) leaves [Y] and returns true; a later remove(Y) deletes both
                // map entries.
                types.remove(device.mOobType);
                if (types.size() == 0) {
                    mOobTypes.remove(device.deviceAddress);
                    if (mDevices.remove(device.deviceAddress) != null) {
                        result = true;
                    }
                } else {
                    result = true;
                }
            }
        }
        return result;
    }

    /**
     * @hide
     * remove a device from list and return it once per OOB type
     *
     * @param deviceAddress
     * @return the removed devices
     */
    public Collection<LGP2pDevice> remove(String deviceAddress) {
        if ((validateDeviceAddress(deviceAddress) == true) && mDevices.containsKey(deviceAddress)) {
            Collection<LGP2pDevice> devices = new ArrayList<LGP2pDevice>();
            // Both maps lose the address together; each returned entry pairs the removed device
            // with one of its former types.
            LGP2pDevice device = mDevices.remove(deviceAddress);
            if (device != null) {
                LGP2pOobTypeList types = mOobTypes.remove(deviceAddress);
                if (types != null) {
                    for (LGP2pOobType type : types.getList()) {
                        devices.add(new LGP2pDevice(device, type));
                    }
                    return devices;
                }
                return devices;
            }
        }
        return null;
    }

    private boolean validateDevice(LGP2pDevice device) {
        if (device == null) {
            Log.e(TAG, "validateDevice : device is null");
            return false;
        } else if (device.mOobType == LGP2pOobType.UNKNOWN) {
            Log.e(TAG, "validateDevice : mOobType is UNKNOWN");
            return false;
        } else if (TextUtils.isEmpty(device.deviceAddress)) {
            Log.e(TAG, "validateDevice : deviceAddress is Empty");
            return false;
        }
        return true;
    }

    private boolean validateDeviceAddress(String deviceAddress) {
        if (TextUtils.isEmpty(deviceAddress)) {
            Log.e(TAG, "validateDeviceAddress : deviceAddress is Empty");
            return false;
        }
        return true;
    }

    /**
     * @hide
     * Return a list of devices.
     *
     * @return list of devices
     */
    public Collection<LGP2pDevice> getDeviceList() {
        // Flattened to one entry per device-and-type pair, so its size can exceed the number of
        // addresses; order follows HashMap iteration, not insertion, and the result is read-only.
        Collection<LGP2pDevice> devices = new ArrayList<LGP2pDevice>();
        Iterator<LGP2pDevice> iter = mDevices.values().iterator();
        while (iter.hasNext()) {
            LGP2pDevice device = iter.next();
            LGP2pOobTypeList types = mOobTypes.get(device.deviceAddress);
            if (types != null) {
                Iterator<LGP2pOobType> typeIter = types.getList().iterator();
                while (typeIter.hasNext()) {
                    devices.add(new LGP2pDevice(device, typeIter.next()));
                }
            }
        }
        return Collections.unmodifiableCollection(devices);
    }

    /** @hide */
    @Override
    public String toString() {
        StringBuffer sbuf = new StringBuffer();
        Collection<LGP2pDevice> devices = getDeviceList();
        int i = 0;
        sbuf.append("size: ").append(devices.size());
        for (LGP2pDevice device : devices) {
            // The index counts flattened entries, not addresses.
            sbuf.append("\n[").append(i++).append("]");
            sbuf.append(device.toString());
        }
        return sbuf.toString();
    }

    /** @hide */
    @Override
    public int describeContents() {
        return 0;
    }

    /** @hide */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        Collection<LGP2pDevice> devices = getDeviceList();
        // Writes the flattened list, so each parcelled entry carries exactly one type; mDBG is not
        // written.
        dest.writeInt(devices.size());
        for (LGP2pDevice device : devices) {
            dest.writeParcelable(device, flags);
        }
    }

    /** @hide */
    public static final Creator<LGP2pDeviceList> CREATOR =
        new Creator<LGP2pDeviceList>() {
            public LGP2pDeviceList createFromParcel(Parcel in) {
                LGP2pDeviceList devices = new LGP2pDeviceList();
                int count = in.readInt();
                for (int i = 0; i < count; i++) {
                    // update rebuilds both maps, merging entries that share an address back into
                    // one device with all its types; a null read fails validation and is skipped.
                    devices.update((LGP2pDevice)in.readParcelable(null));
                }
                return devices;
            }

            public LGP2pDeviceList[] newArray(int size) {
                return new LGP2pDeviceList[size];
            }
        };
}
