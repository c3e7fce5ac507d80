/*
 * Shows the More menu and wires every entry to one click handler. onCreateView registers the
 * fragment itself as listener on each id in a fixed array. onClick switches on the tapped view's
 * id to start the matching screen or to sign out.
 */
package com.evbezo.crm_android_app.views.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.evbezo.crm_android_app.R;
import com.evbezo.crm_android_app.model.User;
import com.evbezo.crm_android_app.utils.SharedPreferencesHelper;
import com.evbezo.crm_android_app.views.activities.AuthenticationActivity;
import com.evbezo.crm_android_app.views.activities.CallLogsActivity;
import com.evbezo.crm_android_app.views.activities.HelpAndSupportActivity;
import com.evbezo.crm_android_app.views.activities.LoginActivity;
import com.evbezo.crm_android_app.views.activities.MyTeam_TeamMemberDetailsActivity;
import com.evbezo.crm_android_app.views.activities.NotificationsSettingsActivity;
import com.evbezo.crm_android_app.views.activities.PersonalDetailsActivity;
import com.evbezo.crm_android_app.views.activities.PrivacyPolicyActivity;

/**
 * The More tab: one entry for each screen that nothing else starts, and sign out.
 */
public class MoreFragment extends Fragment implements View.OnClickListener {

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_more, container, false);
        // An id added to the layout must also be added here and in the switch below, or taps on it
        // do nothing. Every id listed must exist in fragment_more, since findViewById's result is
        // used directly.
        int[] entries = {R.id.morePersonalDetails, R.id.moreMyTeam, R.id.moreCallLogs, R.id.moreHelpAndSupport,
                R.id.moreNotificationSettings, R.id.morePrivacyPolicy, R.id.moreChangePassword, R.id.moreSignOut};
        for (int entry : entries) {
            rootView.findViewById(entry).setOnClickListener(this);
        }
        return rootView;
    }

    @Override
    public void onClick(View view) {
        // Only the ids registered above reach this switch; each case starts one activity, and only
        // the team entry adds extras.
        switch (view.getId()) {
            case R.id.morePersonalDetails:
                startActivity(new Intent(getActivity(), PersonalDetailsActivity.class));
                break;
            case R.id.moreMyTeam:
                // The current user's id, name, role and entero id go in as extras so the team
                // screen opens on the signed-in user; the key strings must match what that
                // activity reads.
                User user = User.getCurrentUser(getActivity());
                Intent intent = new Intent(getActivity(), MyTeam_TeamMemberDetailsActivity.class);
                intent.putExtra("User Id", user.getUserId());
                intent.putExtra("User name", user.getUserName());
                intent.putExtra("Role", user.getRole());
                intent.putExtra("ordergini_id", user.getEntero_id());
                startActivity(intent);
                break;
            case R.id.moreCallLogs:
                startActivity(new Intent(getActivity(), CallLogsActivity.class));
                break;
            case R.id.moreHelpAndSupport:
                startActivity(new Intent(getActivity(), HelpAndSupportActivity.class));
                break;
            case R.id.moreNotificationSettings:
                startActivity(new Intent(getActivity(), NotificationsSettingsActivity.class));
                break;
            case R.id.morePrivacyPolicy:
                startActivity(new Intent(getActivity(), PrivacyPolicyActivity.class));
                break;
            case R.id.moreChangePassword:
                startActivity(new Intent(getActivity(), LoginActivity.class));
                break;
            case R.id.moreSignOut:
                // Sign-out clears the stored user, opens the sign-in screen and finishes the host
                // activity, so Back does not return to it.
                SharedPreferencesHelper.removeUser(getActivity());
                startActivity(new Intent(getActivity(), AuthenticationActivity.class));
                getActivity().finish();
                break;
        }
    }
}
