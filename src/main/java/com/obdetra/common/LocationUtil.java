/*
 * Connects Android location services to callbacks keyed by request type, and answers each with a
 * JSONObject that carries a "result" field. request dispatches on the type string: "cache" replays
 * the last fix held in _json, the two check types report provider state or fine-location
 * permission, the two setting types hand off to the activity, and "new" registers
 * mLocationListener on both the GPS and network providers. The listener turns a fix into JSON,
 * reverse-geocodes it, stores it in _json and _location, and answers the callback stored under
 * "new". It then unregisters itself. The constructor issues a "first" request, which matches no
 * branch and stores no callback.
 */
package com.obdetra.common;

import android.Manifest;
import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.util.Log;

import androidx.core.content.ContextCompat;

import com.obdetra.main.WebViewActivity;

import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.json.JSONObject;

public class LocationUtil {

    WebViewActivity activity;
    /**
     * Set only to "new" by request and never cleared, so after the first "new" request every fix
     * the listener handles goes to the "new" callback.
     */
    private String _type;
    /**
     * Callbacks keyed by request type. A later request of the same type with a non-null callback
     * replaces the earlier one, and a null callback keeps the earlier one.
     */
    HashMap<String, RequestCallback> listener = new HashMap<>();
    private LocationManager locationManager;
    String gpsEnabled;
    /**
     * Last successful fix as JSON. It is null until the first fix, so a "cache" request before
     * then throws inside its try and answers with a failure object.
     */
    public JSONObject _json;
    public Location _location;


    public LocationUtil(WebViewActivity _activity) {
        activity = _activity;
        request("first", null);
    }

    /**
     * True only when both the GPS and network providers are enabled. It also stores the
     * LocationManager in the field as a side effect.
     */
    private boolean isGpsEnabled () {
        locationManager = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
        if ( locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER) &&
                locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
            return true;
        }
        return false;
    }

    private final LocationListener mLocationListener = new LocationListener() {
        @Override
        public void onLocationChanged(final Location location)
        {
            _location = location;
            Log.d("javara", "onLocationChanged");
            JSONObject _jsonRes = new JSONObject();
            try {
                _jsonRes.put("type", _location.getProvider());
                _jsonRes.put("longitude", _location.getLongitude());
                _jsonRes.put("latitude", _location.getLatitude());
                _jsonRes.put("altitude", _location.getAltitude());
                _jsonRes.put("accuracy", _location.getAccuracy());
                JSONObject locationAddress = new JSONObject();
                try {
                    Geocoder gcd = new Geocoder(activity, Locale.getDefault());
                    // Asks for a single address. If the list is empty or the lookup throws, the
                    // inner catch leaves locationAddress empty and the fix is still reported as a
                    // success.
                    List<Address> addresses = gcd.getFromLocation(_location.getLatitude(), _location.getLongitude(), 1);
                    locationAddress.put("country", addresses.get(0).getCountryName());
                    locationAddress.put("state", addresses.get(0).getAdminArea());
                    locationAddress.put("locality", addresses.get(0).getLocality());
                    locationAddress.put("thoroughfare", addresses.get(0).getThoroughfare());
                    locationAddress.put("feature", addresses.get(0).getFeatureName());
                    locationAddress.put("zip", addresses.get(0).getPostalCode());
                    locationAddress.put("code", addresses.get(0).getCountryCode());
                    locationAddress.put("str", addresses.get(0).getAddressLine(0));
                } catch (Exception ex) {
                }
                _jsonRes.put("address", locationAddress);
                // The same object is stored before "result" and "calltype" are added, so the
                // cached copy carries them too. A later "cache" request overwrites calltype on
                // this shared object.
                _json = _jsonRes;
                _jsonRes.put("result", "success");
                _jsonRes.put("calltype", "new");
                Log.d("javara", _jsonRes.toString());
                if(_type.equals("new")) listener.get("new").response("new", _jsonRes);
            } catch (Exception ex) {
                try {
                    _jsonRes.put("result", "failure");
                    _jsonRes.put("reason", "");
                } catch (Exception e) {
                }
                // The failure path passes an empty string as the type rather than "new".
                if(_type.equals("new")) listener.get("new").response("", _jsonRes);
            }
            // Removing the listener stops updates from both providers, so whichever provider
            // reports first supplies the only answer. The next "new" request fetches the manager
            // again.
            locationManager.removeUpdates(mLocationListener);
            locationManager = null;
        }
        @Override
        public void onProviderDisabled(String provider) {
            Log.d("javara", "onProviderDisabled, provider:" + provider);
            JSONObject _json = new JSONObject();
            try {
                _json.put("result", "failure");
                _json.put("reason", "onProviderDisabled");
            } catch (Exception e) {
            }
        }
        @Override
        public void onProviderEnabled(String provider) {
            Log.d("javara", "onProviderEnabled, provider:" + provider);
        }
        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
            Log.d("javara", "onStatusChanged, provider:" + provider + ", status:" + status + " ,Bundle:" + extras);
        }
    };


    /**
     * Receives the request type, or an empty string after a failed fix, together with the JSON
     * answer.
     */
    public interface RequestCallback {
        void response(String type, JSONObject JSONobj);
    }


    /**
     * Stores the callback under ctype and then dispatches on ctype. Unknown types, such as the
     * constructor's "first", are only logged.
     */
    public void request(String ctype, RequestCallback callback) {
        if(callback != null) listener.put(ctype, callback);
        Log.d("javara", "request location : " + ctype);

        // Only a "new" request waits for a fix, so no other request may take its place.
        if(ctype.equals("new")) _type = ctype;
        if(ctype.equals("cache")) {
            JSONObject _json = new JSONObject();
            try {
                // Reuses the stored fix object itself, so the put calls below change _json in
                // place.
                _json = this._json;
                _json.put("result", "success");
                _json.put("calltype", "cache");
                Log.d("javara", _json.toString());
                listener.get(ctype).response(ctype, _json);
            } catch (Exception ex) {
                _json = new JSONObject();
                try {
                    _json.put("result", "failure");
                    _json.put("reason", "");
                } catch (Exception e) {
                }
                listener.get(ctype).response(ctype, _json);
            }
         }
        else if(ctype.equals("gps_provider_check")) {
            JSONObject _json = new JSONObject();
            try {
                _json.put("result", "success");
                _json.put("calltype", ctype);
                _json.put("allow", isGpsEnabled());
                listener.get(ctype).response(ctype, _json);
            } catch (Exception ex) {
            }
        }
        else if(ctype.equals("gps_permission_check")) {
            int check = ContextCompat.checkSelfPermission( activity, Manifest.permission.ACCESS_FINE_LOCATION);
            JSONObject _json = new JSONObject();
            try {
                _json.put("result", "success");
                _json.put("calltype", ctype);
                // checkSelfPermission returns PERMISSION_DENIED (-1) when the permission is not
                // granted and PERMISSION_GRANTED (0) when it is, so check < 0 means denied.
                if ( check < 0 )  _json.put("allow", false);
                else _json.put("allow", true);
                listener.get(ctype).response(ctype, _json);
            } catch (Exception ex) {
            }
        }
        else if(ctype.equals("gps_permission_setting") || ctype.equals("gps_provider_setting")) {
            Log.d("javara", "ctype : " + ctype);
            // The activity handles the settings screen, and no callback is answered here.
            activity.gotoSetting(ctype);
        }
        else if(ctype.equals("new")) {
            locationManager = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
            try {
                // Both providers feed the same listener, with a 100 ms minimum interval and a 1 m
                // minimum distance.
                locationManager.requestLocationUpdates(
                        LocationManager.GPS_PROVIDER,
                        100,
                        1,
                        mLocationListener);
                locationManager.requestLocationUpdates(
                        LocationManager.NETWORK_PROVIDER,
                        100,
                        1,
                        mLocationListener);
            } catch (SecurityException e) {
                // Without location permission, requestLocationUpdates throws SecurityException,
                // and the "new" callback receives a failure object.
                Log.d("javara", e.getMessage());
                JSONObject _json = new JSONObject();
                try {
                    _json.put("result", "failure");
                    _json.put("reason", "");
                } catch (Exception ex) {
                }
                listener.get(ctype).response(ctype, _json);
            }
        }
    }
}
