/*
 * Lists accessory devices in two preference groups and drives app downloads for them. One group is
 * built from the "alice_installed_pref" store and one from "alice_new_device_pref". A change
 * listener on each store rebuilds its group, so the screen follows whatever DeviceInfoController
 * and BLEController write there. Clicking a new-device row starts AppDownloaderService with
 * mAppDownloadResultReceiver. Each result is rebroadcast locally and handled in handleResult,
 * which moves that row between idle, preparing, downloading and installing views and grays the
 * other rows meanwhile. The empty-list text, and its delayed talkback announcement, appear only
 * when both stores are empty.
 */
package com.lge.friendsmanager.blelist;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.SharedPreferences.OnSharedPreferenceChangeListener;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.Preference;
import android.preference.Preference.OnPreferenceChangeListener;
import android.preference.Preference.OnPreferenceClickListener;
import android.preference.PreferenceScreen;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewCompat;
import android.util.Log;
import android.view.ContextMenu;
import android.view.ContextMenu.ContextMenuInfo;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView.AdapterContextMenuInfo;
import android.widget.Toast;

import com.lge.friendsmanager.R;
import com.lge.friendsmanager.blecontrol.BLEController;
import com.lge.friendsmanager.device.DeviceInfo;
import com.lge.friendsmanager.device.DeviceInfoController;
import com.lge.friendsmanager.download.AppDownloadResultReceiver;
import com.lge.friendsmanager.download.AppDownloaderService;
import com.lge.friendsmanager.friends.Friends;
import com.lge.friendsmanager.friends.FriendsHelper;
import com.lge.friendsmanager.utils.CustomizePreferenceCategory;
import com.lge.friendsmanager.utils.PreferenceFragment;
import com.lge.friendsmanager.utils.Utils;
import com.lge.resource.ResourceUtils;

import java.util.Map;

/**
 * Implements the download result callback, so AppDownloaderService results reach this fragment
 * through mAppDownloadResultReceiver and OnReceiveResult.
 */
public class SearchListFragment extends PreferenceFragment implements AppDownloadResultReceiver.Receiver {
    private static final String TAG = SearchListFragment.class.getSimpleName();
    /**
     * Application context set in onCreate and used for stores, broadcasts and BLE calls, so it
     * outlives the activity. Both update methods check it for null, since the preference listeners
     * can fire before onCreate has set it.
     */
    Context mContext;

    /**
     * Row long-pressed for the context menu. onCreateContextMenu sets it, and
     * onContextItemSelected and the unpair dialog read it later.
     */
    Preference selectedPreference;
    /**
     * Both categories are built lazily by updateNewContent and updateAvailContent, not taken from
     * the XML. They stay null until a preference screen exists.
     */
    CustomizePreferenceCategory category_new_device;
    CustomizePreferenceCategory category_available;

    /**
     * The two device stores. Row rendering and the enable and disable helpers iterate their keys,
     * and findPreference looks rows up by those keys.
     */
    SharedPreferences available_pref;
    SharedPreferences newDevice_pref;

    /**
     * Rebuilds the whole new-device group on any change to its store, removals included. For a
     * removed key the logged value reads "default".
     */
    protected OnSharedPreferenceChangeListener mNewDevicePrefChangeListener = new OnSharedPreferenceChangeListener() {
        public void onSharedPreferenceChanged(SharedPreferences sharedPrefs,
                                              String key) {
            Log.e(TAG, "Change New key:" + key);
            Log.e(TAG, "Change New value:" + sharedPrefs.getString(key, "default"));

            updateNewContent();
        }
    };
    /**
     * Same as the new-device listener, but rebuilds the installed group whenever its store
     * changes.
     */
    protected OnSharedPreferenceChangeListener mAvailablePrefChangeListener = new OnSharedPreferenceChangeListener() {
        public void onSharedPreferenceChanged(SharedPreferences sharedPrefs,
                                              String key) {
            Log.e(TAG, "Change avail key:" + key);
            Log.e(TAG, "Change avail value:" + sharedPrefs.getString(key, "default"));

            updateAvailContent();
        }
    };

    /**
     * Created as a field, so it binds to the main thread's looper. Message 0 is posted 2000 ms
     * after the empty text appears, and every path that shows the list removes it, as does
     * onPause. The announcement therefore fires only if the empty text stays up for two seconds.
     */
    Handler talkback_handler = new Handler() {
        @Override
        public void handleMessage(final Message msg) {
            if (textView != null) {
                Log.e(TAG, "no list talkback after 2 sec");
                try {
                    // getString needs the fragment attached. The catch keeps a message that
                    // arrives late from crashing.
                    textView.announceForAccessibility(getString(R.string.friendsmanager_list_no_accessories_desc_new));
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
            }
            super.handleMessage(msg);
        }
    };

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        Log.i(TAG, "onCreate");
        super.onCreate(savedInstanceState);

        // The XML must be loaded first, because getPreferenceScreen used by the update methods
        // returns this screen.
        addPreferencesFromResource(R.xml.search_setting);
        mContext = getActivity().getApplicationContext();
        // Reset to false every time the fragment is created.
        Utils.putBoolPref(mContext, "show_avail_category", false);
        // Same file that addAvailDevices and Utils.getDeviceDataByKey read under
        // "alice_installed_pref". Writes made elsewhere therefore reach
        // mAvailablePrefChangeListener.
        available_pref = mContext.getSharedPreferences("alice_installed_pref", Context.MODE_PRIVATE);

        newDevice_pref = mContext.getSharedPreferences("alice_new_device_pref", Context.MODE_PRIVATE);

        // SharedPreferences keeps its listeners only weakly, so the two listener fields keep them
        // alive. They are unregistered in onDestroy.
        available_pref.registerOnSharedPreferenceChangeListener(mAvailablePrefChangeListener);
        newDevice_pref.registerOnSharedPreferenceChangeListener(mNewDevicePrefChangeListener);


        // The Handler is made on the main thread, so ResultReceiver callbacks are posted there and
        // reach OnReceiveResult on the UI thread.
        mAppDownloadResultReceiver = new AppDownloadResultReceiver(new Handler());
        mAppDownloadResultReceiver.setReceiver(this);
    }

    AppDownloadResultReceiver mAppDownloadResultReceiver;

    /**
     * Refreshes installed, cable and Bluetooth device state, then starts a BLE scan. The scan is
     * skipped while the download service runs, so a scan never starts during a download.
     */
    public void startDeviceFinding() {
        Log.e(TAG, "startDeviceFinding");
        DeviceInfoController.getInstance(getContext()).getAndSetInstalledApkInfo(getContext().getApplicationContext());
        DeviceInfoController.getInstance(getContext()).checkCableDevice(getContext().getApplicationContext());
        DeviceInfoController.getInstance(getContext()).checkBTDevice(getContext().getApplicationContext());
        if (!AppDownloaderService.getIsRunning()) {
            Log.d(TAG, "find device");
            BLEController.getInstance(getContext()).start();
        } else {
            Log.e(TAG, "do not startDeviceFinding cause downloading....");
        }

    }

    /**
     * While a download runs, only BLEController.stop is called. Otherwise stopAll is used.
     */
    public void stopDeviceFinding() {
        Log.d(TAG, "stopDeviceFinding");
        if (AppDownloaderService.getIsRunning()) {
            BLEController.getInstance(mContext).stop();
            Log.d(TAG, "stopDeviceFinding just stop");
        } else {
            Log.d(TAG, "stopDeviceFinding just stop all");
            BLEController.getInstance(mContext).stopAll();
        }
    }

    /**
     * Adds one row per key in the installed store. The stored values are ignored here, because
     * Utils.getDeviceDataByKey reads each device again by its key.
     */
    private void addAvailDevices() {
        SharedPreferences timePref = mContext.getSharedPreferences("alice_installed_pref", Context.MODE_PRIVATE);

        Map<String, ?> keys = timePref.getAll();

        for (Map.Entry<String, ?> entry : keys.entrySet()) {
            addPrefDataInAvailableCategory(Utils.getDeviceDataByKey(mContext, "alice_installed_pref", entry.getKey()));
        }
    }

    /**
     * Does nothing but log when the device is null, the category has not been built, or the
     * fragment is detached. Otherwise it builds one AvailDataPreference with a summary, title,
     * icon and click listener.
     */
    private void addPrefDataInAvailableCategory(DeviceInfo deviceInfo) {
        boolean isConnect = false;
        if (deviceInfo == null) {
            Log.e(TAG, "addPrefDataInAvailableCategory deviceInfo is null :");
        } else if (category_available == null) {
            Log.e(TAG, "category_available is null :" + deviceInfo.getDevName());
        } else if (getActivity() == null) {
            Log.e(TAG, "category_available getActivity is null :" + deviceInfo.getDevName());
        } else {
            String summary = "";

            Friends friendsInfo = deviceInfo.getFriendsInfo();
            // The summary checks run in order and each later match overrides the earlier one. An
            // installed device shows the connected text, a pre-installed one shows the disconnect
            // text, and an inserted one shows the connected text again. Friends types 1 and 3 swap
            // in the available or unavailable wording.
            if (deviceInfo.getIsApkInstalled()) {
                summary = getString(R.string.friendsmanager_list_pref_connected_summary_SHORT);
                if (friendsInfo != null) {
                    if (friendsInfo.getFriendsType() == 1
                            || friendsInfo.getFriendsType() == 3) {
                        summary = getString(R.string.friendsmanager_list_friend_pref_available_summary_SHORT);
                    }
                }
            }
            if (deviceInfo.getIsPreApkInstalled()) {
                summary = getString(R.string.friendsmanager_list_friend_pref_disconnect_summary_SHORT);
                if (friendsInfo != null) {
                    if (friendsInfo.getFriendsType() == 1
                            || friendsInfo.getFriendsType() == 3) {
                        summary = getString(R.string.friendsmanager_list_friend_pref_unavailable_summary_SHORT);
                    }
                }
            }

            if (deviceInfo.getIsInserted()) {
                summary = getString(R.string.friendsmanager_list_pref_connected_summary_SHORT);
            }


            // Example: installed and not pre-installed gives isConnect true. Inserted and
            // pre-installed shows the connected summary but leaves isConnect false, because the
            // pre-installed flag excludes it.
            if ((deviceInfo.getIsApkInstalled() || deviceInfo.getIsInserted()) && !deviceInfo.getIsPreApkInstalled()) {
                isConnect = true;
            }
            AvailDataPreference pref_data = new AvailDataPreference(getActivity(), deviceInfo.getHasApk(), isConnect);
            if (isConnect) {
                // Order 0 lists connected rows first. The other rows keep their default order.
                pref_data.setOrder(0);
            }
            // The Bluetooth address is the row key. The click listener, context menu,
            // isContainInAvailableCategory and the unpair dialog all look devices up by this key.
            pref_data.setKey(deviceInfo.getBtAddr());

            // An empty or null resource name falls back to the plain device name.
            String title = getShowingName(getContext(), deviceInfo);
            if (title != null && title.length() > 0) {
                pref_data.setTitle(getShowingName(getContext(), deviceInfo));
            } else {
                pref_data.setTitle(deviceInfo.getDevName());
            }

            pref_data.setSummary(summary);

            setDefaultIcon(deviceInfo, pref_data);

            // One shared listener serves every installed row, because it reads the device from the
            // clicked preference's key.
            pref_data.setOnPreferenceClickListener(availPrefClickListener);
            category_available.addPreference(pref_data);
        }
    }

    /**
     * Resolves the friend's string id as a string resource. When the friend is a partner friend,
     * it reads from the "com.lge.friendslist" package context instead of this app. A null friend
     * info, an unknown id (getIdentifier returns 0, so getString throws) or a missing package all
     * end in the catch, and the result stays "".
     */
    public static String getShowingName(Context context, DeviceInfo deviceInfo) {
        String name = "";
        Context srcContext = context;
        try {
            String pkg = context.getPackageName();
            Friends friendsInfo = deviceInfo.getFriendsInfo();
            if (friendsInfo != null) {
                if (friendsInfo.isPartnerFriends()) {
                    // createPackageContext with flags 0 is enough to read that package's
                    // resources. It throws NameNotFoundException when the package is absent.
                    srcContext = context.createPackageContext("com.lge.friendslist", 0);
                    pkg = "com.lge.friendslist";
                }
            }
            int id = srcContext.getResources().getIdentifier(friendsInfo.getStringId(), "string", pkg);

            name = srcContext.getResources().getString(id);
        } catch (Exception ex) {
            // no name resource available; an empty name falls back to the device name
        }

        return name;
    }


    /**
     * Uses ic_other_device when the device or its friend info is null, or when Utils.getIcon finds
     * no drawable for the icon id.
     */
    private void setDefaultIcon(DeviceInfo deviceInfo, Preference pref_data) {
        if (deviceInfo == null || deviceInfo.getFriendsInfo() == null) {
            Log.i(TAG, "setDefaultIcon default icon");
            pref_data.setIcon(R.drawable.ic_other_device);
        } else {
            Drawable drawable = null;

            drawable = Utils.getIcon(getContext().getApplicationContext(), deviceInfo.getFriendsInfo().getIconId(), deviceInfo.getFriendsInfo().isPartnerFriends());

            if (drawable != null) {
                pref_data.setIcon(drawable);
            } else {
                pref_data.setIcon(R.drawable.ic_other_device);
            }
        }
    }

    /**
     * Adds one row per key in the new-device store, reading each device by key just as
     * addAvailDevices does.
     */
    void addNewDevices() {
        SharedPreferences new_dev_pref = mContext.getSharedPreferences("alice_new_device_pref", Context.MODE_PRIVATE);
        Map<String, ?> keys = new_dev_pref.getAll();

        Log.e(TAG, "addNewDevices :" + keys.size());
        for (Map.Entry<String, ?> entry : keys.entrySet()) {
            Log.e(TAG, "addNewDevices key:" + entry.getKey());
            addPrefDataInNewDeviceCategory(Utils.getDeviceDataByKey(mContext, "alice_new_device_pref", entry.getKey()));
        }
    }

    /**
     * Builds a NewDataPreference for one device. The same row object is later found by key in
     * handleResult and in the enable and disable helpers.
     */
    private void addPrefDataInNewDeviceCategory(DeviceInfo deviceInfo) {
        if (category_new_device == null) {
            Log.e(TAG, "category_new_device is null ");
        } else if (getActivity() == null) {
            Log.e(TAG, "category_new_device getActivity is null ");
        } else {
            // The shared result receiver is handed to the row as well as being passed to the
            // download service.
            NewDataPreference pref_data = new NewDataPreference(getActivity(), deviceInfo, mAppDownloadResultReceiver);

            setDefaultIcon(deviceInfo, pref_data);

            String title = getShowingName(getContext(), deviceInfo);
            if (title != null && title.length() > 0) {
                pref_data.setTitle(getShowingName(getContext(), deviceInfo));
            } else {
                pref_data.setTitle(deviceInfo.getDevName());
            }

            pref_data.setKey(deviceInfo.getBtAddr());
            // show only the last digits of the serial number
            final int serialIndex = 4;
            // Example: serial "ABC12345" has 8 characters, so substring(4, 8) shows "2345". A
            // serial of 4 characters or fewer gets no summary.
            if (deviceInfo.getSerial() != null && deviceInfo.getSerial().length() > serialIndex) {
                String summary = getString(R.string.friendsmanager_list_pref_serial_summary_SHORT) +
                        deviceInfo.getSerial().substring(deviceInfo.getSerial().length() - serialIndex, deviceInfo.getSerial().length());

                pref_data.setSummary(summary);
            }
            category_new_device.addPreference(pref_data);

            // Clicks are ignored while a download is in progress. Otherwise the device comes from
            // FriendsHelper.newHash by row key. An installed device with friend info opens its
            // manager, a disabled app shows the trash-can dialog, and no network shows the network
            // dialog. Any other device with a name and friend info starts the download service.
            pref_data.setOnPreferenceClickListener(new OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(Preference preference) {
                    if (!Utils.getIsDownloading(mContext)) {
                        DeviceInfo deviceInfo = FriendsHelper.newHash.get(preference.getKey());

                        if (deviceInfo != null && deviceInfo.getIsApkInstalled() && deviceInfo.getFriendsInfo() != null) {
                            Utils.startManager(mContext, deviceInfo);
                        } else {
                            if (deviceInfo != null && deviceInfo.getDevName() != null && deviceInfo.getFriendsInfo() != null) {
                                if (Utils.isAppDisable(mContext, deviceInfo.getFriendsInfo().getPackageName())) {
                                    AlertDialog alertDialog = Utils.getTrashCanDialog(getActivity(), deviceInfo.getDevName());
                                    alertDialog.show();
                                } else {
                                    if (Utils.haveNetworkConnection(mContext)) {
                                        Log.e(TAG, "start StartReadyForDownload");
                                        if (!Utils.getIsDownloading(mContext) && deviceInfo.getFriendsInfo() != null) {
                                            String down_pkg = deviceInfo.getFriendsInfo().getPackageName();
                                            String down_key = preference.getKey();
                                            Log.e(TAG, "down_pkg : " + down_pkg);
                                            Log.e(TAG, "down_key : " + down_key);
                                            // handleResult later finds the row through
                                            // EXTRA_DOWNLOAD_KEY with findPreference. That match
                                            // works when the extra carries this row key.
                                            Utils.startAppDownloadService(getContext(),
                                                    down_key, down_pkg, mAppDownloadResultReceiver);
                                        } else {
                                            Log.e(TAG, "appDownloader null or isHanding");
                                        }
                                    } else {
                                        Utils.showNetworkUnAvailableDialog(getActivity());
                                    }
                                }
                            } else {
                                Log.e(TAG, "devinfo is null do not download");
                            }
                        }
                    }

                    // Returning false lets the preference's default click handling run as well.
                    return false;
                }
            });

            // Returning false rejects every value change. The listener only logs.
            pref_data.setOnPreferenceChangeListener(new OnPreferenceChangeListener() {
                @Override
                public boolean onPreferenceChange(Preference preference, Object newValue) {
                    Log.e(TAG, "aaa preference :" + preference.getTitle() + " // value :" + newValue);
                    return false;
                }
            });
        }
    }

    /**
     * Rebuilds the new-device group. It creates the category on the first call and clears its rows
     * on later calls, then adds the category and its rows if the store has entries. If the store
     * is empty it detaches the category and, when the installed store is empty too, shows the
     * empty text.
     */
    public void updateNewContent() {
        Log.e(TAG, "updateNewContent");
        if (mContext == null) {
            Log.e(TAG, "activity is null");
        } else {
            PreferenceScreen preferenceScreen = getPreferenceScreen();
            if (category_new_device == null) {
                if (preferenceScreen != null) {
                    category_new_device = new CustomizePreferenceCategory(preferenceScreen.getContext());
                }
            } else {
                category_new_device.removeAll();
            }

            if (category_new_device != null && newDevice_pref != null && newDevice_pref.getAll().size() > 0) {
                // A device now exists, so a pending "no accessories" announcement is cancelled.
                talkback_handler.removeMessages(0);
                listView.setVisibility(View.VISIBLE);
                textView.setVisibility(View.GONE);

                Utils.setIsNoDevice(mContext, false);
                category_new_device.setTitle(R.string.friendsmanager_list_pref_category_new_title_new_SHORT);
                // Order 1 keeps this group below the installed group, which updateAvailContent
                // sets to order 0.
                category_new_device.setOrder(1);
                if (preferenceScreen != null) {
                    // The category is re-added on every rebuild.
                    preferenceScreen.addPreference(category_new_device);
                }
                addNewDevices();
            } else {
                if (preferenceScreen != null && category_new_device != null) {
                    preferenceScreen.removePreference(category_new_device);
                }

                // The empty text shows only when both stores are empty. This path does not post
                // the delayed announcement; updateAvailContent does.
                if (available_pref == null || available_pref.getAll().size() == 0) {
                    listView.setVisibility(View.GONE);
                    textView.setVisibility(View.VISIBLE);

                    Utils.setIsNoDevice(mContext, true);
                }
            }
        }
    }

    /**
     * Mirrors updateNewContent for the installed store. In addition, it null-checks the list and
     * text views and posts the talkback message when both stores are empty.
     */
    public void updateAvailContent() {
        Log.e(TAG, "updateAvailContent");
        if (mContext == null) {
            Log.e(TAG, "activity is null");
        } else {
            PreferenceScreen preferenceScreen = getPreferenceScreen();
            if (category_available == null) {
                if (preferenceScreen != null) {
                    category_available = new CustomizePreferenceCategory(preferenceScreen.getContext());
                }
            } else {
                category_available.removeAll();
            }
            if (category_available != null) {
                category_available.setOrder(0);
            }
            if (available_pref != null && available_pref.getAll().size() > 0) {
                if (listView != null) {
                    listView.setVisibility(View.VISIBLE);
                }
                if (textView != null) {
                    talkback_handler.removeMessages(0);
                    textView.setVisibility(View.GONE);
                }

                Utils.setIsNoDevice(mContext, false);
                if (category_available != null) {
                    category_available.setTitle(R.string.friendsmanager_list_pref_category_installed_title_SHORT);
                }
                if (preferenceScreen != null) {
                    preferenceScreen.addPreference(category_available);
                }
                addAvailDevices();
            } else {
                if (preferenceScreen != null) {
                    preferenceScreen.removePreference(category_available);
                }

                if (newDevice_pref == null || newDevice_pref.getAll().size() == 0) {
                    if (listView != null) {
                        talkback_handler.removeMessages(0);
                        listView.setVisibility(View.GONE);
                    }
                    if (textView != null) {
                        Log.e(TAG, "show no list view");
                        textView.setVisibility(View.VISIBLE);
                        // Starts the two-second countdown for talkback_handler. Any later rebuild
                        // that shows the list cancels it.
                        talkback_handler.sendEmptyMessageDelayed(0, 2000);
                    }

                    Utils.setIsNoDevice(mContext, true);
                }
            }
        }
    }

    /**
     * Cancels a pending announcement and stops the BLE scan with stop, not stopAll. onResume
     * starts finding again.
     */
    @Override
    public void onPause() {
        Log.i(TAG, "onPause :");
        talkback_handler.removeMessages(0);
        BLEController.getInstance(mContext).stop();
        super.onPause();

    }

    /**
     * Registers for download results and list updates. The registration pairs with onStop, so
     * broadcasts sent while the fragment is stopped are not handled here.
     */
    @Override
    public void onStart() {
        Log.i(TAG, "onStart");
        super.onStart();

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.lge.friendsmanager.ACTION_UPDATED_FRIENDS_LIST");
        intentFilter.addAction("com.lge.friendsmanager.ACTION_DOWNLOAD_RESULT");
        LocalBroadcastManager.getInstance(getContext()).registerReceiver(downloadReceiver, intentFilter);
    }

    @Override
    public void onStop() {
        Log.i(TAG, "onStop");
        LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(downloadReceiver);
        super.onStop();
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        Log.i(TAG, "onViewStateRestored");
        super.onViewStateRestored(savedInstanceState);
    }

    /**
     * With no download running, resets stored download values and new-device data, restarts
     * discovery and rebuilds the new group. During a download these steps are skipped, so the rows
     * keep their progress views. The context menu is registered on every resume.
     */
    @Override
    public void onResume() {
        Log.i(TAG, "onResume");
        super.onResume();
        if (!AppDownloaderService.getIsRunning()) {
            Log.i(TAG, "download status reset");
            Utils.resetDownloadValue(getContext());
            Utils.resetNewData(mContext);
            startDeviceFinding();
            updateNewContent();
        }

        registerForContextMenu(listView);
        Log.i(TAG, "testHandle");

    }

    /**
     * Maps the long-pressed list position to its Preference. The unpair menu appears only for rows
     * in the installed group whose stored device has an apk.
     */
    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);

        selectedPreference = (Preference) getListView().getItemAtPosition(((AdapterContextMenuInfo) menuInfo).position);

        DeviceInfo deviceInfo = Utils.getDeviceDataByKey(getContext(), "alice_installed_pref", selectedPreference.getKey());

        if (deviceInfo != null && isContainInAvailableCategory(selectedPreference.getKey())) {
            if (deviceInfo.getHasApk()) {
                MenuInflater inflateLayout = getActivity().getMenuInflater();

                menu.setHeaderTitle(selectedPreference.getTitle());
                inflateLayout.inflate(R.menu.unpair_menu, menu);
            }
        }
    }

    /**
     * Linear scan of the installed group for a row with this key. category_available must already
     * be built.
     */
    public boolean isContainInAvailableCategory(String preKey) {
        boolean found = false;
        for (int i = 0; i < category_available.getPreferenceCount(); i++) {
            Preference p = category_available.getPreference(i);
            if (preKey.equals(p.getKey())) {
                found = true;
                break;
            }
        }
        return found;
    }

    /**
     * Any menu item opens the unpair dialog for the selected row, because unpair_menu is the only
     * menu inflated here.
     */
    @Override
    public boolean onContextItemSelected(MenuItem item) {
        showUnPairDialog(selectedPreference.getKey());
        return super.onContextItemSelected(item);
    }

    /**
     * Undoes the listener registration from onCreate and drops the receiver reference.
     */
    @Override
    public void onDestroy() {
        Log.i(TAG, "onDestroy");
        if (available_pref != null) {
            available_pref.unregisterOnSharedPreferenceChangeListener(mAvailablePrefChangeListener);
        }
        if (newDevice_pref != null) {
            newDevice_pref.unregisterOnSharedPreferenceChangeListener(mNewDevicePrefChangeListener);
        }
        mAppDownloadResultReceiver = null;

        super.onDestroy();
    }

    /**
     * Stops discovery when the view goes away, choosing stop or stopAll depending on whether a
     * download runs.
     */
    @Override
    public void onDestroyView() {
        Log.i(TAG, "onDestroyView");
        stopDeviceFinding();
        super.onDestroyView();
    }

    @Override
    public View onCreateView(LayoutInflater paramLayoutInflater, ViewGroup paramViewGroup, Bundle paramBundle) {
        Log.i(TAG, "onCreateView");
        return super.onCreateView(paramLayoutInflater, paramViewGroup, paramBundle);
    }

    /**
     * Builds both groups before calling super. FriendsHelper.makeAllFriendsInfo then runs on every
     * activity creation.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        Log.i(TAG, "onActivityCreated");
        updateAvailContent();
        updateNewContent();
        FriendsHelper.makeAllFriendsInfo(getContext());
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * Handles the two local actions. A download result is unpacked and passed to handleResult; the
     * code is -1 when the extra is absent. A list update rebuilds both groups and the friends
     * info, then restarts finding.
     */
    private BroadcastReceiver downloadReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null && "com.lge.friendsmanager.ACTION_DOWNLOAD_RESULT".equals(intent.getAction())) {
                int resultCode = intent.getIntExtra("EXTRA_DOWNLOAD_RESULT_CODE", -1);
                Bundle resultData = intent.getBundleExtra("EXTRA_DOWNLOAD_RESULT_DATA");

                handleResult(resultCode, resultData);
            } else if (intent != null && "com.lge.friendsmanager.ACTION_UPDATED_FRIENDS_LIST".equals(intent.getAction())) {
                Log.i(TAG, "devtagdevtag LGFL_ Friends List updated");
                updateAvailContent();
                updateNewContent();
                FriendsHelper.makeAllFriendsInfo(getContext());
                startDeviceFinding();
            }
        }
    };

    /**
     * Reads the key, package and size from the result, then finds the row in the new-device group
     * by key. mPreference stays null when the key is missing, the group is not built, or no row
     * has that key. Branches that use it either null-check it or catch the failure.
     */
    private void handleResult(int resultCode, Bundle resultData) {
        String key = null;
        String installedPackageName = null;
        NewDataPreference mPreference = null;
        String mAppSize = null;
        float app_size = 0;
        if (resultData != null) {
            key = resultData.getString("EXTRA_DOWNLOAD_KEY");
            Log.i(TAG, "DownloadHandler key :" + key);
            installedPackageName = resultData.getString("EXTRA_DOWNLOAD_PACKAGE");
            Log.i(TAG, "DownloadHandler installedPackageName :" + installedPackageName);
            mAppSize = resultData.getString("EXTRA_DOWNLOAD_APK_SIZE");
            try {
                if (key != null) {
                    // apk size arrives in bytes and is shown in MB
                    if (mAppSize != null) {
                        // Example: "5242880" bytes becomes 5.0, and "1572864" 1.5. A size that is
                        // not a number throws here, which is caught below and re-enables every row.
                        app_size = Integer.parseInt(mAppSize) / 1024f / 1024f;
                    }
                    if (category_new_device != null) {
                        // The cast assumes every row in this group is a NewDataPreference. A
                        // ClassCastException lands in the catch below.
                        mPreference = (NewDataPreference) category_new_device.findPreference(key);
                    } else {
                        Log.e(TAG, "category_new_device is null");
                    }
                }
            } catch (Exception e) {
                Log.e(TAG, "DownloadHandler findPreference exception :" + e);
                enableAllPreference();
            }
        }

        String progress_string = null;

        switch (resultCode) {
            case AppDownloaderService.RESULT_SERVICE_CREATE: {

                Log.i(TAG, "AppDownloaderService.RESULT_SERVICE_CREATE");
                if (key != null) {
                    // Shows the preparing spinner on this row and grays every other new-device row
                    // until a terminal result re-enables them.
                    changePrepareUI(mPreference);
                    disableOtherPreference(key);
                }
            }
            break;
            case AppDownloaderService.RESULT_SERVICE_DESTROY: {
                Log.i(TAG, "AppDownloaderService.RESULT_SERVICE_DESTROY");
                // The service has ended, so every row returns to its idle, enabled look.
                enableAllPreference();
            }
            break;
            case AppDownloaderService.RESULT_DOWNLOAD_READY: {
                Log.i(TAG, "AppDownloaderService.RESULT_DOWNLOAD_READY");
                // The data-charge popup needs both the size and the row. The size passes as the MB
                // string, for example "5.0".
                if (mAppSize != null && mPreference != null) {

                    DeviceInfo deviceInfo = Utils.getDeviceDataByKey(getContext(), "alice_new_device_pref", key);
                    if (deviceInfo != null && deviceInfo.getFriendsInfo() != null) {
                        String pkg = deviceInfo.getFriendsInfo().getPackageName();
                        Log.i(TAG, "AppDownloaderService.RESULT_DOWNLOAD_READY " + pkg);
                        Utils.showDataChargePopup(getActivity(), String.valueOf(app_size), (String) mPreference.getTitle(), pkg);
                    } else {
                        Log.e(TAG, "RESULT_DOWNLOAD_READY deviceInfo is null");
                    }
                } else {
                    Log.e(TAG, "RESULT_DOWNLOAD_READY size is null");
                }
            }
            break;
            case AppDownloaderService.RESULT_DOWNLOAD_READY_FAIL: {
                Log.i(TAG, "AppDownloaderService.RESULT_DOWNLOAD_READY_FAIL");
                downloadFail(mPreference);
            }
            break;
            case AppDownloaderService.RESULT_DOWNLOAD_START: {

                Log.i(TAG, "AppDownloaderService.RESULT_DOWNLOAD_START");
                if (key != null) {
                    try {
                        progress_string = String.format(getResources().getString(
                                R.string.friendsmanager_download_progress), "0.0", String.valueOf(app_size));

                        mPreference.text_progress.setText(progress_string);
                        // The bar stays indeterminate until the first progress result switches it
                        // to determinate.
                        mPreference.down_progressBar.setIndeterminate(true);
                        changeDownloadUI(mPreference);
                    } catch (Exception e) {
                        Log.i(TAG, "RESULT_DOWNLOAD_START e :" + e);
                    }
                }
            }
            break;
            case AppDownloaderService.RESULT_DOWNLOAD_FAIL:
                Log.i(TAG, "AppDownloaderService.RESULT_DOWNLOAD_FAIL");
                downloadFail(mPreference);
                break;
            case AppDownloaderService.RESULT_DOWNLOAD_PROGRESS: {
                try {
                    Log.i(TAG, "AppDownloaderService RESULT_DOWNLOAD_PROGRESS key:" + mPreference.getKey());
                    Log.i(TAG, "AppDownloaderService RESULT_DOWNLOAD_PROGRESS title:" + mPreference.getTitle());
                    long current = resultData.getLong("EXTRA_DOWNLOAD_APK_PROGRESS");
                    // Example: 2,621,440 bytes received of a 5.0 MB apk gives current_float 2.5
                    // and progress 2.5 * 100 / 5.0 = 50.
                    float current_float = current / 1024f / 1024f;

                    progress_string = String.format(getResources().getString(
                            R.string.friendsmanager_download_progress), String.valueOf(current_float), String.valueOf(app_size));

                    // With no size extra, app_size is 0. Float division then gives Infinity, or
                    // NaN when current is 0. The int cast turns these into Integer.MAX_VALUE or 0
                    // rather than throwing.
                    int progress = (int) (current_float * 100 / app_size);

                    Log.i(TAG, "AppDownloaderService RESULT_DOWNLOAD_PROGRESS :" + progress);
                    // Stores the raw byte count through Utils, not the MB value.
                    Utils.setDownloadProgress(mContext, current);
                    changeDownloadUI(mPreference);
                    // changeDownloadUI runs first so the bar is visible before it becomes
                    // determinate.
                    mPreference.down_progressBar.setIndeterminate(false);
                    mPreference.text_progress.setText(progress_string);
                    mPreference.down_progressBar.setProgress(progress);
                } catch (Exception e) {
                    Log.i(TAG, "RESULT_DOWNLOAD_PROGRESS e :" + e);
                }
                break;
            }
            case AppDownloaderService.RESULT_DOWNLOAD_SUCCESS: {

                Log.i(TAG, "AppDownloaderService.RESULT_DOWNLOAD_SUCCESS");

                // Shows the full size as received, for example "5.0" of "5.0", and fills the bar
                // to 100.
                progress_string = String.format(getResources().getString(
                        R.string.friendsmanager_download_progress), String.valueOf(app_size), String.valueOf(app_size));
                changeDownloadUI(mPreference);
                try {
                    mPreference.text_progress.setText(progress_string);
                    mPreference.down_progressBar.setProgress(100);
                } catch (Exception e) {
                    Log.i(TAG, "RESULT_DOWNLOAD_SUCCESS e :" + e);
                }

            }
            break;
            case AppDownloaderService.RESULT_INSTALL_START: {

                Log.i(TAG, "AppDownloaderService.RESULT_INSTALL_START");
                changeInstallUI(mPreference);
            }
            break;
            case AppDownloaderService.RESULT_INSTALL_COMPLETE: {

                Log.i(TAG, "AppDownloaderService.RESULT_INSTALL_COMPLETE");
                // Uses the key from the result, not the row, so it still works if findPreference
                // returned null.
                downloadAndInstallSuccess(key, installedPackageName);


            }
            break;
            case AppDownloaderService.RESULT_INSTALL_FAIL: {
                Log.i(TAG, "AppDownloaderService.RESULT_INSTALL_FAIL");
                downloadFail(mPreference);
            }
            break;
            case AppDownloaderService.RESULT_DOWNLOAD_CANCEL: {
                Log.i(TAG, "AppDownloaderService.RESULT_DOWNLOAD_CANCEL");
                downloadCancel(mPreference);
            }
            break;
            case AppDownloaderService.RESULT_SELF_UPDATE_SERVICE_BIND_FAIL: {
                Log.i(TAG, "AppDownloaderService.RESULT_SELF_UPDATE_SERVICE_BIND_FAIL");
                downloadFail(mPreference);
            }
            break;
            default:
                break;
        }
    }

    /**
     * Looks the device up in FriendsHelper.newHash. For friends type 4 with an equip key, it drops
     * the device from the new store, restarts finding and shows the update-manager dialog.
     * Removing the device also rebuilds the group through the store listener. Otherwise it opens
     * the device's manager. Rows are re-enabled in every case.
     */
    private void downloadAndInstallSuccess(String key, String installedPackageName) {
        if (FriendsHelper.newHash != null && key != null) {
            DeviceInfo deviceInfo = FriendsHelper.newHash.get(key);

            if (deviceInfo != null) {
                Friends friendsInfo = deviceInfo.getFriendsInfo();

                if (friendsInfo != null && friendsInfo.getFriendsType() == 4
                        && friendsInfo.getEquip_key() != null) {
                    Log.e(TAG, "show update manager popup :" + installedPackageName);
                    Utils.removeDeviceByKey(getContext(), "alice_new_device_pref", key);
                    startDeviceFinding();
                    Utils.showUpdateManagerDialog(getActivity(), getShowingName(mContext, deviceInfo));
                } else {
                    Log.e(TAG, "install finish start manager : " + installedPackageName);
                    Utils.startManager(mContext, deviceInfo);
                }
            } else {
                Log.e(TAG, "downloadAndInstallSuccess deviceInfo is null");
            }
        } else {
            Log.e(TAG, "downloadAndInstallSuccess is null");
        }

        enableAllPreference();
    }

    /**
     * Restores the download button and hides the spinner and cancel button. The finally block
     * re-enables every row and shows the network dialog, even when the view update throws. A null
     * row still gets both.
     */
    private void downloadFail(NewDataPreference mPreference) {
        Log.e(TAG, "downloadFail : " + mPreference);
        if (mPreference != null) {
            try {
                mPreference.button_down.setVisibility(View.VISIBLE);
                mPreference.pref_progressBar.setVisibility(View.GONE);
                mPreference.cancel_button.setVisibility(View.GONE);
            } catch (Exception e) {
                Log.i(TAG, "downloadFail e:" + e);
            } finally {
                enableAllPreference();
                Utils.showNetworkUnAvailableDialog(getActivity());
            }
        } else {
            enableAllPreference();
            Utils.showNetworkUnAvailableDialog(getActivity());
        }
    }

    /**
     * Like downloadFail, but also hides the progress bar, shows the summary again when it has
     * text, and shows no dialog.
     */
    private void downloadCancel(NewDataPreference mPreference) {
        Log.e(TAG, "downloadCancel : " + mPreference);
        if (mPreference != null) {
            try {
                mPreference.button_down.setVisibility(View.VISIBLE);
                mPreference.pref_progressBar.setVisibility(View.GONE);
                mPreference.down_progressBar.setVisibility(View.GONE);
                mPreference.cancel_button.setVisibility(View.GONE);

                if (mPreference.text_summary.length() > 0) {
                    mPreference.text_summary.setVisibility(View.VISIBLE);
                }
            } catch (Exception e) {
                Log.i(TAG, "downloadCancel e:" + e);
            } finally {
                enableAllPreference();
            }
        } else {
            enableAllPreference();
        }
    }

    /**
     * Grays every row in the new-device store except pref_key. A null key changes nothing.
     */
    public void disableOtherPreference(String pref_key) {
        if (pref_key == null) {
            Log.i(TAG, "disableOtherPreference pref_key is null");
        } else {
            Log.i(TAG, "disableOtherPreference:" + pref_key);

            Map<String, ?> keys = newDevice_pref.getAll();
            for (Map.Entry<String, ?> entry : keys.entrySet()) {
                if (!pref_key.equals(entry.getKey())) {
                    disablePreData(entry);
                }
            }
        }
    }

    /**
     * Changes only the look: the title and frame layout are disabled and the colors grayed, while
     * the Preference itself stays enabled. enablePrefData reverses these changes. A missing row or
     * view is skipped or caught.
     */
    private void disablePreData(Map.Entry<String, ?> entry) {
        try {

            NewDataPreference p = (NewDataPreference) findPreference(entry.getKey());
            if (p != null) {
                Log.i(TAG, "disablePreData p :" + p.getTitle());

                p.text_title.setEnabled(false);
                p.text_title.setTextColor(getContext().getColor(R.color.gray_03_color));
                p.text_summary.setTextColor(getContext().getColor(R.color.gray_03_color));
                p.button_down.setColorFilter(getContext().getColor(R.color.gray_03_color), PorterDuff.Mode.SRC_IN);

                p.frameLayout.setEnabled(false);
            }
        } catch (Exception e) {
            Log.e(TAG, "disablePreData exception :" + e);
        }
    }

    /**
     * Preparing state: the download button is replaced by the spinner, and cancel stays hidden.
     */
    public void changePrepareUI(NewDataPreference mPreference) {
        Log.d(TAG, "changePrepareUI:" + mPreference);
        if (mPreference != null) {
            try {
                mPreference.button_down.setVisibility(View.GONE);
                mPreference.pref_progressBar.setVisibility(View.VISIBLE);
                mPreference.cancel_button.setVisibility(View.GONE);
            } catch (Exception e) {
                Log.e(TAG, "changePrepareUI e:" + e);
            }
        }
    }

    /**
     * Installing state: an indeterminate bar whose description carries the title, with the button,
     * spinner, cancel, frame layout and summary hidden. The title is removed from accessibility so
     * talkback reads the bar's description instead.
     */
    public void changeInstallUI(NewDataPreference mPreference) {
        Log.e(TAG, "changeInstallUI:" + mPreference);
        if (mPreference != null) {
            try {
                ViewCompat.setImportantForAccessibility(mPreference.text_title, ViewCompat.IMPORTANT_FOR_ACCESSIBILITY_NO);

                mPreference.text_progress.setText(getResources().getString(R.string.friendsmanager_download_installing));

                mPreference.button_down.setVisibility(View.GONE);
                String installing = String.format(getContext().getString(R.string.friendsmanager_talkback_manager_installing), mPreference.text_title.getText());
                mPreference.down_progressBar.setContentDescription(installing);
                mPreference.down_progressBar.setVisibility(View.VISIBLE);
                mPreference.pref_progressBar.setVisibility(View.GONE);
                mPreference.cancel_button.setVisibility(View.GONE);
                mPreference.frameLayout.setVisibility(View.GONE);
                mPreference.down_progressBar.setIndeterminate(true);
                mPreference.text_summary.setVisibility(View.GONE);

            } catch (Exception e) {
                Log.e(TAG, "changeInstallUI e:" + e);
            }
        }
    }

    /**
     * Downloading state: the progress bar, progress text and cancel button show, and the title is
     * left out of accessibility because the bar's description already names it.
     */
    public void changeDownloadUI(NewDataPreference mPreference) {
        Log.e(TAG, "changeDownloadUI:" + mPreference);
        if (mPreference != null) {
            try {
                ViewCompat.setImportantForAccessibility(mPreference.text_title, ViewCompat.IMPORTANT_FOR_ACCESSIBILITY_NO);

                mPreference.button_down.setVisibility(View.GONE);
                mPreference.pref_progressBar.setVisibility(View.GONE);

                String downloading = String.format(getContext().getString(R.string.friendsmanager_talkback_manager_downloading), mPreference.text_title.getText());
                mPreference.down_progressBar.setContentDescription(downloading);
                mPreference.down_progressBar.setVisibility(View.VISIBLE);
                mPreference.text_progress.setVisibility(View.VISIBLE);
                mPreference.text_summary.setVisibility(View.GONE);
                mPreference.cancel_button.setVisibility(View.VISIBLE);
            } catch (Exception e) {
                Log.e(TAG, "changeDownloadUI e:" + e);
            }
        }
    }

    /**
     * Resets every row whose key is in the new-device store. Keys without a matching row are
     * skipped in enablePrefData.
     */
    public void enableAllPreference() {
        Map<String, ?> keys = newDevice_pref.getAll();
        for (Map.Entry<String, ?> entry : keys.entrySet()) {
            enablePrefData(entry);
        }
    }

    /**
     * Returns a row to its idle look: enabled, black download button and title, gray summary, and
     * no spinner, progress text or cancel button.
     */
    private void enablePrefData(Map.Entry<String, ?> entry) {
        Log.i(TAG, "enablePrefData");
        try {
            NewDataPreference p = (NewDataPreference) findPreference(entry.getKey());
            if (p != null) {
                Log.i(TAG, "enablePrefData p :" + p.getTitle());
                p.setEnabled(true);

                p.button_down.setColorFilter(getContext().getColor(R.color.black_01_color), PorterDuff.Mode.SRC_IN);
                p.button_down.setVisibility(View.VISIBLE);
                p.pref_progressBar.setVisibility(View.GONE);
                p.text_progress.setVisibility(View.GONE);
                p.cancel_button.setVisibility(View.GONE);
                p.text_title.setEnabled(true);
                p.text_title.setTextColor(getContext().getColor(R.color.black_01_color));
                p.text_summary.setTextColor(getContext().getColor(R.color.gray_01_color));
            }
        } catch (Exception e) {
            Log.e(TAG, "enablePrefData exception :" + e);
        }
    }


    /**
     * The positive button looks the device up in FriendsHelper.availHash, then in the stored
     * installed data, as the row click does (cable and disconnected rows are only stored). It stores a flag such as
     * "FooKEY_IS_DEVICE_UNPAIR" for a device named "Foo", then refreshes installed, cable and
     * Bluetooth state. It removes selectedPreference, the row chosen in the context menu, rather
     * than looking the row up by key.
     */
    public void showUnPairDialog(final String key) {
        // Uses the activity as the dialog's context. mContext serves the store and controller
        // calls made after the click.
        final Context context = getActivity();
        String msg = context.getString(R.string.friendsmanager_unpair_dialog_desc_SHORT);
        String button_negative = context.getResources().getString(R.string.friendsmanager_dialog_btn_cancel_SHORT);
        String button_positive = context.getResources().getString(R.string.friendsmanager_unpair_SHORT);
        AlertDialog.Builder builder = new AlertDialog.Builder(context);

        builder.setMessage(msg);
        builder.setNegativeButton(button_negative, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.setPositiveButton(button_positive, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                DeviceInfo deviceInfo = FriendsHelper.availHash.get(key);
                if (deviceInfo == null) {
                    deviceInfo = Utils.getDeviceDataByKey(mContext, "alice_installed_pref", key);
                }
                if (deviceInfo != null) {
                    String devName = deviceInfo.getDevName();
                    Log.i(TAG, "Unpair devName :" + devName);

                    String unpairKey = devName + "KEY_IS_DEVICE_UNPAIR";
                    Log.i(TAG, "Unpair bbb :" + unpairKey);

                    Utils.putBoolPref(getContext().getApplicationContext(), unpairKey, true);

                    // The row leaves the list at once. Utils.removeAvailDevice then gets the same
                    // key and the device name.
                    category_available.removePreference(selectedPreference);
                    Utils.removeAvailDevice(context, selectedPreference.getKey(), devName);

                    DeviceInfoController.getInstance(getContext()).getAndSetInstalledApkInfo(mContext.getApplicationContext());
                    DeviceInfoController.getInstance(getContext()).checkCableDevice(mContext.getApplicationContext());
                    DeviceInfoController.getInstance(getContext()).checkBTDevice(mContext.getApplicationContext());


                    Toast.makeText(getContext(), getContext().getResources().getString(R.string.friendsmanager_unpair_toast_msg),
                            Toast.LENGTH_SHORT).show();
                } else {
                    Log.i(TAG, "Unpair fail");
                }
            }
        });
        AlertDialog alert = builder.create();
        // The text style can be applied only once the dialog is showing and its message view
        // exists.
        alert.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                ResourceUtils.setDialogMessageTextType(mContext, dialog);
            }
        });
        // Must run before show, because the dialog installs its content while it is first being
        // shown.
        alert.requestWindowFeature(Window.FEATURE_NO_TITLE);
        alert.show();
    }

    /**
     * Falls back to the stored installed data when FriendsHelper.availHash has no entry. If both
     * lookups fail, null goes on to Utils.startManagerForAvail. Returning false keeps the default
     * click handling.
     */
    OnPreferenceClickListener availPrefClickListener = new OnPreferenceClickListener() {

        @Override
        public boolean onPreferenceClick(Preference preference) {
            Log.i(TAG, "availPrefClick key: " + preference.getKey());
            DeviceInfo deviceInfo = FriendsHelper.availHash.get(preference.getKey());
            if (deviceInfo == null) {
                Log.i(TAG, "get deviceInfo from db");
                deviceInfo = Utils.getDeviceDataByKey(mContext, "alice_installed_pref", preference.getKey());
            }
            Log.i(TAG, "availPrefClick: " + deviceInfo);
            Utils.startManagerForAvail(mContext, deviceInfo);
            return false;
        }
    };

    /**
     * Turns the service callback into a local broadcast. All handling therefore happens in
     * downloadReceiver, and only while the fragment is registered between onStart and onStop.
     */
    @Override
    public void OnReceiveResult(int resultCode, Bundle resultData) {
        Intent intent = new Intent();
        intent.setAction("com.lge.friendsmanager.ACTION_DOWNLOAD_RESULT");

        intent.putExtra("EXTRA_DOWNLOAD_RESULT_CODE", resultCode);
        intent.putExtra("EXTRA_DOWNLOAD_RESULT_DATA", resultData);
        // The application context, since results keep coming after the fragment is detached.
        LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
    }
}
