package com.braretro.linkgroup;

import androidx.cardview.widget.CardView;

/**
 * End action of a card press. Mode 1 scales the listener's card back to full size.
 */
final class CardReleaseTask implements Runnable {
    public final int mode;
    final LinkClickListener listener;

    CardReleaseTask(LinkClickListener listener, int mode) {
        this.mode = mode;
        this.listener = listener;
    }

    @Override
    public void run() {
        ((CardView) listener.value).animate()
                .scaleX(1f)
                .scaleY(1f)
                .setDuration(100);
    }
}
