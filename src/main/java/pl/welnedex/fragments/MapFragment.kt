/*
 * Shows the items loaded by MapViewModel on a MapView, with clustered markers and a search box
 * that matches item names. onViewCreated starts the MapView, observes the view model's live data
 * and asks for items. The Loading, Success and Error states switch between the container and the
 * loader, and Success passes the list to loadItems. loadItems gets the map asynchronously, adds
 * the items to a ClusterManager and sets up the autocomplete so that picking a name moves the
 * camera to that item. The googleMap, clusterManager and markers fields are filled in that map
 * callback and read by the listeners registered there.
 */
package pl.welnedex.fragments

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.AdapterView
import android.widget.ArrayAdapter
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.MapsInitializer
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.model.CameraPosition
import com.google.android.gms.maps.model.LatLng
import com.google.android.material.snackbar.Snackbar
import com.google.maps.android.clustering.ClusterManager
import kotlinx.android.synthetic.main.fragment_map.view.*
import pl.welnedex.R
import pl.welnedex.data.MapData
import pl.welnedex.utils.MarkerClusterRenderer
import pl.welnedex.viewmodel.MapViewModel

class MapFragment : Fragment() {

    private lateinit var viewModel: MapViewModel
    /**
     * Stays null until the getMapAsync callback in loadItems runs; the listeners that dereference
     * it with !! are only registered after it is assigned.
     */
    private var googleMap: GoogleMap? = null
    /**
     * Holds every item added to the cluster manager, so the autocomplete listener can find an item
     * from the name the user picked. It is appended to and never cleared.
     */
    private var markers: ArrayList<MapData> = arrayListOf()
    private var clusterManager: ClusterManager<MapData>? = null
    /**
     * Kept so onDestroyView can dismiss it; each Error state replaces it with a new snackbar.
     */
    private var snackbar: Snackbar? = null

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        val rootView = inflater.inflate(R.layout.fragment_map, container, false)
        // Initializes the Maps SDK before the MapView in the inflated layout is set up in
        // onViewCreated.
        MapsInitializer.initialize(context)

        return rootView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The MapView needs its lifecycle forwarded by hand: it is created and resumed here and
        // paused and destroyed in onDestroyView.
        requireView().map_mapview.onCreate(savedInstanceState)
        requireView().map_mapview.onResume()

        // ViewModelProviders.of(this) scopes the view model to this fragment, so it outlives view
        // re-creation while the fragment exists.
        viewModel = ViewModelProviders.of(this).get(MapViewModel::class.java)
        // Observing with viewLifecycleOwner stops delivery once the view is destroyed, so
        // requireView() inside the callback has a view to return.
        viewModel.liveData.observe(viewLifecycleOwner, object : Observer<MapViewModel.MapInfo> {
            override fun onChanged(mapInfo: MapViewModel.MapInfo?) {
                when (mapInfo) {
                    is MapViewModel.MapInfo.Success -> {
                        requireView().map_container.visibility = View.VISIBLE
                        requireView().map_loader.visibility = View.GONE

                        // Success carries the list as a nullable value, which is forced non-null
                        // before being handed on.
                        loadItems(mapInfo.data!!)
                    }
                    is MapViewModel.MapInfo.Error -> {
                        requireView().map_container.visibility = View.GONE
                        requireView().map_loader.visibility = View.GONE

                        // The retry action only calls getItems again, the same request made at the
                        // end of onViewCreated.
                        snackbar = Snackbar.make(requireView().map_root_view, R.string.error_while_loading_map_data, Snackbar.LENGTH_LONG)
                                .setAction(R.string.try_again, object : View.OnClickListener {
                                    override fun onClick(v: View?) {
                                        viewModel.getItems()
                                    }
                                })
                        snackbar?.show()
                    }
                    is MapViewModel.MapInfo.Loading -> {
                        requireView().map_container.visibility = View.GONE
                        requireView().map_loader.visibility = View.VISIBLE
                    }
                    // A null value leaves both views as they are.
                    null -> {}
                }
            }
        })

        // Requested after the observer is attached, so the observer sees every state this request
        // produces.
        viewModel.getItems()
    }

    private fun loadItems(mapItems: List<MapData>) {

        MapsInitializer.initialize(activity!!)

        // Names are copied in list order, so two items with the same name give two identical
        // suggestions.
        val autocompleteSuggestions: ArrayList<String> = arrayListOf()
        for (item in mapItems) {
            autocompleteSuggestions.add(item.name)
        }

        // Everything that needs a GoogleMap is done inside this callback, which runs once the map
        // is ready.
        requireView().map_mapview.getMapAsync(object : OnMapReadyCallback {
            override fun onMapReady(map: GoogleMap?) {

                googleMap = map

                clusterManager = ClusterManager<MapData>(context!!, googleMap)

                // The cluster manager listens for camera idle so it re-clusters after each pan or
                // zoom.
                googleMap!!.setOnCameraIdleListener(clusterManager)

                // The camera first animates to this fixed point at zoom 12, whatever the positions
                // of the items.
                val startPosition = LatLng(50.316692, 18.127136)
                val cameraPosition: CameraPosition = CameraPosition.Builder()
                        .target(startPosition)
                        .zoom(12f)
                        .build()

                googleMap!!.animateCamera(
                        CameraUpdateFactory.newCameraPosition(
                                cameraPosition
                        )
                )

                for (item in mapItems) {
                    googleMap!!.infoWindowAdapter = clusterManager!!.markerManager
                    markers.add(item)
                    clusterManager!!.addItem(item)
                }

                // The renderer is set after the items are added, and cluster() then draws them.
                // The search listener below captures clusterRenderer to look up an item's marker.
                val clusterRenderer = MarkerClusterRenderer<MapData>(context!!, googleMap, clusterManager)
                clusterManager!!.renderer = clusterRenderer
                clusterManager!!.cluster()

                val adapter = ArrayAdapter<String>(requireContext(), android.R.layout.select_dialog_item, autocompleteSuggestions)
                // A threshold of 1 shows suggestions from the first typed character.
                requireView().map_autocomplete.threshold = 1
                requireView().map_autocomplete.setAdapter(adapter)

                requireView().map_autocomplete.onItemClickListener = object: AdapterView.OnItemClickListener {
                    override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                        // The adapter holds names only, so the picked string is matched back to an
                        // item by comparing names.
                        val place: String = parent!!.getItemAtPosition(position) as String
                        for (item in markers) {
                            if (item.name == place) {
                                val itemPosition = LatLng(item.latitude, item.longitude)
                                // moveCamera jumps straight to zoom 16 on the item, while the
                                // start position was animated.
                                val cameraPosition: CameraPosition = CameraPosition.Builder()
                                        .target(itemPosition)
                                        .zoom(16f)
                                        .build()

                                googleMap!!.moveCamera(
                                        CameraUpdateFactory.newCameraPosition(
                                                cameraPosition
                                        )
                                )

                                val imm: InputMethodManager =
                                        activity!!.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                                // Hides the keyboard so that it does not cover the map.
                                imm.hideSoftInputFromWindow(requireView().map_autocomplete.windowToken, 0)

                                // The info window is opened one second later, after the camera
                                // move. getMarker may return null, for example while the item is
                                // still drawn inside a cluster, and then nothing is shown. isAdded
                                // skips this if the fragment was removed in the meantime.
                                val handler = Handler()
                                handler.postDelayed({
                                    if (isAdded) {
                                        val marker = clusterRenderer.getMarker(item)
                                        marker?.showInfoWindow()
                                    }
                                }, 1000)

                                // Stops at the first item whose name matches.
                                break
                            }
                        }

                    }

                }

                clusterManager!!.setOnClusterItemInfoWindowClickListener(object : ClusterManager.OnClusterItemInfoWindowClickListener<MapData> {
                    override fun onClusterItemInfoWindowClick(mapData: MapData) {
                        // The intent names no package, so the system picks whichever app handles
                        // the item's URL.
                        startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(mapData.googleMapUrl)))
                    }
                })
            }
        })
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

    override fun onDestroyView() {
        // Dismissed here so the snackbar doesn't outlive the view it was attached to; the MapView
        // is paused and released with the view, as it was created and resumed with it.
        snackbar?.dismiss()
        requireView().map_mapview.onPause()
        requireView().map_mapview.onDestroy()
        super.onDestroyView()
    }
}
