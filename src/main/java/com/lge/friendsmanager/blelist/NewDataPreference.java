/*
 * Preference row for a detected device whose companion app can be downloaded. The constructor
 * records whether the app is installed. If it is not, onBindView looks up the row's views, wires
 * the download button to start the download service through Utils and the cancel button to cancel
 * an ongoing download, and then calls resumeDownloadUI. resumeDownloadUI compares the running
 * service's key with this preference's key. A matching row is redrawn as installing, downloading
 * with progress, or preparing; other rows are greyed while a download runs. Download state lives
 * in Utils and AppDownloaderService, not in the row, so a rebound row picks up where the download
 * stands.
 */
package com.lge.friendsmanager.blelist;

import android.app.Activity;
import android.app.AlertDialog;
import android.graphics.PorterDuff;
import android.preference.Preference;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lge.friendsmanager.R;
import com.lge.friendsmanager.device.DeviceInfo;
import com.lge.friendsmanager.download.AppDownloadResultReceiver;
import com.lge.friendsmanager.download.AppDownloaderService;
import com.lge.friendsmanager.utils.Utils;

public class NewDataPreference extends Preference {
    private static final String TAG = NewDataPreference.class.getSimpleName();
    /**
     * These view fields are replaced on every onBindView, so they refer only to the most recently
     * bound row view.
     */
    public TextView text_title;
    public TextView text_summary;
    public TextView text_progress;
    public FrameLayout frameLayout;
    public ImageView button_down;
    public ProgressBar pref_progressBar;
    public ProgressBar down_progressBar;
    public ImageView cancel_button;

    boolean isInstalled = false;

    public DeviceInfo deviceInfo;
    public Activity activity;

    public AppDownloadResultReceiver appDownloadResultReceiver;

    public NewDataPreference(Activity activity, DeviceInfo deviceInfo, AppDownloadResultReceiver appDownloadResultReceiver) {
        super(activity);
        Log.i(TAG, "NewDataPreference");

        this.activity = activity;
        // Installed state is read once here; a later install is not reflected until a new
        // preference is created.
        isInstalled = deviceInfo.getIsApkInstalled();
        this.appDownloadResultReceiver = appDownloadResultReceiver;
        this.deviceInfo = deviceInfo;
        setLayoutResource(R.layout.new_item);

    }

    /**
     * After create layout's resource
     * need set detail data
     * ex) background, item's action icon, etc.
     *
     * @param view
     */
    @Override
    protected void onBindView(View view) {
        super.onBindView(view);

        text_title = (TextView) view.findViewById(android.R.id.title);
        text_summary = (TextView) view.findViewById(android.R.id.summary);
        text_progress = (TextView) view.findViewById(R.id.progress_size);

        frameLayout = (FrameLayout)view.findViewById(R.id.frame_down);
        button_down = (ImageView) view.findViewById(R.id.new_app_down_btn);
        pref_progressBar = (ProgressBar)view.findViewById(R.id.prog_pref);
        down_progressBar = (ProgressBar)view.findViewById(R.id.notiProgress);
        cancel_button = (ImageView) view.findViewById(R.id.down_cancel);
        pref_progressBar.getIndeterminateDrawable().setColorFilter(getContext().getColor(R.color.color_primary), PorterDuff.Mode.SRC_IN);
        text_summary.setTextColor(getContext().getColor(R.color.gray_01_color));

        // Accessibility label for the download button, made by joining two strings with a space.
        String appDownButton = getContext().getString(R.string.friendsmanager_talkback_app_download_SHORT)+" "+ getContext().getString(R.string.notification_xxxbutton);
        Log.d(TAG, "appDownButton : " + appDownButton);
        button_down.setContentDescription(appDownButton);

        // An installed app hides the whole download frame and gets no listeners and no resume
        // logic.
        if(isInstalled){
            frameLayout.setVisibility(View.GONE);
        }else {
            // The button is handled as a touch, not a click: the action runs on ACTION_UP, and
            // returning false leaves the event unconsumed.
            button_down.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_UP:
                            Log.i(TAG, "onClick :");
                            // A new download is refused while Utils reports one in progress. A
                            // disabled app shows the trash-can dialog instead of downloading.
                            if(!Utils.getIsDownloading(getContext())){
                                // app disabled case
                                if(Utils.isAppDisable(activity, deviceInfo.getFriendsInfo().getPackageName())){
                                    AlertDialog alertDialog = Utils.getTrashCanDialog(activity,(String) getTitle());
                                    alertDialog.show();
                                }else {
                                    Log.e(TAG,"start StartReadyForDownload");
                                    // The row's preference key is passed along with the package
                                    // name; resumeDownloadUI compares that same key against
                                    // AppDownloaderService.getKey.
                                    Utils.startAppDownloadService(getContext(), getKey(), deviceInfo.getFriendsInfo().getPackageName(), appDownloadResultReceiver);
                                }
                            }else {
                                Log.i(TAG, "Downloading");
                            }
                            break;
                    }
                    return false;
                }
            });

            cancel_button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Log.i(TAG,"click cancel");
                    // Cancel acts only in the download phase; once installing has started, the
                    // press is only logged.
                    if(Utils.getIsDownloading(getContext()) && !Utils.getIsInstalling(getContext())) {
                        Log.i(TAG,"cancelDownloadApk");
                        Utils.cancelDownloadApk();
                    } else {
                        Log.i(TAG,"cancel can only downloading...");
                    }
                }
            });

            // 화면 전환 다운 이어하기
            resumeDownloadUI(getKey());
        }
    }

    private void resumeDownloadUI(final String pref_key) {

        // The service must report both a key and a running state; otherwise the row keeps its
        // default look.
        final String key = AppDownloaderService.getKey(getContext());
        if(key != null && AppDownloaderService.getIsRunning()) {

            if(key.equals(pref_key)){
                if (!AppDownloaderService.getIsRunning()) {
                    Log.i(TAG,"resetDownloadValue : "+ " key :" + pref_key);
                    Utils.resetDownloadValue(getContext());
                }else {
                    Log.i(TAG,"resumeDownloadUI : "+" key :" + pref_key);
                    // Installing is checked before downloading. The row then shows an
                    // indeterminate bar and hides both the download and cancel controls.
                    if(Utils.getIsInstalling(getContext())){
                        Log.i(TAG,"resumeDownloadUI installing" );
                        button_down.setVisibility(View.GONE);
                        pref_progressBar.setVisibility(View.GONE);
                        text_progress.setVisibility(View.VISIBLE);
                        text_summary.setVisibility(View.GONE);
                        String installing = String.format(getContext().getString(R.string.friendsmanager_talkback_manager_installing), text_title.getText());
                        down_progressBar.setContentDescription(installing);
                        down_progressBar.setVisibility(View.VISIBLE);
                        text_progress.setText(getContext().getString(R.string.friendsmanager_download_installing));
                        cancel_button.setVisibility(View.GONE);
                        frameLayout.setVisibility(View.GONE);
                        down_progressBar.setIndeterminate(true);
                    }
                    else if(Utils.getIsDownloading(getContext())) {
                        button_down.setVisibility(View.GONE);
                        pref_progressBar.setVisibility(View.GONE);

                        text_progress.setVisibility(View.VISIBLE);
                        text_summary.setVisibility(View.GONE);
                        String downloading = String.format(getContext().getString(R.string.friendsmanager_talkback_manager_downloading), text_title.getText());
                        down_progressBar.setContentDescription(downloading);
                        down_progressBar.setVisibility(View.VISIBLE);
                        down_progressBar.setIndeterminate(false);

                        // Both values are integer-divided by 1024 twice before becoming floats, so
                        // they are whole megabytes. A size string of "5242880" gives 5.0, and
                        // progress of 2621440 bytes gives 2.0, shown as "2.0MB/5.0MB".
                        float app_size = Integer.parseInt(Utils.getDownloadSize(getContext())) / 1024 / 1024;
                        long current = Utils.getDownloadProgress(getContext());
                        float current_float = current / 1024 / 1024;
                        String progress_string = String.valueOf(current_float) + "MB/" + String.valueOf(app_size) + "MB";
                        // Progress is whole megabytes times 100, divided by the float size: 2 *
                        // 100 / 5.0 gives 40 percent.
                        int progress = (int) (current / 1024 / 1024 * 100 / app_size);

                        cancel_button.setVisibility(View.VISIBLE);
                        text_progress.setText(progress_string);
                        down_progressBar.setProgress(progress);
                        Log.i(TAG,"resumeDownloadUI downloading :" + progress);
                    }else {
                        button_down.setVisibility(View.GONE);
                        pref_progressBar.setVisibility(View.VISIBLE);
                        cancel_button.setVisibility(View.GONE);
                        Log.i(TAG,"resumeDownloadUI preparing :");
                    }
                }
            }else {
                // Another row's download is running, so this row's button and texts are greyed out
                // and its title and frame are set disabled.
                Log.i(TAG,"resumeDownloadUI different key");
                button_down.setColorFilter(getContext().getColor(R.color.gray_03_color), PorterDuff.Mode.SRC_IN);
                text_title.setEnabled(false);
                frameLayout.setEnabled(false);
                text_title.setTextColor(getContext().getColor(R.color.gray_03_color));
                text_summary.setTextColor(getContext().getColor(R.color.gray_03_color));

            }
        }else {
            Log.i(TAG,"resumeDownloadUI null or not Downloading");
        }
    }
}
