// Stand-in for the image picker library (com.github.dhaval2404:imagepicker), which no registry here
// serves. Only the members that WellTracker calls. It asks the device's camera for a photo; the
// camera (a device) answers with the photo's Uri. It neither crops nor compresses.
package com.github.dhaval2404.imagepicker;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;

public class ImagePicker {
    public static final int REQUEST_CODE = 2404;
    public static final int RESULT_ERROR = Activity.RESULT_FIRST_USER;
    public static final Companion Companion = new Companion();

    public static final class Companion {
        public Builder with(Activity activity) {
            return new Builder(activity);
        }

        // The photo named by the camera's answer, or null when it names none.
        public File getFile(Intent data) {
            Uri uri = data == null ? null : data.getData();
            return uri == null || uri.getPath() == null ? null : new File(uri.getPath());
        }
    }

    public static final class Builder {
        private final Activity activity;

        Builder(Activity activity) {
            this.activity = activity;
        }

        // The camera is the only source here.
        public Builder cameraOnly() {
            return this;
        }

        public Builder compress(int maxSizeKb) {
            return this;
        }

        public void start() {
            activity.startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), REQUEST_CODE);
        }
    }
}
