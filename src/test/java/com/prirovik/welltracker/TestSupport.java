package com.prirovik.welltracker;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.google.gson.Gson;
import com.prirovik.welltracker.Pojos.AppUser;

import info.tomaszminiach.superspinner.SuperSpinner;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Drives the app as a user would, against the stand-in servers that stubs/servers.sh starts. */
final class TestSupport {
    static final Path STAND_IN = Paths.get("stubs", "work");

    private TestSupport() {
    }

    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    static SharedPreferences prefs() {
        return app().getSharedPreferences("user", Context.MODE_PRIVATE);
    }

    /** What a login of fieldstaff (user 1 of stubs/server/data.txt) leaves in the prefs, under another user id if asked. */
    static void storeUser(int usrId, String secretKey) {
        AppUser user = new AppUser(usrId, "Asha Patil", "fieldstaff", null, "Water Resources Department", "Baramati, Pune", "9800000001", 1, 1, 4, 1, false);
        user.setDivName("Pune Irrigation Division");
        user.setSdiName("Baramati Sub Division");
        prefs().edit().putString("loggedInUser", new Gson().toJson(user)).putBoolean("s3Credentials", true)
                .putString("accessKey", "AKIAWELLTRACKERSTANDIN").putString("secretKey", secretKey).commit();
    }

    static void storeUser() {
        storeUser(1, "standInSecretKeyForWellTrackerS3Uploads0");
    }

    static void waitFor(String what, BooleanSupplier condition) {
        long end = System.nanoTime() + 30_000_000_000L;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out waiting for " + what, System.nanoTime() < end);
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    static void waitForToast(String text) {
        waitFor("toast " + text, () -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    static String dialogMessage() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        TextView message = dialog == null || !dialog.isShowing() ? null : dialog.findViewById(android.R.id.message);
        return message == null ? null : message.getText().toString();
    }

    static void waitForDialog(String message) {
        waitFor("dialog " + message, () -> message.equals(dialogMessage()));
    }

    static void clickDialogButton(int buttonId) {
        ShadowDialog.getLatestDialog().findViewById(buttonId).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The dashboard as it opens with a stored user, once its first lists are shown. */
    static ActivityController<DashboardActivity> dashboard() {
        ActivityController<DashboardActivity> controller = Robolectric.buildActivity(DashboardActivity.class).setup();
        waitFor("the canal list", () -> !choices(controller.get(), R.id.canalName).isEmpty());
        return controller;
    }

    /** The items that a tap on the chooser offers. */
    static List<String> choices(Activity activity, int spinnerId) {
        SuperSpinner spinner = activity.findViewById(spinnerId);
        ShadowAlertDialog.reset();
        spinner.performClick();
        AlertDialog chooser = ShadowAlertDialog.getLatestAlertDialog();
        List<String> items = new ArrayList<>();
        if (chooser != null) {
            ListAdapter adapter = chooser.getListView().getAdapter();
            for (int i = 0; i < adapter.getCount(); i++) items.add(adapter.getItem(i).toString());
            chooser.dismiss();
        }
        return items;
    }

    static void choose(Activity activity, int spinnerId, String item) {
        int position = choices(activity, spinnerId).indexOf(item);
        assertTrue(item + " is offered", position >= 0);
        ((SuperSpinner) activity.findViewById(spinnerId)).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(position);
    }

    static void offline() {
        shadowOf((ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
    }

    static void grantLocation() {
        shadowOf(app()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
    }

    static void moveTo(double latitude, double longitude) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        location.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) app().getSystemService(Context.LOCATION_SERVICE)).simulateLocation(location);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A small JPEG, as the camera leaves it. */
    static File photo(String name) throws IOException {
        File file = new File(app().getCacheDir(), name);
        ImageIO.write(new BufferedImage(16, 16, BufferedImage.TYPE_INT_RGB), "jpg", file);
        return file;
    }

    /** Taps an image area and answers the camera with the photo. */
    static void takePhoto(Activity activity, int imageLayoutId, File photo) {
        activity.findViewById(imageLayoutId).performClick();
        Intent camera = shadowOf(activity).getNextStartedActivityForResult().intent;
        shadowOf(activity).receiveResult(camera, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The records that the REST stand-in accepted, each as its form fields. */
    static List<Map<String, String>> serverRecords() throws IOException {
        List<Map<String, String>> records = new ArrayList<>();
        Path file = STAND_IN.resolve("records.txt");
        if (!Files.exists(file)) return records;
        for (String line : Files.readAllLines(file)) {
            Map<String, String> record = new HashMap<>();
            for (String pair : line.split("&")) {
                String[] kv = pair.split("=", 2);
                record.put(URLDecoder.decode(kv[0], "UTF-8"), kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
            }
            records.add(record);
        }
        return records;
    }

    static Map<String, String> serverRecord(String gatNo) throws IOException {
        for (Map<String, String> record : serverRecords()) {
            if (gatNo.equals(record.get("wetGatNo"))) return record;
        }
        return null;
    }

    /** The bytes that the S3 stand-in keeps behind a link that the app recorded. */
    static byte[] s3Object(String link) throws IOException {
        String key = link.substring(link.indexOf("/welltracker/") + "/welltracker/".length());
        return Files.readAllBytes(STAND_IN.resolve("s3").resolve("welltracker").resolve(key));
    }

    static String unique(String prefix) {
        return prefix + System.nanoTime();
    }

    static byte[] bytes(File file) throws IOException {
        return Files.readAllBytes(file.toPath());
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
