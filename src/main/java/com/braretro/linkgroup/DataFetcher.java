/*
 * Downloads one web page, pulls group and channel records out of its anchor tags with a regular
 * expression, and caches them as a JSON array string in shared preferences together with a save
 * timestamp. Creating an instance runs the freshness check at once, which either starts a
 * background fetch or signals readiness right away. Progress text is posted to the main thread
 * before it reaches the update listener. After a successful parse, the same page is scanned for a
 * version marker that can open a download link. Static readers expose the cache and its timestamp
 * without needing an instance.
 */
package com.braretro.linkgroup;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

public class DataFetcher {
    private static final String URL_SOURCE = "https://linksource.example/p/blog-page_28.html";
    private static final String PREFS_NAME = "GroupsData";
    private static final String PREFS_LAST_UPDATE = "last_update";
    private static final String PREFS_KEY = "groups_json";
    /**
     * Compared with the time elapsed since the stored timestamp in checkForUpdate; a longer gap
     * triggers a new fetch.
     */
    private static final long UPDATE_INTERVAL = 24 * 60 * 60 * 1000; // 24 ساعة

    private Context context;
    /**
     * Bound to the main looper, so runnables posted from the worker thread run on the UI thread.
     */
    private Handler handler = new Handler(Looper.getMainLooper());
    private UpdateListener updateListener;
    private DataReadyListener dataReadyListener;

    public interface UpdateListener {
        void onUpdateMessage(String message);
    }

    public interface DataReadyListener {
        void onDataReady(); // يُستدعى عند انتهاء تحميل البيانات
    }

    public DataFetcher(Context context, UpdateListener listener, DataReadyListener dataReadyListener) {
        this.context = context;
        this.updateListener = listener;
        this.dataReadyListener = dataReadyListener;
        // A fetch may already be under way when the constructor returns, so both listeners are
        // assigned before this call.
        checkForUpdate();
    }

    public void fetchData() {
        updateUI("🔄 جلب البيانات من الخادم...");

        // Android forbids network I/O on the main thread, so the download and parse run on a new
        // thread each time this is called.
        new Thread(() -> {
            HttpURLConnection connection = null;
            try {
                URL url = new URL(URL_SOURCE);
                connection = (HttpURLConnection) url.openConnection();
                connection.setRequestMethod("GET");

                StringBuilder responseBuilder = new StringBuilder();
                try (BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream()))) {
                    String line;

                    while ((line = reader.readLine()) != null) {
                        // readLine drops line terminators, so the page becomes one line; this lets
                        // the pattern match tags that were split across lines, because '.' does
                        // not match a newline.
                        responseBuilder.append(line);
                    }
                }

                updateUI("✅ تم جلب الصفحة بنجاح.");
                updateUI("🔍 تحليل البيانات...");

                String html = responseBuilder.toString();
                // Attributes must appear in exactly this order, with single spaces and double
                // quotes. The lazy groups stop at the next quote, so a value cannot contain a
                // double quote. Groups 1 to 7 map in order to the JSON keys below.
                Pattern pattern = Pattern.compile("<a name=\"(.*?)\" descrip=\"(.*?)\" type=\"(.*?)\" link=\"(.*?)\" field=\"(.*?)\" tag=\"(.*?)\" country=\"(.*?)\">");
                Matcher matcher = pattern.matcher(html);

                JSONArray jsonArray = new JSONArray();
                while (matcher.find()) {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("name", matcher.group(1));
                    jsonObject.put("descrip", matcher.group(2));
                    jsonObject.put("type", matcher.group(3));
                    jsonObject.put("link", matcher.group(4));
                    jsonObject.put("field", matcher.group(5));
                    jsonObject.put("tag", matcher.group(6));
                    jsonObject.put("country", matcher.group(7));
                    jsonArray.put(jsonObject);
                }

                updateUI("✅ تحليل البيانات بنجاح. مجموع البيانات: " + jsonArray.length());

                saveDataLocally(jsonArray);
                // Runs only after the records are saved; an exception thrown here is still
                // reported as an update error, even though the data is already stored.
                checkForNewVersion(html);

            } catch (Exception e) {
                updateUI("❌ خطأ أثناء تحديث البيانات");
            } finally {
                if (connection != null) {
                    connection.disconnect();
                }
            }
        }).start();
    }

    private void checkForUpdate() {
        SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        long lastUpdate = prefs.getLong(PREFS_LAST_UPDATE, 0);
        long currentTime = System.currentTimeMillis();

        // On first run the default of 0 makes the gap huge. For example, a save 10 hours ago gives
        // 36,000,000 ms, below the interval, so the stored data is reported ready without a fetch.
        if ((currentTime - lastUpdate) > UPDATE_INTERVAL || lastUpdate == 0) {
            fetchData();
        } else {
            updateUI("🕒 لا حاجة للتحديث. البيانات محدثة.");
            if (dataReadyListener != null) {
                dataReadyListener.onDataReady();
            }
        }
    }

    /**
     * apply writes to disk asynchronously but updates the in-memory preferences at once, so
     * getStoredData called right after sees the new array.
     */
    private void saveDataLocally(JSONArray jsonArray) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(PREFS_KEY, jsonArray.toString());
        editor.putLong(PREFS_LAST_UPDATE, System.currentTimeMillis());
        editor.apply();
        updateUI("✅ البيانات مخزنة محليًا بنجاح.");
        if (dataReadyListener != null) {
            dataReadyListener.onDataReady();
        }
    }

    private void updateUI(String message) {
        // The listener null check happens inside the posted runnable, so the field is read when
        // the runnable runs on the main thread.
        handler.post(() -> {
            if (updateListener != null) {
                updateListener.onUpdateMessage(message);
            }
        });
    }

    public static JSONArray getStoredData(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        // A missing key falls back to an empty array. Unparseable text is caught below, so callers
        // always get an array and never an exception.
        String jsonData = prefs.getString(PREFS_KEY, "[]");
        try {
            return new JSONArray(jsonData);
        } catch (Exception e) {
            return new JSONArray();
        }
    }

    public static String getStatusMessage(Context context) {
        JSONArray data = getStoredData(context);
        // A count of zero gives the not-updated message even when a fetch succeeded but matched no
        // records.
        return data.length() > 0 ? "✅ تم تحميل " + data.length() + " مجموعة/قناة." : "❌ لم يتم التحديث بعد.";
    }

    public static String getLastUpdateTime(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        long lastUpdate = prefs.getLong(PREFS_LAST_UPDATE, 0);
        // 0 is the getLong default, meaning no save has ever recorded a timestamp.
        if (lastUpdate == 0) {
            return "⏳ آخر تحديث: غير متوفر";
        }
        // Formats in the device's default locale and time zone.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault());
        return "📅 آخر تحديث: " + dateFormat.format(new Date(lastUpdate));
    }

    private void checkForNewVersion(String html) {
        // The version must be digits only; the link is taken up to the closing quote and checked
        // before use.
        Pattern pattern = Pattern.compile("<a appversion=\"(\\d+)\" linkDL=\"(.*?)\">update</a>");
        Matcher matcher = pattern.matcher(html);

        if (matcher.find()) {
            // A digit string too large for an int throws NumberFormatException, which fetchData's
            // catch reports as an update error.
            int latestVersion = Integer.parseInt(matcher.group(1));
            String updateUrl = matcher.group(2);

            int currentVersion = getCurrentAppVersion();

            // For example, page version 12, installed 10 and an https link with a host show the
            // prompt. Equal or lower versions, or non-web links, do nothing.
            if (latestVersion > currentVersion && isWebUrl(updateUrl)) {
                updateUI("⚠️ تحديث جديد متاح! اضغط هنا للتحميل.");
                showUpdateMessage(updateUrl);
            }
        }
    }

    private static boolean isWebUrl(String value) {
        Uri uri = Uri.parse(value.trim());
        String scheme = uri.getScheme();
        String host = uri.getHost();
        return ("https".equalsIgnoreCase(scheme) || "http".equalsIgnoreCase(scheme))
                && host != null && !host.isEmpty();
    }

    private int getCurrentAppVersion() {
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return packageInfo.versionCode;
        } catch (Exception e) {
            // If the package lookup fails, 1 is used, so any page version above 1 counts as newer.
            return 1;
        }
    }

    private void showUpdateMessage(String updateUrl) {
        // Runs on the main thread. The browser is opened right after the message is shown, without
        // waiting for a tap.
        handler.post(() -> {
            if (updateListener != null) {
                updateListener.onUpdateMessage("🔄 تحديث جديد متاح! اضغط هنا للتحميل.");
            }
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(updateUrl.trim()));
            intent.addCategory(Intent.CATEGORY_BROWSABLE);
            context.startActivity(intent);
        });
    }
}
