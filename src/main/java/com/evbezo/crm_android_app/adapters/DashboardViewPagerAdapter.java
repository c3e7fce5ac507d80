/*
 * Two-page dashboard pager: position 0 is the personal dashboard and position 1 the team
 * dashboard. Each fragment is created the first time getItem asks for it and is then cached, so
 * later calls and the two getters return that same instance. The getters return null until the
 * pager has requested that page. The caller's titles list sets the page count and the tab labels.
 */
package com.evbezo.crm_android_app.adapters;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.util.Log;

import com.evbezo.crm_android_app.views.fragments.MyDashboardFragment;
import com.evbezo.crm_android_app.views.fragments.TeamDashboardFragment;

import java.util.ArrayList;

public class DashboardViewPagerAdapter extends FragmentStatePagerAdapter {

    private ArrayList<String> tab_titles;
    /**
     * Cached after the first getItem(0); stays null until then.
     */
    MyDashboardFragment myDashboardFragment;
    TeamDashboardFragment teamDashboardFragment;
    int num;

    public DashboardViewPagerAdapter(FragmentManager fm, ArrayList<String> tab_titles) {
        super(fm);
        this.tab_titles = tab_titles;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return tab_titles.get(position);
    }

    @Override
    public Fragment getItem(int position) {

        // Returns the cached instance when one exists, so the getters below hand out the fragment
        // the pager actually shows.
        switch (position){
            case 0:
                //My Dashboard
                if(myDashboardFragment == null) myDashboardFragment = new MyDashboardFragment();
                Log.d("flip","1");
                return myDashboardFragment;
            case 1:
                //Team Dashboard
                if(teamDashboardFragment == null) teamDashboardFragment = new TeamDashboardFragment();
                Log.d("flip","2");
                return teamDashboardFragment;

            default:
                // Positions from 2 up have no fragment, so the titles list can have at most two
                // entries.
                return null;
        }
    }

    @Override
    public int getCount() {
        return tab_titles.size();
    }

    public MyDashboardFragment getMyDashboardFragment() {
        return myDashboardFragment;
    }

    public TeamDashboardFragment getTeamDashboardFragment() {
        return teamDashboardFragment;
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes notifyDataSetChanged re-request every page; getItem then returns the
        // cached instances.
        return POSITION_NONE;
    }
}
