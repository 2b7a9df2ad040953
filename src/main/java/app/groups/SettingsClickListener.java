/*
 * Dispatches settings-screen clicks by the action number fixed at construction. 0 calls
 * SettingsActivity.backupData and 1 calls SettingsActivity.clearAllData, each with the activity
 * and the clicked view. Any other value finishes the activity.
 */
package app.groups;

import android.view.View;

import com.braretro.linkgroup.SettingsActivity;

public final class SettingsClickListener implements View.OnClickListener {
    public final int action;
    public final SettingsActivity settingsActivity;

    public SettingsClickListener(SettingsActivity settingsActivity, int action) {
        this.action = action;
        this.settingsActivity = settingsActivity;
    }

    @Override
    public final void onClick(View view) {
        switch (this.action) {
            case  0:
                SettingsActivity.backupData(this.settingsActivity, view);
                return;
            case  1:
                SettingsActivity.clearAllData(this.settingsActivity, view);
                return;
            default:
                this.settingsActivity.finish();
                return;
        }
    }
}
