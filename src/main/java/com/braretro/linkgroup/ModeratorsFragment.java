/*
 * Fills a scrollable list with moderator cards built from the JSON object that
 * DataFetcher.getAdminsData returns, and rebuilds it on every call to loadModerators: from
 * onCreateView, from onResume and from reloadFromRefresh, which then stops the refresh spinner.
 * Only entries whose isShow equals 1 get a card, and a status message takes the list's place when
 * the fetch fails, no entry is visible or parsing throws. The view fields set in onCreateView must
 * exist before any load, since loadModerators and showStatus use them without null checks. Each
 * card wires LinkClickListener for its contact link and its press animation.
 */
package com.braretro.linkgroup;

import android.content.Context;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.groups.DataFetcher;
import listeners.RefreshListener;

public class ModeratorsFragment extends Fragment {
    private LinearLayout moderatorContainer;
    private TextView statusText;
    private TextView titleText;
    private TextView descriptionText;
    private SwipeRefreshLayout swipeRefresh;

    /**
     * loadModerators runs to completion before swipeRefresh.setRefreshing(false) is called.
     */
    public static void reloadFromRefresh(ModeratorsFragment fragment) {
        fragment.loadModerators();
        // The spinner is cleared even when loadModerators returns early for a missing context or
        // ends on an error status.
        fragment.swipeRefresh.setRefreshing(false);
    }

    /**
     * Inflates with attachToRoot false so the card can be filled in before addView appends it, and
     * adds nothing when the fragment has no context.
     */
    private void addModeratorCard(JSONObject obj) {
        if (getContext() == null) return;
        
        CardView card = (CardView) LayoutInflater.from(getContext())
                .inflate(R.layout.list_item_moderator, moderatorContainer, false);

        TextView nameText = card.findViewById(R.id.moderatorName);
        TextView roleText = card.findViewById(R.id.moderatorRole);
        TextView aboutText = card.findViewById(R.id.moderatorAbout);
        TextView contactText = card.findViewById(R.id.moderatorContact);
        TextView itemsCountText = card.findViewById(R.id.itemsCount);
        // Missing fields fall back to defaults: an entry with no items_count shows 0, and one with
        // no name shows the unknown-name text.
        itemsCountText.setText("عدد العناصر: " + obj.optInt("items_count", 0));
        nameText.setText(obj.optString("name", "غير معروف"));
        roleText.setText(obj.optString("role", "مشرف"));
        aboutText.setText(obj.optString("about", "لا يوجد وصف"));

        // Handle contact link
        String contact = obj.optString("contact", "").trim();
        // A blank contact or the text "null" in any letter case hides the contact row, so only
        // real contacts get a click listener.
        if (!contact.isEmpty() && !contact.equalsIgnoreCase("null")) {
            contactText.setVisibility(View.VISIBLE);
            contactText.setText(contact);
            contactText.setTextColor(ContextCompat.getColor(getContext(), R.color.orangePurple));
            contactText.setPaintFlags(contactText.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
            contactText.setOnClickListener(new LinkClickListener(this, contact, 1));
        } else {
            contactText.setVisibility(View.GONE);
        }

        // Mode 2 reaches the default branch of LinkClickListener, which scales the card to 0.95
        // over 100 ms.
        card.setOnClickListener(new LinkClickListener(this, card, 2));
        moderatorContainer.addView(card);
    }

    private void loadModerators() {
        Context context = getContext();
        if (context == null) return;

        try {
            JSONObject adminsData = DataFetcher.getAdminsData(context);
            // Without a list key, the title and description from the last successful load stay as
            // they were.
            if (adminsData == null || !adminsData.has("list")) {
                showStatus("\u26a0\ufe0f حدث خطأ في جلب البيانات");
                return;
            }
            titleText.setText(adminsData.optString("title", "فريق الإدارة"));
            descriptionText.setText(adminsData.optString("description", ""));
            JSONArray moderators = adminsData.getJSONArray("list");

            // Check for visible moderators
            boolean hasVisibleModerators = false;
            // This first pass only decides whether any entry is visible and stops at the first
            // match, so an array of all hidden entries shows the empty message instead of a blank
            // list.
            for (int i = 0; i < moderators.length(); i++) {
                JSONObject moderator = moderators.getJSONObject(i);
                if (moderator.optInt("isShow", 0) == 1) {
                    hasVisibleModerators = true;
                    break;
                }
            }

            if (!hasVisibleModerators) {
                showStatus("\ud83d\udc65 لا يوجد مشرفين متاحين حالياً");
                return;
            }

            // Update UI for visible moderators
            statusText.setVisibility(View.GONE);
            moderatorContainer.setVisibility(View.VISIBLE);
            // Clearing first keeps repeated loads from onCreateView, onResume() and refresh from stacking duplicate
            // cards.
            moderatorContainer.removeAllViews();

            // Cards are appended in array order, and hidden entries are skipped.
            for (int i = 0; i < moderators.length(); i++) {
                JSONObject moderator = moderators.getJSONObject(i);
                if (moderator.optInt("isShow", 0) == 1) {
                    addModeratorCard(moderator);
                }
            }
            
        } catch (JSONException e) {
            // Thrown when list is not an array or an element is not an object. Any cards added
            // before the failure stay in the now-hidden container.
            e.printStackTrace();
            showStatus("\u274c خطأ في تحميل بيانات المشرفين");
        } catch (Exception e) {
            showStatus("\u26a0\ufe0f حدث خطأ غير متوقع");
            e.printStackTrace();
        }
    }

    /**
     * Hides the container without clearing it, so old cards return only after a successful load
     * clears and rebuilds them.
     */
    private void showStatus(String message) {
        statusText.setText(message);
        statusText.setVisibility(View.VISIBLE);
        moderatorContainer.setVisibility(View.GONE);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_moderators, container, false);

        moderatorContainer = view.findViewById(R.id.moderatorContainer);
        statusText = view.findViewById(R.id.statusText);
        titleText = view.findViewById(R.id.titleText);
        descriptionText = view.findViewById(R.id.descriptionText);
        swipeRefresh = view.findViewById(R.id.moderatorsSwipeRefresh);
        swipeRefresh.setOnRefreshListener(new RefreshListener(this, 3));

        // The fragment lifecycle calls onResume right after the first view is created, so the
        // first display loads twice. Each load clears the previous cards.
        loadModerators();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        loadModerators();
    }
}
