/*
 * Shows a team dashboard that first fetches the users visible to the current user and then fills
 * every card from that list. onCreateView binds the views and calls loadFilterTeamData. On success
 * it stores the users in the static lists and calls loadData, which draws the avatars and starts
 * each card's loader with the team's ids joined by prepareUserWithQuotesId. The Reload callbacks
 * later re-run single loaders at most once each, using prepareUserWithoutQuotesId, and a RESULT_OK
 * from the filter screen runs loadData again on the current filtered list.
 */
package com.evbezo.crm_android_app.views.fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.evbezo.crm_android_app.R;
import com.evbezo.crm_android_app.adapters.MyDashboard_LastTaskRecyclerAdapter;
import com.evbezo.crm_android_app.model.User;
import com.evbezo.crm_android_app.model.case_resolved.CaseRespModel;
import com.evbezo.crm_android_app.model.filter_team.FilterTeamDataModel;
import com.evbezo.crm_android_app.model.filter_team.FilterTeamRespModel;
import com.evbezo.crm_android_app.model.last_task.LastTasksDataModel;
import com.evbezo.crm_android_app.singleton.VolleySingleton;
import com.evbezo.crm_android_app.views.activities.DashboardFilterUsersActivity;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.charts.PieChart;
import com.squareup.picasso.Picasso;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class TeamDashboardFragment extends DashboardBaseFragment implements DashboardBaseFragment.ReloadLastTasksData, DashboardBaseFragment.ReloadBrandsData, DashboardBaseFragment.ReloadTodayTasksData, DashboardBaseFragment.ReloadAverageTasksData, DashboardBaseFragment.ReloadCallSummaryData, DashboardBaseFragment.ReloadPerformanceOverviewData {
    /**
     * ButterKnife assigns these views only in onCreateView, so they stay null until
     * ButterKnife.bind has run on the inflated layout.
     */
    @BindView(R.id.tvCaseCount) TextView tvCaseCount;
    @BindView(R.id.tvDiffCaseCount) TextView tvDiffCaseCount;
    @BindView(R.id.callSummaryBarchart) BarChart callSummaryBarChart;
    @BindView(R.id.yourPerformanceBarChart) LineChart yourPerformanceBarChart;
    @BindView(R.id.taskSummaryPieChart) PieChart pieChart;
    @BindView(R.id.lastTasksRV) RecyclerView lastTasksRV;
    @BindView(R.id.noData) LinearLayout noData;
    @BindView(R.id.tvTotalTasks) TextView tvTotalTasks;

    @BindView(R.id.tvAvgCompleted) TextView tvAvgCompleted;
    @BindView(R.id.tvAvgOrder) TextView tvAvgOrder;

    @BindView(R.id.tvTodayCall) TextView tvTodayCall;
    @BindView(R.id.tvDiffCall) TextView tvDiffCall;

    @BindView(R.id.tvCustomerOrderedCount) TextView tvCustomerOrderedCount;
    @BindView(R.id.tvTotalOrderedCount) TextView tvTotalOrderedCount;
    @BindView(R.id.tvAverageOrderCount) TextView tvAverageOrderCount;
    @BindView(R.id.tvTotalOrderCount) TextView tvTotalOrderCount;

    @BindView(R.id.viewCustomers) View viewCustomers;
    @BindView(R.id.viewOrders) View viewOrders;
    @BindView(R.id.viewAverage) View viewAverage;
    @BindView(R.id.viewTotal) View viewTotal;
    @BindView(R.id.viewCase) View viewCase;

    @BindView(R.id.tvFilterUsers) TextView tvFilterUsers;
    @BindView(R.id.imgPerson1) de.hdodenhof.circleimageview.CircleImageView imgPerson1;
    @BindView(R.id.imgPerson2) de.hdodenhof.circleimageview.CircleImageView imgPerson2;
    @BindView(R.id.imgPerson3) de.hdodenhof.circleimageview.CircleImageView imgPerson3;
    @BindView(R.id.imgPerson4) de.hdodenhof.circleimageview.CircleImageView imgPerson4;
    @BindView(R.id.personText) TextView personText;
    @BindView(R.id.photoLayout) RelativeLayout photoLayout;

    /**
     * The inflated layout; ButterKnife binds into it and progress_bar is looked up from it.
     */
    View fragmentRootView;
    /**
     * Looked up by id rather than bound; it is shown at the start of each request in this class
     * and hidden when that request's callback runs while the activity is attached.
     */
    ProgressBar progress_bar;
    /**
     * Backing list for the last-tasks adapter; it starts empty and is shared with the adapter by
     * reference.
     */
    List<LastTasksDataModel> lastTasksDataModels;
    /**
     * Static, so every instance of this fragment and any other class read and write the same two
     * lists; loadData always reads filteredCustomerArrayList and never refetches, so its contents
     * at that moment decide which team is shown.
     */
    public static List<FilterTeamDataModel> filteredCustomerArrayList, arrayList;

    /**
     * One-shot guards for the Reload callbacks; each is set true after its loader is first
     * started, and nothing in this class sets them back to false.
     */
    boolean loadPerformanceOverviewData,loadCallSummaryData,loadAverageTasksData,loadTodayTasksData,loadLastTasksData,loadBrandsData;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        fragmentRootView = inflater.inflate(R.layout.fragment_team_dashboard,container,false);
        // Must run before any bound field is used, because the listener, chart and RecyclerView
        // setup below all dereference bound views.
        ButterKnife.bind(this,fragmentRootView);

        // Must be assigned before loadFilterTeamData, whose first step makes this bar visible.
        progress_bar = fragmentRootView.findViewById(R.id.progress_bar);
        tvFilterUsers.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Request code 2000 is the value onActivityResult checks, so the two must stay
                // equal.
                startActivityForResult(new Intent(getActivity(), DashboardFilterUsersActivity.class),2000);
            }
        });
        // Zooming is turned off on both charts.
        callSummaryBarChart.setScaleEnabled(false);
        yourPerformanceBarChart.setScaleEnabled(false);

        // Nested scrolling is turned off so the list scrolls as part of its parent rather than on
        // its own.
        lastTasksRV.setNestedScrollingEnabled(false);
        lastTasksDataModels = new ArrayList<>();
        // The adapter is created over the empty lastTasksDataModels list; rows appear only once
        // that list is filled and the adapter is notified.
        myDashboard_lastTaskRecyclerAdapter = new MyDashboard_LastTaskRecyclerAdapter(lastTasksDataModels,getActivity());
        lastTasksRV.setLayoutManager(new LinearLayoutManager(getActivity()));
        lastTasksRV.setAdapter(myDashboard_lastTaskRecyclerAdapter);

        // The id is wrapped in single quotes to match the format prepareUserWithQuotesId builds,
        // e.g. user 42 is sent as '42'.
        loadFilterTeamData("'"+User.getCurrentUser(getActivity()).getUserId()+"'");

        return fragmentRootView;
    }

    @Override
    public void hideViews() {
    }

    @Override
    public String prepareUserWithQuotesId() {
        // Builds a comma-separated, quoted id list. For two users with ids 5 and 9 the loop yields
        // ",'5','9'" and substring(1) drops the leading comma to give "'5','9'". An empty list
        // returns "". filteredCustomerArrayList must already be set by loadFilterTeamData, or the
        // loop has no list to read.
        String userId = "";
        for(FilterTeamDataModel filterTeamDataModel: filteredCustomerArrayList){
            userId = userId+ ",'"+filterTeamDataModel.getUserId()+"'";
        }
        // Guard needed because substring(1) on an empty string would throw
        // StringIndexOutOfBoundsException.
        if(userId.length() > 0) {
            userId = userId.substring(1);
        }
        Log.e("userId",userId);
        return userId;
    }

    private void loadData() {
        // Runs the avatar strip and then starts six independent requests; each call rebuilds the
        // id string, so all six see the same filtered list only if it is not changed between them.
        setTeamMembers();
        // Each loader gets "team" as the dashboard type and this fragment, which implements the
        // matching Reload interface, as its callback.
        loadPerformanceOverviewData("team",tvCustomerOrderedCount, tvTotalOrderedCount, tvAverageOrderCount, tvTotalOrderCount, prepareUserWithQuotesId(), viewCustomers,viewOrders,viewAverage,viewTotal, this);
        loadCallSummaryData("team",callSummaryBarChart, tvTodayCall, tvDiffCall, prepareUserWithQuotesId(), this);
        loadAverageTasksData("team",yourPerformanceBarChart, tvAvgCompleted, tvAvgOrder, prepareUserWithQuotesId(), this);
        loadTodayTasksData(noData,"team",pieChart, tvTotalTasks, prepareUserWithQuotesId(), this);
        loadLastTasksData("team",prepareUserWithQuotesId(), this);
        // The case card is loaded by this class itself rather than through the base-class loaders.
        loadCaseData("team",prepareUserWithQuotesId());
    }

    @Override
    public void reloadLastTasksData() {
        // The flag makes this reload fire at most once per fragment instance; later calls do
        // nothing.
        if(!loadLastTasksData) {
            loadLastTasksData("team",prepareUserWithoutQuotesId(), this);
            loadLastTasksData = true;
        }
    }

    @Override
    public void reloadBrandsData() {
        // Only records that the callback came; no request is made here.
        if(!loadBrandsData) {
            loadBrandsData = true;
        }
    }

    @Override
    public void reloadTodayTasksData() {
        if(!loadTodayTasksData) {
            loadTodayTasksData(noData,"team",pieChart, tvTotalTasks, prepareUserWithoutQuotesId(), this);
            loadTodayTasksData = true;
        }
    }

    @Override
    public void reloadAverageTasksData() {
        if(!loadAverageTasksData) {
            loadAverageTasksData("team",yourPerformanceBarChart, tvAvgCompleted, tvAvgOrder, prepareUserWithoutQuotesId(), this);
            loadAverageTasksData = true;
        }
    }

    @Override
    public void reloadCallSummaryData() {
        if(!loadCallSummaryData) {
            loadCallSummaryData("team",callSummaryBarChart, tvTodayCall, tvDiffCall, prepareUserWithoutQuotesId(), this);
            loadCallSummaryData = true;
        }
    }

    @Override
    public void reloadPerformanceOverviewData() {
        if(!loadPerformanceOverviewData) {
            loadPerformanceOverviewData("team",tvCustomerOrderedCount, tvTotalOrderedCount, tvAverageOrderCount, tvTotalOrderCount, prepareUserWithoutQuotesId(), viewCustomers,viewOrders,viewAverage,viewTotal, this);
            loadPerformanceOverviewData = true;
        }
    }

    public void loadCaseData(String dashboardType, String userId) {
        // Shown here and hidden in either callback, but only while the fragment still has an
        // activity.
        progress_bar.setVisibility(View.VISIBLE);

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("user_id", userId);
            // The time span is read from the static field on DashboardFragment, so it follows
            // whatever value that field holds when this request is built.
            jsonObject.put("time_span", DashboardFragment.timeSpan);
            jsonObject.put("action", "cases_resolved_team");
            Log.i("DashBoardFragment", jsonObject + " is the response");

            JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, "https://www.dashboard.example/crm/resources/services/dashboard_api.php", jsonObject, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    ObjectMapper mapper = new ObjectMapper();

                    // Responses that arrive after the fragment has been detached are dropped,
                    // because getResources and the bound views below need an attached activity.
                    if (getActivity() != null) {
                        try {
                            CaseRespModel caseRespModel = mapper.readValue(response.toString(), CaseRespModel.class);
                            // Only the first element of the resolved list is used as the count; a
                            // null or empty list is shown as "0".
                            if (caseRespModel.getData().getResolved() != null && caseRespModel.getData().getResolved().size() > 0) {
                                tvCaseCount.setText(String.valueOf(caseRespModel.getData().getResolved().get(0).getCount()));
                            } else {
                                tvCaseCount.setText("0");
                            }
                            // A leading space is prepended so the text reads correctly after the
                            // number that setDiffText places in front of it.
                            String text = " "+getResources().getString(R.string.case_still_pending_to_resolve);
                            if (caseRespModel.getData().getUnresolved() != null && caseRespModel.getData().getUnresolved().size() > 0) {
                                // The unresolved count arrives as a string and is parsed with
                                // Integer.parseInt; a null or empty list is passed as 0.
                                setDiffText(tvDiffCaseCount,text, Integer.parseInt(caseRespModel.getData().getUnresolved().get(0).getCount()), viewCase);
                            } else {
                                setDiffText(tvDiffCaseCount,text, 0, viewCase);
                            }
                        } catch (IOException e) {
                            // A mapping failure leaves the case card unchanged, but the progress
                            // bar below is still hidden.
                            e.printStackTrace();
                        }
                        progress_bar.setVisibility(View.GONE);
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    if (getActivity() != null) {
                        Log.i("loadCaseData", error + " is the error");
                        // The Volley error's string form is shown to the user as it is.
                        Toast.makeText(getActivity(), "" + error, Toast.LENGTH_SHORT).show();
                        progress_bar.setVisibility(View.GONE);
                    }
                }
            });
            VolleySingleton.getInstance(getActivity()).addToRequestQueue(jsonObjectRequest);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void loadFilterTeamData(String userId) {
        progress_bar.setVisibility(View.VISIBLE);

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("user_id", userId);
            // The current user's role is sent along with the quoted id, and the server's answer
            // depends on both.
            jsonObject.put("user_role", User.getCurrentUser(getActivity()).getRole());
            jsonObject.put("action", "get_users");
            Log.i("loadFilterTeamData", jsonObject + " is the request");

            JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, "https://www.dashboard.example/crm/resources/services/dashboard_api.php", jsonObject, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    Log.i("loadFilterTeamData", response + " is the response");
                    // Returns before parsing when detached; in that case the progress bar is left
                    // as it was.
                    if (getActivity() == null)
                        return;
                    ObjectMapper mapper = new ObjectMapper();
                    try {
                        FilterTeamRespModel  objectModel = mapper.readValue(response.toString(), FilterTeamRespModel.class);
                        // The parsed list is kept in arrayList, and a separate copy is built for
                        // filtering, so removing entries from filteredCustomerArrayList leaves
                        // arrayList intact.
                        arrayList = objectModel.getData();
                        filteredCustomerArrayList = new ArrayList<>();
                        // loadData runs only when at least one user came back; for an empty or
                        // missing list no card is loaded and only the progress bar is hidden.
                        if (arrayList != null && arrayList.size() > 0) {
                            for (FilterTeamDataModel model : arrayList) {
                                filteredCustomerArrayList.add(model);
                            }
                            loadData();
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    progress_bar.setVisibility(View.GONE);
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    if (getActivity() != null) {
                        Log.i("loadFilterTeamData", error + " is the error");
                        Toast.makeText(getActivity(), "" + error, Toast.LENGTH_SHORT).show();
                        progress_bar.setVisibility(View.GONE);
                    }
                }
            });
            // The first argument is the initial timeout in milliseconds, set here to 0, with
            // Volley's default retry count and backoff multiplier.
            jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(0, DefaultRetryPolicy.DEFAULT_MAX_RETRIES,  DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            // Caching is off, so each call goes to the network instead of reusing a cached
            // response.
            jsonObjectRequest.setShouldCache(false);
            VolleySingleton.getInstance(getActivity()).addToRequestQueue(jsonObjectRequest);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful return from the filter screen reloads; cancelling keeps the cards as
        // they are. loadData reuses the static filtered list as it stands after that screen.
        if(requestCode == 2000 && resultCode == Activity.RESULT_OK) {
            loadData();
        }
    }

    private void setTeamMembers() {
        // Shows up to four avatars and a "+N" count for the rest. For 6 users the default branch
        // shows avatars for entries 0 to 3 and sets personText to "+2"; with 0 users the whole
        // strip is hidden.
        switch(filteredCustomerArrayList.size()) {
            case 0:
                photoLayout.setVisibility(View.GONE);
                break;
            case 1:
                photoLayout.setVisibility(View.VISIBLE);

                imgPerson1.setVisibility(View.VISIBLE);
                imgPerson2.setVisibility(View.GONE);
                imgPerson3.setVisibility(View.GONE);
                imgPerson4.setVisibility(View.GONE);
                personText. setVisibility(View.GONE);
                // Each avatar URL is the fixed image base URL followed by the user's profile
                // picture value; Picasso loads it into the view asynchronously.
                String image1 = "https://s3.ap-south-1.amazonaws.com/example-bucket/"+filteredCustomerArrayList.get(0).getProfilePicture();
                Picasso.with(getActivity()).load(image1).into(imgPerson1);
                break;
            // Each branch sets the visibility of all four avatars and the text, so a later call
            // with a smaller team hides avatars left visible by an earlier, larger one.
            case 2:
                photoLayout.setVisibility(View.VISIBLE);
                imgPerson1.setVisibility(View.VISIBLE);
                imgPerson2.setVisibility(View.VISIBLE);
                imgPerson3.setVisibility(View.GONE);
                imgPerson4.setVisibility(View.GONE);
                personText. setVisibility(View.GONE);
                String image11 = "https://s3.ap-south-1.amazonaws.com/example-bucket/"+filteredCustomerArrayList.get(0).getProfilePicture();
                Picasso.with(getActivity()).load(image11).into(imgPerson1);
                String image22 = "https://s3.ap-south-1.amazonaws.com/example-bucket/"+filteredCustomerArrayList.get(1).getProfilePicture();
                Picasso.with(getActivity()).load(image22).into(imgPerson2);
                break;
            case 3:
                photoLayout.setVisibility(View.VISIBLE);
                imgPerson1.setVisibility(View.VISIBLE);
                imgPerson2.setVisibility(View.VISIBLE);
                imgPerson3.setVisibility(View.VISIBLE);
                imgPerson4.setVisibility(View.GONE);
                personText. setVisibility(View.GONE);
                String image111 = "https://s3.ap-south-1.amazonaws.com/example-bucket/"+filteredCustomerArrayList.get(0).getProfilePicture();
                Picasso.with(getActivity()).load(image111).into(imgPerson1);
                String image222 = "https://s3.ap-south-1.amazonaws.com/example-bucket/"+filteredCustomerArrayList.get(1).getProfilePicture();
                Picasso.with(getActivity()).load(image222).into(imgPerson2);
                String image333 = "https://s3.ap-south-1.amazonaws.com/example-bucket/"+filteredCustomerArrayList.get(2).getProfilePicture();
                Picasso.with(getActivity()).load(image333).into(imgPerson3);
                break;
            case 4:
                photoLayout.setVisibility(View.VISIBLE);
                imgPerson1.setVisibility(View.VISIBLE);
                imgPerson2.setVisibility(View.VISIBLE);
                imgPerson3.setVisibility(View.VISIBLE);
                imgPerson4.setVisibility(View.VISIBLE);
                personText. setVisibility(View.GONE);
                String image1111 = "https://s3.ap-south-1.amazonaws.com/example-bucket/"+filteredCustomerArrayList.get(0).getProfilePicture();
                Picasso.with(getActivity()).load(image1111).into(imgPerson1);
                String image2222 = "https://s3.ap-south-1.amazonaws.com/example-bucket/"+filteredCustomerArrayList.get(1).getProfilePicture();
                Picasso.with(getActivity()).load(image2222).into(imgPerson2);
                String image3333 = "https://s3.ap-south-1.amazonaws.com/example-bucket/"+filteredCustomerArrayList.get(2).getProfilePicture();
                Picasso.with(getActivity()).load(image3333).into(imgPerson3);
                String image4444 = "https://s3.ap-south-1.amazonaws.com/example-bucket/"+filteredCustomerArrayList.get(3).getProfilePicture();
                Picasso.with(getActivity()).load(image4444).into(imgPerson4);
                break;
            // Reached for five or more users, since 0 to 4 each have their own case; the first
            // four entries always exist here.
            default:
                photoLayout.setVisibility(View.VISIBLE);
                imgPerson1.setVisibility(View.VISIBLE);
                imgPerson2.setVisibility(View.VISIBLE);
                imgPerson3.setVisibility(View.VISIBLE);
                imgPerson4.setVisibility(View.VISIBLE);
                personText. setVisibility(View.VISIBLE);
                String image11111 = "https://s3.ap-south-1.amazonaws.com/example-bucket/"+filteredCustomerArrayList.get(0).getProfilePicture();
                Picasso.with(getActivity()).load(image11111).into(imgPerson1);
                String image22222 = "https://s3.ap-south-1.amazonaws.com/example-bucket/"+filteredCustomerArrayList.get(1).getProfilePicture();
                Picasso.with(getActivity()).load(image22222).into(imgPerson2);
                String image33333 = "https://s3.ap-south-1.amazonaws.com/example-bucket/"+filteredCustomerArrayList.get(2).getProfilePicture();
                Picasso.with(getActivity()).load(image33333).into(imgPerson3);
                String image44444 = "https://s3.ap-south-1.amazonaws.com/example-bucket/"+filteredCustomerArrayList.get(3).getProfilePicture();
                Picasso.with(getActivity()).load(image44444).into(imgPerson4);
                // Counts the users without an avatar: size minus the four that are shown.
                personText.setText("+"+String.valueOf(filteredCustomerArrayList.size()-4));
                break;
        }
    }
}
