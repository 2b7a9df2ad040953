package com.braretro.linkgroup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import app.groups.DataFetcher;

public class TeamAndSettingsTest extends AppTestBase {
    private View team() {
        // The team screen is taken as the first fragment, so this relies on SecondActivity having
        // added it by the time setup() returns.
        SecondActivity activity = Robolectric.buildActivity(SecondActivity.class).setup().get();
        return activity.getSupportFragmentManager().getFragments().get(0).getView();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void theTeamShowsVisibleModeratorsOpensContactsAndRefreshes() throws Exception {
        // Seeding with the current time makes the cache count as fresh, as the settings test's
        // up-to-date toast shows.
        seedCache(System.currentTimeMillis());
        View screen = team();
        assertEquals("The team", text(screen, R.id.titleText));
        ViewGroup cards = screen.findViewById(R.id.moderatorContainer);
        // Two cards, not three: the admin at index 2 of the cached list is hidden until this test
        // sets its isShow to 1 below.
        assertEquals(2, cards.getChildCount());
        assertEquals(View.GONE, screen.findViewById(R.id.statusText).getVisibility());
        View ahmed = cards.getChildAt(0);
        assertEquals("Ahmed", text(ahmed, R.id.moderatorName));
        assertEquals("عدد العناصر: 40", text(ahmed, R.id.itemsCount));

        ahmed.findViewById(R.id.moderatorContact).performClick();
        // Each contact button starts an activity whose data URI is the moderator's link;
        // nextStarted returns the next intent started.
        assertEquals("https://wa.me/201000000001", nextStarted().getDataString());
        cards.getChildAt(1).findViewById(R.id.moderatorContact).performClick();
        assertEquals("https://t.example/sara", nextStarted().getDataString());

        // Shrinking the card, tapping it and idling 500 ms checks that the tap animation leaves
        // the scale back at 1.
        ahmed.setScaleX(0.5f);
        ahmed.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(1f, ahmed.getScaleX(), 0f);

        JSONObject admins = DataFetcher.getAdminsData(app);
        admins.getJSONArray("list").getJSONObject(2).put("isShow", 1);
        // The edited admins list is written straight into the "GroupsData" preferences so the
        // refresh reads it without any fetch.
        app.getSharedPreferences("GroupsData", Context.MODE_PRIVATE).edit().putString("admins_data", admins.toString()).commit();
        SwipeRefreshLayout swipe = screen.findViewById(R.id.moderatorsSwipeRefresh);
        // The refresh listener is private inside SwipeRefreshLayout, so it is read by reflection
        // and called directly. This runs the screen's refresh synchronously. It should rebuild
        // three cards and switch the spinner off.
        swipe.setRefreshing(true);
        ((SwipeRefreshLayout.OnRefreshListener) ReflectionHelpers.getField(swipe, "mListener")).onRefresh();
        assertEquals(3, cards.getChildCount());
        assertFalse(swipe.isRefreshing());
    }

    @Test
    public void theTeamShowsAStatusWhenNoModeratorIsCachedOrVisible() throws Exception {
        // Nothing is seeded here, so with an empty cache the status shows the fetch-error text and
        // no cards.
        View screen = team();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.statusText).getVisibility());
        assertEquals("\u26a0\ufe0f حدث خطأ في جلب البيانات", text(screen, R.id.statusText));

        // The replace only matches the exact spacing "isShow": 1. After the next seed no moderator
        // is visible, so the container is hidden and the empty-team message shows.
        server.body = server.body.replace("\"isShow\": 1", "\"isShow\": 0");
        seedCache(System.currentTimeMillis());
        screen = team();
        assertEquals("\ud83d\udc65 لا يوجد مشرفين متاحين حالياً", text(screen, R.id.statusText));
        assertEquals(View.GONE, screen.findViewById(R.id.moderatorContainer).getVisibility());
    }

    @Test
    public void settingsBackUpClearAndFetchAgainAndClose() throws Exception {
        seedCache(System.currentTimeMillis());
        // The name changes only on the server after seeding. The cache keeps "Football Fans" while
        // a new fetch gives "Football Club", so the backup and refetch checks can tell the two
        // apart.
        server.body = server.body.replace("Football Fans", "Football Club");
        SettingsActivity activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(app.getString(R.string.data_is_up_to_date_next_update_in_24_hours), ShadowToast.getTextOfLatestToast());

        activity.findViewById(R.id.backupButton).performClick();
        File backup = new File(activity.getFilesDir(), "groups_backup.json");
        // The backup goes to groups_backup.json in the files folder, and the toast ends with that
        // path. The file must match getGroupsJson, compared through JSONObject so formatting does
        // not matter.
        assertTrue(ShadowToast.getTextOfLatestToast().endsWith(backup.getAbsolutePath()));
        String saved = new String(Files.readAllBytes(backup.toPath()), StandardCharsets.UTF_8);
        assertEquals(DataFetcher.getGroupsJson(activity).toString(), new JSONObject(saved).toString());
        assertEquals("Football Fans", new JSONObject(saved).getJSONArray("items").getJSONObject(0).getString("name"));

        // Clearing empties the cached items at once. A new fetch then completes in the background,
        // so idleUntil waits for the success toast before the new name is read.
        activity.findViewById(R.id.clearButton).performClick();
        assertEquals(0, DataFetcher.getItems(activity).length());
        idleUntil(() -> ShadowToast.showedToast(app.getString(R.string.the_data_has_been_updated_successfully)));
        assertEquals("Football Club", DataFetcher.getItems(activity).getJSONObject(0).getString("name"));

        activity.findViewById(R.id.closeButton).performClick();
        assertTrue(activity.isFinishing());
    }
}
