/*
 * Shows, one card each, the cached records whose type and field both equal the values given at
 * construction. Filtering happens once in the constructor into a private list, so later cache
 * changes need a new adapter. Binding fills the card, hides empty parts, and wires taps to open
 * the record's link with ACTION_VIEW. A report action sends a prefilled message built from the
 * record's name, field and type.
 */
package com.braretro.linkgroup;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class GroupsAdapter extends RecyclerView.Adapter<GroupsAdapter.ViewHolder> {
    private final ArrayList<JSONObject> groupsList;
    private final Context context;

    public GroupsAdapter(Context context, JSONArray data, String type, String field) {
        this.context = context;
        this.groupsList = new ArrayList<>();

        // Matching is exact and case-sensitive. A missing key reads as "", so, for example, a
        // record without "field" is kept only when field is "".
        for (int i = 0; i < data.length(); i++) {
            JSONObject obj = data.optJSONObject(i);
            if (obj.optString("type").equals(type) && obj.optString("field").equals(field)) {
                groupsList.add(obj);
            }
        }
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_group, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // Each view's visibility is set in every branch because recycled holders keep the state
        // from the item they showed before.
        JSONObject item = groupsList.get(position);

        // الاسم
        holder.groupName.setText(item.optString("name"));

        // الوصف
        String desc = item.optString("descrip");
        if (!desc.isEmpty()) {
            holder.groupDesc.setText(desc);
            holder.groupDesc.setVisibility(View.VISIBLE);
        } else {
            holder.groupDesc.setVisibility(View.GONE);
        }

        // الدولة
        String country = item.optString("country");
        if (!country.isEmpty()) {
            holder.groupCountry.setText("الدولة: " + country);
            holder.groupCountry.setVisibility(View.VISIBLE);
        } else {
            holder.groupCountry.setVisibility(View.GONE);
        }

        // أيقونة تمييزية (VIP أو جديد)
        String tag = item.optString("tag");
        // Only the lowercase tags "vip" and "new" show an icon; "VIP" or any other value hides it.
        if ("vip".equals(tag)) {
            holder.tagIcon.setImageResource(R.drawable.ic_star);
            holder.tagIcon.setVisibility(View.VISIBLE);
        } else if ("new".equals(tag)) {
            holder.tagIcon.setImageResource(R.drawable.ic_new);
            holder.tagIcon.setVisibility(View.VISIBLE);
        } else {
            holder.tagIcon.setVisibility(View.GONE);
        }

        // زر الفتح
        String type = item.optString("type");
        String link = item.optString("link");
        // With an empty link the button is hidden, and the item tap below returns early, so the
        // card does nothing when tapped.
        if (!link.isEmpty()) {
            holder.openButton.setVisibility(View.VISIBLE);

            // تغيير لون الزر حسب النوع
            if ("WhatsAppgroub".equals(type) || "WhatsAppchannel".equals(type)) {
                holder.openButton.setText("فتح واتساب");
                holder.openButton.setBackgroundResource(R.drawable.bg_whatsapp_button);
            } else if ("Telegramgroub".equals(type) || "Telegramchannel".equals(type)) {
                holder.openButton.setText("فتح تيليجرام");
                holder.openButton.setBackgroundResource(R.drawable.bg_telegram_button);
            } else {
                holder.openButton.setText("فتح");
                holder.openButton.setBackgroundResource(R.drawable.bg_default_button);
            }

            // The listener is set again on every bind so it captures this item's link rather than
            // the one a recycled holder last showed.
            holder.openButton.setOnClickListener(v -> {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
                try {
                    context.startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    Toast.makeText(context, "غير قادر على فتح الرابط: " + link, Toast.LENGTH_SHORT).show();
                }
            });
        } else {
            holder.openButton.setVisibility(View.GONE);
        }

        // فتح الرابط عند الضغط على العنصر
        holder.itemView.setOnClickListener(v -> {
            // Checked at tap time, matching the hidden button, so an empty link never launches an
            // intent.
            if (link.isEmpty()) {
                return;
            }
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
            try {
                context.startActivity(intent);
            } catch (ActivityNotFoundException e) {
                Toast.makeText(context, "غير قادر على فتح الرابط: " + link, Toast.LENGTH_SHORT).show();
            }
        });

        // الإبلاغ عن الإساءة
        holder.reportAbuse.setOnClickListener(v -> {
            // Uri.encode below percent-encodes the newlines, spaces and Arabic text, so the whole
            // message travels as the single text query parameter.
            String message = "إبلاغ عن إساءة\n" +
                    "الاسم: " + item.optString("name") + "\n" +
                    "المجال: " + item.optString("field") + "\n" +
                    "النوع: " + item.optString("type");

            String url = "https://wa.me/+15550100000?text=" + Uri.encode(message);
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            context.startActivity(intent);
        });
    }

    @Override
    public int getItemCount() {
        return groupsList.size();
    }

    /**
     * View lookups happen once per inflated card. Every id must exist in the item_group layout, or
     * the matching field is null when bound.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView groupName, groupDesc, groupCountry, reportAbuse;
        ImageView tagIcon;
        Button openButton;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            groupName = itemView.findViewById(R.id.groupName);
            groupDesc = itemView.findViewById(R.id.groupDesc);
            groupCountry = itemView.findViewById(R.id.groupCountry);
            reportAbuse = itemView.findViewById(R.id.reportAbuse);
            tagIcon = itemView.findViewById(R.id.tagIcon);
            openButton = itemView.findViewById(R.id.openButton);
        }
    }
}
