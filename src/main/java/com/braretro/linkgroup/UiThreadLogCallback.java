package com.braretro.linkgroup;

import app.groups.MessageTask;
import app.groups.ResultCallback;

// Hands each result string to the settings screen on its UI thread
class UiThreadLogCallback implements ResultCallback {
    final SettingsActivity activity;

    UiThreadLogCallback(SettingsActivity activity) {
        this.activity = activity;
    }

    /**
     * Posting through runOnUiThread lets results come from any thread.
     */
    @Override
    public void onResult(String message) {
        activity.runOnUiThread(new MessageTask(activity, message, 2));
    }
}
