/*
 * Draws map items through the maps-utils clustering renderer: two or more items are grouped into a
 * cluster, and a lone item gets a marker icon chosen by its category. One ImageView inside an
 * IconGenerator is reused to turn each category drawable into a bitmap.
 */
package pl.welnedex.utils

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.ViewGroup
import android.widget.ImageView
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.MarkerOptions
import com.google.maps.android.clustering.Cluster
import com.google.maps.android.clustering.ClusterManager
import com.google.maps.android.clustering.view.DefaultClusterRenderer
import com.google.maps.android.ui.IconGenerator
import pl.welnedex.data.MapData

class MarkerClusterRenderer<T : MapData>(
    context: Context?, googleMap: GoogleMap?,
    clusterManager: ClusterManager<MapData>?
) : DefaultClusterRenderer<MapData>(context, googleMap, clusterManager) {

    private val iconGenerator: IconGenerator = IconGenerator(context)
    private val markerImageView: ImageView = ImageView(context)

    init {
        markerImageView.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        iconGenerator.setContentView(markerImageView)
        // The transparent background leaves only the category drawable, without the generator's
        // default bubble.
        iconGenerator.setBackground(ColorDrawable(Color.TRANSPARENT))
    }

    override fun shouldRenderAsCluster(cluster: Cluster<MapData>?): Boolean {
        return cluster!!.size >= 2
    }

    override fun onBeforeClusterItemRendered(item: MapData?, markerOptions: MarkerOptions?) {
        markerImageView.setImageResource(item!!.category.markerResourceId)
        // makeIcon turns the ImageView into a bitmap right away, so reusing the view for the next
        // item leaves earlier markers unchanged.
        markerOptions?.icon(BitmapDescriptorFactory.fromBitmap(iconGenerator.makeIcon()))
        markerOptions?.title(item.title)
    }

}
