/*
 * Backs a two-page pager: getCount fixes the page count at two, getItem builds a fragment per
 * position, and getPageTitle supplies the matching resource title, which setTabView puts into an
 * inflated custom tab view. Position 0 is the search list and 1 the promotion page; any other
 * position gets a search list fragment but an empty title.
 */
package com.lge.friendsmanager.main;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lge.friendsmanager.R;
import com.lge.friendsmanager.blelist.SearchListFragment;
import com.lge.friendsmanager.promotion.PromotionFragment;

import java.util.List;

public class TabsPagerAdapter extends FragmentPagerAdapter {

    private static final String TAG = "TabsPagerAdapter";

    /**
     * Must match the number of positions handled in getItem and getPageTitle.
     */
    private static final int TOTAL_TAB_NUM = 2;

    private static final int FIRST_POSITION = 0;
    private static final int SECOND_POSITION = 1;
    Context mContext;
    private final FragmentManager mFragmentManager;

    public TabsPagerAdapter(Context context, FragmentManager fm) {
        super(fm);
        this.mContext = context;
        mFragmentManager = fm;
    }

    /**
     * Indexes the fragment manager's own list, so the result matches a pager position only while
     * that list holds exactly the pages in position order; a position past its end throws
     * IndexOutOfBoundsException.
     */
    public Fragment getFragment(int position) {
        List<Fragment> fragmentList = mFragmentManager.getFragments();
        return fragmentList.get(position);
    }

    @Override
    public void finishUpdate(ViewGroup container) {
        super.finishUpdate(container);
    }

    @Override
    public Fragment getItem(int position) {
        Fragment ret = null;

        Log.i(TAG, "getItem position: " + position);
        switch (position) {
            case FIRST_POSITION:
                Log.i(TAG, "FIRST_POSITION");
                ret = new SearchListFragment();
                break;
            case SECOND_POSITION:
                Log.i(TAG, "SECOND_POSITION");
                ret = new PromotionFragment();
                break;

            default:
                ret = new SearchListFragment();
                break;
        }
        return ret;
    }

    @Override
    public int getCount() {
        return TOTAL_TAB_NUM;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Starts empty so unknown positions yield an empty title rather than null.
        String title = "";

        switch (position) {
            case FIRST_POSITION:
                title = mContext.getResources().getString(R.string.friendsmanager_tab_title_first_tab_SHORT);
                break;
            case SECOND_POSITION:
                title = mContext.getResources().getString(R.string.friendsmanager_tab_title_second_tab_2_SHORT);
                break;

            default:
                break;
        }

        return title;
    }

    @Override
    public int getItemPosition(Object object) {
        return super.getItemPosition(object);
    }

    public View setTabView(int position) {
        LayoutInflater inflater = LayoutInflater.from(mContext);
        // Inflated with a null parent, so layout parameters on the layout's root are not applied
        // until the caller attaches the view.
        View convertView = inflater.inflate(R.layout.custom_tab_text, null);
        TextView tv = (TextView) convertView.findViewById(R.id.tab_text_view);
        tv.setText(getPageTitle(position));
        return convertView;
    }
}
