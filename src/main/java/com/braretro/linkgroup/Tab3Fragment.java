/*
 * A fragment that only inflates the fragment_tab3 layout. The public no-argument constructor lets
 * the framework recreate it after configuration changes.
 */
package com.braretro.linkgroup;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

public class Tab3Fragment extends Fragment {
    public Tab3Fragment() {
        // Required empty constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_tab3, container, false);
    }
}
