/*
 * Runs MainActivity and bare DataFetchers against the server. It covers the first fetch filling
 * the cache and the screen, the menu's screens, share and contact actions, and what a failed or
 * item-less reply leaves behind. It also covers the 24-hour freshness rule and when update and
 * version notices appear.
 */
package com.braretro.linkgroup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import app.groups.DataFetcher;

public class MainActivityTest extends AppTestBase {
    private SharedPreferences prefs() {
        return app.getSharedPreferences("GroupsData", Context.MODE_PRIVATE);
    }

    private String update() {
        return app.getString(R.string.a_new_update_is_available_click_to_download);
    }

    @Test
    public void startFetchesTheDataAndFillsTheScreen() throws Exception {
        // No cache is seeded, so the activity's fetcher must download the sample data.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        TextView status = activity.findViewById(R.id.statusText);
        TextView banner = activity.findViewById(R.id.bannerText);
        // Waits for both the banner and the update notice, which appear only after the data is
        // saved.
        idleUntil(() -> banner.getVisibility() == View.VISIBLE && update().equals(status.getText().toString()));
        // The sample data holds 8 items and an admins section titled "The team".
        assertEquals(8, DataFetcher.getItems(activity).length());
        assertTrue(prefs().getLong("last_update", 0) > 0);
        assertEquals("The team", DataFetcher.getAdminsData(activity).getString("title"));
        assertEquals(update(), status.getText().toString());
        assertEquals(View.VISIBLE, banner.getVisibility());
        assertEquals("Add your own group: contact the team", banner.getText().toString());
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Welcome! New groups are added every week.", shadowOf(dialog).getMessage().toString());

        // A click on the notice opens the stored download link, and a click on the banner opens
        // the banner's own link.
        status.performClick();
        assertEquals("https://downloads.example/linkgroup.apk", nextStarted().getDataString());
        banner.performClick();
        assertEquals("https://banner.example/add", nextStarted().getDataString());
    }

    @Test
    public void menuOpensEachScreenSharesAndContacts() throws Exception {
        // A current cache means the activity's fetcher finds the data up to date during the menu
        // checks.
        seedCache(System.currentTimeMillis());
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        View panel = activity.findViewById(R.id.menuPanel);
        activity.findViewById(R.id.menuButton).performClick();
        assertEquals(View.VISIBLE, panel.getVisibility());
        long now = SystemClock.uptimeMillis();
        // A touch at (5, 700) on the main content hides the open panel.
        activity.findViewById(R.id.mainContent).dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 700, 0));
        assertEquals(View.GONE, panel.getVisibility());

        int[] buttons = {R.id.settingsButton, R.id.teamButton, R.id.showGroupsButton};
        Class<?>[] screens = {SettingsActivity.class, SecondActivity.class, SearchActivity.class};
        for (int i = 0; i < buttons.length; i++) {
            activity.findViewById(buttons[i]).performClick();
            // Each button starts its screen by explicit class.
            assertEquals(screens[i].getName(), nextStarted().getComponent().getClassName());
        }

        activity.findViewById(R.id.shareButton).performClick();
        Intent chooser = nextStarted();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // Sharing goes through a chooser whose inner intent carries the text with the store link.
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("Find groups and channels to join with Link Group: https://play.google.com/store/apps/details?id=com.braretro.linkgroup",
                share.getStringExtra(Intent.EXTRA_TEXT));

        activity.findViewById(R.id.contactButton).performClick();
        ShadowAlertDialog contact = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
        // The contact dialog lists 3 options, and option 1 becomes the message, percent-encoded in
        // the wa.me link.
        assertEquals(3, contact.getItems().length);
        contact.clickOnItem(1);
        assertEquals("https://wa.me/201000000000?text=Report%20a%20problem", nextStarted().getDataString());
    }

    @Test
    public void aFailedAnswerOrOneWithoutItemsChangesNothing() throws Exception {
        // A cache stamped at 0 is long stale, so each fetcher goes to the server.
        seedCache(0);
        server.status = 500;
        newFetcher();
        idleUntilFetched();
        // A 500 reply is reported with its status code.
        assertTrue(messages.contains("Server error: 500"));
        server.status = 200;
        // A 200 reply that has a version and an update block but no items.
        server.body = "{\"version\": \"9\", \"update\": {\"appversion\": 400, \"linkDL\": \"x\"}}";
        newFetcher();
        idleUntilFetched();
        // Such a reply ends as a fetch error.
        assertTrue(messages.get(messages.size() - 1).startsWith("Error while fetching"));
        // Nothing was saved: last_update stays 0, the cached version stays at the sample's "3",
        // and the load listener never ran.
        assertEquals(0, prefs().getLong("last_update", -1));
        assertEquals("3", new org.json.JSONObject(prefs().getString("groups_json", "")).getString("version"));
        assertEquals(0, loaded);
    }

    @Test
    public void theCacheIsFetchedAgainOnlyAfterTwentyFourHours() throws Exception {
        long hour = 60 * 60 * 1000;
        // A cache 23 hours old is still current, so the only message is the up-to-date one, yet
        // the load listener still runs once.
        seedCache(System.currentTimeMillis() - 23 * hour);
        newFetcher();
        idleUntil(() -> !messages.isEmpty());
        assertEquals(Arrays.asList(app.getString(R.string.data_is_up_to_date_next_update_in_24_hours)), messages);
        assertEquals(1, loaded);

        messages.clear();
        // Renaming a group in the reply shows whether the 25-hour-old cache was replaced.
        server.body = server.body.replace("Football Fans", "Football Club");
        seedCache(System.currentTimeMillis() - 25 * hour);
        newFetcher();
        idleUntilFetched();
        assertTrue(messages.contains(app.getString(R.string.check_for_update)));
        assertEquals("Football Club", DataFetcher.getItems(app).getJSONObject(0).getString("name"));
        // loaded is 2, one call from each fetcher in this test.
        assertEquals(2, loaded);
    }

    @Test
    public void updateAndVersionNoticesFollowTheirRules() throws Exception {
        SharedPreferences appdata = app.getSharedPreferences("appdata", Context.MODE_PRIVATE);
        seedCache(System.currentTimeMillis());
        // Version 301 is above 300, but the link is empty, so no update notice appears.
        appdata.edit().putInt("latest_app_version", 301).putString("update_download_link", "").commit();
        newFetcher();
        idleUntil(() -> !messages.isEmpty());
        assertFalse(messages.contains(update()));
        appdata.edit().putString("update_download_link", "https://downloads.example/a.apk").commit();
        newFetcher();
        // Waits until messages from this second fetcher follow those of the first.
        idleUntil(() -> messages.size() > 2);
        // With a link stored, the same version now gives the notice.
        assertTrue(messages.contains(update()));

        appdata.edit().clear().commit();
        // Clearing also drops last_update, so the next fetcher requests the data, and the cached
        // version "3" equals the reply's.
        prefs().edit().clear().putString("version", "3").commit();
        messages.clear();
        // The sample reply carries appversion 301, and lowering it to 300 fails the above-300
        // rule.
        server.body = server.body.replace("\"appversion\": 301", "\"appversion\": 300");
        newFetcher();
        idleUntilFetched();
        assertFalse(messages.contains(update()));
        // A version of 300 is not even stored.
        assertFalse(appdata.contains("latest_app_version"));
        // No version notice appears while the cached version matches the reply.
        assertFalse(messages.contains("Version 3 is available"));

        // An older cached version "2" makes the reply's "3" trigger the version notice.
        prefs().edit().clear().putString("version", "2").commit();
        messages.clear();
        server.body = server.body.replace("\"appversion\": 300", "\"appversion\": 302");
        newFetcher();
        idleUntilFetched();
        assertTrue(messages.contains("Version 3 is available"));
        assertTrue(messages.contains(update()));
        // 302 passes the rule, so it is stored and the update notice shows.
        assertEquals(302, appdata.getInt("latest_app_version", 0));
    }
}
