/*
 * Shows the chosen team lead and how many members were picked. On confirm it posts one reassign
 * action to the team API carrying the lead's id and the selected member ids. Everything shown and
 * sent comes from the starting intent. A success response code closes the screen; any other code,
 * a malformed reply or a network error leaves it open with a toast.
 */
package com.evbezo.crm_android_app.views.activities;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.evbezo.crm_android_app.R;
import com.evbezo.crm_android_app.model.TeamMember;
import com.evbezo.crm_android_app.singleton.VolleySingleton;
import com.evbezo.crm_android_app.utils.CommonMethods;
import com.evbezo.crm_android_app.utils.Constants;
import com.evbezo.crm_android_app.utils.Logger;
import com.evbezo.crm_android_app.views.fragments.TeamMemberAssignedFragment;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Confirms moving the selected members under the chosen team lead.
 */
public class MyTeam_AddTeamLeadActivity extends AppCompatActivity {
    private static final String TAG = MyTeam_AddTeamLeadActivity.class.getSimpleName();

    TeamMember teamLead;
    ArrayList<String> selectedUsers;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_team__add_team_lead);

        // The lead is rebuilt from plain intent extras under the same string keys MoreFragment
        // uses for the current user; a missing Role extra falls back to 4.
        teamLead = new TeamMember();
        teamLead.setUserId(getIntent().getStringExtra("User Id"));
        teamLead.setUserName(getIntent().getStringExtra("User name"));
        teamLead.setRole(getIntent().getIntExtra("Role", 4));
        teamLead.setUserProfilePic(getIntent().getStringExtra("User Profile Pic"));
        // The selected id list must be present in the intent, since its size is shown below and it
        // becomes the agent array of the request.
        selectedUsers = getIntent().getStringArrayListExtra(TeamMemberAssignedFragment.SELECTED_USERS);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // getSupportActionBar is non-null here because setSupportActionBar was just called; the up
        // arrow it enables is handled in onOptionsItemSelected.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        ((TextView) findViewById(R.id.tvTeamLeadName)).setText(teamLead.getUserName());
        ((TextView) findViewById(R.id.tvTeamLeadDesignation)).setText(TeamMember.getDesignationString(teamLead.getRole()));
        ((TextView) findViewById(R.id.tvSelectedCount)).setText(String.valueOf(selectedUsers.size()));
        CommonMethods.loadProfileImage(this, (ImageView) findViewById(R.id.imgTeamLead), teamLead.getUserProfilePic());

        findViewById(R.id.btnConfirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sendReassignRequest();
            }
        });
    }

    private void sendReassignRequest() {
        try {
            JSONObject jsonObject = new JSONObject();
            // Example body: the action set to the reassign-multiple constant, the lead's id, and
            // ids [a, b] as a JSON array built straight from the list, in list order.
            jsonObject.put(Constants.Network.ACTION, Constants.Network.ACTION_REASSIGN_MULTIPLE_AGENT);
            jsonObject.put(Constants.Network.USER_ID_TEAM_LEAD, teamLead.getUserId());
            jsonObject.put(Constants.Network.USER_ID_AGENTS, new JSONArray(selectedUsers));
            Logger.i(TAG, jsonObject.toString());

            JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, Constants.Urls.TEAM_API, jsonObject,
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            try {
                                // Android's getString returns a numeric code as its text, so the
                                // comparison with RESPONSE_OK works whether the server sends a
                                // number or a string. A missing code key throws and lands in the
                                // catch below.
                                if (response.getString(Constants.Network.RESPONSE_CODE).equals(Constants.Network.RESPONSE_OK)) {
                                    Toast.makeText(MyTeam_AddTeamLeadActivity.this, getString(R.string.reassign_successful), Toast.LENGTH_SHORT).show();
                                    // The screen closes only after the server accepts the
                                    // reassignment.
                                    finish();
                                } else {
                                    Toast.makeText(MyTeam_AddTeamLeadActivity.this, getString(R.string.something_went_wrong), Toast.LENGTH_SHORT).show();
                                }
                            } catch (JSONException e) {
                                Logger.e(TAG, e.getMessage());
                                Toast.makeText(MyTeam_AddTeamLeadActivity.this, getString(R.string.something_went_wrong), Toast.LENGTH_SHORT).show();
                            }
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    Logger.e(TAG, String.valueOf(error));
                    Toast.makeText(MyTeam_AddTeamLeadActivity.this, getString(R.string.something_went_wrong), Toast.LENGTH_SHORT).show();
                }
            });
            VolleySingleton.getInstance(this).addToRequestQueue(jsonObjectRequest);
        } catch (JSONException e) {
            // This is reached only if building the request body fails; the error is logged, no
            // request is sent and no toast is shown.
            Logger.e(TAG, e.getMessage());
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow arrives as android.R.id.home and closes this screen; other items
        // get the default handling.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
