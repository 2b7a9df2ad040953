/*
 * A fragment that only inflates the fragment_tab1 layout. The public no-argument constructor lets
 * the framework recreate it after configuration changes.
 */
package com.braretro.linkgroup;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

public class Tab1Fragment extends Fragment {
    public Tab1Fragment() {
        // Constructor فارغ
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_tab1, container, false);
    }
}
