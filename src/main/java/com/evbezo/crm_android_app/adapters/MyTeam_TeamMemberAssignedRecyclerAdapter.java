/*
 * Binds TeamMember rows into a RecyclerView in one of two modes chosen by showCheckbox. In
 * selection mode, tapping a row toggles the member's user id in a list shared with the caller and
 * updates the caller's count label and button. Otherwise, tapping a row opens the member's details
 * screen. The row's action icon opens a bottom sheet whose buttons start other screens, open the
 * id-edit dialog or post a role change as JSON through the shared Volley queue. An id edit goes
 * through editDialog and then changeEnteroID, whose success callback writes the new id into the
 * shared list and rebinds that row.
 */
package com.evbezo.crm_android_app.adapters;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.design.widget.BottomSheetDialog;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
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
import com.evbezo.crm_android_app.utils.CommonMethods;
import com.evbezo.crm_android_app.utils.Logger;
import com.evbezo.crm_android_app.singleton.VolleySingleton;
import com.evbezo.crm_android_app.views.activities.CreateTaskActivity;
import com.evbezo.crm_android_app.views.activities.MyCases_AddNewCaseActivity;
import com.evbezo.crm_android_app.views.activities.MyTeam_TeamMemberDetailsActivity;
import com.evbezo.crm_android_app.views.activities.MyTeam_UserSelectionActivity;
import com.evbezo.crm_android_app.views.fragments.TeamMemberAssignedFragment;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class MyTeam_TeamMemberAssignedRecyclerAdapter extends RecyclerView.Adapter<MyTeam_TeamMemberAssignedRecyclerAdapter.FilteredViewHolder> {

    private static final String TAG = MyTeam_TeamMemberAssignedRecyclerAdapter.class.getSimpleName();
    private static final String TEAM_URL = "https://www.crm-service.example/crm/resources/services/team_api.php";
    /**
     * Backing list, held by reference and not copied, so the id written by changeEnteroID lands in
     * the caller's own list; its size is the item count.
     */
    ArrayList<TeamMember> arrayList;
    Context context;
    /**
     * Caller's label, rewritten as "N Selected" after every selection tap.
     */
    TextView tvCount;
    /**
     * Ids of selected members, shared with the caller and changed in place by row taps; a row
     * counts as selected when indexOf finds its user id here.
     */
    ArrayList<String> filteredArrayList;
    /**
     * Caller's button, given a blue background while at least one member is selected and a grey
     * one when none are.
     */
    Button btnRe;
    /**
     * Used to start the user-selection screen so that the result comes back to this fragment.
     */
    Fragment fragment;
    
    TeamMember mUser;

    public MyTeam_TeamMemberAssignedRecyclerAdapter(TeamMember user, ArrayList<TeamMember> arrayList, Context context, Boolean showCheckbox, TextView tvCount, ArrayList<String> filteredArrayList, Button btnRe, Fragment fragment) {
        this.arrayList = arrayList;
        this.context = context;
        this.showCheckbox = showCheckbox;
        this.tvCount = tvCount;
        this.filteredArrayList = filteredArrayList;
        this.btnRe = btnRe;
        this.fragment = fragment;
        mUser=user;

        Log.e("ORDER_GINI_Adapter",mUser.getEntero_id());

    }

    /**
     * Selection mode applies when this is Boolean.TRUE; false or null give browse mode, with the
     * action icon shown.
     */
    Boolean showCheckbox;

    @Override
    public FilteredViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated without attaching (false), because RecyclerView attaches the row itself.
        View rowView = inflater.inflate(R.layout.layout_assigned_agents_item, parent, false);
        FilteredViewHolder holder = new FilteredViewHolder(rowView);
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull final FilteredViewHolder holder, final int position) {
        // Holders are recycled, so each branch below sets both states (white or blue background,
        // photo or check icon, visible or invisible icon); otherwise a reused view would keep the
        // previous member's look.
        final TeamMember teamMember = arrayList.get(position);
        CommonMethods.loadProfileImage(context, holder.profilePic, teamMember.getUserProfilePic());
        holder.tvName.setText(teamMember.getUserName());
        holder.tvCompletedCount.setText(teamMember.getTasks());
        holder.tvAssignedCasesCount.setText(teamMember.getCases());
        holder.tvAssignedCustomersCount.setText(teamMember.getCustomers());
        // Status "1" marks an active member: it shows the verified badge here and picks the full
        // action sheet below; any other value hides the badge and gives the inactive sheet.
        if (!teamMember.getStatus().equals("1")) {
            holder.imageVerified.setVisibility(View.GONE);
        } else {
            holder.imageVerified.setVisibility(View.VISIBLE);
        }
        if (showCheckbox == Boolean.TRUE) {
            // A selected row shows a check icon in place of the photo; an unselected row reloads
            // the photo, because a recycled holder may still show another member's check.
            if (filteredArrayList.indexOf(teamMember.getUserId()) == -1) {
                holder.linearLayout.setBackgroundColor(context.getResources().getColor(R.color.white));
                CommonMethods.loadProfileImage(context, holder.profilePic, teamMember.getUserProfilePic());
            } else {
                holder.linearLayout.setBackgroundColor(context.getResources().getColor(R.color.card_blue));
                holder.profilePic.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_check_circle));
            }
            // INVISIBLE hides the icon during selection but keeps its space in the layout.
            holder.customerActionIcon.setVisibility(View.INVISIBLE);
        } else {
            holder.customerActionIcon.setVisibility(View.VISIBLE);
        }

        holder.rowView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (showCheckbox == Boolean.TRUE) {
                    // Toggle example: with the list ["12"], tapping member "12" empties it, so the
                    // label reads "0 Selected" and the button turns grey; tapping member "15"
                    // instead gives ["12","15"], "2 Selected" and a blue button.
                    if (filteredArrayList.indexOf(teamMember.getUserId()) == -1) {
                        filteredArrayList.add(arrayList.get(position).getUserId());
                        // Only this holder's views are restyled, with no notify call.
                        holder.linearLayout.setBackgroundColor(context.getResources().getColor(R.color.card_blue));
                        holder.profilePic.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_check_circle));
                    } else {
                        // remove(Object) drops one equal string; the indexOf check above keeps any
                        // id from being added twice.
                        filteredArrayList.remove(teamMember.getUserId());
                        holder.linearLayout.setBackgroundColor(context.getResources().getColor(R.color.white));
                        CommonMethods.loadProfileImage(context, holder.profilePic, teamMember.getUserProfilePic());
                    }
                    tvCount.setText(filteredArrayList.size() + " Selected");
                    if (filteredArrayList.size() > 0) {
                        btnRe.setBackground(ContextCompat.getDrawable(context, R.drawable.rounded_blue3));
                    } else {
                        btnRe.setBackground(ContextCompat.getDrawable(context, R.drawable.rounded_grey3));
                    }
                } else {
                    // Browse mode uses the same extra keys ("User Id", "User name", "Role",
                    // "ordergini_id") that the view-pager adapter puts into fragment bundles.
                    Intent intent = new Intent(context, MyTeam_TeamMemberDetailsActivity.class);
                    intent.putExtra("User Id", teamMember.getUserId());
                    intent.putExtra("User name", teamMember.getUserName());
                    intent.putExtra("Role", teamMember.getRole());
                    intent.putExtra("ordergini_id", teamMember.getEntero_id());
                    context.startActivity(intent);
                }
            }
        });

        holder.customerActionIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (teamMember.getStatus().equals("1")) {
                    BottomSheetDialog dialog = new BottomSheetDialog(context);
                    dialog.setContentView(R.layout.bottom_sheet_team_member_actions);
                    dialog.show();
                    // The edit-id button is shown only when the signed-in user has role 2;
                    // otherwise it is hidden and gets no listener.
                    Button btnEdit = dialog.findViewById(R.id.btnEditEntero);
                    if (User.getCurrentUser(context).getRole() == 2) {
                        btnEdit.setVisibility(View.VISIBLE);

                        btnEdit.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                                // The context is cast to Activity for the dialog, so this button
                                // needs the adapter to have been built with an Activity context.
                                editDialog(position,(Activity) context,teamMember.getEntero_id(),teamMember.getUserId());
                            }
                        });

                    } else {
                        btnEdit.setVisibility(View.GONE);
                    }

                    // The role button stays visible only for members with role 4; its sheet offers
                    // one choice, team lead, which sendEditRoleRequest posts as role 3.
                    if (teamMember.getRole() != 4) {
                        dialog.findViewById(R.id.btnEditRole).setVisibility(View.GONE);
                    }

                    dialog.findViewById(R.id.btnEditRole).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // This second sheet opens over the first, which stays open.
                            final BottomSheetDialog dialog = new BottomSheetDialog(context);
                            dialog.setContentView(R.layout.bottom_sheet_team_edit_role);
                            dialog.show();
                            dialog.findViewById(R.id.btnTeamLead).setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    sendEditRoleRequest(teamMember);
                                    dialog.dismiss();
                                }
                            });
                        }
                    });
                    dialog.findViewById(R.id.btnReAssign).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ArrayList<String> list = new ArrayList<>();
                            list.add(teamMember.getUserId());
                            Intent intent = new Intent(context, MyTeam_UserSelectionActivity.class);
                            // These extras describe the signed-in user; the row's member travels
                            // only in the preselected list.
                            intent.putExtra("User Id", User.getCurrentUser(context).getUserId());
                            intent.putExtra("User name", User.getCurrentUser(context).getUserName());
                            intent.putExtra("Role", User.getCurrentUser(context).getRole());
                            intent.putStringArrayListExtra(TeamMemberAssignedFragment.SELECTED_USERS, list);
                            // Started from the fragment so that its request code comes back to the
                            // fragment's onActivityResult. The list holds just this member's id,
                            // passed as the preselected user.
                            fragment.startActivityForResult(intent, TeamMemberAssignedFragment.REQUEST_CODE_SELECT_USER);
                            dialog.dismiss();
                        }
                    });
                    dialog.findViewById(R.id.btnCreateTask).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(context, CreateTaskActivity.class);
                            intent.putExtra("User Id", teamMember.getUserId());
                            intent.putExtra("User name", teamMember.getUserName());
                            intent.putExtra("FLAG", "A");
                            context.startActivity(intent);
                            dialog.dismiss();
                        }
                    });
                    dialog.findViewById(R.id.btnCreateCase).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(context, MyCases_AddNewCaseActivity.class);
                            intent.putExtra("User Id", teamMember.getUserId());
                            intent.putExtra("User name", teamMember.getUserName());
                            context.startActivity(intent);
                            dialog.dismiss();
                        }
                    });
                } else {
                    // An inactive member gets a sheet whose two buttons both just close it;
                    // nothing is sent.
                    BottomSheetDialog dialog = new BottomSheetDialog(context);
                    dialog.setContentView(R.layout.bottom_sheet_team_member_inactive);
                    dialog.show();
                    dialog.findViewById(R.id.btnNotNow).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });

                    dialog.findViewById(R.id.btYes).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });
                }
            }
        });
    }

    /**
     * Shows a dialog prefilled with the current id. Blank or whitespace-only input hides the
     * progress bar, keeps the dialog open and sends nothing. Otherwise pos and userID are passed
     * through so the matching row can be updated on success.
     */
    public void editDialog(int pos, Activity activity, String enteroId, String userID)
    {
        // Plain dialog with the title bar removed; once a request is queued, changeEnteroID's
        // callbacks dismiss it.
        final Dialog dialog =new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.edit_entero_id);
        EditText text = dialog.findViewById(R.id.enteroID);
        text.setText(enteroId);
        final ProgressBar progress_bar = dialog.findViewById(R.id.progress_bar);
        Button btnSubmit = dialog.findViewById(R.id.btnSubmit);
        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The bar is shown before the check, so a valid submit shows progress at once.
                progress_bar.setVisibility(View.VISIBLE);
                // The untrimmed text is sent; only the emptiness check trims it.
                String entero_ID = text.getText().toString();
                if (entero_ID.trim().equals(""))
                {
                    progress_bar.setVisibility(View.GONE);
                }
                else
                {
                    changeEnteroID(pos,entero_ID, progress_bar, dialog,userID);
                }
            }
        });
        dialog.show();

    }

    /**
     * Posts {user_id, ed_id, action "edit_ed_id"} to TEAM_URL and returns at once. The outcome
     * arrives on the listeners, which hide the progress bar and close the dialog on both the
     * response and the error path.
     */
    public void changeEnteroID(final int pos,final String entero_ID, final ProgressBar progressBar, final Dialog dialog, final String userId)
    {
        JSONObject jsonObject = new JSONObject();

        try {
            jsonObject.put("user_id", userId);
            jsonObject.put("ed_id", entero_ID);
            jsonObject.put("action", "edit_ed_id");

            JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST,

                    TEAM_URL,

                    jsonObject,

                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            try {
                                Log.e("responseEDIT", response.toString());
                                // Success means the string "200" in the body's response_code
                                // field, not the HTTP status; any other code shows the server's
                                // response_message.
                                if (response.getString("response_code").equals("200")) {

                                    // pos is the adapter position captured when the row was bound;
                                    // the new id goes into that element, and only that row is
                                    // rebound.
                                    TeamMember teamMember = arrayList.get(pos);
                                    teamMember.setEntero_id(entero_ID);

                                    arrayList.set(pos,teamMember);

                                    notifyItemChanged(pos);

                                    Toast.makeText(context, "Acme Id Updated Successfully", Toast.LENGTH_SHORT).show();
                                    progressBar.setVisibility(View.GONE);
                                    dialog.dismiss();
                                } else {
                                    Toast.makeText(context, "" + response.getString("response_message"), Toast.LENGTH_SHORT).show();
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
                    if (context != null) {
                        Log.i("DashBoard_todayTask", error + " is the response");
                        Log.i("loadTodayTasksData", error + " is the error");
                    }
                }
            });

            // Allows a 50-second first attempt and one retry before the error listener runs.
            request.setRetryPolicy(new DefaultRetryPolicy(50000, 1, 1.0f));
            VolleySingleton.getInstance(context).addToRequestQueue(request);
        } catch (JSONException e) {
            // Reached only if building the body fails: then nothing is queued, and the dialog
            // stays open with its progress bar showing.
            e.printStackTrace();
        }
    }

    /**
     * Sends action "change_role_team" with the team lead role (3) as the member's new role, and
     * the signed-in user's id as user_id_dist. The result is only reported by a
     * toast; the local list is not changed.
     */
    private void sendEditRoleRequest(final TeamMember teamMember) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("action", "change_role_team");
            jsonObject.put("user_id", teamMember.getUserId());
            jsonObject.put("user_role", "3");
            jsonObject.put("user_id_dist", User.getCurrentUser(context).getUserId());
            Logger.i(TAG, jsonObject.toString());

            JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST,
                    TEAM_URL, jsonObject, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    Logger.i(TAG, response.toString());
                    try {
                        // A missing response_code field throws JSONException, which leads to the
                        // generic error toast below.
                        if (response.getString("response_code").equals("200")) {
                            Toast.makeText(context, context.getString(R.string.role_changed_successfully), Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(context, context.getString(R.string.something_went_wrong), Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e) {
                        Logger.e(TAG, e.getMessage());
                        Toast.makeText(context, context.getString(R.string.something_went_wrong), Toast.LENGTH_SHORT).show();
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    Logger.e(TAG, error.getMessage());
                    Toast.makeText(context, context.getString(R.string.something_went_wrong), Toast.LENGTH_SHORT).show();

                }
            });

            // No retry policy is set here, so Volley's default applies.
            VolleySingleton.getInstance(context).addToRequestQueue(jsonObjectRequest);

        } catch (JSONException e) {
            // Reached only if building the body fails; nothing is sent.
            Logger.e(TAG, e.getMessage());
            Toast.makeText(context, context.getString(R.string.something_went_wrong), Toast.LENGTH_SHORT).show();

        }
    }

    @Override
    public int getItemCount() {

        // Reads the shared list directly, so outside changes to it appear only after a notify
        // call.
        return arrayList.size();
    }

    /**
     * Holds the row's views. rowView is the whole item view and takes the selection click.
     */
    class FilteredViewHolder extends RecyclerView.ViewHolder {

        TextView tvName, tvCompletedCount, tvAssignedCustomersCount,tvAssignedCasesCount;
        ImageView profilePic, imageVerified, customerActionIcon;
        LinearLayout linearLayout;
        View rowView;

        public FilteredViewHolder(View itemView) {
            super(itemView);
            rowView = itemView;
            tvName = itemView.findViewById(R.id.tvName);
            tvAssignedCustomersCount = itemView.findViewById(R.id.tvAssignedCustomersCount);
            tvCompletedCount = itemView.findViewById(R.id.tvCompletedCount);
            tvAssignedCasesCount = itemView.findViewById(R.id.tvAssignedCasesCount);
            linearLayout = itemView.findViewById(R.id.linearLayout1);
            customerActionIcon = itemView.findViewById(R.id.imgAction);
            imageVerified = itemView.findViewById(R.id.imgVerified);
            // profilePic also shows the check icon while the row is selected.
            profilePic = itemView.findViewById(R.id.img);
        }
    }
}
