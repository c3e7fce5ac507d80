/*
 * Supplies the pages of a member's tab view: position 1 gets a TeamMemberAssignedFragment and
 * every other position gets a TeamMemberDetailsFragment, each with a Bundle built from the
 * TeamMember given to the constructor. Both the page count and the titles come from tabTitles, so
 * that list decides how many pages exist.
 */
package com.evbezo.crm_android_app.adapters;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.evbezo.crm_android_app.model.TeamMember;
import com.evbezo.crm_android_app.views.fragments.TeamMemberAssignedFragment;
import com.evbezo.crm_android_app.views.fragments.TeamMemberDetailsFragment;

import java.util.List;

public class MyTeam_TeamMemberViewPagerAdapter extends FragmentPagerAdapter {

    private TeamMember user;
    private List<String> tabTitles;

    public MyTeam_TeamMemberViewPagerAdapter(FragmentManager fm, TeamMember user, List<String> tabTitles) {
        super(fm);
        this.user = user;
        this.tabTitles = tabTitles;
    }

    @Override
    public Fragment getItem(int position) {
        // FragmentPagerAdapter calls this only when it holds no fragment for the position, so each
        // page is built once and gets the member's data only through its arguments.
        Fragment fragment;
        Bundle bundle;
        switch (position) {
            case 1:
                TeamMemberAssignedFragment teamMemberAssignedFragment = new TeamMemberAssignedFragment();

                bundle = new Bundle();
                bundle.putString("User Id", user.getUserId());
                bundle.putString("User name", user.getUserName());
                bundle.putInt("Role",user.getRole());
                bundle.putString("ordergini_id",user.getEntero_id());
                teamMemberAssignedFragment.setArguments(bundle);
                return teamMemberAssignedFragment;

            default:
                fragment = new TeamMemberDetailsFragment();
                bundle = new Bundle();
                bundle.putString("User Id", user.getUserId());
                bundle.putString("User name", user.getUserName());
                bundle.putInt("Role",user.getRole());
                bundle.putString("customers",user.getCustomers());
                bundle.putString("tasks",user.getTasks());
                bundle.putString("ordergini_id",user.getEntero_id());
                bundle.putString("cases", user.getCases());
                bundle.putString("Status", user.getStatus());
                // member_count is left out for role 4 members, so the details fragment's getString
                // for that key returns null.
                if (user.getRole() != 4) {
                    bundle.putString("member_count", user.getMemberCount());
                }
                fragment.setArguments(bundle);
                return fragment;

        }
    }

    @Override
    public int getCount() {
        // Three titles give pages 0 to 2: only page 1 is the assigned list, while pages 0 and 2
        // both build details fragments.
        return tabTitles.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return tabTitles.get(position);
    }
}
