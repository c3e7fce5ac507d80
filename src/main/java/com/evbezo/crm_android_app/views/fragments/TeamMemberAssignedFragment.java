/*
 * Shows the team members assigned under one user, fetched by a POST to a team API and sorted by
 * name, and offers ways to add or reassign members. onCreateView runs setup in a fixed order:
 * views, then arguments, then an empty member list, then the request. That order matters, because
 * the arguments step appends to button text and the response writes into the list. The reassign
 * button toggles a selection mode. The flag, the selection list, the count label and the filter
 * button are all handed to a freshly built list adapter. The filter button starts a selection
 * screen for a result, and a successful result is forwarded to the add-team-lead screen.
 */
package com.evbezo.crm_android_app.views.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.evbezo.crm_android_app.R;
import com.evbezo.crm_android_app.adapters.MyTeam_TeamMemberAssignedRecyclerAdapter;
import com.evbezo.crm_android_app.model.TeamMember;
import com.evbezo.crm_android_app.model.User;
import com.evbezo.crm_android_app.singleton.VolleySingleton;
import com.evbezo.crm_android_app.utils.Logger;
import com.evbezo.crm_android_app.views.activities.MyTeam_AddNewMemberActivity;
import com.evbezo.crm_android_app.views.activities.MyTeam_AddTeamLeadActivity;
import com.evbezo.crm_android_app.views.activities.MyTeam_UserSelectionActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TeamMemberAssignedFragment extends Fragment {
    private static final String TAG = TeamMemberAssignedFragment.class.getSimpleName();
    /**
     * Extra key used for the selection list, both when sending it to the selection screen and when
     * reading it back in onActivityResult.
     */
    public static final String SELECTED_USERS = "selected users";
    /**
     * Request code matched in onActivityResult to recognise the selection screen's result.
     */
    public static final int REQUEST_CODE_SELECT_USER = 100;
    View fragmentRootView;
    TeamMember user;
    Button btnReAssign,btnAdd,btnFilter;
    RecyclerView assignedAgentsRV;
    TextView tvCountSelected;
    MyTeam_TeamMemberAssignedRecyclerAdapter memberAssignedRecyclerAdapter;
    Context context;
    ArrayList<TeamMember> arrayList;
    LinearLayout layout;
    /**
     * Boxed Boolean; initViews sets it to false before any click can unbox it.
     */
    Boolean showCheckbox;
    /**
     * Selection list shared by reference with every adapter built here; the filter button refuses
     * to continue while it is empty.
     */
    ArrayList<String> filteredCustomerArrayList;
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // initViews must run before getDataFromArguments, which appends to the buttons it finds.
        // initCustomerList must run before fetchTeamMembers, whose response adds to arrayList.
        fragmentRootView = inflater.inflate(R.layout.fragment_teammember_assigned_agents,container,false);
        initViews();
        getDataFromArguments();
        initCustomerList();
        fetchTeamMembers();
        return fragmentRootView;
    }

    /**
     * Rebuilds the viewed user from the fragment arguments, which must be set. getArguments()
     * returning null would fail on the first read.
     */
    private void getDataFromArguments(){
        Bundle args = getArguments();
        user = new TeamMember();
        user.setUserId(args.getString("User Id"));
        user.setUserName(args.getString("User name"));
        user.setRole(args.getInt("Role"));
        user.setEntero_id(args.getString("ordergini_id"));
        Log.e("ORDER_GINI_FTC", args.getString("ordergini_id"));

        String roleName;
        // Maps the role to a label: 1 gives "Distributors", 2 gives "Team Leads", any other value
        // gives "Agents". That includes 0, which getInt returns when "Role" is absent.
        if (user.getRole() == 1) {
            roleName = "Distributors";
        } else if (user.getRole() == 2) {
            roleName = "Team Leads";
        } else {
            roleName = "Agents";
        }
        // append adds to whatever text the layout already gives the buttons rather than replacing
        // it.
        this.btnReAssign.append(roleName);
        this.btnAdd.append(roleName);
    }

    void initViews(){
        filteredCustomerArrayList= new ArrayList<>();
        btnReAssign = fragmentRootView.findViewById(R.id.btnReAssign);
        btnAdd = fragmentRootView.findViewById(R.id.btnAdd);
        btnFilter = fragmentRootView.findViewById(R.id.btnRe);
        assignedAgentsRV = fragmentRootView.findViewById(R.id.assignedAgentsRV);
        tvCountSelected = fragmentRootView.findViewById(R.id.countSelected);
        // Selection mode starts off, so the first reassign click turns it on.
        showCheckbox = false;

        layout = fragmentRootView.findViewById(R.id.LL0);
        context = getActivity();

        // Turning selection on clears earlier picks and shows the count and filter button. Turning
        // it off hides them but keeps the list contents. Either way the adapter is rebuilt so rows
        // reflect the new flag.
        btnReAssign.setOnClickListener(view -> {
            if(!showCheckbox)
            {
                showCheckbox=true;
                tvCountSelected.setVisibility(View.VISIBLE);
                btnFilter.setVisibility(View.VISIBLE);
                filteredCustomerArrayList.clear();
            }
            else{
                showCheckbox=false;
                tvCountSelected.setVisibility(View.GONE);
                btnFilter.setVisibility(View.GONE);
            }
            setAssignedMembersRecyclerView();
        });

        // Opens the add-member screen one role below the viewed user, e.g. a user with role 2
        // sends Role 3.
        btnAdd.setOnClickListener(view -> {
            Intent intent = new Intent(getActivity(), MyTeam_AddNewMemberActivity.class);
            intent.putExtra("User Id", user.getUserId());
            intent.putExtra("User name", user.getUserName());
            intent.putExtra("Role", user.getRole() + 1);
            startActivity(intent);
        });

        // The filter button (id btnRe) sends the logged-in user's details, not the viewed user's,
        // along with the current selection, and waits for a result under REQUEST_CODE_SELECT_USER.
        btnFilter.setOnClickListener(view -> {
            if(filteredCustomerArrayList.size()==0)
            {
                Toast.makeText(context,getString(R.string.select_atlease_one_user),Toast.LENGTH_SHORT).show();
            }
            else
            {
                Intent intent = new Intent(getContext(), MyTeam_UserSelectionActivity.class);
                intent.putExtra("User Id", User.getCurrentUser(getContext()).getUserId());
                intent.putExtra("User name", User.getCurrentUser(getContext()).getUserName());
                intent.putExtra("Role", User.getCurrentUser(getContext()).getRole());
                intent.putStringArrayListExtra(SELECTED_USERS, filteredCustomerArrayList);
                startActivityForResult(intent, REQUEST_CODE_SELECT_USER);
            }
        });
    }

    private void fetchTeamMembers() {
        try {
            // Request body: an action name plus the viewed user's id and role, which pick whose
            // team the server returns.
            JSONObject webRequestObject = new JSONObject();
            webRequestObject.put("action", "display_users_team");
            webRequestObject.put("user_id_team", user.getUserId());
            webRequestObject.put("user_role_team", user.getRole());
            Logger.i(TAG, webRequestObject.toString());
            String url = "https://www.app-backend.example/crm/resources/services/team_api.php";
            JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST,
                    url,
                    webRequestObject,
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            Logger.i(TAG, response.toString());
                            // The response may arrive after the fragment has left its activity;
                            // getString and getContext would then fail, so it returns early.
                            if (!isAdded())
                                return;

                            try {
                                // The code is compared as the string "200"; any other value shows
                                // the empty layout instead of the list.
                                if (response.getString("response_code").equals("200")) {

                                    JSONArray dataArray = response.getJSONArray("data");
                                    // Any missing key in an item throws JSONException and jumps to
                                    // the catch below. Members already added stay in arrayList,
                                    // but no adapter is set.
                                    for (int i = 0; i < dataArray.length(); i++) {
                                        JSONObject dataObject = dataArray.getJSONObject(i);

                                        TeamMember member = new TeamMember();
                                        member.setId(dataObject.getString("id"));
                                        member.setUserId(dataObject.getString("user_id"));
                                        member.setEmail(dataObject.getString("email"));
                                        member.setUserName(dataObject.getString("name"));
                                        member.setPhone(dataObject.getString("phone"));
                                        member.setEntero_id(dataObject.getString("og_id"));
                                        member.setUserProfilePic(dataObject.getString("profile_picture"));
                                        member.setCreatedDate(dataObject.getString("created_date"));
                                        member.setCallingNo(dataObject.getString("calling_no"));
                                        member.setActiveStatus(dataObject.getString("active_status"));
                                        member.setStatus(dataObject.getString("status"));
                                        member.setRole(Integer.parseInt(dataObject.getString("role")));
                                        member.setMemberCount(dataObject.getString("member_count"));

                                        JSONArray arr_customer = dataObject.getJSONArray("customer");

                                        // Only the first element of each of the customer, tasks
                                        // and cases arrays is read; an empty array throws
                                        // JSONException.
                                        member.setCustomers(arr_customer.getJSONObject(0).getString("customer"));
                                        member.setTasks(dataObject.getJSONArray("tasks").getJSONObject(0).getString("task"));
                                        member.setCases(dataObject.getJSONArray("cases").getJSONObject(0).getString("cases"));

                                        member.setType("User");
                                        arrayList.add(member);
                                    }

                                    // Sorts by name with String.compareTo, which is
                                    // case-sensitive: "Zoe" sorts before "adam" because capitals
                                    // come first.
                                    Collections.sort(arrayList, new Comparator<TeamMember>() {
                                        @Override
                                        public int compare(TeamMember o1, TeamMember o2) {
                                            return o1.getUserName().compareTo(o2.getUserName());
                                        }
                                    });

                                    setAssignedMembersRecyclerView();
                                } else {
                                    // The empty layout is only ever made visible here, never
                                    // hidden again.
                                    showEmptyView();
                                }
                            } catch (JSONException e) {
                                Logger.e(TAG, e.getMessage());
                                Toast.makeText(getContext(), getString(R.string.something_went_wrong),
                                        Toast.LENGTH_SHORT).show();
                            }
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            // Logging happens before the isAdded check, so failures are recorded
                            // even after the fragment has gone.
                            Logger.e(TAG, error.getMessage());
                            if (!isAdded())
                                return;
                            Toast.makeText(getContext(), getString(R.string.something_went_wrong),
                                    Toast.LENGTH_SHORT).show();
                        }
                    }
            );
            // The callbacks run on the main thread once the request ends, and do nothing once the
            // fragment has left its activity.
            VolleySingleton.getInstance(getContext()).addToRequestQueue(request);
        } catch (JSONException e) {
            Logger.e(TAG, e.getMessage());
            Toast.makeText(getContext(), getString(R.string.something_went_wrong),
                    Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Looks the empty layout up on each call instead of keeping a field.
     */
    private void showEmptyView() {
        View empty = fragmentRootView.findViewById(R.id.empty_layout);
        empty.setVisibility(View.VISIBLE);
    }

    void initCustomerList(){
        arrayList = new ArrayList<>();
    }

    /**
     * Builds a new adapter on every call, passing the current flag and the shared selection list,
     * and resets the layout manager too. It is called both after the fetch and on each reassign
     * toggle.
     */
    void setAssignedMembersRecyclerView(){
        Log.e("ORDER_GINI", user.getEntero_id() );
        memberAssignedRecyclerAdapter = new MyTeam_TeamMemberAssignedRecyclerAdapter(user,arrayList,getActivity(),showCheckbox,tvCountSelected,filteredCustomerArrayList,btnFilter, TeamMemberAssignedFragment.this);
        assignedAgentsRV.setLayoutManager(new LinearLayoutManager(getActivity()));
        assignedAgentsRV.setAdapter(memberAssignedRecyclerAdapter);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a successful result for this fragment's own request code is handled; cancelled or
        // other results are ignored.
        if(requestCode == REQUEST_CODE_SELECT_USER && resultCode == Activity.RESULT_OK){
            Logger.i(TAG, data.getStringExtra("User Id") + " " + data.getStringExtra("User name"));
            Intent intent = new Intent(getContext(), MyTeam_AddTeamLeadActivity.class);
            intent.putExtra("User Id", data.getStringExtra("User Id"));
            intent.putExtra("User name", data.getStringExtra("User name"));
            // Falls back to role 4 when the result carries no "Role" extra.
            intent.putExtra("Role", data.getIntExtra("Role", 4));
            intent.putExtra("User Profile Pic", data.getStringExtra("User Profile Pic"));
            intent.putStringArrayListExtra(SELECTED_USERS, data.getStringArrayListExtra(SELECTED_USERS));
            startActivity(intent);
        }
    }
}
