// Stand-in for com.appolica.interactiveinfowindow.InfoWindow (Appolica InteractiveInfoWindowAndroid):
// a fragment shown above a map position, with the marker's offsets.
package com.appolica.interactiveinfowindow;

import androidx.fragment.app.Fragment;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;

public class InfoWindow {
    private LatLng position;
    private MarkerSpecification markerSpec;
    private Fragment windowFragment;

    public InfoWindow(Marker marker, MarkerSpecification markerSpec, Fragment fragment) {
        this(marker.getPosition(), markerSpec, fragment);
    }

    public InfoWindow(LatLng position, MarkerSpecification markerSpec, Fragment fragment) {
        this.position = position;
        this.markerSpec = markerSpec;
        this.windowFragment = fragment;
    }

    public LatLng getPosition() {
        return position;
    }

    public MarkerSpecification getMarkerSpec() {
        return markerSpec;
    }

    public Fragment getWindowFragment() {
        return windowFragment;
    }

    /** The window's offsets, in pixels, from the marker's screen position. */
    public static class MarkerSpecification {
        private int offsetX;
        /**
         * Kept, but unlike the library's class, this stub has no getOffsetX to read it back.
         */
        private int offsetY;

        public MarkerSpecification(int offsetX, int offsetY) {
            this.offsetX = offsetX;
            this.offsetY = offsetY;
        }


        public int getOffsetY() {
            return offsetY;
        }
    }
}
