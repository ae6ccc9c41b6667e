/*
 * Lists locally saved well-survey records in a RecyclerView and lets each row be synced to the
 * server. The constructor loads the logged-in user's ids and names and the storage keys from the
 * "user" shared preferences. Each row's sync button stores its record in a field and calls
 * uploadDataToServerAndS3. When the record's images are not yet sent, that method uploads them to
 * S3 through uploadFilesToS3 on a background thread, swaps the local paths for the resulting links
 * and then calls Util.saveWellTransaction. A "Success" result deletes the record locally and
 * refreshActivity restarts the hosting LocalWellTrackerDataActivity.
 */
package com.prirovik.welltracker.Adapters;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.amazonaws.ClientConfiguration;
import com.amazonaws.auth.BasicAWSCredentials;
import com.amazonaws.regions.Region;
import com.amazonaws.regions.Regions;
import com.amazonaws.services.s3.AmazonS3;
import com.amazonaws.services.s3.AmazonS3Client;
import com.amazonaws.services.s3.model.CannedAccessControlList;
import com.amazonaws.services.s3.model.PutObjectRequest;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.prirovik.welltracker.DashboardActivity;
import com.prirovik.welltracker.Database.WellTrackerTable;
import com.prirovik.welltracker.LocalWellTrackerDataActivity;
import com.prirovik.welltracker.Pojos.AppUser;
import com.prirovik.welltracker.R;
import com.prirovik.welltracker.Util.Util;
import com.prirovik.welltracker.Util.VolleyCallBack;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.apache.commons.io.FilenameUtils;

/**
 * Binds WellTrackerTable records to rows and runs the two-phase sync (image upload, then record
 * upload) for whichever row was clicked last.
 */
public class WellTrackerDataRecyAdapter extends RecyclerView.Adapter<WellTrackerDataRecyAdapter.MyViewHolder> {

    /**
     * Must be a LocalWellTrackerDataActivity, because the sync and refresh code casts it to that
     * type to reach runOnUiThread, getIntent and finish.
     */
    Context context;
    /**
     * Held by reference, not copied, so getItemCount and binding always reflect the caller's list
     * as it is at that moment.
     */
    private ArrayList<WellTrackerTable> dataSet;
    private Util util;
    private String response;
    private String subDivName, divName;
    /**
     * Each id falls back to 0 when the stored user has no value for it; they are sent to the
     * server as strings and usrId also goes into uploaded file names.
     */
    private int sdiId, divId, usrId, ageId;
    /**
     * Read once in the constructor and used by every uploadFilesToS3 call; null when the
     * preferences hold no such key.
     */
    private final String accessKey, secretKey;
    /**
     * Record of the row whose sync button was pressed last; every later step of the sync,
     * including the server callbacks, reads and updates this field rather than a local copy.
     */
    WellTrackerTable wellTrackerTableInstance;
    /**
     * Rebuilt on each image upload with the non-empty image paths in slot order, so its size is
     * the number of links expected back.
     */
    private ArrayList<String> filePathList;
    /**
     * Comma-joined links of the files that uploaded successfully, in upload order; reset to empty
     * before each upload run.
     */
    private String s3linkString = "";
    /**
     * Reassigned for each phase (file upload, then server send), so the dismiss calls always act
     * on the dialog of the current phase.
     */
    ProgressDialog progressDialog;

    /**
     * Looks up the row's views once per inflated layout so binding only sets text and images.
     */
    public static class MyViewHolder extends RecyclerView.ViewHolder {
        TextView surveyNo, canalName, districtName, subDistrictName, villageName, cropName, gatNo, waterLevel;
        ImageView image1, image2, image3;
        Button syncOfflineData;

        public MyViewHolder(View itemView) {
            super(itemView);
            surveyNo = itemView.findViewById(R.id.surveyNo);
            canalName = itemView.findViewById(R.id.canalName);
            districtName = itemView.findViewById(R.id.districtName);
            subDistrictName = itemView.findViewById(R.id.subDistrictName);
            villageName = itemView.findViewById(R.id.villageName);
            cropName = itemView.findViewById(R.id.cropName);
            gatNo = itemView.findViewById(R.id.gatNo);
            waterLevel = itemView.findViewById(R.id.waterLevel);
            image1 = itemView.findViewById(R.id.image1);
            image2 = itemView.findViewById(R.id.image2);
            image3 = itemView.findViewById(R.id.image3);
            syncOfflineData = itemView.findViewById(R.id.syncOfflineData);
        }
    }

    /**
     * A logged-in user must already be stored as JSON under "loggedInUser" in the "user"
     * preferences, since the fields below are read from the parsed object without a null check.
     */
    public WellTrackerDataRecyAdapter(Context context, ArrayList<WellTrackerTable> wellTrackerTableData) {
        this.context = context;
        dataSet = wellTrackerTableData;
        util = new Util();

        AppUser loggedInUser;

        //getting logged in user details from sharedPref
        Gson gson = new Gson();
        SharedPreferences sharedPreferences = context.getSharedPreferences("user", Context.MODE_PRIVATE);
        loggedInUser = gson.fromJson(sharedPreferences.getString("loggedInUser", ""), AppUser.class);

        // The getters return boxed values, hence the null test before unboxing into the int
        // fields.
        usrId = loggedInUser.getUsrId() == null ? 0 : loggedInUser.getUsrId();
        divId = loggedInUser.getDivId() == null ? 0 : loggedInUser.getDivId();
        sdiId = loggedInUser.getSdiId() == null ? 0 : loggedInUser.getSdiId();
        ageId = loggedInUser.getAgeId() == null ? 0 : loggedInUser.getAgeId();
        divName = loggedInUser.getDivName();
        subDivName = loggedInUser.getSdiName();
        // The null default means a missing key leaves the credentials null rather than empty.
        accessKey = sharedPreferences.getString("accessKey", null);
        secretKey = sharedPreferences.getString("secretKey", null);
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView itself attaches the returned row view.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_well_tracker_survey_details, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {

        TextView surveyNo = holder.surveyNo;
        TextView canalName = holder.canalName;
        TextView districtName = holder.districtName;
        TextView subDistrictName = holder.subDistrictName;
        TextView villageName = holder.villageName;
        TextView cropName = holder.cropName;
        TextView gatNo = holder.gatNo;
        TextView waterLevel = holder.waterLevel;
        ImageView image1 = holder.image1;
        ImageView image2 = holder.image2;
        ImageView image3 = holder.image3;
        Button syncOfflineData = holder.syncOfflineData;

        // The label uses the 1-based list position, not a stored id: position 0 shows "Survey 1",
        // position 4 shows "Survey 5".
        surveyNo.setText("Survey ".concat(String.valueOf(position + 1)));
        // Each label is a fixed prefix joined to the stored field value of the record at this
        // position.
        canalName.setText("Canal Name - ".concat(dataSet.get(position).getCanalName()));
        districtName.setText("District Name - ".concat(dataSet.get(position).getDistrictName()));
        subDistrictName.setText("Sub District Name - ".concat(dataSet.get(position).getSubDistrictName()));
        villageName.setText("Village Name - ".concat(dataSet.get(position).getVillageName()));
        cropName.setText("Crop Name - ".concat(dataSet.get(position).getCropName()));
        gatNo.setText("GAT no - ".concat(dataSet.get(position).getGatNo()));
        waterLevel.setText("Water Level - ".concat(dataSet.get(position).getWaterLevel()));

        //since Glide library accepts string absolute url or internal storage Image path
        Glide.with(context).load(dataSet.get(position).getImage1Path()).into(image1);
        // A recycled view still shows the images of the row bound before, so an empty slot is cleared.
        if (dataSet.get(position).getImage2Path() != null && !dataSet.get(position).getImage2Path().equals("")) {
            Glide.with(context).load(dataSet.get(position).getImage2Path()).into(image2);
        } else {
            Glide.with(context).clear(image2);
        }
        if (dataSet.get(position).getImage3Path() != null && !dataSet.get(position).getImage3Path().equals("")) {
            Glide.with(context).load(dataSet.get(position).getImage3Path()).into(image3);
        } else {
            Glide.with(context).clear(image3);
        }

        // The lambda captures the position as it was at bind time and, on click, makes that record
        // the current one before starting the sync.
        syncOfflineData.setOnClickListener(v -> {
            wellTrackerTableInstance = dataSet.get(position);
            uploadDataToServerAndS3();
        });
    }


    @Override
    public int getItemCount() {
        // Reads the size of the shared list on each call, so no count is cached.
        return dataSet.size();
    }

    /**
     * Takes one of three paths: with no connection it only shows an alert; with images not yet
     * sent it uploads them and then sends the record; otherwise it sends the record directly.
     */
    public void uploadDataToServerAndS3() {
        // Every network step below is gated on this check; when it returns false nothing is
        // uploaded and the record is left untouched.
        if (Util.checkConnection(context)) {
            // The flag tells whether the image paths are still local files that need uploading or
            // already hold links.
            if (!wellTrackerTableInstance.isAreImagesSentToServer()) {

                filePathList = new ArrayList<>();
                s3linkString = "";
                // image1 is added without a check, while image2 and image3 are added only when
                // non-empty, so the list holds one to three paths.
                filePathList.add(wellTrackerTableInstance.getImage1Path());
                if (wellTrackerTableInstance.getImage2Path() != null && !wellTrackerTableInstance.getImage2Path().equals("")) {
                    filePathList.add(wellTrackerTableInstance.getImage2Path());
                }
                if (wellTrackerTableInstance.getImage3Path() != null && !wellTrackerTableInstance.getImage3Path().equals("")) {
                    filePathList.add(wellTrackerTableInstance.getImage3Path());
                }

                // S3 uploads block, so they run on this new thread, and every dialog change is
                // posted back with runOnUiThread.
                new Thread(() -> {

                    ((LocalWellTrackerDataActivity) context).runOnUiThread(() -> {
                        progressDialog = new ProgressDialog(context);
                        progressDialog.setMessage("Uploading files to server...");
                        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                        progressDialog.setCancelable(false);
                        progressDialog.setIndeterminate(false);
                        progressDialog.show();
                    });

                    // Files upload one after another; a failed file adds no link and the loop
                    // carries on with the next one.
                    for (int i = 0; i < filePathList.size(); i++) {

                        // the last segment of the path is the file name
                        String[] fileParts = filePathList.get(i).split("/");

                        // For example "/a/b/survey.jpg" splits into "", "a", "b", "survey.jpg",
                        // and the last element is the file name.
                        String fileName = fileParts[fileParts.length - 1];
                        String file_path = filePathList.get(i);
                        String file_ext = FilenameUtils.getExtension(fileName); //using commons io library (survey.jpg) jpg as extension will get returned
                        // Millisecond precision keeps names distinct when the same user uploads
                        // again.
                        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy.MM.dd-HH:mm:ss:SSS");
                        // The number is the index in filePathList plus one, not the image slot:
                        // with usrId 7 the second file, survey.jpg, becomes "WT_7_2_<time>.jpg".
                        String needed_file_name = "WT_".concat(String.valueOf(usrId)).concat("_").concat(String.valueOf(i + 1))
                                .concat("_").concat(simpleDateFormat.format(new Date())).concat(".").concat(file_ext);

                        // A link is appended only after uploadFilesToS3 reports success, so the
                        // link count equals the number of successful uploads.
                        if (uploadFilesToS3(file_path, needed_file_name)) {
                            // The comma goes before every link except the first, giving
                            // "link1,link2" after two successes.
                            if (s3linkString != null && !s3linkString.equals("")) {
                                s3linkString = s3linkString.concat(",").concat("https://s3.ap-south-1.amazonaws.com/").concat("welltracker").concat("/").concat(needed_file_name);
                            } else {
                                s3linkString = s3linkString.concat("https://s3.ap-south-1.amazonaws.com/").concat("welltracker").concat("/").concat(needed_file_name);
                            }
                        }
                    }

                    ((LocalWellTrackerDataActivity) context).runOnUiThread(() -> {
                        // The null check guards against the dismiss running before the dialog
                        // posted at the start of the thread has been created.
                        if (progressDialog != null) {
                            progressDialog.dismiss();
                        }

                        // Still empty means no file uploaded at all, which leads to the
                        // network-problem alert at the end.
                        if (s3linkString != null && !s3linkString.equals("")) {
                            if (s3linkString.split(",").length == filePathList.size()) { //if size of String array is equal to size of file path list then all files have been successfully uploaded to S3,
                                // else we need to retry file upload to S3
                                if (s3linkString.contains(",")) {
                                    // Links are assigned to image slots by their order in
                                    // filePathList, not by the slot each file came from. If image2
                                    // was empty but image3 was set, the second link goes into
                                    // image2 and image3 is cleared, so no local path is sent.
                                    String[] s3LinkArray = s3linkString.split(",");
                                    wellTrackerTableInstance.setImage3Path("");
                                    for (int i = 0; i < s3LinkArray.length; i++) {
                                        if (i == 0) {
                                            wellTrackerTableInstance.setImage1Path(s3LinkArray[i]);
                                        } else if (i == 1) {
                                            wellTrackerTableInstance.setImage2Path(s3LinkArray[i]);
                                        } else if (i == 2) {
                                            wellTrackerTableInstance.setImage3Path(s3LinkArray[i]);
                                        }
                                    }
                                } else {
                                    // A single link with no comma can only come from a one-file
                                    // list, which holds image1 alone.
                                    wellTrackerTableInstance.setImage1Path(s3linkString);
                                }
                                // The paths are links now, so a sync after a failed send sends them
                                // as they are instead of uploading them as files.
                                wellTrackerTableInstance.setAreImagesSentToServer(true);

                                ((LocalWellTrackerDataActivity) context).runOnUiThread(() -> {
                                    // A new dialog replaces the dismissed upload dialog for the
                                    // record-sending phase.
                                    progressDialog = new ProgressDialog(context);
                                    progressDialog.setMessage("Sending data to server...");
                                    progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                                    progressDialog.setCancelable(false);
                                    progressDialog.setIndeterminate(false);
                                    progressDialog.show();
                                });

                                // The server timestamp uses a different, second-precision format
                                // from the one used for file names.
                                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                                String serverDateTime = simpleDateFormat.format(new Date());

                                // Sends the record together with the user's division and
                                // sub-division ids and names; the image fields now carry the links
                                // assigned above, and the outcome is delivered through the
                                // callback.
                                response = util.saveWellTransaction(context, String.valueOf(divId), String.valueOf(sdiId), String.valueOf(wellTrackerTableInstance.getCanalId()),
                                        String.valueOf(wellTrackerTableInstance.getDistrictId()), String.valueOf(wellTrackerTableInstance.getVillageId()),
                                        String.valueOf(wellTrackerTableInstance.getSubDistrictId()), divName, subDivName,
                                        wellTrackerTableInstance.getCanalName(), wellTrackerTableInstance.getDistrictName(), wellTrackerTableInstance.getSubDistrictName(), wellTrackerTableInstance.getVillageName(),
                                        wellTrackerTableInstance.getCropName(), wellTrackerTableInstance.getGatNo(), wellTrackerTableInstance.getWaterLevel(), wellTrackerTableInstance.getDateOfObservation(),
                                        String.valueOf(wellTrackerTableInstance.getLat()), String.valueOf(wellTrackerTableInstance.getLng()), wellTrackerTableInstance.getImage1Path(),
                                        wellTrackerTableInstance.getImage2Path(), wellTrackerTableInstance.getImage3Path(), serverDateTime, String.valueOf(ageId), String.valueOf(usrId),
                                        new VolleyCallBack() {
                                            @Override
                                            public void onSuccess(String result) {
                                                ((LocalWellTrackerDataActivity) context).runOnUiThread(() -> {
                                                    if (progressDialog != null) {
                                                        progressDialog.dismiss();
                                                    }
                                                });
                                                // Only the exact string "Success" counts; any other
                                                // result keeps the local record, with its flag
                                                // already set, for a later sync.
                                                if (result.equals("Success")) {
                                                    // Deleting through the database shared by
                                                    // DashboardActivity removes the synced record so it
                                                    // is not offered again.
                                                    DashboardActivity.wellTrackerDatabase.wellTrackerDao().deleteData(wellTrackerTableInstance);
                                                    new AlertDialog.Builder(context)
                                                            .setTitle("Well Tracker")
                                                            .setCancelable(false)
                                                            .setMessage("Data uploaded successfully to server.")
                                                            .setPositiveButton("Okay", (dialog, which) -> {
                                                                dialog.dismiss();
                                                                // The refresh waits for the user to confirm, then
                                                                // restarts the activity so the list no longer shows
                                                                // the deleted record.
                                                                refreshActivity();
                                                            })
                                                            .show();
                                                } else {
                                                    new AlertDialog.Builder(context)
                                                            .setTitle("Well Tracker")
                                                            .setCancelable(false)
                                                            .setMessage("Failed to upload data to server. Please sync after sometime.")
                                                            .setPositiveButton("Okay", (dialog, which) -> dialog.dismiss())
                                                            .show();
                                                }
                                            }

                                            @Override
                                            public void onFailure(String result) {
                                                ((LocalWellTrackerDataActivity) context).runOnUiThread(() -> {
                                                    if (progressDialog != null) {
                                                        progressDialog.dismiss();
                                                    }
                                                });
                                                // A failed call leaves the record in the local
                                                // database, so the user can sync it again later.
                                                new AlertDialog.Builder(context)
                                                        .setTitle("Well Tracker")
                                                        .setCancelable(false)
                                                        .setMessage("Failed to upload data to server. Please sync after sometime.")
                                                        .setPositiveButton("Okay", (dialog, which) -> dialog.dismiss())
                                                        .show();
                                            }
                                        });

                            } else {
                                // Reached when some files failed: with three paths and two
                                // successes the split gives 2, not 3. The record is left
                                // unchanged, so the next sync uploads all of its files again.
                                new AlertDialog.Builder(context)
                                        .setTitle("Well Tracker")
                                        .setCancelable(false)
                                        .setMessage("There was a problem in uploading data to server.\nThis may be a network issue. Try again in some time.")
                                        .setPositiveButton("Okay", (dialog, which) -> dialog.dismiss())
                                        .show();
                            }
                        } else {
                            // Reached when not one file uploaded; the record still holds its local
                            // paths and its unset flag.
                            new AlertDialog.Builder(context)
                                    .setTitle("Well Tracker")
                                    .setCancelable(false)
                                    .setMessage("There was a problem in uploading data to server.\nThis may be a network issue. Try again in some time.")
                                    .setPositiveButton("Okay", (dialog, which) -> dialog.dismiss())
                                    .show();
                        }
                    });

                }).start();

            } else {
                // Images were sent before, so this branch skips S3 and only repeats the server
                // call with the links stored in the record.
                new Thread(() -> {
                    ((LocalWellTrackerDataActivity) context).runOnUiThread(() -> {
                        progressDialog = new ProgressDialog(context);
                        progressDialog.setMessage("Sending data to server...");
                        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                        progressDialog.setCancelable(false);
                        progressDialog.setIndeterminate(false);
                        progressDialog.show();
                    });

                    SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    String serverDateTime = simpleDateFormat.format(new Date());

                    response = util.saveWellTransaction(context, String.valueOf(divId), String.valueOf(sdiId), String.valueOf(wellTrackerTableInstance.getCanalId()),
                            String.valueOf(wellTrackerTableInstance.getDistrictId()), String.valueOf(wellTrackerTableInstance.getVillageId()),
                            String.valueOf(wellTrackerTableInstance.getSubDistrictId()), divName, subDivName,
                            wellTrackerTableInstance.getCanalName(), wellTrackerTableInstance.getDistrictName(), wellTrackerTableInstance.getSubDistrictName(), wellTrackerTableInstance.getVillageName(),
                            wellTrackerTableInstance.getCropName(), wellTrackerTableInstance.getGatNo(), wellTrackerTableInstance.getWaterLevel(), wellTrackerTableInstance.getDateOfObservation(),
                            String.valueOf(wellTrackerTableInstance.getLat()), String.valueOf(wellTrackerTableInstance.getLng()), wellTrackerTableInstance.getImage1Path(),
                            wellTrackerTableInstance.getImage2Path(), wellTrackerTableInstance.getImage3Path(), serverDateTime, String.valueOf(ageId), String.valueOf(usrId),
                            new VolleyCallBack() {
                                @Override
                                public void onSuccess(String result) {
                                    ((LocalWellTrackerDataActivity) context).runOnUiThread(() -> {
                                        if (progressDialog != null) {
                                            progressDialog.dismiss();
                                        }
                                    });
                                    // As in the upload branch, only "Success" deletes the record;
                                    // anything else keeps it for a later attempt.
                                    if (result.equals("Success")) {
                                        DashboardActivity.wellTrackerDatabase.wellTrackerDao().deleteData(wellTrackerTableInstance);
                                        new AlertDialog.Builder(context)
                                                .setTitle("Well Tracker")
                                                .setCancelable(false)
                                                .setMessage("Data uploaded successfully to server.")
                                                .setPositiveButton("Okay", (dialog, which) -> {
                                                    dialog.dismiss();
                                                    refreshActivity();
                                                })
                                                .show();
                                    } else {
                                        new AlertDialog.Builder(context)
                                                .setTitle("Well Tracker")
                                                .setCancelable(false)
                                                .setMessage("Failed to upload data to server. Please sync after sometime.")
                                                .setPositiveButton("Okay", (dialog, which) -> dialog.dismiss())
                                                .show();
                                    }
                                }

                                @Override
                                public void onFailure(String result) {
                                    ((LocalWellTrackerDataActivity) context).runOnUiThread(() -> {
                                        if (progressDialog != null) {
                                            progressDialog.dismiss();
                                        }
                                    });
                                    // The record stays stored with its links, so the next attempt
                                    // again takes this direct-send branch.
                                    new AlertDialog.Builder(context)
                                            .setTitle("Well Tracker")
                                            .setCancelable(false)
                                            .setMessage("Failed to upload data to server. Please sync after sometime.")
                                            .setPositiveButton("Okay", (dialog, which) -> dialog.dismiss())
                                            .show();
                                }
                            });
                }).start();
            }
        } else {
            // Without a connection nothing starts and no field of the record is touched.
            new AlertDialog.Builder(context)
                    .setTitle("Well Tracker")
                    .setCancelable(false)
                    .setMessage("You don't have an internet connection.")
                    .setPositiveButton("Okay", (dialog, which) -> dialog.dismiss())
                    .show();
        }
    }

    /**
     * Blocks until the put finishes, so it is called only from the background upload thread; it
     * returns true only when putObject returns, and any exception, including a missing file or
     * rejected credentials, yields false.
     */
    public boolean uploadFilesToS3(String filePath, String s3FileName) {
        try {
            // One retry after a failure, and connection and socket timeouts of 200000 ms, that is
            // 200 seconds each.
            ClientConfiguration clientConfiguration = new ClientConfiguration().withMaxErrorRetry(1).withConnectionTimeout(200000).withSocketTimeout(200000);

            // A new client is built on each call from the keys read in the constructor.
            AmazonS3 s3client = new AmazonS3Client(new BasicAWSCredentials(accessKey, secretKey), clientConfiguration);
            s3client.setRegion(Region.getRegion(Regions.AP_SOUTH_1));


            String bucketName = "welltracker";
            // The generated name becomes the object key, and the upload reads the file straight
            // from its local path.
            PutObjectRequest por = new PutObjectRequest(bucketName, s3FileName, new File(filePath));
            // The public-read canned ACL lets the stored links be fetched without credentials.
            por.withCannedAcl(CannedAccessControlList.PublicRead);
            s3client.putObject(por);

            return true;
        } catch (Exception ignored) {
            return false;
        }
    }

    /**
     * Restarts the hosting activity with its own launch intent; the no-animation flag makes the
     * restart look like an in-place reload.
     */
    public void refreshActivity() {
        Intent intent = ((LocalWellTrackerDataActivity) context).getIntent();
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        ((LocalWellTrackerDataActivity) context).finish();
        // Starting the activity after finish() is allowed because the context object is still
        // usable at this point.
        context.startActivity(intent);
    }

}
