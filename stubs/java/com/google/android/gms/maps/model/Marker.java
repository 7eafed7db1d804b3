/* Stand-in for Google Maps' Marker (see GoogleMap): a marker on the stand-in map. */
package com.google.android.gms.maps.model;

import com.google.android.gms.maps.GoogleMap;

public class Marker {
    private final GoogleMap map;
    private LatLng position;
    private String title;
    private String snippet;
    private BitmapDescriptor icon;
    private boolean visible = true;
    private boolean infoWindowShown;

    public Marker(GoogleMap map, MarkerOptions options) {
        this.map = map;
        position = options.position;
        title = options.title;
        snippet = options.snippet;
        icon = options.icon;
    }

    public LatLng getPosition() {
        return position;
    }

    public void setPosition(LatLng position) {
        this.position = position;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSnippet() {
        return snippet;
    }

    public void setSnippet(String snippet) {
        this.snippet = snippet;
    }

    /** The image, for a run to read. */
    public BitmapDescriptor getIcon() {
        return icon;
    }

    public void setIcon(BitmapDescriptor icon) {
        this.icon = icon;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public void remove() {
        infoWindowShown = false;
        map.getMarkers().remove(this);
    }

    /** The map shows one info window at a time. */
    public void showInfoWindow() {
        // Marks the window shown even when this marker is hidden, unlike Google Maps, which shows
        // an info window only for a visible marker.
        for (Marker marker : map.getMarkers()) {
            marker.infoWindowShown = marker == this;
        }
    }

    public boolean isInfoWindowShown() {
        return infoWindowShown;
    }
}
