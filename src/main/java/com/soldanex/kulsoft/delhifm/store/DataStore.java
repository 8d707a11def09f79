/*
 * Static facade over the shared Cache singleton that holds the app's settings and downloaded radio
 * data, one fixed key per value. Each setter puts its argument under its key, and the matching
 * getter casts the result back to the type that setter stores. A value stored under a key with
 * another type would therefore fail with ClassCastException on read. Boolean and position getters
 * turn a null result into false or 0, while object getters pass null through. Density alone is
 * written to two keys, a MEMORY-region and a DISK-region one, and is computed from the display
 * when neither holds it.
 */
package com.soldanex.kulsoft.delhifm.store;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.android.util.cache.Cache;
import com.android.util.cache.CacheKey;
import com.android.util.cache.CacheRegion;
import com.soldanex.kulsoft.delhifm.model.dto.CitiesDto;
import com.soldanex.kulsoft.delhifm.model.dto.RadioDataDto;
import com.soldanex.kulsoft.delhifm.singletons.FmRadioApplication;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

public class DataStore {
    /**
     * Obtained once at class load and shared by every accessor; all state this class exposes lives
     * in this cache rather than in fields.
     */
    private static Cache cache = Cache.getInstance();
    /**
     * Density has both a memory-region key and a disk-region key so getDensity can fall back from
     * one to the other before measuring the display.
     */
    private final static CacheKey KEY_DEVICE_DENSITY_MEMORY = new CacheKey("device_density_memory", CacheRegion.MEMORY);
    private final static CacheKey KEY_DEVICE_DENSITY_DISK = new CacheKey("device_density_disk", CacheRegion.DISK);
    private final static CacheKey KEY_PWD_SEED = new CacheKey("password_seed", CacheRegion.DISK);
    private final static CacheKey KEY_ACCOUNT_EMAIL = new CacheKey("account_email", CacheRegion.DISK);
    private final static CacheKey KEY_IS_RADIO_PLAYING = new CacheKey("key_is_radio_playing", CacheRegion.DISK);
    private final static CacheKey KEY_IS_RADIO_START = new CacheKey("key_is_radio_start", CacheRegion.DISK);
    private final static CacheKey KEY_RADIO_DATA_LIST = new CacheKey("key_radio_data_list", CacheRegion.DISK);
    private final static CacheKey KEY_RADIO_CHANNEL_LIST = new CacheKey("key_radio_channel_list", CacheRegion.DISK);
    private final static CacheKey KEY_LAST_UPDATED_DATE = new CacheKey("key_last_updated_date", CacheRegion.DISK);
    private final static CacheKey KEY_LAST_SELECTED_FREQUENCY_POSITION = new CacheKey("key_last_frequency_pos", CacheRegion.DISK);
    private final static CacheKey KEY_LAST_SELECTED_TIMEZONE_POSITION = new CacheKey("key_last_timezone_pos", CacheRegion.DISK);
    private final static CacheKey KEY_LAST_SELECTED_CITY = new CacheKey("key_last_selected_city", CacheRegion.DISK);
    private final static CacheKey KEY_APP_STATUS = new CacheKey("key_app_status", CacheRegion.DISK);
    private final static CacheKey KEY_RADIO_TYPE = new CacheKey("key_radio_type", CacheRegion.DISK);
    private final static CacheKey KEY_SELECTED_CITY_RADIOS = new CacheKey("kay_selected_city_raios", CacheRegion.DISK);

    /**
     * Stores the String form under both density keys, for example 2.0f as "2.0"; getDensity parses
     * it back with Float.parseFloat.
     */
    public static void putDensity(Float density) {
        cache.put(KEY_DEVICE_DENSITY_MEMORY, String.valueOf(density));
        cache.put(KEY_DEVICE_DENSITY_DISK, String.valueOf(density));
    }

    /**
     * Tries the memory key, then the disk key, and measures the display only when both are null.
     * Caching the measured value means later calls skip the WindowManager lookup.
     */
    public static float getDensity() {
        final Context context = FmRadioApplication.getAppContext();

        String densityString = (String) cache.get(KEY_DEVICE_DENSITY_MEMORY);
        if (densityString == null) {
            densityString = (String) cache.get(KEY_DEVICE_DENSITY_DISK);
        }
        // Stays 0.0f when nothing is cached and no WindowManager is available.
        float density = 0.0f;
        if (densityString != null) {
            density = Float.parseFloat(densityString);
        }
        // Cold-cache path: for example, a display density of 3.0 is returned and also written back
        // through putDensity.
        if (densityString == null) {
            DisplayMetrics dm = new DisplayMetrics();
            WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            // getSystemService can return null; then 0.0f is returned and nothing is cached, so
            // the next call tries the display again.
            if (wm != null) {
                wm.getDefaultDisplay().getMetrics(dm);
                density = dm.density;
                putDensity(density);
            }
        }

        return density;
    }



    public static String getPasswordSeed() {
        return (String) cache.get(KEY_PWD_SEED);
    }

    public static void setPasswordSeed(String seed) {
        cache.put(KEY_PWD_SEED, seed);
    }

    public static String getAccountEmail() {
        return (String) cache.get(KEY_ACCOUNT_EMAIL);
    }

    public static void setAccountEmail(String email) {
        cache.put(KEY_ACCOUNT_EMAIL, email);
    }

    /**
     * Returns null until setLastUpdateDate has been called; SyncRadioRequestTask places this value
     * in its request object as is.
     */
    public static Date getLastUpdatedDate() {
        return (Date) cache.get(KEY_LAST_UPDATED_DATE);
    }

    public static void setLastUpdateDate(Date date) {
        cache.put(KEY_LAST_UPDATED_DATE, date);
    }

    /**
     * Holds RadioDataDto channels under a key separate from the CitiesDto list kept by
     * setRadioDataList.
     */
    public static void setRadioChannelList(ArrayList<RadioDataDto> radioList) {
        cache.put(KEY_RADIO_CHANNEL_LIST, radioList);
    }

    public static ArrayList<RadioDataDto> getRadioChannelList() {
        return (ArrayList<RadioDataDto>) cache.get(KEY_RADIO_CHANNEL_LIST);
    }

    public static void setSelectedCityRadios(ArrayList<HashMap<String, String>> list) {
        cache.put(KEY_SELECTED_CITY_RADIOS, list);
    }

    public static ArrayList<HashMap<String, String>> getSelectedCityRadios() {
        return (ArrayList<HashMap<String, String>>) cache.get(KEY_SELECTED_CITY_RADIOS);
    }

    /**
     * Both sync tasks write the fetched city list here after a successful fetch and read it before
     * a fetch to post the cached copy.
     */
    public static void setRadioDataList(ArrayList<CitiesDto> radioList) {
        cache.put(KEY_RADIO_DATA_LIST, radioList);
    }

    /**
     * Returns null before the first stored list; the sync tasks pass this value straight into
     * SendRadioListEvent even when it is null.
     */
    public static ArrayList<CitiesDto> getRadioDataList() {
        return (ArrayList<CitiesDto>) cache.get(KEY_RADIO_DATA_LIST);
    }


    public static void setRadioIsPlaying(boolean isPlaying) {
        cache.put(KEY_IS_RADIO_PLAYING, isPlaying);
    }

    /**
     * A missing value reads as false, so the radio counts as not playing until true has been
     * stored.
     */
    public static boolean getRadioIsPlaying() {
        Boolean isPlaying = (Boolean) cache.get(KEY_IS_RADIO_PLAYING);
        if (isPlaying == null) {
            return false;
        }
        return isPlaying;

    }

    public static void setRadioIsStart(boolean isStart) {
        cache.put(KEY_IS_RADIO_START, isStart);
    }

    /**
     * Same null-to-false default as getRadioIsPlaying.
     */
    public static boolean getRadioIsStart() {
        Boolean isStart = (Boolean) cache.get(KEY_IS_RADIO_START);
        if (isStart == null) {
            return false;
        }
        return isStart;
    }




    /**
     * Defaults to position 0 when nothing was stored.
     */
    public static int getLastSelectedFrequencyPos() {
        Integer pos = (Integer) cache.get(KEY_LAST_SELECTED_FREQUENCY_POSITION);
        if (pos == null) {
            return 0;
        }
        return pos;
    }

    public static void setLastSelectedFrequencyPos(Integer pos) {
        cache.put(KEY_LAST_SELECTED_FREQUENCY_POSITION, pos);
    }


    /**
     * Reads as false until setAppStatus has stored a value.
     */
    public static boolean getAppStatus() {
        Boolean status = (Boolean) cache.get(KEY_APP_STATUS);
        if (status == null) {
            return false;
        }
        return status;
    }

    public static void setAppStatus(boolean status) {
        cache.put(KEY_APP_STATUS, status);
    }

    /**
     * Returns null when no radio type has been stored.
     */
    public static String getRadioType() {
        return (String) cache.get(KEY_RADIO_TYPE);
    }

    public static void setRadioType(String radioType) {
        cache.put(KEY_RADIO_TYPE, radioType);
    }

    /**
     * Unlike the frequency and city getters, this returns the boxed Integer, so callers receive
     * null rather than 0 when nothing was stored.
     */
    public static Integer getLastSelectedTimezonePos() {
        return (Integer) cache.get(KEY_LAST_SELECTED_TIMEZONE_POSITION);
    }

    public static void setLastSelectedTimezonePos(Integer pos) {
        cache.put(KEY_LAST_SELECTED_TIMEZONE_POSITION, pos);
    }

    /**
     * Returns the stored city position as set by setLastSelectedCity, or 0 when none was stored.
     */
    public static int getLastSelectedCity() {
        Integer pos =  (Integer) cache.get(KEY_LAST_SELECTED_CITY);
        if ( pos == null ) {
            return 0;
        }
        return pos;
    }

    public static void setLastSelectedCity(Integer cityPosition) {
        cache.put(KEY_LAST_SELECTED_CITY, cityPosition);
    }
}
