/*
 * Base for the customer-detail fragments. It holds the customer id and progress bar that
 * subclasses assign. A click on the remark button opens RemarksActivity with entity type "3" and
 * that customer id. Its onCreate and onCreateView only pass through to Fragment.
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
import android.widget.ProgressBar;

import com.evbezo.crm_android_app.R;
import com.evbezo.crm_android_app.views.activities.RemarksActivity;

public class CallCustomerBaseFragment extends Fragment implements View.OnClickListener{

    ProgressBar progress_bar;
    String customerId;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);


    }




    @Override
    public void onClick(View v) {
        if (v.getId()==R.id.remarkBtn){
            Intent intent=new Intent(getActivity(), RemarksActivity.class);
            intent.putExtra("ENTITY_TYPE","3");
            // String.valueOf turns a null customerId into the text "null" rather than failing, so
            // this extra is always a non-null string.
            intent.putExtra("ENTITY_ID",String.valueOf(customerId));
            startActivity(intent);
        }
    }
}
