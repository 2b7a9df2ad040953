package com.braretro.linkgroup;

import android.app.Activity;

import java.util.Objects;

import app.groups.MessageTask;
import app.groups.ResultCallback;

// Hands each result string to the settings screen on its UI thread
class UiThreadLogCallback implements ResultCallback {
    final SettingsActivity activity;

    UiThreadLogCallback(SettingsActivity activity) {
        this.activity = activity;
    }

    /**
     * Posting through runOnUiThread lets results come from any thread; requireNonNull fails fast
     * if the activity is null.
     */
    @Override
    public void onResult(String postId) {
        Activity a = activity;
        int tabIndex = SettingsActivity.DEFAULT_VALUE;
        Objects.requireNonNull(a);
        a.runOnUiThread(new MessageTask(a, postId, 2));
    }
}
