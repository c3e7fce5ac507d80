/*
 * Shows a list of calls, each row with the call's start date, duration and time, with the date and
 * duration in a bold font and the time in a light one.
 */
package com.evbezo.crm_android_app.adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.evbezo.crm_android_app.R;
import com.evbezo.crm_android_app.model.Call;
import com.evbezo.crm_android_app.viewholder.CallHistoryViewHolder;

import java.util.ArrayList;

public class MyTasks_CallsRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{
    ArrayList<Call> callArrayList;
    Context context;

    public MyTasks_CallsRecyclerAdapter(ArrayList<Call> callArrayList, Context context){
        this.callArrayList = callArrayList;
        this.context = context;
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates with the parent's context; the stored context is used only for loading fonts.
        View rowView = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_calls_item,parent,false);
        return new CallHistoryViewHolder(rowView);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        Call call = callArrayList.get(position);
        // The cast holds because onCreateViewHolder creates a CallHistoryViewHolder for every view
        // type.
        final CallHistoryViewHolder callHolder = (CallHistoryViewHolder) holder;
        // Both fonts are loaded from the app's assets on every bind, and createFromAsset throws if
        // either file is missing under assets/fonts.
        Typeface typefaceBold = Typeface.createFromAsset(context.getAssets(),  "fonts/roboto_bold.ttf");
        Typeface typefaceLight = Typeface.createFromAsset(context.getAssets(),  "fonts/roboto.ttf");

        callHolder.getTvCallDate().setText(call.getStartDate());
        callHolder.getTvCallDuration().setText(call.getCallDuration());
        callHolder.getTvCallTime().setText(call.getTime());

        callHolder.getTvCallDate().setTypeface(typefaceBold);
        callHolder.getTvCallTime().setTypeface(typefaceLight);
        callHolder.getTvCallDuration().setTypeface(typefaceBold);


        callHolder.getRowView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // rows have no click action
            }
        });

    }

    @Override
    public int getItemCount() {
        return callArrayList.size();
    }

}
