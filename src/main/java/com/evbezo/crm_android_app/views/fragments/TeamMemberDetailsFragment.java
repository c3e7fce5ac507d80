/*
 * Shows one team member's details, taken from the fragment's arguments, and lets the viewer change
 * that member's active status, add a member below them, assign them a task or case, and edit their
 * Entero Direct id. onCreateView binds the views, builds a TeamMember from the arguments, draws it
 * and then wires the listeners. The TeamMember in the user field is the shared state that every
 * handler reads and updates. Status changes are optimistic: the switch handler writes the new
 * status first, a confirmation dialog then posts to an activate or delete endpoint through the
 * Volley queue, and a failed request flips the status back. Adding a member goes out to another
 * activity and comes back through onActivityResult, which raises the local member count and
 * redraws.
 */
package com.evbezo.crm_android_app.views.fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.SwitchCompat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.evbezo.crm_android_app.R;
import com.evbezo.crm_android_app.model.TeamMember;
import com.evbezo.crm_android_app.model.User;
import com.evbezo.crm_android_app.singleton.VolleySingleton;
import com.evbezo.crm_android_app.utils.Logger;
import com.evbezo.crm_android_app.views.activities.CreateTaskActivity;
import com.evbezo.crm_android_app.views.activities.MyCases_AddNewCaseActivity;
import com.evbezo.crm_android_app.views.activities.MyTeam_AddNewMemberActivity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Detail screen that expects its arguments Bundle to hold the member keys read in
 * getDataFromArguments, and needs a current User for the role and self checks.
 */
public class TeamMemberDetailsFragment extends Fragment {

    /**
     * Ties the add-member activity launch to its result in onActivityResult; the count changes
     * only when a result has this code and RESULT_OK.
     */
    private static final int REQUEST_CODE_ADD_MEMBER = 100;
    private static String TAG = TeamMemberDetailsFragment.class.getSimpleName();

    View fragmentRootView;
    /**
     * Member being shown, rebuilt from the arguments on every onCreateView. Click handlers and
     * network callbacks read and change it, so its status can differ from the server's until a
     * request answers.
     */
    TeamMember user;
    RelativeLayout roleRL;
    RelativeLayout agentsAssignedCountRL;
    RelativeLayout assignTaskRL;
    RelativeLayout assignCaseRL;
    RelativeLayout viewReportsLL;
    RelativeLayout statusRL;
    RelativeLayout enteroIdRL;


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // Inflated without attaching to the container, because the fragment manager attaches the
        // returned view itself.
        fragmentRootView = inflater.inflate(R.layout.fragment_teammember_details, container, false);

        // Order matters: getDataFromArguments hides rows held in fields that initViews sets,
        // setData needs the user built from the arguments, and listeners are wired last on a fully
        // drawn screen.
        initViews();
        getDataFromArguments();
        setData();
        setClickListeners();

        return fragmentRootView;
    }

    /**
     * Writes the user's fields into the inflated layout. onActivityResult calls it again, so each
     * text must be overwritten rather than added to; that is why the add label is reset to "Add "
     * before the role word is appended.
     */
    private void setData() {
        ((TextView) fragmentRootView.findViewById(R.id.tvAssignedCustomersCount)).setText(user.getCustomers());
        // Status is a string flag: only exactly "1" checks the switch, and "0" or any other value
        // leaves it unchecked.
        if (user.getStatus().equals("1")) {
            ((SwitchCompat) fragmentRootView.findViewById(R.id.statusSwitch)).setChecked(true);
        } else {
            ((SwitchCompat) fragmentRootView.findViewById(R.id.statusSwitch)).setChecked(false);
        }
        ((TextView) fragmentRootView.findViewById(R.id.roleTv)).setText(TeamMember.getDesignationString(user.getRole()));


        String memberCountText = user.getMemberCount();
        ((TextView) fragmentRootView.findViewById(R.id.addMemberTv)).setText("Add ");
        // The role picks both the count label and the add-button label. For example, role 2 with
        // count "3" gives "3 Team Leads Assigned" and "Add Team Lead". A role other than 1, 2 or 3
        // shows the bare count and the button text "Add ".
        if (user.getRole() == 1) {
            memberCountText = memberCountText + " Distributors Assigned";
            ((TextView) fragmentRootView.findViewById(R.id.addMemberTv)).append("Distributor");
        } else if (user.getRole() == 2) {
            memberCountText = memberCountText + " Team Leads Assigned";
            ((TextView) fragmentRootView.findViewById(R.id.addMemberTv)).append("Team Lead");
        } else if (user.getRole() == 3) {
            memberCountText = memberCountText + " Agents Assigned";
            ((TextView) fragmentRootView.findViewById(R.id.addMemberTv)).append("Agent");
        }
        ((TextView) fragmentRootView.findViewById(R.id.memberCountTv)).setText(memberCountText);
    }

    /**
     * Copies the launcher's Bundle into a new TeamMember using fixed keys, spelled with spaces and
     * case exactly as written, such as "User Id" and "User name"; a key the caller did not set
     * leaves that field null. The ordergini_id key supplies the Entero id.
     */
    private void getDataFromArguments() {
        Bundle bundle = getArguments();
        user = new TeamMember();
        user.setUserId(bundle.getString("User Id"));
        user.setUserName(bundle.getString("User name"));
        user.setRole(bundle.getInt("Role"));
        user.setCustomers(bundle.getString("customers"));
        user.setTasks(bundle.getString("tasks"));
        user.setCases(bundle.getString("cases"));
        user.setStatus(bundle.getString("Status"));
        user.setEntero_id(bundle.getString("ordergini_id"));

        // With no member_count argument, the assigned-count row is hidden instead of showing a
        // value.
        if (bundle.getString("member_count") != null) {
            user.setMemberCount(bundle.getString("member_count"));
        } else {
            agentsAssignedCountRL.setVisibility(View.GONE);
        }
        // When the viewer is the member shown, the status row is hidden, so a user cannot activate
        // or delete their own account from this screen.
        if (bundle.getString("User Id").equals(User.getCurrentUser(getContext()).getUserId())) {
            statusRL.setVisibility(View.GONE);
        }

    }

    /**
     * Wires the four actions. Each handler reads the user field at click time, so later changes
     * such as a new member count are seen without registering the handler again.
     */
    private void setClickListeners() {
        fragmentRootView.findViewById(R.id.statusSwitch).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The click arrives after SwitchCompat has toggled, so isChecked is the new state:
                // checked means activate and unchecked means delete. The status is written before
                // confirmation so that the request callbacks can undo it by flipping it.
                if (((SwitchCompat) fragmentRootView.findViewById(R.id.statusSwitch)).isChecked()) {
                    user.setStatus("1");
                    dialogForActivateDelete("Activate");

                } else {
                    user.setStatus("0");
                    dialogForActivateDelete("Delete");
                }
            }
        });

        fragmentRootView.findViewById(R.id.addMemberTv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), MyTeam_AddNewMemberActivity.class);
                intent.putExtra("User Id", user.getUserId());
                intent.putExtra("User name", user.getUserName());
                // The new member gets the next role number down. For example, a role 1 member adds
                // a role 2 member, which setData labels Team Lead. The result comes back to
                // onActivityResult under REQUEST_CODE_ADD_MEMBER.
                intent.putExtra("Role", user.getRole() + 1);
                startActivityForResult(intent, REQUEST_CODE_ADD_MEMBER);
            }
        });

        assignTaskRL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Assigning a task or a case only starts the target activity with the member's id
                // and name. Neither launch waits for a result, so nothing on this screen is
                // redrawn afterwards.
                Intent intent = new Intent(getActivity(), CreateTaskActivity.class);
                intent.putExtra("User Id", user.getUserId());
                intent.putExtra("User name", user.getUserName());
                intent.putExtra("FLAG", "A");
                startActivity(intent);
            }
        });

        assignCaseRL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), MyCases_AddNewCaseActivity.class);
                intent.putExtra("User Id", user.getUserId());
                intent.putExtra("User name", user.getUserName());
                startActivity(intent);
            }
        });

    }

    /**
     * Asks for confirmation after the switch has already moved. Action "Activate" sends the
     * activate request, and any other string sends the delete request.
     */
    public void dialogForActivateDelete(String action) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle("Confirm");
        builder.setMessage("Are you sure?");
        builder.setPositiveButton("YES", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                if (action.equals("Activate")) {

                    sendActivateRequest();
                    Toast.makeText(getActivity(), "Activate", Toast.LENGTH_SHORT).show();
                    dialog.dismiss();
                } else {
                    sendDeleteRequest();
                    Toast.makeText(getActivity(), "Delete", Toast.LENGTH_SHORT).show();
                    dialog.dismiss();
                }
            }
        });
        builder.setNegativeButton("NO", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {

                // Declining inverts the switch's current state, which returns it to where it was
                // before the tap; for example, checked after an activate attempt becomes
                // unchecked.
                if (((SwitchCompat) fragmentRootView.findViewById(R.id.statusSwitch)).isChecked()) {
                    ((SwitchCompat) fragmentRootView.findViewById(R.id.statusSwitch)).setChecked(false);
                    dialog.dismiss();
                    Toast.makeText(getActivity(), "False", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(getActivity(), "True", Toast.LENGTH_SHORT).show();
                    ((SwitchCompat) fragmentRootView.findViewById(R.id.statusSwitch)).setChecked(true);
                    dialog.dismiss();

                }
                dialog.dismiss();

            }
        });


        AlertDialog alert = builder.create();//creating & alerting dialog.
        alert.show();
    }

    /**
     * Posts {"user_id": id} to the delete service and reports the outcome in a toast. Success
     * needs response_code to be the string "200". Any of these flips user's status between "1" and
     * "0", undoing the value the switch handler set: a different code, a response without that
     * key, a network error, or failing to build the body.
     */
    private void sendDeleteRequest() {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("user_id", user.getUserId());
            Logger.i(TAG, jsonObject.toString());

            JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(
                    Request.Method.POST,
                    "https://www.crmservice.example/crm/resources/services/delete_user.php",
                    jsonObject,
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            Log.i("kjhbgvfc", response.toString());
                            // Volley delivers the response on the main thread even after the user
                            // has left this screen. getString needs an attached fragment, so a
                            // detached fragment drops the response before the toast and rollback.
                            if (!isAdded())
                                return;

                            try {
                                if (response.getString("response_code").equals("200")) {
                                    Toast.makeText(getContext(),
                                            getString(R.string.status_changed_successfully),
                                            Toast.LENGTH_SHORT).show();
                                } else {
                                    Toast.makeText(getContext(), getString(R.string.something_went_wrong),
                                            Toast.LENGTH_SHORT).show();
                                    user.setStatus(user.getStatus().equals("1") ? "0" : "1"); // Rollback.
                                }
                            } catch (JSONException e) {
                                Logger.e(TAG, e.getMessage());
                                user.setStatus(user.getStatus().equals("1") ? "0" : "1"); // Rollback.
                                Toast.makeText(getContext(), getString(R.string.something_went_wrong),
                                        Toast.LENGTH_SHORT).show();
                            }

                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            // Logged before the attachment check, so errors are recorded even when
                            // the screen is gone; in that case the toast and rollback are skipped.
                            Logger.e(TAG, error.getMessage());
                            if (!isAdded())
                                return;
                            Toast.makeText(getContext(), getString(R.string.something_went_wrong),
                                    Toast.LENGTH_SHORT).show();
                            user.setStatus(user.getStatus().equals("1") ? "0" : "1"); // Rollback.
                        }
                    }
            );
            // Queuing does not block: this method returns at once, and the success or failure
            // toast comes later from a listener.
            VolleySingleton.getInstance(getContext()).addToRequestQueue(jsonObjectRequest);
        } catch (JSONException e) {
            Logger.e(TAG, e.getMessage());
            Toast.makeText(getContext(), getString(R.string.something_went_wrong),
                    Toast.LENGTH_SHORT).show();
            user.setStatus(user.getStatus().equals("1") ? "0" : "1"); // Rollback.
        }

    }

    /**
     * Same flow as sendDeleteRequest, aimed at the activate endpoint. The body carries only
     * user_id, "200" counts as success, and every other outcome flips the status back.
     */
    private void sendActivateRequest() {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("user_id", user.getUserId());
            Logger.i(TAG, jsonObject.toString());

            JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(
                    Request.Method.POST,
                    "https://www.crmservice.example/crm/resources/services/activate_user.php",
                    jsonObject,
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            Log.i("kjhbgvfc", response.toString());
                            // Same attachment guard as in the delete request: without an attached
                            // fragment, getString in the branches below cannot run.
                            if (!isAdded())
                                return;
                            try {
                                if (response.getString("response_code").equals("200")) {
                                    Toast.makeText(getContext(),
                                            getString(R.string.status_changed_successfully),
                                            Toast.LENGTH_SHORT).show();
                                } else {
                                    Toast.makeText(getContext(), getString(R.string.something_went_wrong),
                                            Toast.LENGTH_SHORT).show();
                                    user.setStatus(user.getStatus().equals("1") ? "0" : "1"); // Rollback.
                                }
                            } catch (JSONException e) {
                                Logger.e(TAG, e.getMessage());
                                user.setStatus(user.getStatus().equals("1") ? "0" : "1"); // Rollback.
                                Toast.makeText(getContext(), getString(R.string.something_went_wrong),
                                        Toast.LENGTH_SHORT).show();
                            }

                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            Logger.e(TAG, error.getMessage());
                            if (!isAdded())
                                return;
                            Toast.makeText(getContext(), getString(R.string.something_went_wrong),
                                    Toast.LENGTH_SHORT).show();
                            user.setStatus(user.getStatus().equals("1") ? "0" : "1"); // Rollback.
                        }
                    }
            );
            VolleySingleton.getInstance(getContext()).addToRequestQueue(jsonObjectRequest);
        } catch (JSONException e) {
            Logger.e(TAG, e.getMessage());
            Toast.makeText(getContext(), getString(R.string.something_went_wrong),
                    Toast.LENGTH_SHORT).show();
            user.setStatus(user.getStatus().equals("1") ? "0" : "1"); // Rollback.
        }

    }

    /**
     * Shows a dialog without a title, holding an EditText prefilled with the current Entero id.
     * Submitting blank or whitespace-only text just hides the progress bar and keeps the dialog
     * open. Any other text is sent untrimmed to changeEnteroID, which closes the dialog when the
     * server answers.
     */
    public void editDialog(final Activity mActivity, String enteroId) {
        final Dialog mDialogInfo = new Dialog(mActivity);
        mDialogInfo.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mDialogInfo.setContentView(R.layout.edit_entero_id);


        final EditText text = mDialogInfo.findViewById(R.id.enteroID);
        text.setText(enteroId);
        final ProgressBar progress_bar = mDialogInfo.findViewById(R.id.progress_bar);

        final Button btnOK = mDialogInfo.findViewById(R.id.btnSubmit);
        btnOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                progress_bar.setVisibility(View.VISIBLE);
                String edit = text.getText().toString();
                // Blankness is tested on a trimmed copy, but the value sent on is the text as
                // typed.
                if (!edit.trim().equals("")) {

                    changeEnteroID(edit, progress_bar, mDialogInfo);
                } else {
                    progress_bar.setVisibility(View.GONE);
                }

            }
        });

        mDialogInfo.show();
    }

    /**
     * Posts user_id, ed_id and action "edit_ed_id" to the team API. Only a response_code of "200"
     * stores the new id in user, so the next edit dialog opens with it; any other code shows the
     * server's response_message. Both outcomes, and a network error, hide the progress bar and
     * close the dialog.
     */
    public void changeEnteroID(final String entero_ID, final ProgressBar progressBar, final Dialog dialog) {

        JSONObject requestObject = new JSONObject();

        try {
            requestObject.put("user_id", user.getUserId());
            requestObject.put("ed_id", entero_ID);
            requestObject.put("action", "edit_ed_id");
            Log.e("responseEDIT", requestObject.toString() + "name" + user.getFirstName());
            JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST,
                    "https://www.crmservice.example/crm/resources/services/team_api.php", requestObject,
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            // An exception while reading the response is caught with no further
                            // action, so in that case the progress bar and the dialog stay as they
                            // are.
                            try {
                                Log.e("responseEDIT", response.toString());
                                if (response.getString("response_code").equals("200")) {
                                    user.setEntero_id(entero_ID);

                                    Toast.makeText(getActivity(), "Entero Direct Id Updated Successfully", Toast.LENGTH_SHORT).show();
                                    progressBar.setVisibility(View.GONE);
                                    dialog.dismiss();

                                } else {
                                    Toast.makeText(getActivity(), "" + response.getString("response_message"), Toast.LENGTH_SHORT).show();
                                    progressBar.setVisibility(View.GONE);
                                    dialog.dismiss();
                                }
                            } catch (Exception e) {

                            }


                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    progressBar.setVisibility(View.GONE);
                    dialog.dismiss();
                    if (getActivity() != null) {
                        Log.i("DashBoard_todayTask", error + " is the response");
                        Log.i("loadTodayTasksData", error + " is the error");
                    }
                }
            });
            // Timeout is 5 * 10000 = 50000 ms per attempt, with Volley's default retry count and
            // backoff multiplier.
            jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(5 * 10000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            VolleySingleton.getInstance(getActivity()).addToRequestQueue(jsonObjectRequest);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * Stores the row views that the other methods use, and grants Entero id editing by the current
     * user's role, not by the role of the member shown.
     */
    private void initViews() {
        roleRL = fragmentRootView.findViewById(R.id.roleRL);
        agentsAssignedCountRL = fragmentRootView.findViewById(R.id.agentsAssignedCountRL);
        assignTaskRL = fragmentRootView.findViewById(R.id.assignTaskRL);
        assignCaseRL = fragmentRootView.findViewById(R.id.assignCaseRL);
        statusRL = fragmentRootView.findViewById(R.id.statusRL);
        enteroIdRL = fragmentRootView.findViewById(R.id.enteroIdRL);
        // Only users with role 2 may edit the Entero Direct id.
        if (User.getCurrentUser(getActivity()).getRole() == 2) {
            enteroIdRL.setVisibility(View.VISIBLE);
            // The click reads user's Entero id when it happens, so after a successful edit the
            // dialog reopens with the new value.
            enteroIdRL.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    editDialog(getActivity(), user.getEntero_id());
                }
            });
        } else{
            enteroIdRL.setVisibility(View.GONE);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a confirmed add counts; a cancel leaves the count alone. The stored count must
        // parse as an integer, for example "4" becomes "5"; a null or non-numeric count throws
        // NumberFormatException. setData then redraws every label from the updated user.
        if (requestCode == REQUEST_CODE_ADD_MEMBER && resultCode == Activity.RESULT_OK) {
            // Increment Member count
            user.setMemberCount(String.valueOf(Integer.parseInt(user.getMemberCount()) + 1));
            setData();
        }
    }
}
