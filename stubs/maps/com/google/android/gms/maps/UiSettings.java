// Stand-in for Google Maps (not served, a renderer): the map stand-in draws no controls.
package com.google.android.gms.maps;

public final class UiSettings {

    public void setZoomControlsEnabled(boolean enabled) {
    }
}
