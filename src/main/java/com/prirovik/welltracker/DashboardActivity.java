package com.prirovik.welltracker;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.room.Room;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.prirovik.welltracker.Database.WellTrackerDatabase;

/**
 * Dashboard opened after login: the well-data form and the settings page as two tabs. It opens the
 * local database that the form, the stored-rows list and its adapter use.
 */
public class DashboardActivity extends AppCompatActivity {
    public static WellTrackerDatabase wellTrackerDatabase;
    public static boolean isFragmentToBeReloaded;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dashboard);

        // The callers query on the main thread.
        wellTrackerDatabase = Room.databaseBuilder(getApplicationContext(), WellTrackerDatabase.class, "well_tracker_db")
                .allowMainThreadQueries()
                .build();

        ViewPager viewPager = findViewById(R.id.viewPager);
        // Only the shown page is resumed, so the well-data page runs onResume again when its tab
        // is shown again (that is where a reload from Settings refreshes its lists).
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager(), FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
            @Override
            public Fragment getItem(int position) {
                return position == 0 ? new GetWellDataFragment() : new SettingsFragment();
            }

            @Override
            public int getCount() {
                return 2;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return position == 0 ? "Well Data" : "Settings";
            }
        });
        TabLayout tabLayout = findViewById(R.id.tabLayout);
        tabLayout.setupWithViewPager(viewPager);
    }

    // The image picker is started with this activity, so the camera's answer arrives here and is
    // handed on to the well-data page.
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        for (Fragment fragment : getSupportFragmentManager().getFragments()) {
            if (fragment instanceof GetWellDataFragment) {
                fragment.onActivityResult(requestCode, resultCode, data);
            }
        }
    }
}
