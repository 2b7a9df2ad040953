/*
 * Caches the child views of one group row, found by id once when the row is created, so binding
 * can fill them without repeated lookups. RatingListener writes the average into ratingText and
 * ratingBar, shows or hides ratingContainer, and compares its own key with ratingKey before
 * touching them.
 */
package app.groups;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.braretro.linkgroup.R;

class ReviewViewHolder extends RecyclerView.ViewHolder {
    /**
     * Names are kept as bound: reportButton is a TextView taken from groupTypeView, and
     * countryView comes from groupNumberView.
     */
    TextView titleView, subtitleView, countryView, reportButton, infoView, ratingText;
    ImageView iconView;
    Button actionButton;
    RatingBar ratingBar;
    /**
     * Parent of the rating views, made visible once rating data arrives and hidden when the
     * request is cancelled.
     */
    View ratingContainer;
    // The rating key of the group bound last; a reply for another key is stale.
    String ratingKey;

    public ReviewViewHolder(View itemView) {
        super(itemView);
        titleView = itemView.findViewById(R.id.groupNameView);
        subtitleView = itemView.findViewById(R.id.groupAdminView);
        countryView = itemView.findViewById(R.id.groupNumberView);
        reportButton = itemView.findViewById(R.id.groupTypeView);
        iconView = itemView.findViewById(R.id.groupIconView);
        infoView = itemView.findViewById(R.id.groupInfoView);
        actionButton = itemView.findViewById(R.id.buttonView);
        ratingBar = itemView.findViewById(R.id.ratingBar);
        ratingText = itemView.findViewById(R.id.ratingText);
        ratingContainer = itemView.findViewById(R.id.ratingContainer);
    }
}
