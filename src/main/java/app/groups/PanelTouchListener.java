package app.groups;

import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.braretro.linkgroup.MainActivity;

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
        LinearLayout linearLayout = this.panel;
        int i = MainActivity.DEFAULT_VALUE;
        // 0 is View.VISIBLE and 8 is View.GONE. The touch is consumed only when it closes the
        // panel; otherwise it passes on.
        if (linearLayout.getVisibility() != 0) {
            return false;
        }
        linearLayout.setVisibility(8);
        return true;
    }
}
