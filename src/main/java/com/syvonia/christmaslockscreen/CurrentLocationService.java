/*
 * Background service that gets one network-based location fix, reverse-geocodes it and stores the
 * result as the WeatherCurrentAddress preference. onCreate sets up the LocationManager, the
 * listener and the preferences. Each onStartCommand registers the listener again, and the first
 * onLocationChanged writes the address and unregisters it. The service is not bindable and does
 * not call stopSelf.
 */
package com.syvonia.christmaslockscreen;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.IBinder;
import android.preference.PreferenceManager;
import android.util.Log;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

public class CurrentLocationService extends Service {
    private LocationManager locationManager = null;
    private LocationListener locationListener;
    private SharedPreferences sharedPrefs;

    public CurrentLocationService() {
    }

    @Override
    public void onCreate() {
        super.onCreate();
        locationManager = (LocationManager) getApplicationContext().getSystemService(Context.LOCATION_SERVICE);
        locationListener = new LocationListener();
        sharedPrefs = PreferenceManager.getDefaultSharedPreferences(this);

    }


    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        // Zero minimum time and zero distance ask for updates as often as the provider delivers
        // them. Because the listener removes itself after the first update, each start command
        // effectively requests a single fix.
        locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 0, 0, locationListener);

        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        locationManager.removeUpdates(locationListener);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * Returns "" if geocoding throws IOException or finds no address. Otherwise it returns the
     * locality and the admin area joined by ", ", as in "Springfield, Illinois"; a null part
     * appears as the text null.
     */
    private String getLocationAddress(double latitude, double longitude) {
        String strAdd = "";
        Geocoder geocoder = new Geocoder(this, Locale.getDefault());
        try {
            // Asks for at most one result. This is a blocking call, made from inside the location
            // callback.
            List<Address> addresses = geocoder.getFromLocation(latitude,
                    longitude, 1);
            if (addresses != null && !addresses.isEmpty()) {
                Address returnedAddress = addresses.get(0);
                StringBuilder strReturnedAddress = new StringBuilder("");

                for (int i = 1; i < returnedAddress.getMaxAddressLineIndex(); i++) {
                    strReturnedAddress.append(returnedAddress.getAddressLine(i)).append(", ");
                }
                String zipcode = addresses.get(0).getPostalCode();
                strAdd = strReturnedAddress.toString();
                // Drop the trailing ", " when any address lines were appended
                if (strAdd.length() >= 2)
                    strAdd = strAdd.substring(0, strAdd.length()-2);
                if (zipcode != null)
                    strAdd = strAdd.replace(zipcode, "");
                strAdd = returnedAddress.getLocality() +", "+returnedAddress.getAdminArea();
                Log.d("It is ok", strAdd);
                Log.d("It is ok", String.valueOf(returnedAddress.getCountryName()));
                Log.d("It is ok", String.valueOf(returnedAddress.getAdminArea()));
                Log.d("It is ok", String.valueOf(returnedAddress.getLocality()));

            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return strAdd;
    }

    private class LocationListener implements android.location.LocationListener {

        public LocationListener() {

        }

        @Override
        public void onLocationChanged(Location location) {

            double locationLatitude = location.getLatitude();
            double locationLongitude = location.getLongitude();

            String address = getLocationAddress(locationLatitude, locationLongitude);

            // commit writes synchronously. An empty result from a failed lookup still replaces any
            // address stored earlier.
            sharedPrefs.edit().putString("WeatherCurrentAddress", address).commit();

            // Stop location updates after the first fix
            locationManager.removeUpdates(locationListener);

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

}
