/*
 * Application subclass that holds process-wide static state for the app. In onCreate it picks a
 * storage root, derives hidden frame, background, sticker and picture directories from it, and
 * builds each endpoint URL from baseUrl, apiVersion and a suffix decrypted from a string resource.
 * fetchAppListIfDue compares the current time with the last access time and interval in the stored
 * AdConfig, and calls fetchAppList only when that interval has passed. fetchAppList posts to the
 * ads endpoint and writes the reply's config, placements and app list into dataStore. Both fetch
 * methods rely on cipher, appContext, dataStore and connectivity, so onCreate must have run first.
 */
package com.dorrinor.photoframes.smokytextphotoframes;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import helper.AdConfig;
import helper.AdDataStore;
import helper.AdUtils;
import helper.AppItem;
import helper.ConnectivityChecker;
import helper.ResponseHolder;
import helper.StringCipher;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Global extends androidx.multidex.MultiDexApplication
{
    public static boolean isTablet;
    private static Context appContext;
    private static RequestQueue requestQueue;
    /**
     * Holds the last is_app_bg value received in a successful reply, and stays 0 until one
     * arrives.
     */
    public static int isAppBg=0;

    /**
     * The URL fields are filled in onCreate and stay null until it has run.
     */
    public static String baseUrl;
    public static String apiVersion;
    public static String frameUrl;
    public static String stickerPackageUrl;
    public static String stickerFramePackageUrl;
    public static String calendarUrl;
    public static String palUrl;
    public static String folderName;

    /**
     * Each directory is a dot-prefixed, so hidden, child of storageDir.
     */
    public static String frameDirectory;
    public static String backgroundDirectory;
    public static String stickerDirectory;
    public static String pictureDirectory;

    public static ArrayList<AppItem> itemList = new ArrayList<>();

    String storageDir;
    /**
     * Built in onCreate and reused by fetchAppList to decrypt the ads path, so it is null before
     * onCreate.
     */
    public static StringCipher cipher;


    private String encodedBaseUrl = "5bde102684af94fb54257c2da9eb6cc38026591d557703db6b6832133bf2bb92";


    private String cipherKey = "YOUR_CIPHER_KEY";
    private String cipherIv = "YOUR_CIPHER_IV";


    public static ConnectivityChecker connectivity;

    @Override
    public void onCreate() {
        super.onCreate();

        try
        {
            connectivity = new ConnectivityChecker(getApplicationContext());
            Global.appContext = getApplicationContext();
            dataStore = new AdDataStore(getApplicationContext());

            // From Q on, files go under the app-private internal files dir; earlier versions use a
            // folder on shared external storage named by folder_path plus the package name.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                storageDir = appContext.getFilesDir().toString();
            } else {
                storageDir = Environment.getExternalStorageDirectory().toString() + getResources().getString(R.string.folder_path) + getPackageName();
            }
            Log.e("file_dir", "=> " + storageDir);

            // For example, storageDir "/x/files" and frm_path "frames" give "/x/files/.frames".
            frameDirectory = storageDir + "/." + getResources().getString(R.string.frm_path);
            backgroundDirectory = storageDir + "/." + getResources().getString(R.string.bg_path);
            stickerDirectory = storageDir + "/." + getResources().getString(R.string.stkr_path);
            pictureDirectory = storageDir + "/." + getResources().getString(R.string.dir_picture);

            // Only the picture directory is created here, and mkdir does not create missing parent
            // folders.
            File folder = new File(pictureDirectory);
            if(!folder.exists())
            {
                folder.mkdir();
            }

            // Must come before every decrypt call below.
            cipher = new StringCipher(cipherKey, cipherIv);

            String ver = new String(cipher.decrypt(getResources().getString(R.string.api_ver)));

            String frm = new String(cipher.decrypt(getResources().getString(R.string.lsr_frm)));
            String stk = new String(cipher.decrypt(getResources().getString(R.string.stkr_pkg)));
            String stkf = new String(cipher.decrypt(getResources().getString(R.string.stkr_pkg_frm)));

            String cal = new String(cipher.decrypt(getResources().getString(R.string.lsr_cal)));
            String pal = new String(cipher.decrypt(getResources().getString(R.string.lsr_pal)));

            baseUrl = new String(cipher.decrypt(encodedBaseUrl));
            baseUrl = getResources().getString(R.string.server_url);

            // The value used is the trimmed server_url resource, because the decrypted value is
            // overwritten just above.
            baseUrl = baseUrl.trim();
            apiVersion = ver.trim();
            // Parts are joined with no separator, so the resources must carry their own slashes,
            // e.g. "h/" + "v2/" + "frm" gives "h/v2/frm".
            frameUrl = baseUrl + apiVersion + frm.trim();
            stickerPackageUrl = baseUrl + apiVersion + stk.trim();
            stickerFramePackageUrl = baseUrl + apiVersion + stkf.trim();

            calendarUrl = baseUrl + apiVersion + cal.trim();
            palUrl = baseUrl + apiVersion + pal.trim();

            folderName = getResources().getString(R.string.folder);
            // When offline the queue stays null, and fetchAppList creates it later.
            if(connectivity.isConnected()) {
                requestQueue = Volley.newRequestQueue(getApplicationContext());
            }
        }
        catch (Exception em)
        {
            // An exception stops setup at that point, so fields not yet assigned keep their
            // defaults, such as null URLs.
            em.printStackTrace();
        }

    }


    /**
     * Replaced with a fresh instance by fetchAppList and with the stored one by fetchAppListIfDue,
     * which may be null.
     */
    public static AdConfig adConfig = new AdConfig();
    public static boolean isReady=false;
    public static AdDataStore dataStore;
    /**
     * Sends a Volley POST (method 1) to baseUrl + apiVersion + the decrypted ads path + "/" +
     * packageName, with form fields from getParams. The reply is handled on Volley's callback, so
     * this method returns before any data is stored.
     */
    public static void fetchAppList(final String packageName) {
        try {

            String ads = new String(cipher.decrypt(appContext.getResources().getString(R.string.ads)));

            String url = baseUrl + apiVersion + ads.trim() + "/" + packageName;
            // Reset at once, before the reply arrives.
            adConfig = new AdConfig();

            StringRequest stringRequest
                    = new StringRequest(1, url, new Response.Listener<String>() {

                @Override
                public void onResponse(String response) {
                    ResponseHolder rh = new ResponseHolder();
                    rh.setResponse(response);

                    try {

                        JSONObject resObj = new JSONObject(rh.getResponse());

                        // Only success == 1 is handled; a missing key throws JSONException, which
                        // is caught below.
                        if (resObj.getInt("success") == 1) {

                             isAppBg = resObj.getInt("is_app_bg");

                            AdUtils.saveInt(AdUtils.KEY_APP_BG,isAppBg,appContext);

                            JSONObject config = resObj.getJSONObject("result");

                            if (config != null) {
                                // Saved together with currentTime, which fetchAppListIfDue sets; a
                                // direct call without it saves the previous value, or "" at first.
                                dataStore.saveAdConfig(config, currentTime);

                                JSONArray plcmntLst = config.getJSONArray("placement_list");

                                if (plcmntLst != null) {
                                    if (plcmntLst.length() != 0) {
                                        for (int i = 0; i < plcmntLst.length(); i++) {
                                            JSONObject plcmnt = plcmntLst.getJSONObject(i);
                                            dataStore.savePlacement(plcmnt);
                                        }
                                    }
                                }
                            }

                            // Stored apps are cleared and replaced only when this array is
                            // non-empty, so an empty list keeps the old ones; i is passed as each
                            // app's position.
                            JSONArray appLst = resObj.getJSONArray("app_list");

                            if (appLst != null) {
                                if (appLst.length() != 0) {
                                    dataStore.clearApps();
                                    for (int i = 0; i < appLst.length(); i++) {
                                        JSONObject appOjb = appLst.getJSONObject(i);
                                        dataStore.saveApp(appOjb, i);
                                    }
                                }
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    } catch (Exception em) {
                        em.printStackTrace();
                    }


                }
            }, new Response.ErrorListener() {

                // Network errors are ignored, so the previously stored config and apps stay in
                // place.
                @Override
                public void onErrorResponse(VolleyError error) {

                }
            }) {
                // Supplies the form body of the POST; these values are fixed, apart from the
                // package.
                @Override
                protected Map<String, String> getParams() {

                    Map<String, String> parameters = new HashMap<>();
                    parameters.put("app_package", packageName);
                    parameters.put("no_apps", "12");
                    parameters.put("is_multiple_select", "true");

                    return parameters;
                }
            };

            // When offline the request is never queued and nothing is stored.
            if (connectivity.isConnected()) {
                if (requestQueue == null) {
                    requestQueue = Volley.newRequestQueue(appContext);
                }
                requestQueue.add(stringRequest);
            }

        } catch (Exception em) {
            em.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(em);
        }
    }


    /**
     * Both times use the "yyyy-MM-dd HH:mm:ss" format set below.
     */
    public static String currentTime = "", lastTime = "";
    public static int intervalMinutes = 0;

    // Requests the app list only once the configured interval (in minutes) since the last access has passed.
    public static void fetchAppListIfDue(String appPackage) {
        Calendar c = Calendar.getInstance();

        // Locale.ENGLISH keeps the formatted digits parseable by the same formatter.
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
        currentTime = df.format(c.getTime());

        adConfig = dataStore.getAdConfig();

        // With no stored config, lastTime and intervalMinutes keep the values from the previous
        // call, which are "" and 0 at first.
        if (adConfig != null) {
            lastTime = adConfig.getLastAccessTime();
            intervalMinutes = adConfig.getInterval();
        }

        // An empty lastTime means no recorded access, so the code skips the check and fetches.
        if (!lastTime.equalsIgnoreCase("") && lastTime != "") {

            Date current = null, last = null;
            try {
                current = df.parse(currentTime);

            } catch (ParseException e) {
                e.printStackTrace();
                FirebaseCrashlytics.getInstance().recordException(e);

            }

            try {
                last = df.parse(lastTime);

            } catch (ParseException e) {
                e.printStackTrace();
                FirebaseCrashlytics.getInstance().recordException(e);

            }

            // For example, current 10:30:00 and last 10:00:00 give 1,800,000 ms, which is 30
            // minutes; an interval of 60 returns early, and an interval of 30 fetches.
            long diff = current.getTime() - last.getTime();

            // A negative difference, as when the clock moved back, stays negative and is always
            // below the clamped interval, so no fetch happens.
            if (diff > 0)
                diff = diff / (60 * 1000);

            if (intervalMinutes < 0)
                intervalMinutes = 0;

            if (diff < intervalMinutes) {
                return;
            }
        }

        fetchAppList(appPackage);
    }

    /**
     * Extras carrying npa=1, which AdMob reads as a request for non-personalized ads.
     */
    public static Bundle npaBundle () {
        Bundle extras = new Bundle();
        extras.putString("npa", "1");

        return extras;
    }

}
