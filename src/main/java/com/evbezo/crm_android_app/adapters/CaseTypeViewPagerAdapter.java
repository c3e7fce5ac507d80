/*
 * Four-tab pager for case lists, in fixed order: assigned to me, assigned to others, closed and
 * cancelled, at positions 0 to 3. getItem creates a new CaseTypeFragment for each page and passes
 * the tab index in the ADAPTER_POSITION argument.
 */
package com.evbezo.crm_android_app.adapters;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.evbezo.crm_android_app.R;
import com.evbezo.crm_android_app.views.fragments.CaseTypeFragment;

import java.util.ArrayList;

public class CaseTypeViewPagerAdapter extends FragmentStatePagerAdapter {

    /**
     * Bundle key under which getItem stores the page's tab index.
     */
    public static final String ADAPTER_POSITION = "Adapter Position";

    private Context context;

    private ArrayList<String> tabTitles;

    public CaseTypeViewPagerAdapter(Context context, FragmentManager fragmentManager) {
        super(fragmentManager);
        this.context = context;
        tabTitles = new ArrayList<>();
        // The order of these adds fixes each tab's position, and with it the index handed to the
        // fragment.
        tabTitles.add(context.getString(R.string.assigned_to_me));
        tabTitles.add(context.getString(R.string.assigned_to_others));
        tabTitles.add(context.getString(R.string.closed_cases));
        tabTitles.add(context.getString(R.string.cancelled_cases));
    }

    @Override
    public Fragment getItem(int position) {
        // A new fragment on each call; FragmentStatePagerAdapter saves and restores page state
        // itself.
        Fragment fragment = new CaseTypeFragment();
        Bundle bundle = new Bundle();
        bundle.putInt(ADAPTER_POSITION, position);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public int getCount() {
        return tabTitles.size();
    }

    @Nullable
    @Override
    public CharSequence getPageTitle(int position) {
        return tabTitles.get(position);
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        // POSITION_NONE makes every page be rebuilt through getItem when notifyDataSetChanged is
        // called.
        return POSITION_NONE;
    }

}
