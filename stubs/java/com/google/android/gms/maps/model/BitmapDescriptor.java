/* Stand-in for Google Maps' BitmapDescriptor (see GoogleMap): the image of a marker. */
package com.google.android.gms.maps.model;

import android.graphics.Bitmap;

public class BitmapDescriptor {
    private final Bitmap bitmap;

    BitmapDescriptor(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    /** The image, for a run to read. */
    public Bitmap getBitmap() {
        return bitmap;
    }
}
