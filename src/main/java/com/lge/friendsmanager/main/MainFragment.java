package com.lge.friendsmanager.main;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.lge.friendsmanager.R;

/**
 * The main page: the two tabs of TabsPagerAdapter in a ViewPager, with its custom tab views in a
 * row above. Tapping a tab shows its page, and the shown page's tab is the selected one.
 */
public class MainFragment extends Fragment {

    ViewPager mViewPager;
    LinearLayout mTabs;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.main_fragment, container, false);
        // The child fragment manager holds the pages, so TabsPagerAdapter.getFragment finds
        // exactly these two.
        TabsPagerAdapter adapter = new TabsPagerAdapter(getActivity(), getChildFragmentManager());
        mViewPager = (ViewPager) view.findViewById(R.id.pager);
        mViewPager.setAdapter(adapter);
        mTabs = (LinearLayout) view.findViewById(R.id.tabs);
        for (int i = 0; i < adapter.getCount(); i++) {
            final int position = i;
            View tab = adapter.setTabView(i);
            tab.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mViewPager.setCurrentItem(position);
                }
            });
            mTabs.addView(tab, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
        }
        mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                selectTab(position);
            }
        });
        selectTab(mViewPager.getCurrentItem());
        return view;
    }

    void selectTab(int position) {
        for (int i = 0; i < mTabs.getChildCount(); i++) {
            mTabs.getChildAt(i).setSelected(i == position);
        }
    }
}
