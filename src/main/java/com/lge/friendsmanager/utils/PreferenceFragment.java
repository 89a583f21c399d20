package com.lge.friendsmanager.utils;

import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.lge.friendsmanager.R;

/**
 * A support Fragment that shows an android.preference screen in its ListView, with textView as
 * the "no accessories" view beside it. The screen is inflated in onCreate, so subclasses may add
 * preferences before the view exists; it is bound to the list once the view is created.
 */
public class PreferenceFragment extends Fragment {
    private static final int FIRST_REQUEST_CODE = 100;

    protected ListView listView;
    protected TextView textView;

    private PreferenceManager mPreferenceManager;
    private PreferenceScreen mPreferenceScreen;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mPreferenceManager = new PreferenceManager(getActivity(), FIRST_REQUEST_CODE);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.preference_list_fragment, container, false);
        listView = (ListView) view.findViewById(android.R.id.list);
        textView = (TextView) view.findViewById(R.id.empty_text);
        if (mPreferenceScreen != null) {
            mPreferenceScreen.bind(listView);
        }
        return view;
    }

    public void addPreferencesFromResource(int preferencesResId) {
        mPreferenceScreen = mPreferenceManager.inflateFromResource(getActivity(), preferencesResId, mPreferenceScreen);
        if (listView != null) {
            mPreferenceScreen.bind(listView);
        }
    }

    public PreferenceScreen getPreferenceScreen() {
        return mPreferenceScreen;
    }

    public Preference findPreference(CharSequence key) {
        return mPreferenceScreen == null ? null : mPreferenceScreen.findPreference(key);
    }

    public ListView getListView() {
        return listView;
    }
}
