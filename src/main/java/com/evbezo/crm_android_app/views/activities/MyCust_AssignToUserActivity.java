/*
 * Builds a list of users, sorts it by user name and prepares the fast-scroll recycler view that
 * the activity_mycust_assign_to_user layout provides. The list holds four identical rounds of the
 * same eight entries, 32 in all, so each name appears four times. After sorting, the copies of
 * each name sit next to each other. The recycler view is then given a linear layout manager.
 */
package com.evbezo.crm_android_app.views.activities;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;

import com.evbezo.crm_android_app.R;
import com.evbezo.crm_android_app.model.User;
import com.l4digital.fastscroll.FastScrollRecyclerView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class MyCust_AssignToUserActivity extends AppCompatActivity {


    /**
     * Kept as a field so it outlives onCreate; it is filled and sorted only there.
     */
    ArrayList<User> arrayList ;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mycust_assign_to_user);

        arrayList = new ArrayList<>();

        arrayList.add(new User("Arjun","designation1"));
        arrayList.add(new User("Kabir","designation2"));
        arrayList.add(new User("Vivek","designation3"));
        arrayList.add(new User("Gambhir","designation4"));
        arrayList.add(new User("Dhoni","designation2"));
        arrayList.add(new User("Sachin","designation2"));
        arrayList.add(new User("Kohli","designation2"));
        arrayList.add(new User("Ganguly","designation5"));

        arrayList.add(new User("Arjun","designation1"));
        arrayList.add(new User("Kabir","designation2"));
        arrayList.add(new User("Vivek","designation3"));
        arrayList.add(new User("Gambhir","designation4"));
        arrayList.add(new User("Dhoni","designation2"));
        arrayList.add(new User("Sachin","designation2"));
        arrayList.add(new User("Kohli","designation2"));
        arrayList.add(new User("Ganguly","designation5"));

        arrayList.add(new User("Arjun","designation1"));
        arrayList.add(new User("Kabir","designation2"));
        arrayList.add(new User("Vivek","designation3"));
        arrayList.add(new User("Gambhir","designation4"));
        arrayList.add(new User("Dhoni","designation2"));
        arrayList.add(new User("Sachin","designation2"));
        arrayList.add(new User("Kohli","designation2"));
        arrayList.add(new User("Ganguly","designation5"));

        arrayList.add(new User("Arjun","designation1"));
        arrayList.add(new User("Kabir","designation2"));
        arrayList.add(new User("Vivek","designation3"));
        arrayList.add(new User("Gambhir","designation4"));
        arrayList.add(new User("Dhoni","designation2"));
        arrayList.add(new User("Sachin","designation2"));
        arrayList.add(new User("Kohli","designation2"));
        arrayList.add(new User("Ganguly","designation5"));

        // String.compareTo is case-sensitive and orders by character code, so capitalised names
        // sort before lowercase ones. Collections.sort is stable, so entries with equal names
        // return 0 and keep their insertion order; the four copies of a name therefore stay in the
        // order they were added.
        Collections.sort(arrayList, new Comparator<User>() {
            @Override
            public int compare(User o1, User o2) {
                return o1.getUserName().compareTo(o2.getUserName());
            }
        });

        FastScrollRecyclerView recyclerView = findViewById(R.id.recycler_view);
        // A LinearLayoutManager built from only a context lays items out vertically.
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
    }
}
