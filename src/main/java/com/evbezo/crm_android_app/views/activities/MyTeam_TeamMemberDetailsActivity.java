/*
 * Shows one team member's profile and, for roles 1 to 3, a second tab listing the people assigned
 * under them. The member's id, name and role arrive as intent extras and fill the shared user
 * field, which supplies the toolbar title. Every onResume then posts a team API request with that
 * id and role. A 200 reply overwrites the user field with the server's copy, and the header views
 * and the pager are then filled from it. A failure while building the request, a network error or
 * a bad reply ends in the error layout with the progress layout hidden.
 */
package com.evbezo.crm_android_app.views.activities;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.evbezo.crm_android_app.R;
import com.evbezo.crm_android_app.adapters.MyTeam_TeamMemberViewPagerAdapter;
import com.evbezo.crm_android_app.model.TeamMember;
import com.evbezo.crm_android_app.model.User;
import com.evbezo.crm_android_app.singleton.VolleySingleton;
import com.evbezo.crm_android_app.utils.CommonMethods;
import com.evbezo.crm_android_app.utils.Logger;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MyTeam_TeamMemberDetailsActivity extends AppCompatActivity {

    private static final String TAG = MyTeam_TeamMemberDetailsActivity.class.getSimpleName();

    TabLayout tabLayout;
    ViewPager teamMemberViewPager;

    // Arguments
    TeamMember user;

    /**
     * Built anew on each successful load, from the user object as the latest reply left it.
     */
    MyTeam_TeamMemberViewPagerAdapter myTeam_teamMemberViewPagerAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_team__team_member_details);
        // Must run before setUpToolbar, which reads the user name taken from the extras.
        getDataFromArguments();
        setUpToolbar();
        initViews();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The fetch repeats each time the screen returns to the foreground, so the progress layout
        // shows again until the reply or an error hides it.
        findViewById(R.id.layout_progress).setVisibility(View.VISIBLE);
        getUserDetails();
    }

    private void initViews(){
        teamMemberViewPager = findViewById(R.id.teamMemberViewPager);
        tabLayout = findViewById(R.id.tabs);
    }

    /**
     * Builds a partial member from the launch extras; only the id, name, role and ordergini id are
     * known until the server reply fills the rest.
     */
    private void getDataFromArguments(){
        user = new TeamMember();
        user.setUserId(getIntent().getStringExtra("User Id"));
        user.setUserName(getIntent().getStringExtra("User name"));
        // A missing Role extra falls back to 4, which matches none of the roles that get a second
        // tab in setUpViewPager.
        user.setRole(getIntent().getIntExtra("Role", 4));
        user.setEntero_id(getIntent().getStringExtra("ordergini_id"));
    }

    private void setUpToolbar() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(user.getUserName());
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    /**
     * Posts the display_users_info_team action with the member's id and role, and handles the
     * reply through the two Volley listeners below.
     */
    private void getUserDetails() {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("action", "display_users_info_team");
            jsonObject.put("user_id", user.getUserId());
            jsonObject.put("user_role", user.getRole());

            Logger.i(TAG, jsonObject.toString());

            JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST,
                    "https://www.crm-host.example/crm/resources/services/team_api.php", jsonObject,
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject jsonObject) {
                            Logger.i(TAG, jsonObject.toString());
                            try {
                                // Only a response_code of "200" counts as success; any other code
                                // shows the error layout.
                                if (jsonObject.getString("response_code").equals("200")) {
                                    JSONObject user_info = jsonObject.getJSONObject("data");
                                    user.setUserId(user_info.getString("user_id"));
                                    user.setUserName(user_info.getString("name"));
                                    user.setUserProfilePic(user_info.getString("profile_picture"));
                                    user.setCallingNo(user_info.getString("calling_no"));
                                    // The role arrives as a string and is parsed to an int,
                                    // because setUpViewPager compares it with 1, 2 and 3.
                                    user.setRole(Integer.parseInt(user_info.getString("role")));
                                    user.setStatus(user_info.getString("status"));
                                    user.setEmail(user_info.getString("email"));
                                    user.setMemberCount(user_info.getString("member_count"));
                                    // Customers, tasks and cases each come from the first object
                                    // of their array; an empty array throws JSONException, which
                                    // ends in the error layout.
                                    user.setCustomers(user_info.getJSONArray("customers").getJSONObject(0).getString("customer"));
                                    user.setTasks(user_info.getJSONArray("tasks").getJSONObject(0).getString("task"));
                                    user.setCases(user_info.getJSONArray("cases").getJSONObject(0).getString("cases"));
                                    user.setEntero_id(user_info.getString("og_id"));

                                    // Header first, then pager; both read the user fields that
                                    // were just set.
                                    setUserDetails();
                                    setUpViewPager();
                                    findViewById(R.id.layout_error).setVisibility(View.GONE);
                                } else {
                                    showErrorView(new Exception("400"));
                                }
                                // Reached only when no JSONException was thrown; the catch path
                                // hides progress through showErrorView instead.
                                findViewById(R.id.layout_progress).setVisibility(View.GONE);
                            } catch (JSONException e) {
                                Logger.e(TAG, e.getMessage());
                                showErrorView(e);
                            }
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            Logger.e(TAG, error.getMessage());
                            showErrorView(error);
                        }
                    });

            VolleySingleton.getInstance(this).addToRequestQueue(jsonObjectRequest);
        } catch (JSONException e) {
            Logger.e(TAG, e.getMessage());
            showErrorView(e);
        }
    }

    /**
     * There is always a details page; role 1 adds assigned distributors, role 2 assigned team
     * leads and role 3 assigned agents. For example, role 2 gives two titles and a visible tab
     * strip, while role 4 gives one title and the tab strip is hidden.
     */
    private void setUpViewPager() {
        List<String> titles = new ArrayList<>();
        titles.add(getString(R.string.details));
        if(user.getRole() == 1){
            titles.add(getString(R.string.assigned_distributors));
        } else if(user.getRole() == 2){
            titles.add(getString(R.string.assigned_team_leads));
        } else if(user.getRole() == 3){
            titles.add(getString(R.string.assigned_agents));
        }

        // A single page needs no tabs.
        if(titles.size() == 1){
            tabLayout.setVisibility(View.GONE);
        }

        myTeam_teamMemberViewPagerAdapter = new MyTeam_TeamMemberViewPagerAdapter(
                getSupportFragmentManager(),
                user,
                titles

        );
        teamMemberViewPager.setAdapter(myTeam_teamMemberViewPagerAdapter);
        // TabLayout creates its tabs from the adapter's page titles, so this call has to follow
        // setAdapter.
        tabLayout.setupWithViewPager(teamMemberViewPager);
    }

    /**
     * Fills the header with the profile picture, name, the designation derived from the role, the
     * email and the calling number.
     */
    private void setUserDetails(){
        CommonMethods.loadProfileImage(this,
                (ImageView) findViewById(R.id.imgMember),
                user.getUserProfilePic()
        );
        ((TextView)findViewById(R.id.tvName)).setText(user.getUserName());
        ((TextView) findViewById(R.id.tvDesignation)).setText(TeamMember.getDesignationString(user.getRole()));
        ((TextView)findViewById(R.id.emailTv)).setText(user.getEmail());
        ((TextView)findViewById(R.id.phoneTv)).setText(user.getCallingNo());
    }

    /**
     * Shared by every failure path; it hides progress so the progress layout never stays over the
     * error layout.
     */
    private void showErrorView(Exception e) {
        findViewById(R.id.layout_error).setVisibility(View.VISIBLE);
        findViewById(R.id.layout_progress).setVisibility(View.GONE);
    }
}
