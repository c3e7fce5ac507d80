/*
 * Hosts the case tabs: a ViewPager filled by CaseTypeViewPagerAdapter and mirrored by a TabLayout,
 * plus an add button that opens the new-case screen. The views are found first, then the button
 * listener and the pager are set up, so each step finds its widgets already assigned.
 */
package com.evbezo.crm_android_app.views.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.evbezo.crm_android_app.R;
import com.evbezo.crm_android_app.adapters.CaseTypeViewPagerAdapter;
import com.evbezo.crm_android_app.views.activities.MyCases_AddNewCaseActivity;

public class CasesFragment extends Fragment {

    ImageView imgAdd;
    View rootView;
    ViewPager viewPager;
    CaseTypeViewPagerAdapter caseTypeViewPagerAdapter;
    TabLayout tabLayout;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_cases, container, false);
        initViews();
        setAddCaseListeners();
        setUpViewPager();

        return rootView;
    }

    private void setAddCaseListeners() {
        imgAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), MyCases_AddNewCaseActivity.class);
                startActivity(intent);
            }
        });
    }

    private void initViews() {
        imgAdd = rootView.findViewById(R.id.imgAdd);
        viewPager = rootView.findViewById(R.id.fragment_cases_viewpager);
        tabLayout = rootView.findViewById(R.id.fragment_cases_tablayout);
    }

    private void setUpViewPager() {
        // The pager gets the child fragment manager, so its pages belong to this fragment and
        // follow its lifecycle rather than the activity's.
        caseTypeViewPagerAdapter = new CaseTypeViewPagerAdapter(getContext(), getChildFragmentManager());
        viewPager.setAdapter(caseTypeViewPagerAdapter);

        // Builds one tab per pager page, titled from the adapter's page titles, and keeps the
        // selected tab and page in step.
        tabLayout.setupWithViewPager(viewPager);

    }

    @Override
    public void onResume() {
        super.onResume();

        // On each return to this screen, such as after adding a case, the pager adapter is told
        // its data changed. The null check skips this when the pager was never set up.
        if (caseTypeViewPagerAdapter != null) {
            caseTypeViewPagerAdapter.notifyDataSetChanged();
        }
    }
}
