/*
 * Reports the device position from the framework LocationManager. requestLocationUpdates registers
 * one listener with every enabled provider on the main looper, hands each provider's last known
 * fix over at once, and turns every fix into a Coordinates pair for the caller.
 * cancelLocationUpdates removes that listener again, so it belongs after a request. It does
 * nothing if no request ever got past the permission check.
 */
package com.prirovik.welltracker.Pojos;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

import androidx.core.content.ContextCompat;

/**
 * The device's position from the framework's LocationManager: every enabled provider is asked
 * for updates, and each fix is handed to the caller as coordinates.
 */
public class UserLocation {
    private final LocationManager locationManager;
    /**
     * Set only by a request that passed the permission check; it stays null when the permission
     * was missing.
     */
    private LocationListener locationListener;

    public UserLocation(Context context) {
        locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    // Without the location permission nothing is asked and no position arrives.
    public void requestLocationUpdates(Context context, OnCoordinatesListener onCoordinatesListener) {
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        locationListener = new LocationListener() {
            @Override
            public void onLocationChanged(Location location) {
                onCoordinatesListener.onCoordinates(new Coordinates(location.getLatitude(), location.getLongitude()));
            }

            @Override
            public void onStatusChanged(String provider, int status, Bundle extras) {
            }

            @Override
            public void onProviderEnabled(String provider) {
            }

            @Override
            public void onProviderDisabled(String provider) {
            }
        };
        for (String provider : locationManager.getProviders(true)) {
            // Asks for at most one update about every 5000 ms, with no minimum distance, delivered
            // on the main thread so the caller can touch views.
            locationManager.requestLocationUpdates(provider, 5000, 0, locationListener, Looper.getMainLooper());
            // A cached fix gives the caller coordinates before the first new update arrives. With
            // several providers, the callback may fire once for each.
            Location lastKnownLocation = locationManager.getLastKnownLocation(provider);
            if (lastKnownLocation != null) {
                locationListener.onLocationChanged(lastKnownLocation);
            }
        }
    }

    public void cancelLocationUpdates() {
        if (locationListener != null) {
            locationManager.removeUpdates(locationListener);
        }
    }

    public interface OnCoordinatesListener {
        void onCoordinates(Coordinates coordinates);
    }

    public static class Coordinates {
        /**
         * Latitude and longitude in degrees, fixed when the pair is created.
         */
        public final double latitude, longitude;

        Coordinates(double latitude, double longitude) {
            this.latitude = latitude;
            this.longitude = longitude;
        }
    }
}
