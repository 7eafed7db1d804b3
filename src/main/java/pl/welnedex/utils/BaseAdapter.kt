/*
 * Keeps row data for RecyclerView adapters: addFromResponse replaces the list and redraws every
 * row, while addNextPage appends a page and notifies only the inserted range. isAvailable tells
 * async callbacks whether their context is still usable.
 */
package pl.welnedex.utils

import android.app.Activity
import android.app.Application
import android.content.Context
import android.os.Handler
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView

abstract class BaseAdapter<T : RecyclerView.ViewHolder, M> : RecyclerView.Adapter<T>() {

    protected var modelList: MutableList<M> = arrayListOf()

    override fun getItemCount(): Int {
        return modelList.size
    }

    fun addFromResponse(modelsList: MutableList<out M>) {
        modelList.clear()
        modelList.addAll(modelsList)
        notifyDataSetChanged()
    }

    fun addNextPage(list: MutableList<out M>) {
        Handler().postDelayed({
            // Runs 500 ms after the call; with 10 rows and a page of 5, positions 10 to 14 are
            // inserted.
            val previousSize = modelList.size
            modelList.addAll(list)
            notifyItemRangeInserted(previousSize, list.size)
        }, 500)
    }
}

fun Context?.isAvailable(): Boolean {
    // Null or a destroyed activity is unavailable; an Application or any other context counts as
    // available.
    if (this == null) return false
    if (this !is Application) {
        if (this is FragmentActivity) {
            if (this.isDestroyed) {
                return false
            }
        } else if (this is Activity) {
            if (this.isDestroyed) {
                return false
            }
        }
    }
    return true
}
