package com.braretro.linkgroup;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.Toast;

import androidx.cardview.widget.CardView;

// mode 0 opens a web address, mode 1 opens a moderator's contact link, any other mode plays a press animation on a card
class LinkClickListener implements View.OnClickListener {
    /**
     * mode picks the branch in onClick, and target and value are cast to match it: a String value
     * for modes 0 and 1, a ModeratorsFragment target for 1, and a CardView value for any other
     * mode.
     */
    public final int mode;
    final Object target;
    final Object value;

    public LinkClickListener(Object target, Object value, int mode) {
        this.mode = mode;
        this.target = target;
        this.value = value;
    }

    @Override
    public void onClick(View v) {
        switch (mode) {
            case 0:
                String url = (String) value;
                // تأكد من وجود مخطط URL
                if (!url.startsWith("http://") && !url.startsWith("https://")) {
                    url = "http://" + url;
                }
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                v.getContext().startActivity(intent);
                break;
            case 1:
                // Any failure here, such as a bad cast or no app to handle the link, ends in a
                // short toast showing the raw value.
                try {
                    String linkUrl = (String) value;
                    // التحقق من الرابط
                    if (!linkUrl.startsWith("http") && !linkUrl.startsWith("https") &&
                        !linkUrl.startsWith("tel:") && !linkUrl.startsWith("mailto:")) {
                        linkUrl = "https://" + linkUrl; // إضافة https
                    }
                    // فتح الرابط في المتصفح
                    Context context = ((ModeratorsFragment) target).getContext();
                    // When getContext() gives no context, nothing opens and no toast is shown.
                    if (context != null) {
                        Intent linkIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(linkUrl));
                        context.startActivity(linkIntent);
                    }
                } catch (Exception e) {
                    Toast.makeText(((ModeratorsFragment) target).getContext(),
                        "غير قادر على فتح الرابط: " + value,
                        Toast.LENGTH_SHORT).show();
                }
                break;
            default:
                // Animated press effect - scale down
                ((CardView) value).animate()
                    .scaleX(0.95f)
                    .scaleY(0.95f)
                    .setDuration(100)
                    .withEndAction(new CardReleaseTask(this, 1));
                break;
        }
    }
}
