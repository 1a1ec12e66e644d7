// Stand-in for Google Maps (not served, a renderer): keeps the settings it is given.
package com.google.android.gms.maps;

public final class UiSettings {
    private boolean zoomControlsEnabled;

    public void setZoomControlsEnabled(boolean enabled) {
        zoomControlsEnabled = enabled;
    }

    public boolean isZoomControlsEnabled() {
        return zoomControlsEnabled;
    }
}
