/*
 * Lists the well tracker records saved on this device for the logged-in user. In onCreate the user
 * is read back from the "user" preferences as JSON, and their usrId is used to query the database
 * held by DashboardActivity. The rows are copied into a list that feeds the adapter. If the query
 * returns nothing, the no-record layout is shown instead of the list. goBack is wired from the
 * layout and simply closes the screen.
 */
package com.prirovik.welltracker;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.prirovik.welltracker.Adapters.WellTrackerDataRecyAdapter;
import com.prirovik.welltracker.Database.WellTrackerTable;
import com.prirovik.welltracker.Pojos.AppUser;
import com.prirovik.welltracker.Util.Util;

import java.util.ArrayList;

public class LocalWellTrackerDataActivity extends AppCompatActivity {

    /**
     * Exactly one of these two is visible at a time: layParent holds the list, and layNoRecord
     * holds the empty-state message.
     */
    @SuppressLint("StaticFieldLeak")
    private LinearLayout layParent,layNoRecord;
    private Context context;
    private Util util;
    private SharedPreferences pref;
    private AppUser appUser;
    private int usrId;
    private ProgressDialog progressDialog;
    private String response;

    /**
     * Static, so it points at the view of the most recently created instance of this activity.
     */
    @SuppressLint("StaticFieldLeak")
    private static RecyclerView recyclerView;

    // The LayoutManager for the RecyclerView, which organizes individual item views into a list.
    private RecyclerView.LayoutManager layoutManager;

    // The Adapter for the RecyclerView, which builds individual item views based on the data.
    @SuppressLint("StaticFieldLeak")
    private static RecyclerView.Adapter adapter;
    /**
     * Replaced on every onCreate, so it reflects only the latest database query and never
     * accumulates rows from earlier visits.
     */
    @SuppressLint("StaticFieldLeak")
    private static ArrayList<WellTrackerTable> wellTrackerTableArrayList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_local_well_tracter_data);

        context = this;
        util = new Util();
        wellTrackerTableArrayList = new ArrayList<>();
        layParent = findViewById(R.id.layParent);
        layNoRecord = findViewById(R.id.layNoRecord);

        recyclerView = findViewById(R.id.recyclerView);
        // recyclerView can be a fixed size.
        recyclerView.setHasFixedSize(true);
        // Set up the RecyclerView, which displays the locally stored well tracker data.
        layoutManager = new LinearLayoutManager(context);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        // Same "user" preferences file that MainActivity writes at login. The code expects
        // loggedInUser to hold a serialized AppUser here.
        pref = context.getSharedPreferences("user", Context.MODE_PRIVATE);
        Gson gson = new Gson();
        appUser = gson.fromJson(pref.getString("loggedInUser", ""), AppUser.class);
        usrId = appUser.getUsrId();

        // Copies the DAO result into a new ArrayList, so the adapter works on its own list rather
        // than on the collection the DAO returned.
        wellTrackerTableArrayList = new ArrayList<>(DashboardActivity.wellTrackerDatabase.wellTrackerDao().getData(usrId));
        // An adapter is only created when there is at least one row. With zero rows the
        // RecyclerView keeps no adapter and only the empty-state layout shows.
        if (wellTrackerTableArrayList.size() > 0) {
            layParent.setVisibility(View.VISIBLE);
            layNoRecord.setVisibility(View.GONE);
            adapter = new WellTrackerDataRecyAdapter(context, wellTrackerTableArrayList);
            recyclerView.setAdapter(adapter);
        } else {
            layParent.setVisibility(View.GONE);
            layNoRecord.setVisibility(View.VISIBLE);
        }


    }


    /**
     * Click handler bound from the layout; it finishes this activity and returns to the screen
     * that opened it.
     */
    public void goBack(View view) {
        finish();
    }
}
