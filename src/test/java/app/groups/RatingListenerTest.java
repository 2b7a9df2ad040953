/*
 * Shows that a rating reply arriving after a row was rebound to another group leaves that row
 * untouched.
 */
package app.groups;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.widget.FrameLayout;

import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import model.RatingEntry;

@RunWith(RobolectricTestRunner.class)
public class RatingListenerTest {
    @Test
    public void aLateReplyLeavesARowThatWasRecycledForAnotherGroup() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        JSONArray groups = new JSONArray("[{\"name\": \"a\", \"type\": \"t\", \"field\": \"f\", \"link\": \"https://late.example/a\"},"
                + " {\"name\": \"b\", \"type\": \"t\", \"field\": \"f\", \"link\": \"https://late.example/b\"}]");
        GroupListAdapter adapter = new GroupListAdapter(context, groups, "t", "f");
        ReviewViewHolder holder = (ReviewViewHolder) adapter.createViewHolder(new FrameLayout(context), 0);
        // Binding position 0 sets ratingKey for group a, and the listener receives that key as its
        // request's own.
        adapter.bindViewHolder(holder, 0);
        // The request made for group a; its reply comes after the holder shows group b.
        RatingListener reply = new RatingListener(holder, holder.ratingKey);
        DatabaseReference ratingsOfA = FirebaseDatabase.getInstance("https://ratings-db.example")
                .getReference("group_ratings").child(holder.ratingKey);
        // One rating of 2 under group a, which the row would show if the listener applied the
        // reply.
        ratingsOfA.push().setValue(new RatingEntry(2, 0));
        // Rebinding to b changes the holder's key, so the listener's key no longer matches it.
        adapter.bindViewHolder(holder, 1);

        ratingsOfA.addListenerForSingleValueEvent(reply);
        // The row keeps the text of a group without ratings and a zero bar, instead of group a's
        // rating of 2.
        assertEquals("لا توجد تقييمات بعد", holder.ratingText.getText().toString());
        assertEquals(0, holder.ratingBar.getRating(), 0);
    }
}
