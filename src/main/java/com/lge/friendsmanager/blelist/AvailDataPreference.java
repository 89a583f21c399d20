package com.lge.friendsmanager.blelist;

import android.content.Context;
import android.preference.Preference;
import android.view.View;
import android.widget.TextView;

import com.lge.friendsmanager.R;

/**
 *  This class use FriendsManager UI
 *  instead of android's system UI
 * 설치된 친구들 UI를  아이템단위 설정
 */
public class AvailDataPreference extends Preference {
    /**
     * Both flags are fixed at construction. onBindView reads them on every bind.
     */
    boolean isSupportApp = false;
    boolean isConnected = false;

    /**
     *
     * @param context activity's context
     * @param isSupportApp the Bluetooth item  have friend's app for service
     * @param isConnected the device is connected with this phone
     */
    public AvailDataPreference(Context context, boolean isSupportApp, boolean isConnected) {
        super(context);

        this.isSupportApp = isSupportApp;
        this.isConnected = isConnected;

        setLayoutResource(R.layout.avail_item);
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

        // The gray colour is applied after the connected appearance, so a connected device without
        // a supporting app shows gray text.
        TextView titleView = (TextView) view.findViewById(android.R.id.title);
        if(isConnected) {
            // The single-argument setTextAppearance(int) requires API level 23 or higher.
            titleView.setTextAppearance(R.style.type_connected_device_font);
        }
        if(!isSupportApp){
            titleView.setTextColor(getContext().getResources().getColor(R.color.gray_03_color));
        }
    }
}
