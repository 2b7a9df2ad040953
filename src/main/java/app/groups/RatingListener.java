package app.groups;

import android.view.View;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;

/**
 * Shows the average of the ratings under the snapshot in the holder. The container stays visible
 * after data arrives and is hidden on cancel. A reply that arrives after the holder was rebound to
 * another group is dropped.
 */
class RatingListener implements ValueEventListener {
    final ReviewViewHolder holder;
    final String key;

    RatingListener(ReviewViewHolder holder, String key) {
        this.holder = holder;
        this.key = key;
    }

    @Override
    public void onDataChange(DataSnapshot snapshot) {
        if (!key.equals(holder.ratingKey)) {
            return;
        }
        if (snapshot.exists()) {
            int count = 0;
            double totalRating = 0;
            // Children without a numeric rating are skipped and do not count.
            for (DataSnapshot child : snapshot.getChildren()) {
                Float rating = child.child("rating").getValue(Float.class);
                if (rating != null) {
                    totalRating += rating;
                    count++;
                }
            }
            if (count > 0) {
                // For example, ratings 4 and 5 give 4.5, shown with one decimal and a count of 2.
                double avgRating = totalRating / count;
                holder.ratingText.setText(String.format("التقييم: %.1f (%d تقييم)", avgRating, count));
                holder.ratingBar.setRating((float) avgRating);
            } else {
                holder.ratingText.setText("لا توجد تقييمات بعد");
                holder.ratingBar.setRating(0);
            }
        } else {
            holder.ratingText.setText("لا توجد تقييمات بعد");
            holder.ratingBar.setRating(0);
        }

        holder.ratingContainer.setVisibility(View.VISIBLE);
    }

    @Override
    public void onCancelled(DatabaseError error) {
        if (!key.equals(holder.ratingKey)) {
            return;
        }
        holder.ratingContainer.setVisibility(View.GONE);
    }
}
