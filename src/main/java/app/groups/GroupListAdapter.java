/*
 * Builds a scrolling list of link groups from a JSON array. It keeps only entries whose type and
 * field match the user's choice, and it places an ad slot string before some of them while online.
 * Binding turns each group into a card with optional text rows, a tag icon, a rating bar, a report
 * button and an open-link button. The rating bar is backed by a Firebase database node keyed by
 * the URL-safe Base64 form of the link. Links the user has rated are kept in SharedPreferences so
 * their bars turn read-only. Reports pass through a dialog that allows two per day, using a count
 * and a time kept in separate preferences.
 */
package app.groups;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.braretro.linkgroup.R;
import com.google.android.gms.ads.AdRequest;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

import util.ReportBuilder;
import model.RatingEntry;
import startup.FirebaseInit;

public class GroupListAdapter extends RecyclerView.Adapter {

    private final Context context;
    /**
     * Holds two kinds of element: a String marks an ad slot and a JSONObject is a group.
     * getItemViewType and onBindViewHolder both rely on this split, so any other element type
     * would be taken for a group and fail the cast.
     */
    private final ArrayList items;
    private DatabaseReference ratingsRef;
    /**
     * Holds the raw links the user has rated, not their encoded keys. It is filled from the
     * rated_items preference and written back whole after each successful rating.
     */
    private Set ratedItems;
    private SharedPreferences prefs;

    @Override
    public int getItemViewType(int position) {
        // Any String counts as an ad slot whatever its text, though the constructor only inserts
        // "AD".
        return (items.get(position) instanceof String) ? 1 : 0; // 1: AdView, 0: Normal Review
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == 1) {
            // AdView
            View view = LayoutInflater.from(context).inflate(R.layout.adview_item, parent, false);
            return new AdViewHolder(view);
        } else {
            // Review
            View view = LayoutInflater.from(context).inflate(R.layout.groub_item, parent, false);
            return new ReviewViewHolder(view);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder.getItemViewType() == 1) { // AdView
            AdViewHolder adViewHolder = (AdViewHolder) holder;
            // A new request is built on every bind, so a recycled ad holder loads a fresh ad each
            // time it is bound again.
            AdRequest adRequest = new AdRequest.Builder().build();
            adViewHolder.adView.loadAd(adRequest);
        } else { // Review
            ReviewViewHolder reviewHolder = (ReviewViewHolder) holder;

            // The cast holds because view type 0 means this element is not a String.
            JSONObject reviewItem = (JSONObject) items.get(position);
            // Encode الرابط ليصبح صالحًا لاستخدامه في Firebase
            String originalUrl = reviewItem.optString("link");
            String encodedUrl;
            try {
                // URL-safe Base64 with NO_WRAP avoids the '/' and '+' of standard Base64 and adds
                // no newline, so the link fits as one database path segment. For example, a 3-byte
                // link becomes 4 characters.
                encodedUrl = Base64.encodeToString(originalUrl.getBytes("UTF-8"), Base64.URL_SAFE | Base64.NO_WRAP);
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
                // UTF-8 is a standard charset in Java, so this branch is not expected to run. If
                // it did, the key would be the link's decimal hash code, which different links can
                // share.
                encodedUrl = String.valueOf(originalUrl.hashCode()); // Fallback
            }

            // عرض الاسم والوصف
            reviewHolder.titleView.setText(reviewItem.optString("name"));
            String descrip = reviewItem.optString("descrip");
            // optString gives "" for a missing key, so missing and empty fields are hidden alike.
            // Setting GONE explicitly clears text left by the group a recycled holder showed
            // before.
            if (!descrip.isEmpty()) {
                reviewHolder.subtitleView.setText(descrip);
                reviewHolder.subtitleView.setVisibility(View.VISIBLE);
            } else {
                reviewHolder.subtitleView.setVisibility(View.GONE);
            }

            // عرض الدولة
            String country = reviewItem.optString("country");
            if (!country.isEmpty()) {
                reviewHolder.countryView.setText("الدولة: " + country);
                reviewHolder.countryView.setVisibility(View.VISIBLE);
            } else {
                reviewHolder.countryView.setVisibility(View.GONE);
            }
            // عرض الناشر
            String info = reviewItem.optString("elnasher");
            if (!info.isEmpty()) { // تأكد من وجود بيانات إضافية
                reviewHolder.infoView.setText("الناشر: " + info);
                reviewHolder.infoView.setVisibility(View.VISIBLE);
            } else {
                reviewHolder.infoView.setVisibility(View.GONE);
            }
            // إعداد الأيقونة بناءً على قيمة "tag"
            String tag = reviewItem.optString("tag");
            // Tags are compared exactly and case-sensitively. Any unknown or missing tag hides the
            // icon, which also clears an icon left on a recycled holder.
            if ("vip".equals(tag)) {
                reviewHolder.iconView.setImageResource(R.drawable.vip);
                reviewHolder.iconView.setVisibility(View.VISIBLE);
            } else if ("new".equals(tag)) {
                reviewHolder.iconView.setImageResource(R.drawable.news);
                reviewHolder.iconView.setVisibility(View.VISIBLE);
            } else if ("war".equals(tag)) {
                reviewHolder.iconView.setImageResource(R.drawable.warnig);
                reviewHolder.iconView.setVisibility(View.VISIBLE);
            } else if ("mo".equals(tag)) {
                reviewHolder.iconView.setImageResource(R.drawable.modir);
                reviewHolder.iconView.setVisibility(View.VISIBLE);
            } else {
                reviewHolder.iconView.setVisibility(View.GONE); // لا يتم عرض أي أيقونة
            }

            // تحميل التقييم من Firebase باستخدام encodedUrl كمفتاح
            reviewHolder.ratingKey = encodedUrl;
            // ratingKey is stored on the holder before the asynchronous load starts. The save
            // callback compares it later to tell whether the holder still shows this group.
            loadRating(encodedUrl, reviewHolder);

            // منع المستخدم من التقييم إذا سبق وأن قيّم
            boolean alreadyRated = ratedItems.contains(originalUrl);
            // Indicator mode makes the bar display-only, which stops a second rating from this
            // device.
            reviewHolder.ratingBar.setIsIndicator(alreadyRated);
            reviewHolder.ratingBar.setVisibility(View.VISIBLE);

            if (!alreadyRated) {
                String ratingKey = encodedUrl;
                // Ratings set by code, such as the 0 set when offline, reach this listener with
                // fromUser false and write nothing. Only a user's touch stores a rating.
                reviewHolder.ratingBar.setOnRatingBarChangeListener((ratingBar, rating, fromUser) -> {
                    if (fromUser) {
                        // push() creates a new unique child under the group's node. Each rating is
                        // therefore a separate entry and never overwrites another user's rating.
                        String key = ratingsRef.child(ratingKey).push().getKey();
                        // The entry stores the star value and the current epoch time in
                        // milliseconds.
                        RatingEntry entry = new RatingEntry(rating, System.currentTimeMillis());
                        if (key != null) {
                            ratingsRef.child(ratingKey).child(key).setValue(entry)
                                    .addOnCompleteListener(task -> {
                                        if (task.isSuccessful()) {
                                            Toast.makeText(context, "شكراً لتقييمك!", Toast.LENGTH_SHORT).show();
                                            // تسجيل أن هذا الرابط قد تم تقييمه
                                            ratedItems.add(originalUrl);
                                            // The whole set is saved each time. ratedItems is a
                                            // private copy, because the constructor copies the
                                            // stored set into a new HashSet.
                                            prefs.edit().putStringSet("rated_items", ratedItems).apply();
                                            // A holder rebound to another group meanwhile keeps
                                            // that group's bar and rating.
                                            if (ratingKey.equals(reviewHolder.ratingKey)) {
                                                ratingBar.setIsIndicator(true);
                                                // بعد حفظ التقييم، نقوم بإعادة تحميل التقييم ليعكس البيانات الجديدة
                                                loadRating(ratingKey, reviewHolder);
                                            }
                                        } else {
                                            Toast.makeText(context, "حدث خطأ أثناء حفظ التقييم", Toast.LENGTH_SHORT).show();
                                        }
                                    });
                        }
                    }
                });
            }

            // إعداد زر الإبلاغ
            reviewHolder.reportButton.setOnClickListener(new ItemClickListener(this, reviewItem, 3));

            // إعداد زر الأكشن لفتح الرابط
            String action = reviewItem.optString("type");
            // The open button appears only when a link exists. The type only picks the button's
            // label and background, and any type not listed gets the generic label and background.
            if (!originalUrl.isEmpty()) {
                reviewHolder.actionButton.setVisibility(View.VISIBLE);
                int newImageResId;
                // A String switch compares with equals. optString never returns null, so a missing
                // type falls to default rather than throwing.
                switch(action) {
                    case "Telegramchannel":
                    case "Telegramgroub":
                        reviewHolder.actionButton.setText("فتح تيليجرام");
                        newImageResId = R.drawable.telgramdown;
                        reviewHolder.actionButton.setBackgroundResource(newImageResId);
                        break;
                    case "WhatsAppchannel":
                    case "WhatsAppgroub":
                        reviewHolder.actionButton.setText("فتح واتساب");
                        newImageResId = R.drawable.watsapbtn;
                        reviewHolder.actionButton.setBackgroundResource(newImageResId);
                        break;
                    case "instagram":
                        reviewHolder.actionButton.setText("فتح انستغرام");
                        newImageResId = R.drawable.instbtm;
                        reviewHolder.actionButton.setBackgroundResource(newImageResId);
                        break;
                    case "facebook":
                        reviewHolder.actionButton.setText("فتح فيسبوك");
                        newImageResId = R.drawable.fbbtn;
                        reviewHolder.actionButton.setBackgroundResource(newImageResId);
                        break;
                    default:
                        reviewHolder.actionButton.setText("فتح");
                        newImageResId = R.drawable.defultbtn;
                        reviewHolder.actionButton.setBackgroundResource(newImageResId);
                        break;
                }

                reviewHolder.actionButton.setOnClickListener(v -> {
                    // The analytics event is logged only after startActivity returns, so a link
                    // that no app opens shows a toast and records nothing.
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(originalUrl));
                    try {
                        context.startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        Toast.makeText(context, "غير قادر على فتح الرابط: " + originalUrl, Toast.LENGTH_SHORT).show();
                        return;
                    }

                    // The event carries the group's name, type and field, plus a fixed marker
                    // saying a button click was the source.
                    FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(context);

                    Bundle bundle = new Bundle();
                    bundle.putString("group_name", reviewItem.optString("name"));
                    bundle.putString("group_type", reviewItem.optString("type"));
                    bundle.putString("group_field", reviewItem.optString("field"));
                    bundle.putString("event_source", "button_click");

                    firebaseAnalytics.logEvent("open_group", bundle);
                });
            } else {
                reviewHolder.actionButton.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Builds items once from groupsArray, so later changes to the array are not seen. FirebaseInit
     * runs before the database lookup, and ratings live under the group_ratings node.
     */
    public GroupListAdapter(Context context, JSONArray groupsArray, String userType, String userField) {
        this.context = context;
        this.items = new ArrayList<>();

        FirebaseInit.initialize(context);

        // توجيه الرابط إلى قاعدة البيانات المخصصة:
        FirebaseDatabase database = FirebaseDatabase.getInstance("https://ratings-db.example");
        ratingsRef = database.getReference("group_ratings");

        // تهيئة SharedPreferences لتخزين الروابط التي قام المستخدم بتقييمها
        prefs = context.getSharedPreferences("RatedItemsPrefs", Context.MODE_PRIVATE);
        ratedItems = new HashSet<>(prefs.getStringSet("rated_items", new HashSet<String>()));

        for (int i = 0; i < groupsArray.length(); i++) {
            JSONObject jsonObject = groupsArray.optJSONObject(i);
            // Only exact, case-sensitive matches on both type and field are kept.
            if (jsonObject.optString("type").equals(userType)
                    && jsonObject.optString("field").equals(userField)) {

                // The ad check uses the index in groupsArray, not the count of kept items. For
                // example, with matches at 0, 5 and 7, an ad goes only before the entry from index
                // 5, and a non-matching entry at index 10 adds no ad. Index 0 never gets one.
                if (i > 0 && i % 5 == 0) {
                    // فحص الاتصال بالإنترنت
                    ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
                    NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
                    boolean isConnected = activeNetwork != null && activeNetwork.isConnected();
                    // Connectivity is checked only here, at construction, so going online later
                    // adds no ad slots to this adapter.
                    if (isConnected) {
                        items.add("AD");
                    }
                }
                items.add(jsonObject);
            }
        }
    }

    // showReportDialog: نافذة الإبلاغ مع حد يومي لعدد البلاغات
    public static void showReportDialog(GroupListAdapter adapter, JSONObject userItem, View v) {
        // نحصل على SharedPreferences لإدارة حد التقارير
        SharedPreferences prefs = adapter.context.getSharedPreferences("ReportPrefs", Context.MODE_PRIVATE);
        // The count and time live in ReportPrefs, apart from the rating preferences. A missing
        // time reads as 0, which always counts as more than a day ago.
        long lastReportTime = prefs.getLong("lastReportTime", 0);
        long currentTime = System.currentTimeMillis();
        int reportCount;

        // إذا مر أكثر من 24 ساعة منذ آخر بلاغ (86400000 مللي ثانية = 24 ساعة)
        if (currentTime - lastReportTime > 86400000) {
            // Once more than 86,400,000 ms (24 hours) have passed since the stored time, the count
            // restarts at 0. For example, with a time stored at 10:00, a dialog opened at 10:30
            // the next day sees a count of 0.
            reportCount = 0;
        } else {
            reportCount = prefs.getInt("reportCount", 0);
        }

        // إذا بلغ عدد التقارير 2، يظهر تنبيه للمستخدم
        if (reportCount >= 2) {
            // Once two reports fall within the window, no dialog opens.
            Toast.makeText(adapter.context, "لقد وصلت إلى الحد الأقصى للبلاغات اليومية (2).", Toast.LENGTH_LONG).show();
            return;
        }

        // إنشاء EditText لإدخال سبب البلاغ
        final EditText input = new EditText(adapter.context);
        input.setHint("أدخل سبب البلاغ");

        AlertDialog.Builder builder = new AlertDialog.Builder(adapter.context);
        builder.setTitle("إبلاغ عن إساءة");
        builder.setMessage("يرجى كتابة سبب الإبلاغ:");
        builder.setView(input);

        // The count and the time the dialog opened are captured now but saved only when a report
        // is sent, so cancelling the dialog uses up nothing.
        int finalReportCount = reportCount;
        builder.setPositiveButton("إرسال", (dialog, which) -> sendReport(adapter, input, userItem, prefs, finalReportCount, currentTime, dialog, which));
        builder.setNegativeButton("إلغاء", null);
        builder.show();
    }

    /**
     * Runs from the dialog's send button. An empty or whitespace-only reason only shows a toast
     * and saves nothing, and the dialog still closes as a normal button press.
     */
    public static void sendReport(GroupListAdapter adapter, EditText input, JSONObject userItem, SharedPreferences prefs, int finalReportCount, long finalLastReportTime, DialogInterface dialog, int which) {
        String reason = input.getText().toString().trim();
        if (reason.isEmpty()) {
            Toast.makeText(adapter.context, "الرجاء إدخال سبب البلاغ.", Toast.LENGTH_SHORT).show();
        } else {
            // بناء نص البلاغ مع تضمين تفاصيل عن المجموعة (الاسم، المجال، النوع، الناشر)
            String reportText = ReportBuilder.newBuilder("إبلاغ عن إساءة\nالاسم: ")
                    .append(userItem.optString("name")).append("\n\nالمجال: ")
                    .append(userItem.optString("field")).append("\n\nالنوع: ")
                    .append(userItem.optString("type")).append("\n\nالناشر: ")
                    .append(userItem.optString("elnasher")).append("\n\nالسبب: ").append(reason)
                    .toString();
            // The report text goes to FetchTask with kind 2 on a new background thread. The
            // success toast appears at once, without waiting for that thread.
            new Thread(new FetchTask(reportText, 2)).start();
            // The saved time is the moment this dialog opened, so the window runs from the latest
            // report sent. For example, reports opened at 09:00 and 20:00 block further reports
            // until after 20:00 the next day.
            Toast.makeText(adapter.context, "تم إرسال البلاغ بنجاح!", Toast.LENGTH_SHORT).show();

            // تحديث حد التقارير في SharedPreferences
            prefs.edit()
                    .putInt("reportCount", finalReportCount + 1)
                    .putLong("lastReportTime", finalLastReportTime)
                    .apply();
        }
    }

    /**
     * Reads the group's ratings once through RatingListener. When offline, it shows a message and
     * a zero bar instead and makes the container visible, without touching the database.
     */
    private void loadRating(String key, ReviewViewHolder reviewHolder) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        // isConnectedOrConnecting, unlike the constructor's isConnected, also lets a connection
        // that is still being set up go on to the query.
        boolean isConnected = activeNetwork != null && activeNetwork.isConnectedOrConnecting();
        if (!isConnected) {
            reviewHolder.ratingText.setText("لا يوجد اتصال بالإنترنت");
            // تستطيع أيضًا وضع قيمة افتراضية للتقييم هنا لو حبيت
            reviewHolder.ratingBar.setRating(0);
            reviewHolder.ratingContainer.setVisibility(View.VISIBLE);
            return;
        }

        // A single-value listener reads the node once and does not follow later changes. It gets
        // both the holder and the key it was asked for.
        ratingsRef.child(key).addListenerForSingleValueEvent(new RatingListener(reviewHolder, key));
    }

    @Override
    public int getItemCount() {
        // The count includes ad slots as well as groups.
        return items.size();
    }
}
