/*
 * Shows the BLE notice screen with OK and Cancel buttons. OK records acceptance through
 * PropertiesHelper and opens MainActivity, while Cancel closes the host activity without saving
 * anything. Both buttons share one listener that tells them apart by view id.
 */
package com.lge.friendsmanager.eula;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.lge.friendsmanager.R;
import com.lge.friendsmanager.main.MainActivity;
import com.lge.friendsmanager.properties.PropertiesHelper;

public class BleNoticeFragment extends Fragment {

    Context mContext;

    Button mBtnAgree;
    Button mBtnExit;


    @Override
    public void onAttach(Context context) {
        // Kept for PropertiesHelper and for building the MainActivity intent in goToMainUI.
        mContext = context;

        super.onAttach(context);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.ble_notice_fragment, container, false);
        ((TextView)v.findViewById(R.id.action_bar_title)).setText(R.string.friendsmanager_eula_ble_notice_title);

        mBtnAgree = (Button) v.findViewById(R.id.ok_btn);
        mBtnAgree.setText(R.string.friendsmanager_button_ok_SHORT);
        mBtnExit = (Button) v.findViewById(R.id.cancel_btn);
        mBtnExit.setVisibility(View.VISIBLE);
        mBtnExit.setText(getString(R.string.friendsmanager_dialog_btn_cancel_SHORT));

        mBtnAgree.setOnClickListener(mOnClickAgree);
        // Both buttons use mOnClickAgree; its id check decides between accepting and exiting.
        mBtnExit.setOnClickListener(mOnClickAgree);

        return v;
    }

    View.OnClickListener mOnClickAgree = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.ok_btn) {
                PropertiesHelper.getInstance(mContext).setBleNoticeOk(true);
                goToMainUI();
            } else if (v.getId() == R.id.cancel_btn) {
                getActivity().finish();
            }
        }
    };

    private void goToMainUI() {
        Intent intent = new Intent(mContext, MainActivity.class);
        // With CLEAR_TOP and SINGLE_TOP, an existing MainActivity in the task is reused and any
        // activities above it are cleared.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(intent);
        // Finishing the notice activity keeps it from showing again on back from MainActivity.
        getActivity().finish();
    }
}
