package com.norribex.util;

import android.Manifest;
import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;

/**
 * Keeps the latest location from the device's location providers; photos store it in EXIF.
 */
public class Gps_DataPoss implements LocationListener {
    private static Gps_DataPoss instance;
    private LocationManager locationManager;
    private Location location;

    public static synchronized Gps_DataPoss getInstance() {
        if (instance == null) {
            instance = new Gps_DataPoss();
        }
        return instance;
    }

    /**
     * Listens to every provider, starting from the last known fixes. Does nothing without a
     * location permission.
     */
    public void initGPS(Context context) {
        if (!PermissionUtil.selfPermissionGranted(context, Manifest.permission.ACCESS_FINE_LOCATION)
                && !PermissionUtil.selfPermissionGranted(context, Manifest.permission.ACCESS_COARSE_LOCATION)) {
            return;
        }
        if (locationManager != null) {
            locationManager.removeUpdates(this);
        }
        locationManager = (LocationManager) context.getApplicationContext().getSystemService(Context.LOCATION_SERVICE);
        for (String provider : locationManager.getAllProviders()) {
            try {
                Location last = locationManager.getLastKnownLocation(provider);
                if (last != null && (location == null || last.getTime() > location.getTime())) {
                    location = last;
                }
                locationManager.requestLocationUpdates(provider, 1000, 0, this);
            } catch (SecurityException e) {
                // Only coarse is held and this provider needs fine: it is left out.
            }
        }
    }

    /**
     * The latest location, or null before the first fix.
     */
    public Location getLocation() {
        return location;
    }

    @Override
    public void onLocationChanged(Location location) {
        this.location = location;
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
}
