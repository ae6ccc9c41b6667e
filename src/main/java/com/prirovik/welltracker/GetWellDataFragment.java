/*
 * Collects one well observation and sends it to the server, or keeps it on the device when sending
 * fails. The location pickers form a cascade (canal, district, sub-district, village), and a
 * separate picker holds crops; all of them are filled from JSON lists cached in the "user"
 * preferences. When those lists are missing, LoadSubDivisionDataTask fetches the location lists
 * and then starts LoadCropsDataTask, which caches the crops and fills the pickers. Saving checks
 * the fields, then a worker thread uploads the photos to S3 and sends the record through
 * Util.saveWellTransaction. Every outcome writes a local row or shows a dialog whose button
 * restarts the host activity through refreshActivity.
 */
package com.prirovik.welltracker;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.amazonaws.ClientConfiguration;
import com.amazonaws.auth.AWSCredentials;
import com.amazonaws.auth.BasicAWSCredentials;
import com.amazonaws.regions.Region;
import com.amazonaws.regions.Regions;
import com.amazonaws.services.s3.AmazonS3;
import com.amazonaws.services.s3.AmazonS3Client;
import com.amazonaws.services.s3.model.CannedAccessControlList;
import com.amazonaws.services.s3.model.PutObjectRequest;
import com.github.dhaval2404.imagepicker.ImagePicker;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.prirovik.welltracker.Database.WellTrackerTable;
import com.prirovik.welltracker.Pojos.AppUser;
import com.prirovik.welltracker.Pojos.Canal;
import com.prirovik.welltracker.Pojos.Crop;
import com.prirovik.welltracker.Pojos.District;
import com.prirovik.welltracker.Pojos.SubDistrict;
import com.prirovik.welltracker.Pojos.UserLocation;
import com.prirovik.welltracker.Pojos.Village;
import com.prirovik.welltracker.Util.Util;
import com.prirovik.welltracker.Util.VolleyCallBack;

import info.tomaszminiach.superspinner.SuperSpinner;

import java.io.File;
import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.commons.io.FilenameUtils;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The host must be a DashboardActivity, because the upload flow, refreshActivity and the local
 * save cast or use it directly.
 */
public class GetWellDataFragment extends Fragment {

    /**
     * Each picker's selection listener records the chosen name and id and, for the location
     * pickers, rebuilds the next level down.
     */
    private SuperSpinner canalName,districtName,subDistrictName,villageName,cropName;
    private TextView latLng,divisionName;
    private EditText gatNo,waterLevel;
    private ImageView image1,image2,image3;
    private TextView image1Name,image1Path,image2Name,image2Path,image3Name,image3Path;
    private LinearLayout image1Layout,image2Layout,image3Layout;
    private Button saveDetailsButton;
    private SharedPreferences pref;
    private Util util;
    /**
     * usrId, divId, sdiId and ageId come from the logged-in user, with null ids mapped to 0. The
     * *IdValue fields hold the current picks and are reset to -1 whenever their list is rebuilt.
     */
    private int usrId, divId, canalIdValue, districtIdValue, subDistrictIdValue, villageIdValue, cropIdValue, sdiId, ageId;
    private AppUser appUser;
    private String divisionNameValue,subDivisionNameValue;
    /**
     * Names and ids are parallel lists: the position a picker reports indexes both, so an entry's
     * name and id must be added at the same index.
     */
    private ArrayList<String> canalNames,districtNames,subDistrictNames,villageNames, cropNames, filePathList;
    private ArrayList<Integer> canalIdArray,districtIdArray,subDistrictIdArray,villageIdArray, cropIdArray;
    /**
     * Receives whatever saveWellTransaction returns; the success or failure of the send is decided
     * in its callback, not from this value.
     */
    private String response;
    /**
     * Set to true by any user pick. While it is true, the list builders do not restore stored
     * positions, so a user's choice is not overwritten by the last saved one.
     */
    private boolean isSelectionChanged=false;
    /**
     * Saved to preferences on each save attempt and read back by the list builders to re-select
     * the same entries after the activity restarts.
     */
    private int canalSelectedPosition,districtSelectedPosition,subDistrictSelectedPosition,villageSelectedPosition;
    private UserLocation userLocation;
    /**
     * Both stay 0.0 until the first usable location callback, and saving is refused while either
     * is 0.0.
     */
    private double latitude,longitude;
    private String accessKey,secretKey;
    /**
     * Start empty or null so the checks in uploadDataToServerAndS3 treat them as not chosen; the
     * list builders reset them to empty whenever their list is rebuilt.
     */
    private String districtNameValue="",subDistrictNameValue,villageNameValue="",canalNameValue,cropNameValue="",gatNoValue="",waterLevelValue="",dateOfObservationValue="";
    /**
     * Shared by both loading tasks and the upload flow: each step creates a new dialog in this
     * field and dismisses whatever the field holds when it finishes.
     */
    ProgressDialog progressDialog;
    /**
     * Slot number 1 to 3 set just before the camera starts, so onActivityResult knows which image
     * view and path fields to fill.
     */
    private int imageSelected;
    private static final int ITEM_LAYOUT_RES_ID = android.R.layout.simple_list_item_1;
    /**
     * Hold local file paths after a photo is taken; after a complete upload they are overwritten
     * with the S3 links sent to the server.
     */
    private String image1Url,image2Url,image3Url;
    /**
     * Comma-joined links of the files uploaded so far, in the order they were uploaded; its comma
     * count decides how links are mapped back to the image slots.
     */
    private String s3linkString = "";
    /**
     * The host activity, captured when the view is created and used for preferences, toasts,
     * dialogs and UI-thread posts.
     */
    Context context;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Inflates the form, binds every view, reads the logged-in user and S3 keys from preferences,
     * and starts location updates. It then fills the pickers from the cache or starts the loading
     * chain, and attaches all listeners. It runs again on each detach and attach, which is why the
     * location listener is replaced below.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_get_well_data, container, false);
        context = getActivity();
        util = new Util();
        saveDetailsButton = view.findViewById(R.id.saveDetailsButton);
        gatNo = view.findViewById(R.id.gatNo);
        waterLevel = view.findViewById(R.id.waterLevel);
        canalName = view.findViewById(R.id.canalName);
        districtName = view.findViewById(R.id.districtName);
        subDistrictName = view.findViewById(R.id.subDistrictName);
        villageName = view.findViewById(R.id.villageName);
        cropName = view.findViewById(R.id.cropName);
        latLng = view.findViewById(R.id.latLng);
        divisionName = view.findViewById(R.id.divisionName);
        image1Name = view.findViewById(R.id.image1Name);
        image1Path = view.findViewById(R.id.image1Path);
        image2Name = view.findViewById(R.id.image2Name);
        image2Path = view.findViewById(R.id.image2Path);
        image3Name = view.findViewById(R.id.image3Name);
        image3Path = view.findViewById(R.id.image3Path);
        image1Layout = view.findViewById(R.id.image1Layout);
        image2Layout = view.findViewById(R.id.image2Layout);
        image3Layout = view.findViewById(R.id.image3Layout);
        image1 = view.findViewById(R.id.image1);
        image2 = view.findViewById(R.id.image2);
        image3 = view.findViewById(R.id.image3);

        // The crop lists are not created here; setCropListToSpinner creates them when it builds
        // the crop picker.
        canalNames = new ArrayList<>();
        districtNames = new ArrayList<>();
        subDistrictNames = new ArrayList<>();
        villageNames = new ArrayList<>();
        canalIdArray = new ArrayList<>();
        districtIdArray = new ArrayList<>();
        subDistrictIdArray = new ArrayList<>();
        villageIdArray = new ArrayList<>();
        // This preference file holds the logged-in user JSON, the S3 keys, the cached lists, the
        // stored picker positions and the sync flags used throughout the fragment.
        pref = context.getSharedPreferences("user", Context.MODE_PRIVATE);
        Gson gson = new Gson();
        // The user JSON stored under "loggedInUser" is parsed into AppUser; its division and
        // sub-division ids drive the server calls that load the lists.
        appUser = gson.fromJson(pref.getString("loggedInUser", ""),
                AppUser.class);
        // Null ids become 0, so the String.valueOf calls that later send them produce "0" rather
        // than "null".
        usrId = appUser.getUsrId()==null?0:appUser.getUsrId();
        divId = appUser.getDivId()==null?0:appUser.getDivId();
        sdiId = appUser.getSdiId()==null?0:appUser.getSdiId();
        ageId = appUser.getAgeId()==null?0:appUser.getAgeId();
        divisionNameValue = appUser.getDivName();
        subDivisionNameValue = appUser.getSdiName();
        divisionName.setText(divisionNameValue);
        // Read once per view creation and passed to uploadFilesToS3 for every file; both are null
        // if never stored.
        accessKey = pref.getString("accessKey", null);
        secretKey = pref.getString("secretKey", null);
        // Placeholder shown until the location callback delivers a usable fix.
        latLng.setText("Location not found yet.");

        // A view made again (detach and attach) gets a new listener, so the old one is cancelled.
        if (userLocation != null) {
            userLocation.cancelLocationUpdates();
        }
        userLocation = new UserLocation(context);

        // The callback writes latitude and longitude, which the save path requires to be non-zero.
        requestLocationUpdates();

        // areDetailsPresent is set only by LoadCropsDataTask after both the location and crop
        // lists are cached, so true means the pickers can be filled without network calls.
        if (pref.getBoolean("areDetailsPresent", false)){
            setCanalListToSpinner();
            setCropListToSpinner();
        }else {
            new LoadSubDivisionDataTask().execute();
        }

        // A canal pick stores its position, resolves the name and id from the parallel lists by
        // that position, and marks the change as user-made. It then rebuilds the district picker
        // for that canal id, which also clears any district pick below it.
        canalName.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long l) {
                canalSelectedPosition = position;
                canalNameValue = canalNames.get(position);
                canalIdValue = canalIdArray.get(position);
                isSelectionChanged = true;
                setDistrictListToSpinner(canalIdValue);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        // A district pick rebuilds the sub-districts, filtered by both this district id and the
        // current canal id, because sub-district entries carry both.
        districtName.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long l) {
                districtSelectedPosition = position;
                districtNameValue = districtNames.get(position);
                districtIdValue = districtIdArray.get(position);
                isSelectionChanged = true;
                setSubDistrictListToSpinner(districtIdValue,canalIdValue);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        // A sub-district pick rebuilds the villages, filtered by the sub-district, district and
        // canal ids together.
        subDistrictName.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long l) {
                subDistrictSelectedPosition = position;
                subDistrictNameValue = subDistrictNames.get(position);
                subDistrictIdValue = subDistrictIdArray.get(position);
                isSelectionChanged = true;
                setVillageListToSpinner(subDistrictIdValue,districtIdValue,canalIdValue);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        // The village is the last level, so a pick only records its position, name and id.
        villageName.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long l) {
                villageSelectedPosition = position;
                villageNameValue = villageNames.get(position);
                villageIdValue = villageIdArray.get(position);
                isSelectionChanged = true;
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        // The crop picker is independent of the location cascade; a pick records the name and id
        // and marks the change as user-made.
        cropName.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long l) {
                cropNameValue = cropNames.get(position);
                cropIdValue = cropIdArray.get(position);
                isSelectionChanged = true;
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });

        // Marks slot 1 as the target and opens the camera-only picker; the result is handled in
        // onActivityResult using imageSelected.
        image1Layout.setOnClickListener(v -> {
            imageSelected = 1;
            ImagePicker.Companion.with(this.getActivity())
                    .cameraOnly()	//We have to define what image provider we want to use
                    .compress(1024)			//Final image size will be less than 1 MB(Optional)
                    .start();
        });

        // Same flow as the first slot, but the result fills image slot 2.
        image2Layout.setOnClickListener(v -> {
            imageSelected = 2;
            ImagePicker.Companion.with(this.getActivity())
                    .cameraOnly()	//We have to define what image provider we want to use
                    .compress(1024)			//Final image size will be less than 1 MB(Optional)
                    .start();
        });

        // Same flow as the first slot, but the result fills image slot 3.
        image3Layout.setOnClickListener(v -> {
            imageSelected = 3;
            ImagePicker.Companion.with(this.getActivity())
                    .cameraOnly()	//We have to define what image provider we want to use
                    .compress(1024)			//Final image size will be less than 1 MB(Optional)
                    .start();
        });

        // All validation, upload and fallback logic runs in uploadDataToServerAndS3.
        saveDetailsButton.setOnClickListener(v -> {
            uploadDataToServerAndS3();
        });

        return view;
    }

    /**
     * Registers a callback with UserLocation that keeps only non-null coordinates whose latitude
     * and longitude both differ from -1.0. It stores them and shows them joined by " | ", for
     * example latitude 18.5 and longitude 73.8 display as "18.5 | 73.8". Each later callback
     * overwrites the previous fix.
     */
    public void requestLocationUpdates(){
        userLocation.requestLocationUpdates(context, coordinates -> {
            if (coordinates!=null && coordinates.latitude!=-1.0 && coordinates.longitude!=-1.0){
                latitude = coordinates.latitude;
                longitude = coordinates.longitude;
                latLng.setText(String.valueOf(latitude).concat(" | ").concat(String.valueOf(longitude)));
            }

        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the updates started in onCreateView so the callback no longer touches this
        // fragment's views.
        userLocation.cancelLocationUpdates();
    }

    /**
     * Handles two static flags set elsewhere. SettingsFragment.isFragmentToBeRefreshed empties the
     * four location pickers, clears isSelectionChanged so stored positions are restored again, and
     * reloads from the cache or the network; the crop picker is left as is.
     * DashboardActivity.isFragmentToBeReloaded detaches and re-attaches the fragment, so
     * onCreateView runs again. Each flag is cleared before its work, so the step runs once per
     * setting.
     */
    @Override
    public void onResume() {
        super.onResume();

        if (SettingsFragment.isFragmentToBeRefreshed){

            canalName.setEmptyText("No items available.");
            canalName.setAdapter(null);

            districtName.setEmptyText("No items available.");
            districtName.setAdapter(null);

            subDistrictName.setEmptyText("No items available.");
            subDistrictName.setAdapter(null);

            villageName.setEmptyText("No items available.");
            villageName.setAdapter(null);

            isSelectionChanged = false;
            SettingsFragment.isFragmentToBeRefreshed = false;

            if (pref.getBoolean("areDetailsPresent", false)){
                setCanalListToSpinner();
            }else {
                new LoadSubDivisionDataTask().execute();
            }

        }

        if (DashboardActivity.isFragmentToBeReloaded){
            DashboardActivity.isFragmentToBeReloaded = false;
            getFragmentManager().beginTransaction().detach(GetWellDataFragment.this).attach(GetWellDataFragment.this).commit();
        }

    }

    /**
     * Handles the camera result. With RESULT_OK and a file, the file name is the last path
     * segment, for example "/data/files/IMG_7.jpg" gives "IMG_7.jpg". The name, path and preview
     * go into the slot chosen by imageSelected, and the path becomes that slot's imageNUrl. A null
     * file or RESULT_ERROR shows a toast; any other result code, such as a cancel, is ignored.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            File file = ImagePicker.Companion.getFile(data);
            if (file != null){
                String localPath = file.getPath();
                String[] filePathArray = localPath.split("/");
                String fileName = filePathArray[filePathArray.length-1];

                if (imageSelected == 1){
                    image1.setImageURI(data.getData());
                    image1Name.setText(fileName);
                    image1Path.setText(localPath);
                    image1Url = localPath;
                }else if (imageSelected == 2){
                    image2.setImageURI(data.getData());
                    image2Name.setText(fileName);
                    image2Path.setText(localPath);
                    image2Url = localPath;
                }else if (imageSelected == 3){
                    image3.setImageURI(data.getData());
                    image3Name.setText(fileName);
                    image3Path.setText(localPath);
                    image3Url = localPath;
                }

            }else {
                Toast.makeText(context,"Could not select Image.",Toast.LENGTH_SHORT).show();
            }
        } else if (resultCode == ImagePicker.RESULT_ERROR) {
            Toast.makeText(context,"Could not select Image.",Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Checks the fields in a fixed order and shows a toast for the first empty one, then stops.
     * Only image 1 is required; images 2 and 3 are optional. Once the fields pass and the location
     * is known, it stores the picker positions and builds the file list. It then either uploads on
     * a worker thread or, when offline, saves the record locally with its images marked as not
     * sent.
     */
    public void uploadDataToServerAndS3(){
        gatNoValue = gatNo.getText().toString();
        waterLevelValue = waterLevel.getText().toString();

        if (canalNameValue==null || canalNameValue.equals("")){
            Toast.makeText(context,"Please select canal name.",Toast.LENGTH_SHORT).show();
        }else if (districtNameValue==null || districtNameValue.equals("")){
            Toast.makeText(context, "Please select district name.", Toast.LENGTH_SHORT).show();
        }else if (subDistrictNameValue==null || subDistrictNameValue.equals("")){
            Toast.makeText(context,"Please select taluka name.",Toast.LENGTH_SHORT).show();
        }else if (villageNameValue==null || villageNameValue.equals("")){
            Toast.makeText(context,"Please select village name.",Toast.LENGTH_SHORT).show();
        }else if (cropNameValue==null || cropNameValue.equals("")){
            Toast.makeText(context,"Please enter crop name.",Toast.LENGTH_SHORT).show();
        }else if (gatNoValue==null || gatNoValue.equals("")){
            Toast.makeText(context, "Please enter GAT no.",Toast.LENGTH_SHORT).show();
        }else if (waterLevelValue==null || waterLevelValue.equals("")){
            Toast.makeText(context, "Please enter water level.",Toast.LENGTH_SHORT).show();
        }else if (image1Url==null || image1Url.equals("")){
            Toast.makeText(context, "Please select image 1.",Toast.LENGTH_SHORT).show();
        }else {
            // A coordinate of exactly 0.0 is treated as no fix yet, since both fields start at 0.0
            // until the location callback runs.
            if (latitude == 0.0 || longitude == 0.0){
                Toast.makeText(context,"Location not available. Please try again later!",Toast.LENGTH_SHORT).show();
            }else {

                // Stored so that, after refreshActivity restarts the screen, the list builders
                // re-select the same canal, district, sub-district and village.
                pref.edit().putInt("canalSelectedPosition", canalSelectedPosition).commit();
                pref.edit().putInt("districtSelectedPosition", districtSelectedPosition).commit();
                pref.edit().putInt("subDistrictSelectedPosition", subDistrictSelectedPosition).commit();
                pref.edit().putInt("villageSelectedPosition", villageSelectedPosition).commit();
                // Clearing this flag allows the list builders to restore the stored positions on
                // the next build.
                pref.edit().putBoolean("areDetailsSyncedRecently", false).commit();

                // Image 1 always comes first; images 2 and 3 are added only when set. With images
                // 1 and 3, image 3 therefore sits at index 1 and gets "_2" in its S3 name.
                filePathList = new ArrayList<>();
                filePathList.add(image1Url);
                if (image2Url!=null && !image2Url.equals(""))
                    filePathList.add(image2Url);
                if (image3Url!=null && !image3Url.equals(""))
                    filePathList.add(image3Url);

                // The observation time is taken when the save starts, before any upload, and is
                // stored both on the server and in local rows.
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                dateOfObservationValue = simpleDateFormat.format(new Date());

                if (Util.checkConnection(context)) {
                    // Uploads block, so they run on this thread; every dialog and view change is
                    // posted back to the UI thread.
                    Thread thread = new Thread(() -> {
                        ((DashboardActivity) context).runOnUiThread(() -> {
                            progressDialog = new ProgressDialog(context);
                            progressDialog.setMessage("Uploading files to server...");
                            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                            progressDialog.setCancelable(false);
                            progressDialog.setIndeterminate(false);
                            progressDialog.show();
                        });
                        // Each file gets a key of the form "WT_" + usrId + "_" + (list index + 1)
                        // + "_" + timestamp + "." + extension. For example, usrId 42 and the
                        // second file "IMG_7.jpg" give "WT_42_2_<timestamp>.jpg". A name with no
                        // extension ends in a bare ".".
                        for (int i=0;i<filePathList.size();i++){
                            String fileLocalPath = filePathList.get(i);
                            String[] fileLocalPathArray = fileLocalPath.split("/");
                            String fileName = fileLocalPathArray[fileLocalPathArray.length-1];
                            String ext = FilenameUtils.getExtension(fileName);
                            SimpleDateFormat fileDateFormat = new SimpleDateFormat("yyyy.MM.dd-HH:mm:ss:SSS");
                            String s3FileName = "WT_"+usrId+"_"+(i+1)+"_"+fileDateFormat.format(new Date())+"."+ext;
                            // Only successful uploads add a link, so a failed file leaves the link
                            // count below the file count, and that shortfall is checked after the
                            // loop.
                            if (uploadFilesToS3(fileLocalPath, s3FileName)==true){
                                if (s3linkString!=null && !s3linkString.equals(""))
                                    s3linkString = s3linkString.concat(",").concat("http://s3.ap-south-1.amazonaws.com/").concat("welltracker").concat("/").concat(s3FileName);
                                else
                                    s3linkString = s3linkString.concat("http://s3.ap-south-1.amazonaws.com/").concat("welltracker").concat("/").concat(s3FileName);
                            }
                        }

                        ((DashboardActivity) context).runOnUiThread(() -> {
                            // The upload dialog is closed before the result is judged; a new
                            // dialog is shown only if the record is then sent.
                            if (progressDialog != null){
                                progressDialog.dismiss();
                            }
                            // There are three outcomes. With no links, nothing was uploaded and
                            // the record is saved locally as not sent. When the link count differs
                            // from the file count, the upload was partial and the record is also
                            // saved locally as not sent. When the counts match, the links replace
                            // the local paths and the record is sent to the server.
                            if (s3linkString != null && !s3linkString.equals("")){
                                String[] s3links = s3linkString.split(",");
                                // For example, three files with one failed upload give two links;
                                // 2 is not 3, so the local-save branch runs.
                                if (s3links.length == filePathList.size()){
                                    // Several links are assigned to slots 1, 2 and 3 in the order
                                    // the files were uploaded.
                                    if (s3linkString.contains(",")){
                                        String[] s3linkArray = s3linkString.split(",");
                                        // Links fill the slots in order: with two links image3 holds none, not its local path.
                                        image3Url = "";
                                        for (int i=0;i<s3linkArray.length;i++){
                                            if (i==0)
                                                image1Url = s3linkArray[i];
                                            else if (i==1)
                                                image2Url = s3linkArray[i];
                                            else if (i==2)
                                                image3Url = s3linkArray[i];
                                        }
                                    }else {
                                        // A single link means only image 1 was in the list, so
                                        // slots 2 and 3 are still null or empty.
                                        image1Url = s3linkString;
                                    }
                                    // Null slots become empty strings so the server call and the
                                    // local row never receive null image fields.
                                    if (image2Url==null)
                                        image2Url = "";
                                    if (image3Url==null)
                                        image3Url = "";

                                    ((DashboardActivity) context).runOnUiThread(() -> {
                                        progressDialog = new ProgressDialog(context);
                                        progressDialog.setMessage("Sending data to server...");
                                        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                                        progressDialog.setCancelable(false);
                                        progressDialog.setIndeterminate(false);
                                        progressDialog.show();
                                    });
                                    // clientDateTime is the moment of sending, separate from
                                    // dateOfObservationValue, which was fixed when the save began.
                                    String clientDateTime = simpleDateFormat.format(new Date());
                                    // Sends every id as a string together with the names, the
                                    // readings, the coordinates and the three image links. The
                                    // outcome is reported through the VolleyCallBack below, where
                                    // both branches end in a dialog that restarts the activity.
                                    response = util.saveWellTransaction(context, String.valueOf(divId), String.valueOf(sdiId), String.valueOf(canalIdValue),
                                            String.valueOf(districtIdValue), String.valueOf(villageIdValue), String.valueOf(subDistrictIdValue),
                                            divisionNameValue, subDivisionNameValue, canalNameValue, districtNameValue, subDistrictNameValue, villageNameValue,
                                            cropNameValue, gatNoValue, waterLevelValue, dateOfObservationValue, String.valueOf(latitude),
                                            String.valueOf(longitude), image1Url, image2Url, image3Url, clientDateTime,
                                            String.valueOf(ageId), String.valueOf(usrId), new VolleyCallBack() {
                                        // Only an exact "Success" body counts as sent. Anything
                                        // else, including null, saves the record locally with
                                        // true, because the images already reached S3 and the
                                        // slots now hold their links.
                                        @Override
                                        public void onSuccess(String response) {
                                            ((DashboardActivity) context).runOnUiThread(() -> {
                                                if (progressDialog != null){
                                                    progressDialog.dismiss();
                                                }
                                            });
                                            System.out.println(response);
                                            if (response==null || !response.equals("Success")){
                                                // The flag is true because the image fields now hold
                                                // uploaded links, not local paths.
                                                saveDataToLocalDatabase(true);
                                                new AlertDialog.Builder(context)
                                                        .setTitle("Well Tracker")
                                                        .setCancelable(false)
                                                        .setMessage("Failed to upload data to server. Data has been saved locally.\nPlease sync after sometime.")
                                                        .setPositiveButton("Okay", (dialog, which) -> {
                                                            dialog.dismiss();
                                                            // Restarting the host activity resets the form and
                                                            // lets the stored positions be re-selected.
                                                            refreshActivity();
                                                        })
                                                        .show();
                                            }else {
                                                new AlertDialog.Builder(context)
                                                        .setTitle("Well Tracker")
                                                        .setCancelable(false)
                                                        .setMessage("Data uploaded successfully to server.")
                                                        .setPositiveButton("Okay", (dialog, which) -> {
                                                            dialog.dismiss();
                                                            refreshActivity();
                                                        })
                                                        .show();
                                            }

                                        }

                                        // A transport failure takes the same path as a
                                        // non-"Success" reply: the record is saved locally with
                                        // the images marked as sent.
                                        @Override
                                        public void onFailure(String error) {
                                            ((DashboardActivity) context).runOnUiThread(() -> {
                                                if (progressDialog != null){
                                                    progressDialog.dismiss();
                                                }
                                            });
                                            saveDataToLocalDatabase(true);
                                            new AlertDialog.Builder(context)
                                                    .setTitle("Well Tracker")
                                                    .setCancelable(false)
                                                    .setMessage("Failed to upload data to server. Data has been saved locally.\nPlease sync after sometime.")
                                                    .setPositiveButton("Okay", (dialog, which) -> {
                                                        dialog.dismiss();
                                                        refreshActivity();
                                                    })
                                                    .show();
                                        }
                                    });
                                }else {
                                    // After a partial upload the image fields were never
                                    // reassigned, so the local row keeps local file paths and is
                                    // marked as not sent.
                                    saveDataToLocalDatabase(false);
                                    new AlertDialog.Builder(context)
                                            .setTitle("Well Tracker")
                                            .setCancelable(false)
                                            .setMessage("There was a problem in uploading data to server.\nThis may be a network issue. Try again in some time.")
                                            .setPositiveButton("Okay", (dialog, which) -> {
                                                dialog.dismiss();
                                                refreshActivity();
                                            })
                                            .show();
                                }
                            }else {
                                // No file reached S3, so the row keeps local paths and is marked
                                // as not sent.
                                saveDataToLocalDatabase(false);
                                new AlertDialog.Builder(context)
                                        .setTitle("Well Tracker")
                                        .setCancelable(false)
                                        .setMessage("There was a problem in uploading document(s) to server.\nThis may be a network issue. Try again in some time.")
                                        .setPositiveButton("Okay", (dialog, which) -> {
                                            dialog.dismiss();
                                            refreshActivity();
                                        })
                                        .show();
                            }
                        });

                    });
                    // Starts the upload work; this method returns at once while the thread runs.
                    thread.start();
                }else {
                    // Without a connection nothing is uploaded; the row stores local paths with
                    // the sent flag false.
                    saveDataToLocalDatabase(false);
                    new AlertDialog.Builder(context)
                            .setTitle("Well Tracker")
                            .setCancelable(false)
                            .setMessage("Data saved locally as no internet connection available.")
                            .setPositiveButton("Okay", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    refreshActivity();
                                }
                            })
                            .show();
                }


            }
        }
    }

    /**
     * Builds a new S3 client for each file, with one retry and 200-second connection and socket
     * timeouts (200 * 1000 ms), set to the AP_SOUTH_1 region. It puts the local file into the
     * "welltracker" bucket under remoteFilePath with a public-read canned ACL. Any exception
     * returns false, and the caller then skips this file's link. The call blocks, so it is only
     * used from the upload thread.
     */
    public boolean uploadFilesToS3(String localFilePath, String remoteFilePath){
        try {
            // Initialize Credentials
            ClientConfiguration clientConfiguration = new ClientConfiguration()
                    .withMaxErrorRetry(1)
                    .withConnectionTimeout(200 * 1000)
                    .withSocketTimeout(200 * 1000);
            AWSCredentials awsCredentials = new BasicAWSCredentials(accessKey, secretKey);
            AmazonS3 connection = new AmazonS3Client(awsCredentials, clientConfiguration);
            // Create Region to Connect
            Region region = Region.getRegion(Regions.AP_SOUTH_1);
            connection.setRegion(region);
            // File Upload
            PutObjectRequest request = new PutObjectRequest("welltracker", remoteFilePath, new File(localFilePath));
            request.withCannedAcl(CannedAccessControlList.PublicRead);
            connection.putObject(request);
            return true;
        }catch (Exception e){
            return false;
        }
    }

    /**
     * Restarts the host by reusing its own launch intent with no animation, finishing it, then
     * starting the intent. This resets the form and re-runs the list restore.
     */
    public void refreshActivity(){
        Intent intent = ((DashboardActivity)context).getIntent();
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        ((DashboardActivity)context).finish();
        startActivity(intent);
    }

    /**
     * Null image slots become empty strings, then a WellTrackerTable row is built from the current
     * picks, readings, coordinates and image fields. areImagesSentToServer records whether those
     * image fields are S3 links (true) or local paths (false). The row is written through the DAO
     * on DashboardActivity.wellTrackerDatabase.
     */
    public void saveDataToLocalDatabase(boolean areImagesSentToServer){
        if (image2Url==null){
            image2Url = "";
        }
        if (image3Url==null){
            image3Url = "";
        }
        WellTrackerTable wellTrackerTable = new WellTrackerTable();
        wellTrackerTable.setUsrId(usrId);
        wellTrackerTable.setCanalId(canalIdValue);
        wellTrackerTable.setDistrictId(districtIdValue);
        wellTrackerTable.setSubDistrictId(subDistrictIdValue);
        wellTrackerTable.setVillageId(villageIdValue);

        wellTrackerTable.setCanalName(canalNameValue);
        wellTrackerTable.setDistrictName(districtNameValue);
        wellTrackerTable.setSubDistrictName(subDistrictNameValue);
        wellTrackerTable.setVillageName(villageNameValue);
        wellTrackerTable.setCropName(cropNameValue);
        wellTrackerTable.setGatNo(gatNoValue);
        wellTrackerTable.setWaterLevel(waterLevelValue);
        wellTrackerTable.setDateOfObservation(dateOfObservationValue);
        wellTrackerTable.setLat(latitude);
        wellTrackerTable.setLng(longitude);
        wellTrackerTable.setImage1Path(image1Url);
        wellTrackerTable.setImage2Path(image2Url);
        wellTrackerTable.setImage3Path(image3Url);
        wellTrackerTable.setAreImagesSentToServer(areImagesSentToServer);

        DashboardActivity.wellTrackerDatabase.wellTrackerDao().addData(wellTrackerTable);
    }

    /**
     * Rebuilds the canal picker from the "canalList" cache. It first resets the canal name to
     * empty and the id to -1 and clears the adapter, so no stale pick survives. If no canals
     * result, it shows a toast and leaves the picker empty. The stored position is restored only
     * when no recent sync cleared it and the user has not picked anything. For example, a stored 2
     * selects index 2, takes that name and id, and cascades into districts.
     */
    public void setCanalListToSpinner(){
        boolean areDetailsSyncedRecently = pref.getBoolean("areDetailsSyncedRecently", false);
        String canalListInLocalStorage = pref.getString("canalList","");
        if (!canalListInLocalStorage.equals("")){
            Type typeCanal = new TypeToken<List<Canal>>() {
            }.getType();
            ArrayList<Canal> canalArrayList = new Gson().fromJson(canalListInLocalStorage, typeCanal);
            canalNames = new ArrayList<>();
            canalIdArray = new ArrayList<>();
            canalNameValue = "";
            canalIdValue = -1;
            canalName.setEmptyText("No items available.");
            canalName.setAdapter(null);
            canalName.invalidate();
            for (int i=0;i<canalArrayList.size();i++){
                canalNames.add(canalArrayList.get(i).getCanName());
                canalIdArray.add(canalArrayList.get(i).getCanId());
            }
            if (canalNames.size() > 0 && canalIdArray.size() > 0){
                ArrayAdapter<String> canalAdapter = new ArrayAdapter<>(
                        context, R.layout.spinner_item_layout, canalNames);
                canalName.setAdapter(canalAdapter);
                canalName.setHintView(ITEM_LAYOUT_RES_ID, android.R.id.text1, "Choose Item");
                // The filter callback returns the full adapter whatever the query.
                canalName.setFilterListener(query -> canalAdapter);
                if (areDetailsSyncedRecently == false && isSelectionChanged == false){
                    canalSelectedPosition = pref.getInt("canalSelectedPosition", -1);
                    // -1 is the default for a position that was never stored, so nothing is
                    // selected and the cascade stops here.
                    if (canalSelectedPosition != -1){
                        canalName.selectItem(canalSelectedPosition);
                        canalNameValue = canalNames.get(canalSelectedPosition);
                        canalIdValue = canalIdArray.get(canalSelectedPosition);
                        setDistrictListToSpinner(canalIdValue);
                    }
                }
            }else {
                Toast.makeText(context, "Canals not found!", Toast.LENGTH_SHORT).show();
                canalName.setEmptyText("No items available.");
                canalName.setAdapter(null);
            }
        }else {
            Toast.makeText(context, "Canals not found!", Toast.LENGTH_SHORT).show();
            canalName.setEmptyText("No items available.");
            canalName.setAdapter(null);
        }
    }

    /**
     * Rebuilds the district picker, keeping only cached districts whose canal id equals canalId;
     * for example canalId 5 keeps just the districts linked to canal 5. It resets the district
     * values first and restores the stored position under the same conditions as the canal picker,
     * then cascades into sub-districts with both ids.
     */
    public void setDistrictListToSpinner(int canalId){
        boolean areDetailsSyncedRecently = pref.getBoolean("areDetailsSyncedRecently", false);
        String districtListInLocalStorage = pref.getString("districtList","");
        if (!districtListInLocalStorage.equals("")) {
            Type typeDistrict = new TypeToken<List<District>>() {
            }.getType();
            ArrayList<District> districtArrayList = new Gson().fromJson(districtListInLocalStorage, typeDistrict);
            districtNames = new ArrayList<>();
            districtIdArray = new ArrayList<>();
            districtNameValue = "";
            districtIdValue = -1;
            districtName.setEmptyText("No items available.");
            districtName.setAdapter(null);
            districtName.invalidate();
            for (int i = 0; i < districtArrayList.size(); i++) {
                if (districtArrayList.get(i).getCanId() == canalId) {
                    districtNames.add(districtArrayList.get(i).getDisName());
                    districtIdArray.add(districtArrayList.get(i).getDisId());
                }
            }
            if (districtNames.size() > 0 && districtIdArray.size() > 0) {
                ArrayAdapter<String> districtAdapter = new ArrayAdapter<>(
                        context, R.layout.spinner_item_layout, districtNames);
                districtName.setAdapter(districtAdapter);
                districtName.setHintView(ITEM_LAYOUT_RES_ID, android.R.id.text1, "Choose Item");
                districtName.setFilterListener(query -> districtAdapter);
                if (areDetailsSyncedRecently == false && isSelectionChanged == false) {
                    districtSelectedPosition = pref.getInt("districtSelectedPosition", -1);
                    if (districtSelectedPosition != -1) {
                        districtName.selectItem(districtSelectedPosition);
                        districtNameValue = districtNames.get(districtSelectedPosition);
                        districtIdValue = districtIdArray.get(districtSelectedPosition);
                        setSubDistrictListToSpinner(districtIdValue, canalId);
                    }
                }
            } else {
                Toast.makeText(context, "Districts not found!", Toast.LENGTH_SHORT).show();
                districtName.setEmptyText("No items available.");
                districtName.setAdapter(null);
            }
        }else {
            Toast.makeText(context, "Districts not found!", Toast.LENGTH_SHORT).show();
            districtName.setEmptyText("No items available.");
            districtName.setAdapter(null);
        }

    }

    /**
     * Keeps only sub-districts that match both the district and the canal id. It resets the
     * sub-district values and adapter first, and may restore the stored position, which then
     * cascades into villages.
     */
    public void setSubDistrictListToSpinner(int districtId, int canalId){
        boolean areDetailsSyncedRecently = pref.getBoolean("areDetailsSyncedRecently", false);
        String subDistrictListInLocalStorage = pref.getString("subDistrictList","");
        if (!subDistrictListInLocalStorage.equals("")) {

            Type typeSubDistrict = new TypeToken<List<SubDistrict>>() {
            }.getType();
            ArrayList<SubDistrict> subDistrictArrayList = new Gson().fromJson(subDistrictListInLocalStorage, typeSubDistrict);
            subDistrictNames = new ArrayList<>();
            subDistrictIdArray = new ArrayList<>();
            subDistrictNameValue = "";
            subDistrictIdValue = -1;
            subDistrictName.setEmptyText("No items available.");
            subDistrictName.setAdapter(null);
            subDistrictName.invalidate();
            for (int i = 0; i < subDistrictArrayList.size(); i++) {
                if (subDistrictArrayList.get(i).getDisId() == districtId && subDistrictArrayList.get(i).getCanId() == canalId) {
                    subDistrictNames.add(subDistrictArrayList.get(i).getSudName());
                    subDistrictIdArray.add(subDistrictArrayList.get(i).getSudId());
                }
            }
            if (subDistrictNames.size() > 0 && subDistrictIdArray.size() > 0) {
                ArrayAdapter<String> subDistrictAdapter = new ArrayAdapter<>(
                        context, R.layout.spinner_item_layout, subDistrictNames);
                subDistrictName.setAdapter(subDistrictAdapter);
                subDistrictName.setHintView(ITEM_LAYOUT_RES_ID, android.R.id.text1, "Choose Item");
                subDistrictName.setFilterListener(query -> subDistrictAdapter);
                if (areDetailsSyncedRecently == false && isSelectionChanged == false) {
                    subDistrictSelectedPosition = pref.getInt("subDistrictSelectedPosition", -1);
                    if (subDistrictSelectedPosition != -1) {
                        subDistrictName.selectItem(subDistrictSelectedPosition);
                        subDistrictNameValue = subDistrictNames.get(subDistrictSelectedPosition);
                        subDistrictIdValue = subDistrictIdArray.get(subDistrictSelectedPosition);
                        setVillageListToSpinner(subDistrictIdValue, districtId, canalId);
                    }
                }
            } else {
                Toast.makeText(context, "Sub Districts not found!", Toast.LENGTH_SHORT).show();
                subDistrictName.setEmptyText("No items available.");
                subDistrictName.setAdapter(null);
            }
        }else {
            Toast.makeText(context, "Sub Districts not found!", Toast.LENGTH_SHORT).show();
            subDistrictName.setEmptyText("No items available.");
            subDistrictName.setAdapter(null);
        }
    }

    /**
     * Keeps only villages whose sub-district, district and canal ids all match. This is the last
     * level, so restoring a stored position sets only the village name and id.
     */
    public void setVillageListToSpinner(int subDstId, int distId, int canId){
        boolean areDetailsSyncedRecently = pref.getBoolean("areDetailsSyncedRecently", false);
        String villageListInLocalStorage = pref.getString("villageList","");
        if (!villageListInLocalStorage.equals("")) {

            Type typeVillage = new TypeToken<List<Village>>() {
            }.getType();
            ArrayList<Village> villageArrayList = new Gson().fromJson(villageListInLocalStorage, typeVillage);
            villageNames = new ArrayList<>();
            villageIdArray = new ArrayList<>();
            villageNameValue = "";
            villageIdValue = -1;
            villageName.setEmptyText("No items available.");
            villageName.setAdapter(null);
            villageName.invalidate();
            for (int i = 0; i < villageArrayList.size(); i++) {
                if (villageArrayList.get(i).getSudId() == subDstId && villageArrayList.get(i).getDisId() == distId && villageArrayList.get(i).getCanId() == canId) {
                    villageNames.add(villageArrayList.get(i).getVilName());
                    villageIdArray.add(villageArrayList.get(i).getVilId());
                }
            }
            if (villageNames.size() > 0 && villageIdArray.size() > 0) {
                ArrayAdapter<String> villageAdapter = new ArrayAdapter<>(
                        context, R.layout.spinner_item_layout, villageNames);
                villageName.setAdapter(villageAdapter);
                villageName.setHintView(ITEM_LAYOUT_RES_ID, android.R.id.text1, "Choose Item");
                villageName.setFilterListener(query -> villageAdapter);
                if (areDetailsSyncedRecently == false && isSelectionChanged == false) {
                    villageSelectedPosition = pref.getInt("villageSelectedPosition", -1);
                    if (villageSelectedPosition != -1) {
                        villageName.selectItem(villageSelectedPosition);
                        villageNameValue = villageNames.get(villageSelectedPosition);
                        villageIdValue = villageIdArray.get(villageSelectedPosition);
                    }
                }
            } else {
                Toast.makeText(context, "Villages not found!", Toast.LENGTH_SHORT).show();
                villageName.setEmptyText("No items available.");
                villageName.setAdapter(null);
            }
        }else {
            Toast.makeText(context, "Villages not found!", Toast.LENGTH_SHORT).show();
            villageName.setEmptyText("No items available.");
            villageName.setAdapter(null);
        }

    }

    /**
     * Rebuilds the crop picker from the "cropsList" cache with no filtering and no stored
     * position. It resets the crop name to empty, so a crop must be picked again after each
     * rebuild.
     */
    public void setCropListToSpinner(){
        String cropsListInLocalStorage = pref.getString("cropsList","");
        if (!cropsListInLocalStorage.equals("")) {

            Type typeCrop = new TypeToken<List<Crop>>() {
            }.getType();
            ArrayList<Crop> cropArrayList = new Gson().fromJson(cropsListInLocalStorage, typeCrop);
            cropNames = new ArrayList<>();
            cropIdArray = new ArrayList<>();
            cropNameValue = "";
            cropIdValue = -1;
            cropName.setEmptyText("No items available.");
            cropName.setAdapter(null);
            cropName.invalidate();
            for (int i = 0; i < cropArrayList.size(); i++) {
                cropNames.add(cropArrayList.get(i).getCroName());
                cropIdArray.add(cropArrayList.get(i).getCroId());
            }
            if (cropNames.size() > 0 && cropIdArray.size() > 0) {
                ArrayAdapter<String> cropAdapter = new ArrayAdapter<>(
                        context, R.layout.spinner_item_layout, cropNames);
                cropName.setAdapter(cropAdapter);
                cropName.setHintView(ITEM_LAYOUT_RES_ID, android.R.id.text1, "Choose Item");
                cropName.setFilterListener(query -> cropAdapter);
            } else {
                Toast.makeText(context, "Crops not found!", Toast.LENGTH_SHORT).show();
                cropName.setEmptyText("No items available.");
                cropName.setAdapter(null);
            }
        }else {
            Toast.makeText(context, "Crops not found!", Toast.LENGTH_SHORT).show();
            cropName.setEmptyText("No items available.");
            cropName.setAdapter(null);
        }
    }

    /**
     * Loads the location hierarchy for the user's division and sub-division. The fetched text is
     * kept in the task's own response field because doInBackground returns null, and onPostExecute
     * reads that field. A successful parse caches four lists and starts LoadCropsDataTask. Parse
     * errors and a non-SUCCESS status show a toast.
     */
    public class LoadSubDivisionDataTask extends AsyncTask<String, String, String> {
        private String response;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Uses the fragment's shared dialog field, so onPostExecute and later steps dismiss
            // this same dialog.
            progressDialog = new ProgressDialog(context);
            progressDialog.setMessage("Loading...");
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.setCancelable(false);
            progressDialog.setIndeterminate(false);
            progressDialog.show();
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            try {
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
                if (response != null) {
                    JSONArray jsonArray = new JSONArray(response);
                    // The reply is a JSON array whose element 0 carries the status and whose
                    // element 1 holds the lists; any other status shows "No data found."
                    if (jsonArray.getJSONObject(0).getString("status").equals("SUCCESS")) {
                        JSONObject jsonObject = jsonArray.getJSONObject(1);
                        // Each list field holds JSON array text, not a nested array, so it is read
                        // as a string and parsed again.
                        JSONArray jsonArrayCanal = new JSONArray(jsonObject.getString("canelList"));
                        JSONArray jsonArrayDistrict = new JSONArray(jsonObject.getString("districtList"));
                        JSONArray jsonArraySubDistrict = new JSONArray(jsonObject.getString("subDistrictList"));
                        JSONArray jsonArrayVillage = new JSONArray(jsonObject.getString("villageList"));
                        ArrayList<Canal> arrayListCanal = new ArrayList<>();
                        ArrayList<District> arrayListDistrict = new ArrayList<>();
                        ArrayList<SubDistrict> arrayListSubDistrict = new ArrayList<>();
                        ArrayList<Village> arrayListVillage = new ArrayList<>();
                        Gson gson = new Gson();

                        for (int i = 0; i < jsonArrayCanal.length(); i++) {
                            JSONObject object = jsonArrayCanal.getJSONObject(i);
                            // The nested "…Pk" object holds the ids and is mapped onto the pojo by
                            // Gson; the display name sits beside it and is set separately.
                            String canalPk = object.getJSONObject("canalPk").toString();
                            String canName = object.getString("canName");
                            Canal canal = gson.fromJson(canalPk, Canal.class);
                            canal.setCanName(canName);
                            arrayListCanal.add(canal);
                        }

                        for (int i = 0; i < jsonArrayDistrict.length(); i++) {
                            JSONObject object = jsonArrayDistrict.getJSONObject(i);
                            String districtPk = object.getJSONObject("districtPk").toString();
                            String disName = object.getString("disName");
                            District district = gson.fromJson(districtPk, District.class);
                            district.setDisName(disName);
                            arrayListDistrict.add(district);
                        }

                        for (int i = 0; i < jsonArraySubDistrict.length(); i++) {
                            JSONObject object = jsonArraySubDistrict.getJSONObject(i);
                            String subDistrictPk = object.getJSONObject("subDistrictPk").toString();
                            String subDisName = object.getString("sudName");
                            SubDistrict subDistrict = gson.fromJson(subDistrictPk, SubDistrict.class);
                            subDistrict.setSudName(subDisName);
                            arrayListSubDistrict.add(subDistrict);
                        }

                        for (int i = 0; i < jsonArrayVillage.length(); i++) {
                            JSONObject object = jsonArrayVillage.getJSONObject(i);
                            String villagePk = object.getJSONObject("villagePk").toString();
                            String villageName = object.getString("vilName");
                            Village village = gson.fromJson(villagePk, Village.class);
                            village.setVilName(villageName);
                            arrayListVillage.add(village);
                        }
                        // All four lists must be non-empty. Otherwise nothing is cached, the crop
                        // task is not started, and no message is shown.
                        if (arrayListCanal.size() > 0 && arrayListDistrict.size() > 0 && arrayListSubDistrict.size() > 0 && arrayListVillage.size() > 0) {
                            String canalListString = gson.toJson(arrayListCanal);
                            String districtListString = gson.toJson(arrayListDistrict);
                            String subDistrictListString = gson.toJson(arrayListSubDistrict);
                            String villageListString = gson.toJson(arrayListVillage);
                            pref.edit().putString("canalList", canalListString).commit();
                            pref.edit().putString("districtList", districtListString).commit();
                            pref.edit().putString("subDistrictList", subDistrictListString).commit();
                            pref.edit().putString("villageList", villageListString).commit();
                            // The crop task runs only after the location lists are stored;
                            // areDetailsPresent is set only once the crops are stored as well.
                            new LoadCropsDataTask().execute();
                        }
                    } else {
                        Toast.makeText(context, "No data found.", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(context, "No data found.", Toast.LENGTH_SHORT).show();
                }
            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(context, "No data found.", Toast.LENGTH_SHORT).show();
            }
        }

        /**
         * Runs the blocking server call off the UI thread and leaves response null if it throws,
         * which onPostExecute reports as no data.
         */
        @Override
        protected String doInBackground(String... params) {
            try {
                response = util.getAllDataUnderSubDivision(String.valueOf(divId), String.valueOf(sdiId));
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            return null;
        }
    }

    /**
     * Loads the crop list for the user's division using the same reply shape, except that element
     * 1's "data" field is a real JSON array. Finishing here completes the first-run loading chain.
     */
    public class LoadCropsDataTask extends AsyncTask<String, String, String> {
        private String response;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(context);
            progressDialog.setMessage("Loading...");
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.setCancelable(false);
            progressDialog.setIndeterminate(false);
            progressDialog.show();
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            try {
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
                if (response != null) {
                    JSONArray jsonArray = new JSONArray(response);
                    if (jsonArray.getJSONObject(0).getString("status").equals("SUCCESS")) {
                        JSONObject jsonObject = jsonArray.getJSONObject(1);
                        JSONArray jsonArrayData = jsonObject.getJSONArray("data");
                        ArrayList<Crop> arrayListCrop = new ArrayList<>();
                        Gson gson = new Gson();
                        for (int i = 0; i < jsonArrayData.length(); i++) {
                            JSONObject object = jsonArrayData.getJSONObject(i);
                            String croPk = object.getJSONObject("cropPk").toString();
                            String croName = object.getString("croName");
                            Crop crop = gson.fromJson(croPk, Crop.class);
                            crop.setCroName(croName);
                            arrayListCrop.add(crop);
                        }
                        // An empty crop list caches nothing and leaves areDetailsPresent false, so
                        // the next view creation fetches everything again.
                        if (arrayListCrop.size() > 0) {
                            String cropListString = gson.toJson(arrayListCrop);
                            pref.edit().putString("cropsList", cropListString).commit();
                            // Once true, onCreateView and onResume fill the pickers from the cache
                            // instead of calling the server.
                            pref.edit().putBoolean("areDetailsPresent", true).commit();
                            Toast.makeText(context, "Data Loaded successfully.", Toast.LENGTH_SHORT).show();
                            // The canal picker is rebuilt here because the location lists were
                            // only cached by the previous task, not yet shown.
                            setCanalListToSpinner();
                            setCropListToSpinner();
                        }
                    } else {
                        Toast.makeText(context, "Crops not found.", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(context, "Crops not found.", Toast.LENGTH_SHORT).show();
                }
            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(context, "Crops not found.", Toast.LENGTH_SHORT).show();
            }
        }

        /**
         * Only divId is sent for crops; as in the other task, the result travels through the
         * response field, not the return value.
         */
        @Override
        protected String doInBackground(String... params) {
            try {
                response = util.getCropsV1(String.valueOf(divId));
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            return null;
        }
    }
}
