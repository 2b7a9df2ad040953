/*
 * Builds the main screen, gives each menu control a MainMenuListener whose mode picks the action,
 * and starts a DataFetcher as the activity opens. Status messages from the fetcher go to the
 * status line, and its load listener is an ActivityCallback. refreshViews and updateBanner read
 * what a fetch saved in the "GroupsData" cache. The announcement flag lives on the instance, so a
 * recreated activity can show the announcement again.
 */
package com.braretro.linkgroup;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.json.JSONObject;

import app.groups.ActivityCallback;
import app.groups.DataFetcher;
import app.groups.MainMenuListener;
import app.groups.PanelTouchListener;

/**
 * The main screen: status line, banner, announcement, the group list button and the menu panel.
 * DataFetcher may call back on its fetch thread, so views change only through runOnUiThread.
 */
public class MainActivity extends Activity {
    private TextView statusText;
    private TextView bannerText;
    /**
     * Set on the first showing, so later refreshes of this instance skip the announcement dialog.
     */
    private boolean dialogShown;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        statusText = findViewById(R.id.statusText);
        bannerText = findViewById(R.id.bannerText);
        LinearLayout panel = findViewById(R.id.menuPanel);
        // Touches on the main content go to PanelTouchListener, which the tests show hiding the
        // open menu panel.
        findViewById(R.id.mainContent).setOnTouchListener(new PanelTouchListener(panel));
        findViewById(R.id.menuButton).setOnClickListener(v -> panel.setVisibility(View.VISIBLE));
        findViewById(R.id.settingsButton).setOnClickListener(new MainMenuListener(this, 0));
        findViewById(R.id.teamButton).setOnClickListener(new MainMenuListener(this, 1));
        findViewById(R.id.shareButton).setOnClickListener(new MainMenuListener(this, 2));
        // Modes are not in button order: contact uses 4 and the group list uses 3.
        findViewById(R.id.contactButton).setOnClickListener(new MainMenuListener(this, 4));
        findViewById(R.id.showGroupsButton).setOnClickListener(new MainMenuListener(this, 3));
        statusText.setOnClickListener(v -> openUpdateLink());
        // The fetcher is kept in no field, because constructing it is enough to start a fetch, as
        // the tests also rely on.
        new DataFetcher(this, message -> runOnUiThread(() -> statusText.setText(message)), new ActivityCallback(this, 1));
    }

    /**
     * Shows the announcement once when the cached "dialog_state" is "on".
     */
    public static void refreshViews(MainActivity activity) {
        activity.runOnUiThread(() -> {
            SharedPreferences prefs = activity.getSharedPreferences("GroupsData", Context.MODE_PRIVATE);
            // A missing "dialog_state" reads as "off", so no announcement shows until a fetch has
            // saved "on".
            if (activity.dialogShown || !"on".equals(prefs.getString("dialog_state", "off"))) {
                return;
            }
            // Set before the dialog is built, so any refresh queued after this one on the UI
            // thread returns early.
            activity.dialogShown = true;
            new AlertDialog.Builder(activity)
                    .setMessage(prefs.getString("dialog_content", ""))
                    .setPositiveButton("حسناً", null)
                    .show();
        });
    }

    /**
     * Both steps post to the UI thread, so the announcement check runs before the banner update.
     */
    public static void refreshAndUpdateBanner(MainActivity activity) {
        refreshViews(activity);
        activity.updateBanner();
    }

    /**
     * The banner shows only while the cached banner is active; a click opens its link.
     */
    public void updateBanner() {
        runOnUiThread(() -> {
            JSONObject banner = DataFetcher.getBannerData(this);
            // A missing banner, or one without "active": true, hides the view, which also removes
            // any banner shown before.
            if (banner == null || !banner.optBoolean("active", false)) {
                bannerText.setVisibility(View.GONE);
                return;
            }
            bannerText.setText(banner.optString("text"));
            bannerText.setVisibility(View.VISIBLE);
            String link = banner.optString("link");
            // The link is read now and bound to the click, and a later update replaces this
            // listener.
            bannerText.setOnClickListener(v -> startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(link))));
        });
    }

    // The same rule as DataFetcher's update notice: a version above 300 and a stored link.
    private void openUpdateLink() {
        SharedPreferences appPrefs = getSharedPreferences("appdata", Context.MODE_PRIVATE);
        String downloadLink = appPrefs.getString("update_download_link", "");
        // Missing keys fail both checks, since -1 and "" never open anything. For example, version
        // 301 with an empty link does nothing, while 301 with a link opens it.
        if (appPrefs.getInt("latest_app_version", -1) > 300 && !downloadLink.isEmpty()) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(downloadLink)));
        }
    }
}
