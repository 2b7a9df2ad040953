/*
 * Holds the banner ad view of one list row, looked up once when the row's view is created.
 */
package app.groups;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.braretro.linkgroup.R;
import com.google.android.gms.ads.AdView;

class AdViewHolder extends RecyclerView.ViewHolder {
    AdView adView;

    public AdViewHolder(View itemView) {
        super(itemView);
        adView = itemView.findViewById(R.id.adView);
    }
}
