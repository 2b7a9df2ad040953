/*
 * Drives the group list end to end on the sample data: SearchActivity's spinners, the rows
 * GroupListAdapter builds for each type, and its ad slot. It also covers link opening with
 * analytics logging, ratings averaged on the server and limited per link on the device, and abuse
 * reports sent to the server with a daily limit. The row helper builds rows outside any
 * RecyclerView, so each assertion looks at one freshly bound view.
 */
package com.braretro.linkgroup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import app.groups.DataFetcher;
import app.groups.GroupListAdapter;

public class GroupListTest extends AppTestBase {
    private SearchActivity search() {
        // Stamps the cache with the current time and fills it with the server's sample body, which
        // the list reads through DataFetcher.getItems.
        seedCache(System.currentTimeMillis());
        return Robolectric.buildActivity(SearchActivity.class).setup().get();
    }

    /** Creates and binds the row at the position, as the list does. */
    private static View row(GroupListAdapter adapter, Context context, int position) {
        // The position's view type must come first, because an ad position needs the ad layout and
        // not a group row.
        RecyclerView.ViewHolder holder = adapter.createViewHolder(new FrameLayout(context), adapter.getItemViewType(position));
        adapter.bindViewHolder(holder, position);
        return holder.itemView;
    }

    private static GroupListAdapter sports(Context context) {
        // Reads the cache on each call, so every adapter sees the latest seeded data.
        return new GroupListAdapter(context, DataFetcher.getItems(context), "WhatsAppgroub", "Sports");
    }

    @Test
    public void theListShowsTheChosenTypeAndFieldWithAnAdSlotWhenOnline() throws Exception {
        SearchActivity activity = search();
        Spinner type = activity.findViewById(R.id.typeSpinner);
        Spinner field = activity.findViewById(R.id.fieldSpinner);
        // Spinner entries are sorted, so type index 3 is WhatsAppgroub and field index 1 is
        // Sports.
        type.setSelection(3);
        field.setSelection(1);
        // The condition holds at once, so this only runs the looper and lets the selection
        // callbacks rebuild the list.
        idleUntil(() -> true);
        assertEquals("WhatsAppgroub", type.getSelectedItem());
        assertEquals("Sports", field.getSelectedItem());
        RecyclerView list = activity.findViewById(R.id.groupList);
        GroupListAdapter adapter = (GroupListAdapter) list.getAdapter();
        // Three matching groups plus one ad row, where position 2 has view type 1, the ad.
        assertEquals(4, adapter.getItemCount());
        assertEquals(1, adapter.getItemViewType(2));
        assertTrue(row(adapter, activity, 2).findViewById(R.id.adView) instanceof com.google.android.gms.ads.AdView);
        View first = row(adapter, activity, 0);
        assertEquals("Football Fans", ((TextView) first.findViewById(R.id.groupNameView)).getText().toString());
        assertEquals("الدولة: Egypt", ((TextView) first.findViewById(R.id.groupNumberView)).getText().toString());
        View second = row(adapter, activity, 1);
        // The second group's row hides both the admin and the info views.
        assertEquals(View.GONE, second.findViewById(R.id.groupAdminView).getVisibility());
        assertEquals(View.GONE, second.findViewById(R.id.groupInfoView).getVisibility());

        // With no active network, the next adapter leaves out the ad row, giving 3 rows instead of
        // 4, and its rating text shows the offline message.
        shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        GroupListAdapter offline = sports(activity);
        assertEquals(3, offline.getItemCount());
        assertEquals("لا يوجد اتصال بالإنترنت", ((TextView) row(offline, activity, 0).findViewById(R.id.ratingText)).getText().toString());
    }

    @Test
    public void eachTagHasItsIconAndEachTypeItsButton() throws Exception {
        SearchActivity activity = search();
        String[][] cases = {
                {"WhatsAppgroub", "Sports", "فتح واتساب"}, {"Telegramchannel", "News", "فتح تيليجرام"},
                {"instagram", "Sports", "فتح انستغرام"}, {"facebook", "News", "فتح فيسبوك"},
                {"WhatsAppchannel", "News", "فتح واتساب"}, {"Telegramgroub", "Sports", "فتح تيليجرام"}};
        // 0 marks a row that must hide its icon, and the other values give the drawable the icon
        // must be created from.
        int[] icons = {R.drawable.vip, R.drawable.news, R.drawable.modir, 0, R.drawable.vip, 0};
        int[] backgrounds = {R.drawable.watsapbtn, R.drawable.telgramdown, R.drawable.instbtm, R.drawable.fbbtn, R.drawable.watsapbtn, R.drawable.telgramdown};
        for (int i = 0; i < cases.length; i++) {
            // Each case builds its own adapter and checks only the first matching row.
            View row = row(new GroupListAdapter(activity, DataFetcher.getItems(activity), cases[i][0], cases[i][1]), activity, 0);
            ImageView icon = row.findViewById(R.id.groupIconView);
            assertEquals(icons[i] == 0 ? View.GONE : View.VISIBLE, icon.getVisibility());
            if (icons[i] != 0) {
                assertEquals(icons[i], shadowOf(icon.getDrawable()).getCreatedFromResId());
            }
            Button button = row.findViewById(R.id.buttonView);
            assertEquals(cases[i][2], button.getText().toString());
            assertEquals(backgrounds[i], shadowOf(button.getBackground()).getCreatedFromResId());
        }
        // The second Sports row carries another tag, shown with the warnig drawable.
        assertEquals(R.drawable.warnig, shadowOf(((ImageView) row(sports(activity), activity, 1).findViewById(R.id.groupIconView)).getDrawable()).getCreatedFromResId());
        // An unknown type gets a generic button text, and the second item has no link, so its
        // button is hidden.
        org.json.JSONArray other = new org.json.JSONArray("[{\"name\": \"x\", \"type\": \"signal\", \"field\": \"f\", \"link\": \"https://s.example\"}, {\"type\": \"signal\", \"field\": \"f\"}]");
        GroupListAdapter unknown = new GroupListAdapter(activity, other, "signal", "f");
        assertEquals("فتح", ((Button) row(unknown, activity, 0).findViewById(R.id.buttonView)).getText().toString());
        assertEquals(View.GONE, row(unknown, activity, 1).findViewById(R.id.buttonView).getVisibility());
    }

    @Test
    public void theOpenButtonStartsTheLinkAndLogsTheEvent() throws Exception {
        SearchActivity activity = search();
        row(sports(activity), activity, 0).findViewById(R.id.buttonView).performClick();
        // The view intent carries the group's link unchanged.
        assertEquals("https://chat.whatsapp.example/football", nextStarted().getDataString());
        assertTrue(ShadowLog.getLogsForTag("FirebaseAnalytics").get(0).msg.contains("open_group"));

        // No app on the device opens the link.
        shadowOf(app).checkActivities(true);
        row(sports(activity), activity, 0).findViewById(R.id.buttonView).performClick();
        assertEquals("غير قادر على فتح الرابط: https://chat.whatsapp.example/football", ShadowToast.getTextOfLatestToast());
        // Still only one analytics log, because the event is written only when the link actually
        // opens.
        assertEquals(1, ShadowLog.getLogsForTag("FirebaseAnalytics").size());
    }

    @Test
    public void ratingsAreStoredAveragedAndGivenOncePerLink() throws Exception {
        SearchActivity activity = search();
        View row = row(sports(activity), activity, 1);
        RatingBar bar = row.findViewById(R.id.ratingBar);
        assertEquals("لا توجد تقييمات بعد", ((TextView) row.findViewById(R.id.ratingText)).getText().toString());
        // Calling the listener directly acts as a user's touch, with fromUser set to true.
        bar.getOnRatingBarChangeListener().onRatingChanged(bar, 4, true);
        assertEquals("التقييم: 4.0 (1 تقييم)", ((TextView) row.findViewById(R.id.ratingText)).getText().toString());
        // After rating, the bar becomes read-only, so the same device cannot rate twice.
        assertTrue(bar.isIndicator());
        RatingBar again = row(sports(activity), activity, 1).findViewById(R.id.ratingBar);
        assertTrue(again.isIndicator());
        // A freshly bound row for the same link is already read-only and has no listener, because
        // RatedItemsPrefs remembers the link.
        assertNull(again.getOnRatingBarChangeListener());

        // Another user on another device rates the same group.
        activity.getSharedPreferences("RatedItemsPrefs", Context.MODE_PRIVATE).edit().clear().commit();
        View other = row(sports(activity), activity, 1);
        RatingBar otherBar = other.findViewById(R.id.ratingBar);
        assertFalse(otherBar.isIndicator());
        otherBar.getOnRatingBarChangeListener().onRatingChanged(otherBar, 5, true);
        // The average of 4 and 5 is 4.5 over 2 ratings, shown both in the text and on the bar.
        assertEquals("التقييم: 4.5 (2 تقييم)", ((TextView) other.findViewById(R.id.ratingText)).getText().toString());
        assertEquals(4.5f, otherBar.getRating(), 0.01f);
    }

    private AlertDialog report(View row, String reason) {
        // Tapping the type label opens the report dialog, whose view is the reason field.
        row.findViewById(R.id.groupTypeView).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(dialog).getView()).setText(reason);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Idling runs the work the button posted, such as the toast.
        shadowOf(Looper.getMainLooper()).idle();
        return dialog;
    }

    @Test
    public void reportsAreSentWithAReasonAndAtMostTwiceADay() throws Exception {
        SearchActivity activity = search();
        View row = row(sports(activity), activity, 0);
        // A reason of only spaces counts as empty and is refused with a toast, so nothing is sent.
        report(row, "   ");
        assertEquals("الرجاء إدخال سبب البلاغ.", ShadowToast.getTextOfLatestToast());
        report(row, "spam");
        // The report is posted on a background thread, so the test waits until the server has
        // received it.
        idleUntil(() -> server.reports.size() == 1);
        assertEquals(1, server.reports.size());
        // The body names the group and ends with the reason.
        assertTrue(server.reports.get(0).contains("الاسم: Football Fans"));
        assertTrue(server.reports.get(0).endsWith("السبب: spam"));
        AlertDialog second = report(row, "fake");
        idleUntil(() -> server.reports.size() == 2);
        row.findViewById(R.id.groupTypeView).performClick();
        // The third try opens no new dialog: the latest dialog is still the second one, and the
        // toast states the limit of 2.
        assertEquals(second, ShadowAlertDialog.getLatestAlertDialog());
        assertEquals("لقد وصلت إلى الحد الأقصى للبلاغات اليومية (2).", ShadowToast.getTextOfLatestToast());
        assertEquals(2, server.reports.size());
    }
}
