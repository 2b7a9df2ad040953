/*
 * Forwards a pull-to-refresh gesture to the static ModeratorsFragment.reloadFromRefresh, for the
 * fragment given at construction.
 */
package listeners;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.braretro.linkgroup.ModeratorsFragment;

/**
 * Pull-to-refresh handler. Mode 3 reloads the moderators of the given fragment.
 */
public final class RefreshListener implements SwipeRefreshLayout.OnRefreshListener {
    public final int mode;
    public final ModeratorsFragment fragment;

    public RefreshListener(ModeratorsFragment fragment, int mode) {
        this.mode = mode;
        this.fragment = fragment;
    }

    @Override
    public final void onRefresh() {
        ModeratorsFragment.reloadFromRefresh(this.fragment);
    }
}
