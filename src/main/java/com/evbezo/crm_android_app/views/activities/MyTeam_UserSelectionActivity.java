/*
 * Lets the user pick one team member from a list and returns that choice to the calling screen.
 * The launching screen passes a user id, name and role, plus a list of selected users as strings.
 * The id and role drive a display_users_team request, and the size of the list goes into the
 * toolbar title. The list shared with the adapter starts with a single progress item, which a
 * successful reply replaces with the fetched members sorted by name. Tapping a row sets RESULT_OK
 * with that member's details and the unchanged selected list, then finishes.
 */
package com.evbezo.crm_android_app.views.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.evbezo.crm_android_app.R;
import com.evbezo.crm_android_app.adapters.MyTeam_FullListRecyclerAdapter;
import com.evbezo.crm_android_app.listeners.OnRecyclerViewItemClickListener;
import com.evbezo.crm_android_app.model.TeamMember;
import com.evbezo.crm_android_app.singleton.VolleySingleton;
import com.evbezo.crm_android_app.utils.CommonMethods;
import com.evbezo.crm_android_app.utils.Logger;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyTeam_UserSelectionActivity extends AppCompatActivity {
    private static final String TAG = MyTeam_UserSelectionActivity.class.getSimpleName();
    RecyclerView recyclerView;
    MyTeam_FullListRecyclerAdapter teamAdapter;
    /**
     * The list object passed to the adapter; each change made here is reported to the adapter with
     * a matching notify call.
     */
    ArrayList<TeamMember> arrayList;

    // Arguments
    TeamMember userDistributor;
    /**
     * Returned unchanged in the result; only its size is used on this screen, in the toolbar
     * title.
     */
    ArrayList<String> selectedUsers;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_team__user_selection);
        // Order matters. The extras must be read before the toolbar title uses them, the list must
        // exist before the adapter is built, and the adapter must exist before its click listener
        // is set. The fetch comes last so its reply finds the adapter in place.
        getDataFromIntent();
        initViews();
        setupToolbar();
        initTeamList();
        setUpRecyclerView();
        setRecyclerViewItemClickListener();
        fetchTeamMembers();
    }

    private void getDataFromIntent(){
        userDistributor = new TeamMember();
        userDistributor.setUserId(getIntent().getStringExtra("User Id"));
        userDistributor.setUserName(getIntent().getStringExtra("User name"));
        // The role defaults to 4 when the extra is absent, the same fallback the details screen
        // uses.
        userDistributor.setRole(getIntent().getIntExtra("Role", 4));

        selectedUsers = getIntent().getStringArrayListExtra("selected users");
    }

    /**
     * Sends back the member at the tapped position in arrayList. The keys mirror the ones this
     * activity reads from its own launch intent, plus the profile picture.
     */
    private void setRecyclerViewItemClickListener() {
        teamAdapter.setOnRecyclerItemClickListener(new OnRecyclerViewItemClickListener() {
            @Override
            public void onClick(View view, int position) {
                Logger.i(TAG, arrayList.get(position).getUserId()+" "+arrayList.get(position).getUserName());

                Intent resultIntent = new Intent();
                resultIntent.putExtra("User Id", arrayList.get(position).getUserId());
                resultIntent.putExtra("User name", arrayList.get(position).getUserName());
                resultIntent.putExtra("Role", arrayList.get(position).getRole());
                resultIntent.putExtra("User Profile Pic", arrayList.get(position).getUserProfilePic());
                resultIntent.putStringArrayListExtra("selected users", selectedUsers);

                // The result intent goes to the activity that started this one for a result, and
                // finish returns control to it.
                setResult(RESULT_OK, resultIntent);
                finish();
            }
        });
    }

    /**
     * The Up arrow closes the screen without setting a result.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()){
            case android.R.id.home:
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    private void initTeamList() {
        arrayList = new ArrayList<>();
        addProgressBarInArrayList();
    }

    /**
     * Adds a member whose only set field is its type, "Progress Bar"; it is the sole item in the
     * list until the reply arrives.
     */
    private void addProgressBarInArrayList(){
        TeamMember teamMember = new TeamMember();
        teamMember.setType("Progress Bar");
        arrayList.add(teamMember);
    }

    /**
     * Posts the display_users_team action with the launching user's id and role under the _team
     * keys.
     */
    private void fetchTeamMembers(){
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("action", "display_users_team");
            jsonObject.put("user_id_team", userDistributor.getUserId());
            jsonObject.put("user_role_team", userDistributor.getRole());

            Logger.i(TAG, jsonObject.toString());

            JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST,
                    "https://www.crm-host.example/crm/resources/services/team_api.php", jsonObject,
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject jsonObject) {
                            Logger.i(TAG, jsonObject.toString());
                            try {
                                if(jsonObject.getString("response_code").equals("200")){
                                    // Drop the trailing progress item before adding the results
                                    arrayList.remove(arrayList.size()-1);
                                    // After the removal, the size equals the removed item's old
                                    // index; for example, a list holding only the progress item
                                    // becomes empty, and position 0 is reported as removed.
                                    teamAdapter.notifyItemRemoved(arrayList.size());
                                    JSONArray team_member_array = jsonObject.getJSONArray("data");
                                    // Each member's role is parsed from a string to an int, and
                                    // its customers, tasks and cases come from the first object of
                                    // their arrays. This reply uses the key "customer", where the
                                    // details reply uses "customers". Every fetched member is
                                    // marked with type "User".
                                    for(int i = 0; i<team_member_array.length(); i++){
                                        JSONObject teamMemberJsonObject = team_member_array.getJSONObject(i);

                                        TeamMember teamMember = new TeamMember();
                                        teamMember.setId(teamMemberJsonObject.getString("id"));
                                        teamMember.setUserId(teamMemberJsonObject.getString("user_id"));
                                        teamMember.setEmail(teamMemberJsonObject.getString("email"));
                                        teamMember.setUserName(teamMemberJsonObject.getString("name"));
                                        teamMember.setPhone(teamMemberJsonObject.getString("phone"));
                                        teamMember.setUserProfilePic(teamMemberJsonObject.getString("profile_picture"));
                                        teamMember.setCreatedDate(teamMemberJsonObject.getString("created_date"));
                                        teamMember.setCallingNo(teamMemberJsonObject.getString("calling_no"));
                                        teamMember.setActiveStatus(teamMemberJsonObject.getString("active_status"));
                                        teamMember.setStatus(teamMemberJsonObject.getString("status"));
                                        teamMember.setRole(Integer.parseInt(teamMemberJsonObject.getString("role")));
                                        teamMember.setCustomers(teamMemberJsonObject.getJSONArray("customer").getJSONObject(0).getString("customer"));
                                        teamMember.setTasks(teamMemberJsonObject.getJSONArray("tasks").getJSONObject(0).getString("task"));
                                        teamMember.setCases(teamMemberJsonObject.getJSONArray("cases").getJSONObject(0).getString("cases"));
                                        teamMember.setMemberCount(teamMemberJsonObject.getString("member_count"));
                                        teamMember.setType("User");

                                        arrayList.add(teamMember);
                                    }
                                    // Sorts by user name with String.compareTo, which is
                                    // case-sensitive, so names starting with an uppercase letter
                                    // come before lowercase ones.
                                    Collections.sort(arrayList, new Comparator<TeamMember>() {
                                        @Override
                                        public int compare(TeamMember teamMember1, TeamMember teamMember2) {
                                            return teamMember1.getUserName().compareTo(teamMember2.getUserName());
                                        }
                                    });
                                    // The start index is the size minus the count added. With the
                                    // progress item already removed, the list holds only the new
                                    // members, so for three members this reports positions 0 to 2
                                    // as inserted.
                                    teamAdapter.notifyItemRangeInserted(arrayList.size()-team_member_array.length(), team_member_array.length());
                                } else {
                                    // A non-200 code shows the error layout and leaves the
                                    // progress item in the list.
                                    showErrorView(new Exception("400"));
                                }
                            } catch (JSONException e) {
                                Logger.e(TAG, e.getMessage());
                                // A parse failure only shows a toast; no error layout is shown.
                                Toast.makeText(MyTeam_UserSelectionActivity.this, getString(R.string.something_went_wrong), Toast.LENGTH_SHORT).show();
                            }
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            Logger.e(TAG, error.getMessage());
                            // Network failures also end in a toast only.
                            Toast.makeText(MyTeam_UserSelectionActivity.this, getString(R.string.something_went_wrong), Toast.LENGTH_SHORT).show();
                        }
                    });
            VolleySingleton.getInstance(this).addToRequestQueue(jsonObjectRequest);
        } catch (JSONException e) {
            Logger.e(TAG, e.getMessage());
            Toast.makeText(this, getString(R.string.something_went_wrong), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * The layout manager is reversed, so position 0 is drawn at the bottom and the sorted list
     * reads from the bottom up.
     */
    private void setUpRecyclerView() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        teamAdapter = new MyTeam_FullListRecyclerAdapter(this, arrayList);
        recyclerView.setAdapter(teamAdapter);
        layoutManager.setReverseLayout(true);
    }

    /**
     * Only reveals the error layout; unlike the details screen, there is no progress layout to
     * hide here.
     */
    private void showErrorView(Exception e) {
        findViewById(R.id.layout_error).setVisibility(View.VISIBLE);
    }

    private void initViews(){
        recyclerView = findViewById(R.id.recyclerview);
    }

    private void setupToolbar() {
        Toolbar toolbar_top_navigation = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar_top_navigation);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // The title names the role one level below the launching user's role. For a role 1 user
        // with three selected users, it reads "Re-Assign " followed by the designation for role 2
        // and "(For 3 Users)".
        getSupportActionBar().setTitle("Re-Assign "+CommonMethods.getDesignationStringForRole(userDistributor.getRole()+1)+"(For "+selectedUsers.size()+" Users)");
    }
}
