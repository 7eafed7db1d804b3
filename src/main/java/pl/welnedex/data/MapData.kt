package pl.welnedex.data

import com.google.android.gms.maps.model.LatLng
import com.google.maps.android.clustering.ClusterItem

data class MapData(
    val id: Int,
    val name: String,
    val address: String,
    val category: MapCategory,
    val longitude: Double,
    val latitude: Double,
    val url: String,
    val phone: String,
    val otherInfo: String,
    val googleMapUrl: String
) : ClusterItem {

    /**
     * LatLng takes latitude first, unlike the field order here; swapping misplaces the marker.
     */
    override fun getPosition(): LatLng = LatLng(latitude, longitude)

    override fun getTitle(): String = name

    override fun getSnippet(): String = ""
}
