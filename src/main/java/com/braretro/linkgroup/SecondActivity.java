/*
 * Hosts ModeratorsFragment in the activity's content area.
 */
package com.braretro.linkgroup;

import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

/**
 * The team screen, showing ModeratorsFragment.
 */
public class SecondActivity extends FragmentActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // After recreation the fragment manager restores the fragment itself, so adding it again
        // would stack a second copy.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(android.R.id.content, new ModeratorsFragment())
                    .commit();
        }
    }
}
