/*
 * Holds the ad unit ids, SDK keys, feature switches and frequencies that the rest of the app reads
 * as mutable static fields. fetch fills them in three layers: the initializers below, then the
 * Android resource values from loadFromXML, then Firebase Remote Config values from updateValues
 * when a network is present and the fetch succeeds. The resource values are also registered as
 * Remote Config defaults, so any key the server doesn't define keeps its resource value. The
 * callback given to fetch runs on the offline path and on both outcomes of the online path, so
 * callers should read the fields only once it has run.
 */
package com.game.namegame;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.util.Log;

import androidx.annotation.NonNull;

import com.game.R;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;

import java.util.HashMap;
import java.util.Map;

public class AppConfig {
    // --- VALEURS PAR DEFAUT ---
    public static String id_banner = "";
    public static String id_inter = "";
    public static String id_reward = "";
    public static String id_app_open = "";
    public static String id_native = "";
    public static String onesignal_app_id = "";
    public static String applovin_sdk_key = "";

    /**
     * Feature switches start enabled, and each is overwritten first by its bool resource and then
     * by the remote key of the same name.
     */
    public static boolean enable_banner = true;
    public static boolean enable_inter = true;
    public static boolean enable_reward = true;
    public static boolean enable_app_open = true;
    public static boolean enable_native = true;
    public static boolean enable_leaderboard = true;
    public static boolean enable_rate_us = true;

    /**
     * is_testing also decides the Remote Config fetch interval in fetch: zero while testing, one
     * hour otherwise.
     */
    public static boolean is_testing = true;
    public static boolean need_connection = false;
    public static boolean banner_at_bottom = true;
    public static boolean banner_not_overlap = true;

    /**
     * native_ad_index has no resource counterpart, so only Remote Config can move it away from 4.
     */
    public static long leaderboard_frequency = 1L;
    public static long rate_us_frequency = 2L;
    public static long native_ad_index = 4L;

    /**
     * Tente de charger la config Firebase. 
     * Si internet est absent, lance immédiatement avec les valeurs XML.
     */
    public static void fetch(Activity activity, Runnable onFetchComplete) {
        // 1. Charger d'abord les valeurs XML par sécurité (elles servent de base partout)
        loadFromXML(activity);

        // 2. Vérifier la connexion réseau avant d'attendre Firebase
        if (!isNetworkAvailable(activity)) {
            // Offline path: the fields keep the resource values just loaded, and the callback runs
            // right away instead of waiting on a fetch that would only time out.
            Log.d("AppConfig", "OFFLINE : Pas de connexion, lancement immédiat sans Firebase.");
            if (onFetchComplete != null) onFetchComplete.run();
            return;
        }

        // getDefaults is built from the fields as they stand now, that is, from the resource
        // values, so those become the fallback for every remote key.
        FirebaseRemoteConfig mFirebaseRemoteConfig = FirebaseRemoteConfig.getInstance();
        mFirebaseRemoteConfig.setDefaultsAsync(getDefaults());

        // Intervalle nul en test, 1h en prod
        long fetchInterval = is_testing ? 0 : 3600;

        // With fetchInterval 0 every launch fetches fresh values. With 3600, values fetched less
        // than an hour ago are served from cache. The 10 second timeout bounds how long startup
        // can wait.
        FirebaseRemoteConfigSettings configSettings = new FirebaseRemoteConfigSettings.Builder()
                .setMinimumFetchIntervalInSeconds(fetchInterval)
                .setFetchTimeoutInSeconds(10)
                .build();

        mFirebaseRemoteConfig.setConfigSettingsAsync(configSettings);

        // The listener is registered with the activity, so the Tasks API detaches it when that
        // activity stops.
        mFirebaseRemoteConfig.fetchAndActivate()
                .addOnCompleteListener(activity, new OnCompleteListener<Boolean>() {
                    @Override
                    public void onComplete(@NonNull Task<Boolean> task) {
                        // A successful task can still carry false when nothing new was activated;
                        // updateValues runs anyway and reads the active values, which fall back to
                        // the defaults set above.
                        if (task.isSuccessful()) {
                            Log.d("AppConfig", "ONLINE: Configuration Firebase reçue.");
                            updateValues(mFirebaseRemoteConfig);
                        } else {
                            // On failure every field keeps its resource value.
                            Log.e("AppConfig", "OFFLINE: Utilisation des valeurs XML locales.");
                        }

                        // Both branches reach the callback, so a failed fetch never blocks
                        // startup.
                        if (onFetchComplete != null) {
                            onFetchComplete.run();
                        }
                    }
                });
    }

    /**
     * Returns true only when an active network reports Wi-Fi, cellular, Ethernet or Bluetooth
     * transport. It doesn't test for a validated internet path, so a connected network with no
     * internet still counts and the fetch then ends at its timeout.
     */
    private static boolean isNetworkAvailable(Activity activity) {
        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) return false;

        Network activeNetwork = cm.getActiveNetwork();
        if (activeNetwork == null) return false;

        NetworkCapabilities capabilities = cm.getNetworkCapabilities(activeNetwork);
        return capabilities != null && (
                capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) ||
                capabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) ||
                capabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET) ||
                capabilities.hasTransport(NetworkCapabilities.TRANSPORT_BLUETOOTH)
        );
    }

    /**
     * A single outer try covers the whole sequence, so the first missing resource aborts every
     * read after it. For example, if id_app_open threw, onesignal_app_id through rate_us_frequency
     * would keep their previous values. The reward and native entries have their own try, so their
     * absence skips only that one field.
     */
    private static void loadFromXML(Activity activity) {
        try {
            id_banner = activity.getString(R.string.id_banner);
            id_inter = activity.getString(R.string.id_inter);
            try { id_reward = activity.getString(R.string.id_reward); } catch (Exception ignored) {}
            id_app_open = activity.getString(R.string.id_app_open);
            try { id_native = activity.getString(R.string.id_native); } catch (Exception ignored) {}
            
            onesignal_app_id = activity.getString(R.string.onesignal_app_id);
            applovin_sdk_key = activity.getString(R.string.applovin_sdk_key);

            enable_banner = activity.getResources().getBoolean(R.bool.enable_banner);
            enable_inter = activity.getResources().getBoolean(R.bool.enable_inter);
            try { enable_reward = activity.getResources().getBoolean(R.bool.enable_reward); } catch (Exception ignored) {}
            enable_app_open = activity.getResources().getBoolean(R.bool.enable_app_open);
            try { enable_native = activity.getResources().getBoolean(R.bool.enable_native); } catch (Exception ignored) {}
            
            enable_leaderboard = activity.getResources().getBoolean(R.bool.enable_leaderboard);
            enable_rate_us = activity.getResources().getBoolean(R.bool.enable_rate_us);

            is_testing = activity.getResources().getBoolean(R.bool.is_testing);
            need_connection = activity.getResources().getBoolean(R.bool.need_connection);
            banner_at_bottom = activity.getResources().getBoolean(R.bool.banner_at_bottom);
            banner_not_overlap = activity.getResources().getBoolean(R.bool.banner_not_overlap);

            // getInteger returns an int, which widens into the long field.
            leaderboard_frequency = activity.getResources().getInteger(R.integer.leaderboard_frequency);
            rate_us_frequency = activity.getResources().getInteger(R.integer.rate_us_frequency);
        } catch (Exception e) {
            Log.e("AppConfig", "Erreur lecture strings.xml : " + e.getMessage());
        }
    }

    /**
     * Keys here must match the names read in updateValues exactly. A misspelt key would leave the
     * remote read without this resource fallback.
     */
    private static Map<String, Object> getDefaults() {
        Map<String, Object> defaults = new HashMap<>();
        defaults.put("id_banner", id_banner);
        defaults.put("id_inter", id_inter);
        defaults.put("id_reward", id_reward);
        defaults.put("id_app_open", id_app_open);
        defaults.put("id_native", id_native);
        defaults.put("onesignal_app_id", onesignal_app_id);
        defaults.put("applovin_sdk_key", applovin_sdk_key);
        defaults.put("enable_banner", enable_banner);
        defaults.put("enable_inter", enable_inter);
        defaults.put("enable_reward", enable_reward);
        defaults.put("enable_app_open", enable_app_open);
        defaults.put("enable_native", enable_native);
        defaults.put("enable_leaderboard", enable_leaderboard);
        defaults.put("enable_rate_us", enable_rate_us);
        defaults.put("is_testing", is_testing);
        defaults.put("need_connection", need_connection);
        defaults.put("banner_at_bottom", banner_at_bottom);
        defaults.put("banner_not_overlap", banner_not_overlap);
        defaults.put("leaderboard_frequency", leaderboard_frequency);
        defaults.put("rate_us_frequency", rate_us_frequency);
        defaults.put("native_ad_index", native_ad_index);
        return defaults;
    }

    /**
     * Reads every key back from the active config, so keys missing on the server yield the
     * resource defaults. If a read throws partway, the fields already assigned keep their remote
     * values and the rest keep their resource values.
     */
    private static void updateValues(FirebaseRemoteConfig mRemote) {
        try {
            id_banner = mRemote.getString("id_banner");
            id_inter = mRemote.getString("id_inter");
            id_reward = mRemote.getString("id_reward");
            id_app_open = mRemote.getString("id_app_open");
            id_native = mRemote.getString("id_native");
            onesignal_app_id = mRemote.getString("onesignal_app_id");
            applovin_sdk_key = mRemote.getString("applovin_sdk_key");
            enable_banner = mRemote.getBoolean("enable_banner");
            enable_inter = mRemote.getBoolean("enable_inter");
            enable_reward = mRemote.getBoolean("enable_reward");
            enable_app_open = mRemote.getBoolean("enable_app_open");
            enable_native = mRemote.getBoolean("enable_native");
            enable_leaderboard = mRemote.getBoolean("enable_leaderboard");
            enable_rate_us = mRemote.getBoolean("enable_rate_us");
            // A remote is_testing value changes which fetch interval the next call to fetch uses.
            is_testing = mRemote.getBoolean("is_testing");
            need_connection = mRemote.getBoolean("need_connection");
            banner_at_bottom = mRemote.getBoolean("banner_at_bottom");
            banner_not_overlap = mRemote.getBoolean("banner_not_overlap");
            leaderboard_frequency = mRemote.getLong("leaderboard_frequency");
            rate_us_frequency = mRemote.getLong("rate_us_frequency");
            native_ad_index = mRemote.getLong("native_ad_index");
            Log.d("AppConfig", "Valeurs synchronisées.");
        } catch (Exception e) {
            Log.e("AppConfig", "Erreur updateValues : " + e.getMessage());
        }
    }
}
