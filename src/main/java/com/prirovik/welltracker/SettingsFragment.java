/*
 * Settings screen of the dashboard, with three actions: viewing locally stored records, reloading
 * reference data from the server, and logging out. onCreateView reads the saved AppUser once and
 * keeps its division and subdivision ids for the reload. Reload runs LoadSubDivisionDataTask,
 * which parses canals, districts, sub-districts and villages into preference strings. On success
 * it chains LoadCropsDataTask, which stores crops and the data flags. Logout clears the whole
 * "user" preferences file and returns to MainActivity. Both tasks share the fragment's
 * progressDialog field.
 */
package com.prirovik.welltracker;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;

import com.google.gson.Gson;
import com.prirovik.welltracker.Pojos.AppUser;
import com.prirovik.welltracker.Pojos.Canal;
import com.prirovik.welltracker.Pojos.Crop;
import com.prirovik.welltracker.Pojos.District;
import com.prirovik.welltracker.Pojos.SubDistrict;
import com.prirovik.welltracker.Pojos.Village;
import com.prirovik.welltracker.Util.Util;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Must be hosted by DashboardActivity, since logout casts the context to it in order to finish it.
 */
public class SettingsFragment extends Fragment {
    private CardView syncOfflineData;
    private Context context;
    private Util util;
    private ProgressDialog progressDialog;
    /**
     * Taken from the logged-in user when the view is created. A reload sends both ids for the
     * sub-division data but only divId for crops.
     */
    private int divId,sdiId;
    private CardView reloadData,logout;
    /**
     * Raised each time reload is tapped, before the network work starts, regardless of whether the
     * reload later succeeds. This class only sets it.
     */
    public static boolean isFragmentToBeRefreshed;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_settings, container, false);

        // The activity context is kept for dialogs, toasts and preferences in the click handlers
        // and tasks, which run after onCreateView returns.
        context = getActivity();
        util = new Util();
        SharedPreferences sharedPreferences = context.getSharedPreferences("user", Context.MODE_PRIVATE);
        // This relies on loggedInUser having been saved at login. The ids are read once here, so
        // they stay fixed for the life of this view.
        AppUser appUser = new Gson().fromJson(sharedPreferences.getString("loggedInUser",""),AppUser.class);
        divId = appUser.getDivId();
        sdiId = appUser.getSdiId();

        syncOfflineData = view.findViewById(R.id.syncOfflineData);
        reloadData = view.findViewById(R.id.reloadData);
        logout = view.findViewById(R.id.logout);

        // Opens the list of records stored on the device for this user.
        syncOfflineData.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(context, LocalWellTrackerDataActivity.class));
            }
        });
        // Each tap starts a new task chain. The non-cancelable progress dialog blocks further taps
        // while a request is running.
        reloadData.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isFragmentToBeRefreshed = true;
                new LoadSubDivisionDataTask().execute();
            }
        });
        logout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // code for logout button
                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);
                alertDialogBuilder.setTitle("Logout...");
                alertDialogBuilder.setMessage("Are you sure you want to logout?");
                alertDialogBuilder.setIcon(R.drawable.well);
                // Order matters here: clearing preferences removes loggedInUser, so MainActivity
                // shows the login form instead of skipping back to the dashboard.
                alertDialogBuilder.setPositiveButton("YES", (dialog, which) -> {
                    try {
                        dialog.dismiss();
                        SharedPreferences sharedPreferences1 = context.getSharedPreferences("user", Context.MODE_PRIVATE);
                        // Clears every key in the file, including the stored credentials, the
                        // lists and the sync flags, not just the user.
                        sharedPreferences1.edit().clear().commit();
                        Intent intent = new Intent(context, MainActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        // The dashboard is finished explicitly, because CLEAR_TOP alone does not
                        // remove it when MainActivity is not below it on the stack. If the host is
                        // not a DashboardActivity, the cast throws and is only printed.
                        startActivity(intent);
                        ((DashboardActivity) context).finish();
                    } catch (Exception exp) {
                        exp.printStackTrace();
                    }
                });
                // cancel() closes the dialog and leaves everything unchanged.
                alertDialogBuilder.setNegativeButton("NO", (dialog, which) -> dialog.cancel());
                alertDialogBuilder.show();
            }
        });
        return view;
    }

    /**
     * First step of a reload. Only when all four lists parse non-empty does it store them and
     * start LoadCropsDataTask.
     */
    @SuppressLint("StaticFieldLeak")
    public class LoadSubDivisionDataTask extends AsyncTask<String, String, String> {
        private String response;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // set the progress dialog and show it
            progressDialog = new ProgressDialog(context);
            progressDialog.setMessage("Loading...");
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.setCancelable(false);
            progressDialog.setIndeterminate(false);
            progressDialog.show();
        }

        @Override
        protected String doInBackground(String... params) {
            try {
                // The ids are sent as decimal strings, for example divId 7 becomes "7". The raw
                // reply is kept in this task's own response field.
                response = util.getAllDataUnderSubDivision(String.valueOf(divId), String.valueOf(sdiId));
            } catch (Exception exp) {
                exp.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String strFromDoInBg) {
            super.onPostExecute(strFromDoInBg);
            try {
                // dismiss the progress dialog once done
                if (progressDialog != null)
                    progressDialog.dismiss();
                // If response is not null, continue to process it
                if (response != null) {
                    // Only null is filtered above. An empty string fails in the JSONArray
                    // constructor and is caught here, showing "No data found."
                    try {
                        // Convert to string to json array and validate it
                        JSONArray jsonArray = new JSONArray(response);
                        // Same envelope as login: element 0 holds the status, and element 1 holds
                        // the data object.
                        String status = jsonArray.getJSONObject(0).getString("status");
                        if (status.equals("SUCCESS")) {
                            // check if logged in user has data under him, if so, continue to process the data
                            JSONObject dataObject = jsonArray.getJSONObject(1);
                            // The keys are read exactly as spelled, including "canelList".
                            // getString coerces the value to text, which is then re-parsed as an
                            // array, so a missing key throws and ends in "No data found."
                            JSONArray canalListArray = new JSONArray(dataObject.getString("canelList"));
                            JSONArray districtListArray = new JSONArray(dataObject.getString("districtList"));
                            JSONArray subDistrictListArray = new JSONArray(dataObject.getString("subDistrictList"));
                            JSONArray villageListArray = new JSONArray(dataObject.getString("villageList"));

                            ArrayList<Canal> canalArrayList = new ArrayList<>();
                            ArrayList<District> districtArrayList = new ArrayList<>();
                            ArrayList<SubDistrict> subDistrictArrayList = new ArrayList<>();
                            ArrayList<Village> villageArrayList = new ArrayList<>();

                            Gson gson = new Gson();
                            // canal list
                            for (int i = 0; i < canalListArray.length(); i++) {
                                // Each entry has the fields of a Canal under "canalPk" and the
                                // name beside it. For example {"canalPk":{…},"canName":"X"} yields
                                // a Canal built from the pk object whose canName is set to "X".
                                // The next three loops follow the same pattern with their own pk
                                // and name keys.
                                JSONObject canalJsonObj = canalListArray.getJSONObject(i);
                                String canalData = canalJsonObj.getJSONObject("canalPk").toString();
                                String canalName = canalJsonObj.getString("canName");
                                Canal canal = gson.fromJson(canalData, Canal.class);
                                canal.setCanName(canalName);
                                canalArrayList.add(canal);
                            }

                            // district List
                            for (int i = 0; i < districtListArray.length(); i++) {
                                JSONObject districtJsonObj = districtListArray.getJSONObject(i);
                                String districtData = districtJsonObj.getJSONObject("districtPk").toString();
                                String districtName = districtJsonObj.getString("disName");
                                District district = gson.fromJson(districtData, District.class);
                                district.setDisName(districtName);
                                districtArrayList.add(district);
                            }

                            // subDistrictList
                            for (int i = 0; i < subDistrictListArray.length(); i++) {
                                JSONObject subDistrictJsonObj = subDistrictListArray.getJSONObject(i);
                                String subDistrictData = subDistrictJsonObj.getJSONObject("subDistrictPk").toString();
                                String subDistrictName = subDistrictJsonObj.getString("sudName");
                                SubDistrict subDistrict = gson.fromJson(subDistrictData, SubDistrict.class);
                                subDistrict.setSudName(subDistrictName);
                                subDistrictArrayList.add(subDistrict);
                            }

                            // villageList
                            for (int i = 0; i < villageListArray.length(); i++) {
                                JSONObject villageJsonObj = villageListArray.getJSONObject(i);
                                String villageData = villageJsonObj.getJSONObject("villagePk").toString();
                                String villageName = villageJsonObj.getString("vilName");
                                Village village = gson.fromJson(villageData, Village.class);
                                village.setVilName(villageName);
                                villageArrayList.add(village);
                            }

                            // If any of the four lists is empty, nothing is stored, crops are not
                            // loaded and no message is shown. The previously saved lists stay in
                            // place.
                            if (canalArrayList.size() > 0 && districtArrayList.size() > 0 && subDistrictArrayList.size() > 0 && villageArrayList.size() > 0) {

                                // parse the arrayLists to json string
                                String canalList = gson.toJson(canalArrayList);
                                String districtList = gson.toJson(districtArrayList);
                                String subDistrictList = gson.toJson(subDistrictArrayList);
                                String villageList = gson.toJson(villageArrayList);

                                // Store the details in shared preferences and call AsyncTask to retrieve all the mapped crops
                                SharedPreferences sharedPreferences = context.getSharedPreferences("user", Context.MODE_PRIVATE);
                                // Each list is written back as a Gson JSON array string under its
                                // own key, using separate synchronous commits, before the crop
                                // task starts.
                                sharedPreferences.edit().putString("canalList", canalList).commit();
                                sharedPreferences.edit().putString("districtList", districtList).commit();
                                sharedPreferences.edit().putString("subDistrictList", subDistrictList).commit();
                                sharedPreferences.edit().putString("villageList", villageList).commit();

                                // Call AsyncTask to retrieve all the mapped crops
                                new LoadCropsDataTask().execute();
                            }

                        } else {
                            Toast.makeText(context, "No data found.", Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception exp) {
                        exp.printStackTrace();
                        Toast.makeText(context, "No data found.", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    // Reached when the background call threw or returned null.
                    Toast.makeText(context, "No data found.", Toast.LENGTH_SHORT).show();
                }
            } catch (Exception exp) {
                exp.printStackTrace();
            }
        }

    }


    @SuppressLint("StaticFieldLeak")
    public class LoadCropsDataTask extends AsyncTask<String, String, String> {
        /**
         * Kept per task, so this reply does not overwrite the sub-division reply held by the other
         * task.
         */
        private String response;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // set the progress dialog and show it
            progressDialog = new ProgressDialog(context);
            progressDialog.setMessage("Loading...");
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.setCancelable(false);
            progressDialog.setIndeterminate(false);
            progressDialog.show();
        }

        @Override
        protected String doInBackground(String... params) {
            // Crops are requested by division only. An exception is printed and leaves response
            // null, which shows "Crops not found."
            try {
                // get crops list from server
                response = util.getCropsV1(String.valueOf(divId));
            } catch (Exception exp) {
                exp.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String strFromDoInBg) {
            super.onPostExecute(strFromDoInBg);
            try {
                // dismiss the progress dialog once done
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
                // if response is not null, continue to process it
                if (response != null) {
                    // convert it to JSON
                    JSONArray jsonArray = new JSONArray(response);
                    // validate the response
                    String status = jsonArray.getJSONObject(0).getString("status");
                    // Any status other than exactly "SUCCESS" is reported as crops not found.
                    // Element 1 must then hold the crops array under "data".
                    if (status.equals("SUCCESS")) {
                        // Unlike the sub-division reply, "data" here is read directly as a nested
                        // array.
                        JSONArray cropsJsonArray = jsonArray.getJSONObject(1).getJSONArray("data");
                        ArrayList<Crop> cropArrayList = new ArrayList<>();
                        Gson gson = new Gson();
                        // convert json array to ArrayList
                        for (int i = 0; i < cropsJsonArray.length(); i++) {
                            // Each crop is built from its "cropPk" object, then given the sibling
                            // "croName", the same pattern used for canals and villages.
                            JSONObject jsonObject = cropsJsonArray.getJSONObject(i);
                            String cropJson = jsonObject.getJSONObject("cropPk").toString();
                            String cropName = jsonObject.getString("croName");
                            Crop crops = gson.fromJson(cropJson, Crop.class);
                            crops.setCroName(cropName);
                            cropArrayList.add(crops);
                        }
                        // If crop arrayList is not empty, continue to process it
                        if (cropArrayList.size() > 0) {
                            // convert the ArrayList to json string and store it in the shared preferences
                            String crops = gson.toJson(cropArrayList);
                            // Stored only when at least one crop was parsed. With an empty array
                            // no flags change and no toast appears.
                            SharedPreferences sharedPreferences = context.getSharedPreferences("user", Context.MODE_PRIVATE);
                            sharedPreferences.edit().putString("cropsList", crops).commit();
                            // Both flags are set only after the lists and crops have been stored,
                            // so they mark a reload that completed every step.
                            sharedPreferences.edit().putBoolean("areDetailsPresent", true).commit();
                            sharedPreferences.edit().putBoolean("areDetailsSyncedRecently", true).commit();
                            Toast.makeText(context, "Data reloaded successfully.", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        // show error if status is failed
                        Toast.makeText(context, "Crops not found.", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    // show error if response is null
                    Toast.makeText(context, "Crops not found.", Toast.LENGTH_SHORT).show();
                }
            } catch (Exception exp) {
                // Parsing errors in the crop reply are reported with the same message as a missing
                // reply.
                exp.printStackTrace();
                Toast.makeText(context, "Crops not found.", Toast.LENGTH_SHORT).show();
            }
        }
    }

}
