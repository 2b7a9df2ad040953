/*
 * Reads one opt-out flag from a map of strings and stores it on the preferences object. Mode 0
 * selects the content URL key, and any other mode selects the content vertical key.
 */
package com.google.android.gms.internal.ads;

import java.util.Map;

import loader.AdPreferenceStore;
import loader.AdPreferences;

public final class ll implements jl {
    public final int a;
    private final AdPreferences b;

    public ll(AdPreferences listener, int mode) {
        this.a = mode;
        this.b = listener;
    }

    @Override
    public final void a(Map map) {
        AdPreferences listener = this.b;

        switch (a) {
            case 0:
            // Boolean.parseBoolean gives false for a missing key or for any text other than "true"
            // in any case, so an absent entry clears the flag.
            boolean contentUrlOptedOut = Boolean.parseBoolean((String) map.get("content_url_opted_out"));
            ((AdPreferenceStore) listener).setContentUrlOptedOut(contentUrlOptedOut);
            break;
            
            default:
            boolean contentVerticalOptedOut = Boolean.parseBoolean((String) map.get("content_vertical_opted_out"));
            ((AdPreferenceStore) listener).setContentVerticalOptedOut(contentVerticalOptedOut);
        }
    }
}
