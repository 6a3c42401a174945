/*
 * Keeps one best-known device location in private SharedPreferences, fed by the location providers
 * enabled when the singleton is built. init must run before get returns anything but null. The
 * constructor registers a proxy listener per provider, and each proxy forwards fixes and provider
 * changes back to this object. onLocationChanged then decides whether a fix replaces the stored
 * one. getLat and getLon read only the stored values, and pauseUpdates and resumeUpdates share the
 * paused and pauseExecuted flags under pauseLock to drop and later restore the registrations.
 */
package com.valvabex.common.repository;

import android.content.Context;
import android.content.SharedPreferences;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;

import java.util.HashMap;
import java.util.List;

public class LocationRepository implements LocationListener
{
    private static final String tag="LocationRepo";
    private static final String LocationTag ="com.valvabex.common.location";
    private static final String LatTag = "Lat";
    private static final String LonTag = "Lon";
    private static final String AccuracyTag = "Accuracy";
    private static final String TimeTag = "Time";
    private static final String ProviderTag = "Provider";

    /**
     * Minimum milliseconds between requested updates, e.g. 10 * 60 * 1000 = 600000 for GPS; a
     * provider given MinimumTimeDefault is not seeded by addProvider.
     */
    private static final int MinimumTimeGPS = 10 * 60 * 1000;
    private static final int MinimumTimeNetwork = 5 * 60 * 1000;
    private static final int MinimumTimePassive = 1 * 60 * 1000;
    private static final int MinimumTimeDefault = 60 * 60 * 1000;

    /**
     * staleGPSInterval limits only older GPS fixes; staleInterval limits older fixes from other
     * providers and newer but less accurate ones.
     */
    private static final long staleGPSInterval = 5 * 60 * 1000;
    private static final long staleInterval = 10 * 60 * 1000;


    private static final boolean debug = false;

    private Context context;
    private SharedPreferences prefs;

    private LocationManager locationManager;
    /**
     * One proxy per provider, so removeUpdates on a proxy stops just that provider's registration.
     */
    private HashMap<String, LocationListener> listenerMap;
    private List<String> providers;

    private boolean paused = false;
    private boolean pauseExecuted = false;
    private Object pauseLock = new Object();
    /**
     * Bound to the Looper of the thread that builds the repository, which must have one; the
     * delayed pause task runs there.
     */
    private Handler pauseHandler = new Handler();

    private static LocationRepository repo;

    public static LocationRepository get() {
        return repo;
    }

    public static synchronized void init(Context context) {
        if (repo == null) {
            repo = new LocationRepository(context);
        }
    }

    private LocationRepository(Context context) {
        this.context = context;

        prefs = this.context.getApplicationContext().getSharedPreferences(LocationTag, Context.MODE_PRIVATE);

        this.locationManager = (LocationManager)this.context.getSystemService(Context.LOCATION_SERVICE);
        this.listenerMap = new HashMap<String, LocationListener>(8);
        // If no provider is enabled now, nothing is registered and hasValidLatLon returns false.
        this.providers = locationManager.getProviders(true);
        
        if (this.providers != null && this.providers.size() > 0) {
	        for (String provider : providers) { 	addProvider(provider); }
        }
    }

    private void addProvider(String provider) {
        ProxyLocationListener proxy = new ProxyLocationListener(this);

        int minTime = minTimeForProvider(provider); //Default to an hour min interval between checks

        // Only GPS, network and passive are seeded. The last known fix, possibly null, goes
        // through onLocationChanged, and above Gingerbread one fresh fix is requested directly
        // into this object, outside listenerMap.
        if (minTime != MinimumTimeDefault) {
            onLocationChanged (locationManager.getLastKnownLocation(provider));
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD) {
                locationManager.requestSingleUpdate(provider, this, null);
            }
        }

        // Distance 0 leaves minTime as the only throttle.
        locationManager.requestLocationUpdates(provider, minTime, 0, proxy);
        listenerMap.put(provider, proxy);
    }

    /**
     * E.g. "network" gives 300000 ms; any unrecognised name gives 3600000 ms.
     */
    private int minTimeForProvider(String provider) {
        int minTime = MinimumTimeDefault; //Default to an hour min interval between checks
        if (provider.equals(LocationManager.GPS_PROVIDER)) {
            minTime = MinimumTimeGPS;
        } else if (provider.equals(LocationManager.NETWORK_PROVIDER)) {
            minTime = MinimumTimeNetwork;
        } else if (provider.equals(LocationManager.PASSIVE_PROVIDER)) {
            minTime = MinimumTimePassive;
        }
        return minTime;
    }

    public double getLat() {
        // Stored as Double.toString text to keep full precision; this fallback is returned until a
        // fix is stored.
        String val = prefs.getString(LatTag, "40.452238");
        return Double.parseDouble(val);
    }

    public double getLon() {
        String val = prefs.getString(LonTag, "-79.976996");
        return Double.parseDouble(val);
    }

    /**
     * True while any provider is registered, whether or not a coordinate has been stored.
     */
    public boolean hasValidLatLon() {
        return (providers != null && providers.size() > 0);
    }

    /**
     * Updates stop only if paused is still set when the five-minute task runs. Each call posts its
     * own task, and a resume in between makes that task do nothing.
     */
    public void pauseUpdates() {
        synchronized (pauseLock) {
            paused = true;
        }

        pauseHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                synchronized (pauseLock) {
                    if (paused) {
                        for (LocationListener ll: listenerMap.values()) {
                            locationManager.removeUpdates(ll);
                        }
                        pauseExecuted = true;
                    }
                }
            }
        }, 5 * 60 * 1000);
    }

    /**
     * Providers are re-registered with their saved proxies only if the removal actually ran; the
     * re-registration happens outside the lock.
     */
    public void resumeUpdates() {
        boolean execute = false;

        synchronized(pauseLock) {
            paused = false;
            if (pauseExecuted) {
                execute = true;
                pauseExecuted = false;
            }
        }

        if (execute) {
            for (String provider: listenerMap.keySet()) {
                int minTime = minTimeForProvider(provider);

                LocationListener listener = listenerMap.get(provider);
                locationManager.requestLocationUpdates(provider, minTime, 0, listener);
            }
        }
    }

    /**
     * A fix is kept when it is newer and at least as accurate. It is also kept when it is newer,
     * less accurate, from another provider and more than 10 minutes newer. Example: a stored 20 m
     * fix at t is replaced by a 50 m fix from a different provider at t+11 min. An older fix is
     * kept when it is more accurate, from another provider and older by less than the stale
     * interval of its provider.
     */
    public void onLocationChanged(Location location)
    {
        // With nothing stored, the lowest time and largest accuracy let the first non-null fix
        // pass the newer and at least as accurate test.
        float curAccuracy = prefs.getFloat(AccuracyTag, Float.MAX_VALUE);
        long curTime = prefs.getLong(TimeTag, Long.MIN_VALUE);
        String curProvider = prefs.getString(ProviderTag, "no provider");

        boolean use = false;

        if (location != null) {
            if (location.getTime() > curTime) {
                if (location.getAccuracy() <= curAccuracy) {
                    use = true;
                } else {
                    if (!location.getProvider().equals(curProvider)) {
                        long interval = location.getTime() - curTime; //msecs
                        if (interval > staleInterval) {
                            use = true; //In this case we are newer, less accurate but from a different provider
                        }
                    }
                }
            } else {
                // Example: a stored network fix at t has 30 m accuracy. A GPS fix from t - 3 min
                // with 8 m is used, since 3 min is under the GPS limit, but one from t - 6 min is
                // not.
                long interval = curTime - location.getTime(); //we are a previous location, as long as we are reasonable time wise, we might be better.

                if (location.getAccuracy() < curAccuracy && !location.getProvider().equals(curProvider)) {
                    if (LocationManager.GPS_PROVIDER.equals(location.getProvider())) {
                        if (interval < staleGPSInterval) { use = true; }
                    } else {
                        if (interval < staleInterval) { use = true; }
                    }
                }
            }

            if (use) {
                // All five values go in one synchronous commit, so they describe the same fix.
                prefs
                        .edit()
                        .putFloat(AccuracyTag, location.getAccuracy()) //remember our most accurate location.
                        .putString(LatTag, Double.toString(location.getLatitude()))
                        .putString(LonTag, Double.toString(location.getLongitude()))
                        .putLong(TimeTag, location.getTime())
                        .putString(ProviderTag, location.getProvider())
                        .commit();
            }
        }
    }

    public void onProviderDisabled(String provider)
    {
        // The provider also leaves providers and listenerMap, so resumeUpdates will not restore
        // it.
        LocationListener listener = listenerMap.get(provider);
        if (listener != null) {
            locationManager.removeUpdates(listener);
            listenerMap.remove(provider);
            providers.remove(provider);
        }
    }

    public void onProviderEnabled(String provider)
    {
        // Providers already in listenerMap are skipped, so a repeated enable does not register
        // twice.
        LocationListener listener = listenerMap.get(provider);
        if (listener == null) {
            addProvider(provider);
            providers.add(provider);
        }
    }

    public void onStatusChanged(String provider, int status, Bundle extras)
    {

    }

    /**
     * Passes every callback to the wrapped listener; a distinct object per provider keeps
     * registrations separate.
     */
    private static class ProxyLocationListener implements LocationListener {
        private LocationListener listener;

        public ProxyLocationListener(LocationListener listener) {
            this.listener = listener;
        }

        @Override
        public void onLocationChanged(Location location) {
            listener.onLocationChanged(location);
        }

        @Override
        public void onProviderDisabled(String provider) {
            listener.onProviderDisabled(provider);
        }

        @Override
        public void onProviderEnabled(String provider) {
            listener.onProviderEnabled(provider);
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
            listener.onStatusChanged(provider, status, extras);
        }
    }
}
