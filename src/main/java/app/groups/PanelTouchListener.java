package app.groups;

import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

/**
 * Hides the panel on the first touch that arrives while it is visible.
 */
public final class PanelTouchListener implements View.OnTouchListener {
    public final LinearLayout panel;

    public PanelTouchListener(LinearLayout linearLayout) {
        this.panel = linearLayout;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent motionEvent) {
        // The touch is consumed only when it closes the panel; otherwise it passes on.
        if (this.panel.getVisibility() != View.VISIBLE) {
            return false;
        }
        this.panel.setVisibility(View.GONE);
        return true;
    }
}
