/*
 * Keeps the latest fix from each of two location providers while recording is on, and tells a
 * listener when the GPS fix appears or is lost. recordLocation turns the platform requests on or
 * off only when its flag changes. Each Provider is the platform listener for one provider name and
 * keeps the last Location it received, which getCurrentLocation reads in array order. Stopping
 * unregisters both providers, drops their fixes and hides the indicator.
 */
package com.sellatia.camera.camera.main;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;
import android.util.Log;

import androidx.core.content.ContextCompat;

/**
 * Follows the device's location while pictures are to be geo-tagged (recordLocation(true)), from
 * the GPS and the network providers. Without the location permission it records nothing.
 */
public class LocationManager {
    private static final String TAG = "LocationManager";

    /** Shows whether the GPS has a fix. */
    public interface Listener {
        void showGpsOnScreenIndicator(boolean hasSignal);

        void hideGpsOnScreenIndicator();
    }

    private final Context mContext;
    private final Listener mListener;
    private android.location.LocationManager mLocationManager;
    private boolean mRecordLocation;
    /**
     * Array order sets the preference: GPS at index 0 wins over network in getCurrentLocation.
     */
    private final Provider[] mProviders = {
            new Provider(android.location.LocationManager.GPS_PROVIDER),
            new Provider(android.location.LocationManager.NETWORK_PROVIDER)};

    public LocationManager(Context context, Listener listener) {
        mContext = context;
        mListener = listener;
    }

    public void recordLocation(boolean recordLocation) {
        // Repeated calls with the same value do nothing, so they neither register the providers
        // again nor hide the indicator again.
        if (mRecordLocation != recordLocation) {
            mRecordLocation = recordLocation;
            if (recordLocation) {
                startReceivingLocationUpdates();
            } else {
                stopReceivingLocationUpdates();
            }
        }
    }

    /** The latest fix (GPS first), or null when there is none or nothing is recorded. */
    public Location getCurrentLocation() {
        if (!mRecordLocation) {
            return null;
        }
        for (Provider provider : mProviders) {
            if (provider.location != null) {
                return provider.location;
            }
        }
        return null;
    }

    private void startReceivingLocationUpdates() {
        // Returns only when both fine and coarse are denied; either one is enough to go on.
        // mRecordLocation stays true here, so getCurrentLocation keeps returning null because no
        // fix arrives.
        if (ContextCompat.checkSelfPermission(mContext, Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(mContext,
                Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        // Fetched once and kept; stopReceivingLocationUpdates checks it for null because updates
        // may never have been requested.
        if (mLocationManager == null) {
            mLocationManager = (android.location.LocationManager)
                    mContext.getSystemService(Context.LOCATION_SERVICE);
        }
        for (Provider provider : mProviders) {
            try {
                // Asks for updates at most every 1000 ms with no minimum distance; each provider
                // is tried on its own, so a failure on one leaves the other registered.
                mLocationManager.requestLocationUpdates(provider.name, 1000, 0F, provider);
            } catch (SecurityException | IllegalArgumentException e) {
                // The permission was only partly granted, or the device lacks the provider.
                Log.i(TAG, "No location updates from " + provider.name, e);
            }
        }
    }

    private void stopReceivingLocationUpdates() {
        if (mLocationManager != null) {
            for (Provider provider : mProviders) {
                mLocationManager.removeUpdates(provider);
                // Clearing the fix keeps a stale location from being returned after recording is
                // turned back on.
                provider.location = null;
            }
        }
        // Runs even when no manager was ever created.
        mListener.hideGpsOnScreenIndicator();
    }

    private class Provider implements LocationListener {
        final String name;
        Location location;

        Provider(String name) {
            this.name = name;
        }

        @Override
        public void onLocationChanged(Location newLocation) {
            // Only the first GPS fix after having none shows the indicator; for fixes A then B,
            // show(true) is called once and B replaces A.
            if (location == null && android.location.LocationManager.GPS_PROVIDER.equals(name)) {
                mListener.showGpsOnScreenIndicator(true);
            }
            location = newLocation;
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onProviderDisabled(String provider) {
            // Only a GPS provider that had a fix reports the lost signal; disabling the network
            // provider never touches the indicator.
            if (location != null && android.location.LocationManager.GPS_PROVIDER.equals(name)) {
                mListener.showGpsOnScreenIndicator(false);
            }
            location = null;
        }
    }
}
