package app.groups;

import com.braretro.linkgroup.MainActivity;

/**
 * Routes onDataLoaded to a static MainActivity refresh. Kind 0 calls refreshViews, and any other kind
 * calls refreshAndUpdateBanner.
 */
public final class ActivityCallback implements ActionListener {
    public final int kind;
    public final MainActivity activity;

    public ActivityCallback(MainActivity mainActivity, int type) {
        this.kind = type;
        this.activity = mainActivity;
    }

    @Override
    public final void onDataLoaded() {
        switch (this.kind) {
            case  0:
                MainActivity.refreshViews(this.activity);
                return;
            default:
                MainActivity.refreshAndUpdateBanner(this.activity);
                return;
        }
    }
}
