package com.lge.friendsmanager.blelist;

/**
 * The device list shown alone, without the promotion tab, on the VZW operator.
 */
public class VZWSearchListFragment extends SearchListFragment {
}
