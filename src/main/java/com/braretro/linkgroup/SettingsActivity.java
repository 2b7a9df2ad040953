/*
 * Wires the three buttons to SettingsClickListener modes 0, 1 and 2. One DataFetcher is kept for
 * the life of the screen, and clearAllData reuses it for its new fetch.
 */
package com.braretro.linkgroup;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

import app.groups.DataFetcher;
import app.groups.SettingsClickListener;

/**
 * Settings: back up the cached data, clear it and fetch again, close. The screen's DataFetcher
 * shows its statuses as toasts.
 */
public class SettingsActivity extends Activity {
    private DataFetcher dataFetcher;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        findViewById(R.id.backupButton).setOnClickListener(new SettingsClickListener(this, 0));
        findViewById(R.id.clearButton).setOnClickListener(new SettingsClickListener(this, 1));
        findViewById(R.id.closeButton).setOnClickListener(new SettingsClickListener(this, 2));
        // No load listener is passed, so nothing on this screen reacts when data finishes loading.
        dataFetcher = new DataFetcher(this, new UiThreadLogCallback(this), null);
    }

    /**
     * Writes the cached groups JSON to groups_backup.json in the app's files.
     */
    public static void backupData(SettingsActivity activity, View view) {
        File file = new File(activity.getFilesDir(), "groups_backup.json");
        // FileOutputStream without append replaces any earlier backup with the current cache.
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(DataFetcher.getGroupsJson(activity).toString().getBytes(StandardCharsets.UTF_8));
            Toast.makeText(activity, "تم حفظ النسخة الاحتياطية في: " + file.getAbsolutePath(), Toast.LENGTH_LONG).show();
        } catch (IOException e) {
            // On a write failure the toast carries the exception's message.
            Toast.makeText(activity, "فشل حفظ النسخة الاحتياطية: " + e.getMessage(), Toast.LENGTH_LONG).show();
        }
    }

    public static void clearAllData(SettingsActivity activity, View view) {
        // Clearing comes before the fetch, so the fetch runs against the emptied cache.
        activity.dataFetcher.clearData();
        activity.dataFetcher.startFetch();
    }
}
