/*
 * Downloads a JSON document of group items, dialog, banner, admins, version and update details,
 * stores a reduced copy in the "GroupsData" preferences, and serves later reads from that copy
 * through static getters. Creating an instance decides at once whether to fetch: it fetches when
 * the stored last_update is more than a day old or absent, otherwise it reports the data as
 * current and signals the listener. The fetch runs on a new thread, and status texts reach the
 * main thread through a Handler, while saveData calls the listener and callback directly on the
 * thread that saved. Update details live in a separate "appdata" preferences file that is read
 * both after saving and on the no-fetch path.
 */
package app.groups;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.util.Base64;
import android.util.Log;

import com.braretro.linkgroup.MainActivity;
import com.braretro.linkgroup.R;

import java.io.BufferedReader;
import java.io.InputStreamReader;

import org.json.JSONArray;
import org.json.JSONObject;

public class DataFetcher {
    /**
     * The parts are joined in order with nothing between them and decoded by buildUrl as one
     * Base64 string, so changing or reordering any part changes the address.
     */
    private static final String[] encodedUrlParts = {
            "aHR0cHM6Ly", "9yYXcuZ2l0", "aHVidXNlcm", "NvbnRlbnQu", "Y29tL21yLW",
            "FidS1ndWRh", "L09zdHRvcm", "FBUEsvcmVm", "cy9oZWFkcy", "9tYWluL2Rh",
            "dGEuanNvbj", "92PQ=="
    };
    /**
     * Used for string resources, preferences and system services throughout the object's life.
     */
    private Context context;
    /**
     * May be null; deliverResult and saveData check it before use.
     */
    private ResultCallback callback;
    /**
     * Bound to the main looper, so messages posted from the fetch thread run on the UI thread.
     */
    private Handler handler;

    /**
     * Prefers the separately stored admins_data string and falls back to the admins object inside
     * groups_json, so it returns null when neither exists or when the stored string is not valid
     * JSON.
     */
    public static JSONObject getAdminsData(Context context) {
        try {
            SharedPreferences prefs = context.getSharedPreferences("GroupsData", Context.MODE_PRIVATE);
            String adminsDataStr = prefs.getString("admins_data", null);
            if (adminsDataStr != null) {
                return new JSONObject(adminsDataStr);
            }
            return getGroupsJson(context).optJSONObject("admins");
        } catch (Exception e) {
            Log.e("DataFetcher", "Error getting admins data: " + e.getMessage());
            return null;
        }
    }

    /**
     * Returns the banner written by saveData, with only text, link and active, or null when the
     * last saved response had no banner.
     */
    public static JSONObject getBannerData(Context context) {
        try {
            return getGroupsJson(context).optJSONObject("banner");
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Notified through onDataLoaded when stored data is ready, either on the no-fetch path or
     * after a save; may be null.
     */
    private ActionListener listener;

    // Joins the Base64 parts and appends the current time to bypass caches
    private static String buildUrl() {
        StringBuilder encoded = new StringBuilder();
        for (int i = 0; i < encodedUrlParts.length; i++) {
            if (i > 0) encoded.append("");
            encoded.append(encodedUrlParts[i]);
        }
        // Bad Base64 input makes decode throw IllegalArgumentException, which the catch in
        // fetchData turns into a fetching_error status.
        byte[] decodedBytes = Base64.decode(encoded.toString(), Base64.DEFAULT);
        String base = new String(decodedBytes);
        // The setting "linkgroup.data_url" points the fetch at another server.
        base = System.getProperty("linkgroup.data_url", base);
        return base + System.currentTimeMillis();
    }

    /**
     * Every field, including handler, is set before the freshness check, because both branches
     * call postStatus and may call the listener.
     */
    public DataFetcher(Context context, ResultCallback callback, ActionListener listener) {
        this.context = context;
        this.callback = callback;
        this.listener = listener;
        this.handler = new Handler(Looper.getMainLooper());
        SharedPreferences prefs = context.getSharedPreferences("GroupsData", Context.MODE_PRIVATE);
        long lastUpdate = prefs.getLong("last_update", 0);
        // 86,400,000 ms, computed in int without overflow since it stays below 2,147,483,647
        // before widening to long.
        long twentyFourHours = 24 * 60 * 60 * 1000;
        // A save 25 hours ago gives a difference of 90,000,000 ms, which is above the limit, so a
        // fetch starts; a save 3 hours ago skips it. A missing key reads as 0, which also fetches.
        if (System.currentTimeMillis() - lastUpdate > twentyFourHours || lastUpdate == 0) {
            startFetch();
        } else {
            postStatus(this.context.getString(R.string.data_is_up_to_date_next_update_in_24_hours));
            // Update details saved by an earlier fetch are announced again here, because no fetch
            // will run to report them; this needs both a version above 300 and a non-empty link.
            SharedPreferences appPrefs = this.context.getSharedPreferences("appdata", Context.MODE_PRIVATE);
            int latestAppVersion = appPrefs.getInt("latest_app_version", -1);
            String downloadLink = appPrefs.getString("update_download_link", "");
            if (latestAppVersion > 300 && !downloadLink.isEmpty()) {
                postStatus(this.context.getString(R.string.a_new_update_is_available_click_to_download));
            }
            // Only the no-fetch path calls the listener here; on the fetch path saveData calls it
            // after storing, and a failed fetch never calls it.
            if (listener != null) {
                listener.onDataLoaded();
            }
        }
    }

    /**
     * Passes a message to the fetcher's callback on the calling thread and does nothing when the
     * callback is null.
     */
    public static void deliverResult(DataFetcher fetcher, String message) {
        ResultCallback callback = fetcher.callback;
        if (callback != null) {
            callback.onResult(message);
        }
    }

    /**
     * An absent key yields "{}" and unparseable text yields an empty object, so callers never
     * receive null.
     */
    public static JSONObject getGroupsJson(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("GroupsData", Context.MODE_PRIVATE);
        String json = prefs.getString("groups_json", "{}");
        try {
            return new JSONObject(json);
        } catch (Exception e) {
            return new JSONObject();
        }
    }

    /**
     * Returns an empty array when nothing is stored or the stored object lacks items, since
     * getJSONArray throws on a missing key.
     */
    public static JSONArray getItems(Context context) {
        try {
            JSONObject groupsJson = getGroupsJson(context);
            return groupsJson.getJSONArray("items");
        } catch (Exception e) {
            return new JSONArray();
        }
    }

    /**
     * Without a connection it posts no_internet and returns, leaving stored data and last_update
     * unchanged.
     */
    public void startFetch() {
        postStatus(context.getString(R.string.check_for_update));
        if (!isNetworkAvailable()) {
            postStatus(context.getString(R.string.no_internet));
            return;
        }
        // Starts a separate thread for FetchTask and returns without waiting.
        new Thread(new FetchTask(this, 1)).start();
    }

    /**
     * Performs blocking network I/O, so it must not run on the main thread; success, server errors
     * and exceptions each end in a postStatus, and an opened connection is disconnected in
     * finally.
     */
    public static void fetchData(DataFetcher fetcher) {
        java.net.HttpURLConnection connection = null;
        try {
            java.net.URL url = new java.net.URL(buildUrl());
            connection = (java.net.HttpURLConnection) url.openConnection();
            connection.setRequestMethod("GET");
            // Each limit is 10 seconds; a timeout throws and reaches the catch as a fetching_error
            // status.
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            connection.setRequestProperty("User-Agent", "OsttoraApp/2");
            connection.setUseCaches(false);
            connection.setRequestProperty("Cache-Control", "no-cache");
            connection.setRequestProperty("Pragma", "no-cache");

            int responseCode = connection.getResponseCode();
            // Only exactly 200 is accepted; any other code, including other 2xx codes, is posted
            // as server_error with that code.
            if (responseCode == 200) {
                StringBuilder response = new StringBuilder();
                try (BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream()))) {
                    String line;
                    while ((line = reader.readLine()) != null) {
                        // Lines are joined without separators, and JSON does not depend on line
                        // breaks, so parsing is unaffected.
                        response.append(line);
                    }
                }
                JSONObject json = new JSONObject(response.toString());
                // items is required: if it is absent, getJSONArray throws and nothing is saved,
                // while dialog, banner, admins and update are optional.
                JSONArray items = json.getJSONArray("items");
                JSONObject dialogObj = json.optJSONObject("dialog");
                // A missing dialog object gives state "off" and empty content.
                String dialogState = dialogObj != null ? dialogObj.optString("state", "off") : "off";
                String dialogContent = dialogObj != null ? dialogObj.optString("content", "") : "";
                JSONObject bannerObj = json.optJSONObject("banner");
                JSONObject adminsObj = json.optJSONObject("admins");
                String receivedVersion = json.optString("version", "0");
                String savedVersion = fetcher.getSavedVersion();
                // Whole numbers compare by length first, so "10" is above "9".
                int lengthDifference = receivedVersion.length() - savedVersion.length();
                // Equal lengths fall back to string order, so received "12" against saved "11"
                // gives compareTo above 0; this only posts a notice and never stops a lower
                // version from being saved.
                if (lengthDifference > 0 || lengthDifference == 0 && receivedVersion.compareTo(savedVersion) > 0) {
                    fetcher.postStatus(fetcher.context.getString(R.string.version_m_available, receivedVersion));
                }
                JSONObject updateObj = json.optJSONObject("update");
                if (updateObj != null) {
                    // Defaults to 2, below the threshold, so a missing appversion never announces
                    // or stores an update.
                    int latestAppVersion = updateObj.optInt("appversion", 2);
                    String downloadLink = updateObj.optString("linkDL", "");
                    // The link is stored even when empty; this announcement does not require a
                    // link, but the later ones do.
                    if (latestAppVersion > 300) {
                        fetcher.postStatus(fetcher.context.getString(R.string.a_new_update_is_available_click_to_download));
                        SharedPreferences appPrefs = fetcher.context.getSharedPreferences("appdata", Context.MODE_PRIVATE);
                        SharedPreferences.Editor appEditor = appPrefs.edit();
                        appEditor.putInt("latest_app_version", latestAppVersion);
                        appEditor.putString("update_download_link", downloadLink);
                        appEditor.apply();
                    }
                }
                // Runs on the same thread as fetchData.
                fetcher.saveData(json, items, dialogState, dialogContent, bannerObj, adminsObj);
            } else {
                fetcher.postStatus(fetcher.context.getString(R.string.server_error_m, responseCode));
            }
        } catch (Exception e) {
            Log.e("DataFetcher", "Error fetching data: " + e.getMessage());
            fetcher.postStatus(fetcher.context.getString(R.string.fetching_error_m, e.getMessage()));
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    /**
     * Reports false when the service is unavailable or no active network is connected; it does not
     * show that the server is reachable.
     */
    private boolean isNetworkAvailable() {
        android.net.ConnectivityManager connectivityManager = (android.net.ConnectivityManager)
                context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager == null) {
            return false;
        }
        android.net.NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    /**
     * Builds a reduced copy holding only items, the dialog fields, a banner cut down to text, link
     * and active, and admins; any other top-level keys of the response are dropped.
     */
    private void saveData(JSONObject json, JSONArray items, String dialogState, String dialogContent,
                          JSONObject bannerObj, JSONObject adminsObj) {
        try {
            SharedPreferences prefs = context.getSharedPreferences("GroupsData", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = prefs.edit();
            editor.putString("dialog_state", dialogState);
            editor.putString("dialog_content", dialogContent);
            JSONObject wrapper = new JSONObject();
            wrapper.put("items", items);
            wrapper.put("dialog_state", dialogState);
            wrapper.put("dialog_content", dialogContent);
            if (bannerObj != null) {
                JSONObject simplifiedBanner = new JSONObject();
                simplifiedBanner.put("text", bannerObj.optString("text", ""));
                simplifiedBanner.put("link", bannerObj.optString("link", ""));
                simplifiedBanner.put("active", bannerObj.optBoolean("active", false));
                wrapper.put("banner", simplifiedBanner);
            }
            if (adminsObj != null) {
                wrapper.put("admins", adminsObj);
                // Admins are written twice, inside groups_json and as admins_data, which
                // getAdminsData reads first.
                editor.putString("admins_data", adminsObj.toString());
            }
            String version = json.optString("version", "0");
            editor.putString("version", version);

            editor.putString("groups_json", wrapper.toString());
            // Resetting last_update starts a new 24-hour window for the constructor check.
            editor.putLong("last_update", System.currentTimeMillis());
            // apply updates the in-memory preferences at once and writes to disk in the
            // background, so the static getters see the new data immediately.
            editor.apply();
            Log.d("DataFetcher", "Data saved successfully with version: " + version);
            postStatus(context.getString(R.string.please_click_on_the_button_below_to_show_the_group_list));
            // Unlike postStatus, these calls run directly on the saving thread.
            if (listener != null) listener.onDataLoaded();
            if (callback != null) {
                callback.onResult(context.getString(R.string.the_data_has_been_updated_successfully));
                // updateBanner runs only when a callback exists and the context is a MainActivity.
                if (context instanceof MainActivity) {
                    ((MainActivity) context).updateBanner();
                }
            }
            // Reads values that fetchData may have just stored, so one fetch can announce an
            // update twice: once before saving and again here when the link is non-empty.
            SharedPreferences appPrefs = context.getSharedPreferences("appdata", Context.MODE_PRIVATE);
            int latestAppVersion = appPrefs.getInt("latest_app_version", -1);
            String downloadLink = appPrefs.getString("update_download_link", "");
            if (latestAppVersion > 300 && !downloadLink.isEmpty()) {
                postStatus(context.getString(R.string.a_new_update_is_available_click_to_download));
            }
        } catch (Exception e) {
            // An exception thrown by the listener or callback after apply also lands here, so this
            // error status can follow data that was already saved.
            Log.e("DataFetcher", "Error saving data: " + e.getMessage());
            postStatus(context.getString(R.string.error_while_saving_data));
        }
    }

    /**
     * Can be called from any thread; messages run on the main thread in the order posted.
     */
    private void postStatus(String message) {
        handler.post(new MessageTask(this, message, 0));
    }

    /**
     * Removes only GroupsData keys, so update details in appdata remain; with last_update gone,
     * the next construction reads 0 and fetches.
     */
    public void clearData() {
        try {
            SharedPreferences prefs = context.getSharedPreferences("GroupsData", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = prefs.edit();
            editor.remove("groups_json");
            editor.remove("dialog_state");
            editor.remove("dialog_content");
            editor.remove("last_update");
            editor.remove("admins_data");
            editor.remove("version");
            editor.apply();
        } catch (Exception e) {
            Log.e("DataFetcher", "Error clearing data: " + e.getMessage());
        }
    }

    /**
     * Defaults to "0", the same default a response without version gets.
     */
    public String getSavedVersion() {
        SharedPreferences prefs = context.getSharedPreferences("GroupsData", Context.MODE_PRIVATE);
        return prefs.getString("version", "0");
    }
}
