/*
 * Collects a new team member's name, email, phone, role and an ID picked on another screen, posts
 * them to the server, and returns the created user's id and name as the activity result. onCreate
 * must run initViews and setUpToolbar before initUser, because initUser hides the role card and
 * sets the action-bar title. The caller may fix the role and the team lead through intent extras.
 * Otherwise the user picks the role in a bottom sheet and, for an agent (role 4), picks a team
 * lead (role 3) through a child activity whose result arrives in onActivityResult. On tap,
 * validate copies the fields into newUser and sendAddMemberRequest builds the JSON body from it.
 */
package com.evbezo.crm_android_app.views.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.BottomSheetDialog;
import android.support.v4.app.NavUtils;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.evbezo.crm_android_app.R;
import com.evbezo.crm_android_app.model.User;
import com.evbezo.crm_android_app.singleton.VolleySingleton;
import com.evbezo.crm_android_app.utils.CommonMethods;
import com.evbezo.crm_android_app.utils.Logger;

import org.json.JSONException;
import org.json.JSONObject;

public class MyTeam_AddNewMemberActivity extends AppCompatActivity {
    /**
     * Used as the log tag when the server response cannot be parsed.
     */
    private static final String TAG = MyTeam_AddNewMemberActivity.class.getSimpleName();
    private CardView cardName, cardEmail, cardPhone, cardSelectRole, cardAssignTo;
    private EditText etName, etEmail, etPhone;
    private TextView teamLeadMessage, tvRole, tvAddTeamLead, tvAssignTo;
    private View addTeamLeadMessage;
    private View  assignedTeamLeadLayout;
    /**
     * Shared by the "assign to" picker and the nested "add team lead" screen, since both return
     * the same "User Id" and "User name" extras, which one branch of onActivityResult handles.
     */
    private int REQUEST_CODE_SELECT_USER = 100;
    /**
     * Null until a lead is passed in or picked, and reset to null whenever a role is chosen in the
     * sheet. validate requires it for role 4.
     */
    private User assignedTeamLead;
    /**
     * Filled with the role by initUser or the role sheet, and with name, email and phone by
     * validate. validate treats role 0 as not yet chosen.
     */
    private User newUser ;

    Toolbar toolbar;
    /**
     * Its text is set from the "UserID" result of request code 7 and sent as ordergini_id,
     * possibly empty.
     */
    TextView Ed_enteroId;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_team__add_new_member);

        initViews();
        setUpToolbar();
        initUser();
        setListeners();

        Ed_enteroId.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(MyTeam_AddNewMemberActivity.this, EnteroIdSearch.class);
                // Request code 7 is matched in onActivityResult to read the chosen ID.
                startActivityForResult(intent,7);
            }
        });

    }

    private void initUser() {
        newUser = new User();

        // A caller-supplied role hides the role card, so the role cannot be changed here. The
        // default of 4 applies only if the extra is stored under a non-int type.
        if (getIntent().hasExtra("Role")){
            cardSelectRole.setVisibility(View.GONE);
            newUser.setRole(getIntent().getIntExtra("Role", 4));
            getSupportActionBar().setTitle("Add New " + User.getDesignationString(newUser.getRole()));
        }
        // A caller-supplied team lead means the user need not pick one. If no "Role" extra was
        // given, the title uses newUser's default role.
        if (getIntent().hasExtra("User Id")){
            assignedTeamLead = new User();
            assignedTeamLead.setUserId(getIntent().getStringExtra("User Id"));
            assignedTeamLead.setUserName(getIntent().getStringExtra("User name"));

            getSupportActionBar().setTitle("Add New " + User.getDesignationString(newUser.getRole()) + " For (" + assignedTeamLead.getUserName() + ")");
        }
    }

    private void setListeners() {
        setSelectRoleClickListener();
        setAddTeamLeadClickListener();
        setAddMemberButtonClickListener();
        setAssignToClickListener();
    }

    private void setAssignToClickListener() {
        cardAssignTo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(MyTeam_AddNewMemberActivity.this, UserSelectionActivity.class);
                // Asks the picker for users of role 3, the role the sheet labels Team Lead.
                intent.putExtra("Role", 3);
                startActivityForResult(intent, REQUEST_CODE_SELECT_USER);
            }
        });
    }

    private void setAddMemberButtonClickListener() {
        findViewById(R.id.btnAddMember).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (validate()){
                    sendAddMemberRequest();
                }
            }
        });
    }

    /**
     * Fields are checked in order and the first failure stops with a toast. Trimmed values are
     * copied into newUser as each field passes, so earlier fields are updated even when a later
     * one fails. Phone is checked by length only: " 98765 4321 " trims to 10 characters and
     * passes. Email is only checked for being non-empty.
     */
    private boolean validate() {
        if (etName.getText().toString().trim().isEmpty()){
            Toast.makeText(MyTeam_AddNewMemberActivity.this, getString(R.string.enter_valid_name), Toast.LENGTH_SHORT).show();
            return false;
        }
        newUser.setUserName(etName.getText().toString().trim());

        if (etEmail.getText().toString().trim().isEmpty()){
            Toast.makeText(MyTeam_AddNewMemberActivity.this, getString(R.string.enter_valid_email), Toast.LENGTH_SHORT).show();
            return false;
        }
        newUser.setEmail(etEmail.getText().toString().trim());

        if (etPhone.getText().toString().trim().isEmpty()){
            Toast.makeText(MyTeam_AddNewMemberActivity.this, getString(R.string.enter_valid_phone), Toast.LENGTH_SHORT).show();
            return false;
        }
        if (etPhone.getText().toString().trim().length() < 10){
            Toast.makeText(MyTeam_AddNewMemberActivity.this, getString(R.string.enter_valid_phone), Toast.LENGTH_SHORT).show();
            return false;
        }
        newUser.setPhone(etPhone.getText().toString().trim());

        if (newUser.getRole() == 0){
            Toast.makeText(MyTeam_AddNewMemberActivity.this, getString(R.string.select_role), Toast.LENGTH_SHORT).show();
            return false;
        }
        // An agent must report to a team lead, which either came from the intent or was picked.
        if (newUser.getRole() == 4 && assignedTeamLead == null){
            Toast.makeText(MyTeam_AddNewMemberActivity.this, getString(R.string.choose_team_lead), Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    private void sendAddMemberRequest() {
        try {
            JSONObject jsonObject = new JSONObject();
            // The role is sent as a string, and lastName is always empty.
            jsonObject.put("action", "start_user_add");
            jsonObject.put("firstName", newUser.getUserName());
            jsonObject.put("lastName", "");
            jsonObject.put("email", newUser.getEmail());
            jsonObject.put("password_new", "123");
            jsonObject.put("phone", newUser.getPhone());
            jsonObject.put("role", String.valueOf(newUser.getRole()));
            jsonObject.put("ordergini_id", Ed_enteroId.getText().toString());



            // An agent is mapped to its chosen team lead, which validate guarantees is non-null
            // here. Any other role is mapped to the logged-in user.
            if (newUser.getRole() == 4){
                jsonObject.put("mapping_user_id", assignedTeamLead.getUserId());
            }
            else {
                jsonObject.put("mapping_user_id", User.getCurrentUser(MyTeam_AddNewMemberActivity.this).getUserId());
            }

            Logger.i("addMember", jsonObject.toString());

            JsonObjectRequest addMemberRequest = new JsonObjectRequest(Request.Method.POST,
                    "https://www.crm-host.example/crm/resources/services/add_user_crm.php",
                    jsonObject,
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            Logger.i("addMember", response.toString());

                            try {
                                // Success needs both response_code "200" and response_status "1".
                                // A 200 with any other status is reported as an existing user, and
                                // a missing key throws into the catch below.
                                if (response.getString("response_code").equals("200")){
                                    if (response.getString("response_status").equals("1")){
                                        Toast.makeText(MyTeam_AddNewMemberActivity.this, getString(R.string.user_added_successfully), Toast.LENGTH_SHORT).show();

                                        Intent intent = new Intent();
                                        // These keys match the ones onActivityResult reads, so
                                        // this activity can act as its own team-lead picker.
                                        intent.putExtra("User Id", response.getString("user_id"));
                                        intent.putExtra("User name", newUser.getUserName());
                                        intent.putExtra("User Profile Pic", R.mipmap.ic_launcher);
                                        setResult(RESULT_OK, intent);
                                        finish();
                                    }
                                    else {
                                        Toast.makeText(MyTeam_AddNewMemberActivity.this, getString(R.string.user_already_exists), Toast.LENGTH_SHORT).show();
                                    }
                                }
                                else {
                                    Toast.makeText(MyTeam_AddNewMemberActivity.this, getString(R.string.something_went_wrong), Toast.LENGTH_SHORT).show();
                                }
                            } catch (JSONException e) {
                                Logger.e(TAG, e.getMessage());
                                Toast.makeText(MyTeam_AddNewMemberActivity.this, getString(R.string.something_went_wrong), Toast.LENGTH_SHORT).show();
                            }
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    Logger.e("addMember", error.getMessage());
                    Toast.makeText(MyTeam_AddNewMemberActivity.this, getString(R.string.something_went_wrong), Toast.LENGTH_SHORT).show();
                }
            });

            VolleySingleton.getInstance(this).addToRequestQueue(addMemberRequest);
        } catch (JSONException e) {
            Logger.e("addMember", e.getMessage());
            Toast.makeText(MyTeam_AddNewMemberActivity.this, getString(R.string.something_went_wrong), Toast.LENGTH_SHORT).show();
        }
    }

    private void setAddTeamLeadClickListener() {
        tvAddTeamLead.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens another instance of this same screen, fixed to role 3 and using the same
                // request code. A lead created there comes back through onActivityResult and
                // becomes the assigned team lead.
                Intent intent = new Intent(MyTeam_AddNewMemberActivity.this, MyTeam_AddNewMemberActivity.class);
                intent.putExtra("Role", 3);
                startActivityForResult(intent, REQUEST_CODE_SELECT_USER);
            }
        });
    }

    /**
     * Returns the logged-in user's designation label. The role sheet uses it to decide whether to
     * offer the Agent choice.
     */
    public String getDesignation() {

        return (User.getDesignationString(User.getCurrentUser(this).getRole()));
    }

    private void setSelectRoleClickListener() {
        cardSelectRole.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A new sheet is built on each tap, so its listeners always act on the current
                // newUser.
                final BottomSheetDialog dialog = new BottomSheetDialog(MyTeam_AddNewMemberActivity.this);
                dialog.setContentView(R.layout.bottom_sheet_select_role);
                dialog.show();

                String dis = getDesignation();

                TextView teamLead = dialog.findViewById(R.id.teamLead);
                TextView agents = dialog.findViewById(R.id.agent);
                teamLead.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // A team lead is mapped to the current user, so the assign-to card and
                        // messages are hidden and any previously picked lead is dropped.
                        newUser.setRole(3);
                        tvRole.setText("Team Lead");
                        cardAssignTo.setVisibility(View.GONE);

                        teamLeadMessage.setVisibility(View.GONE);
                        addTeamLeadMessage.setVisibility(View.GONE);

                        tvAssignTo.setVisibility(View.VISIBLE);
                        assignedTeamLeadLayout.setVisibility(View.GONE);
                        addTeamLeadMessage.setVisibility(View.GONE);

                        assignedTeamLead = null;
                        dialog.dismiss();
                    }
                });
                agents.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // An agent needs a lead, so the assign-to card appears and any earlier
                        // lead is cleared, forcing a fresh pick.
                        newUser.setRole(4);
                        tvRole.setText("Agent");
                        cardAssignTo.setVisibility(View.VISIBLE);
                        teamLeadMessage.setVisibility(View.VISIBLE);
                        addTeamLeadMessage.setVisibility(View.VISIBLE);
                        assignedTeamLead = null;

                        dialog.dismiss();
                    }
                });
                // When the logged-in user's label is "Team Lead", the Agent option is hidden and
                // only Team Lead can be chosen.
                if (dis.equals("Team Lead")){
                    agents.setVisibility(View.GONE);
                }

            }
        });
    }

    private void initViews() {
        Ed_enteroId = findViewById(R.id.Ed_enteroId);
        etName = findViewById(R.id.etName);
        etEmail = findViewById(R.id.etEmail);
        etPhone = findViewById(R.id.etPhone);
        tvRole = findViewById(R.id.tvRole);
        tvAssignTo = findViewById(R.id.tvAssignTo);
        tvAddTeamLead = findViewById(R.id.tvAddTeamLead);
        teamLeadMessage = findViewById(R.id.teamLeadMessage);
        addTeamLeadMessage = findViewById(R.id.addTeamLeadMessage);
        assignedTeamLeadLayout = findViewById(R.id.assignedToLL);
        cardName = findViewById(R.id.card1);
        cardEmail = findViewById(R.id.card2);
        cardPhone = findViewById(R.id.card3);
        cardSelectRole = findViewById(R.id.card4);
        cardAssignTo = findViewById(R.id.card5);
    }

    private void setUpToolbar() {
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // The up arrow this shows is handled in onOptionsItemSelected.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A picked or newly created lead is stored with role 3, its name and image are shown, and
        // the "assign to" prompt is replaced by the chosen-lead layout.
        if (requestCode == REQUEST_CODE_SELECT_USER && resultCode == RESULT_OK){
            assignedTeamLead = new User();
            assignedTeamLead.setUserId(data.getStringExtra("User Id"));
            assignedTeamLead.setUserName(data.getStringExtra("User name"));
            assignedTeamLead.setUserProfilePic(data.getStringExtra("User Profile Pic"));
            assignedTeamLead.setRole(3);

            ((TextView)findViewById(R.id.assignedUserName)).setText(assignedTeamLead.getUserName());
            CommonMethods.loadProfileImage(this, (ImageView)findViewById(R.id.assignedUserImage), assignedTeamLead.getUserProfilePic());
            tvAssignTo.setVisibility(View.GONE);
            assignedTeamLeadLayout.setVisibility(View.VISIBLE);
        }
       else if (requestCode == 7 && resultCode == RESULT_OK){
            try {
                String enteroId = data.getExtras().getString("UserID");
                Ed_enteroId.setText(enteroId);
            }catch (Exception e){
            }

        }
        else {
            // Cancelled results and other request codes go to the superclass, so a cancelled pick
            // leaves assignedTeamLead as it was.
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()){
            case android.R.id.home:
                // Returns to the parent activity declared for this one, within the same task.
                NavUtils.navigateUpFromSameTask(this);
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }
}
