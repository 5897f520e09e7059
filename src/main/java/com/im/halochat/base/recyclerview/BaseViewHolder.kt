/*
 * Wraps one inflated row view. It caches child lookups by id and wires click and long-click
 * handlers back to the owning BaseAdapter. setAdapter must run before any handler fires, because
 * each handler reads the adapter's listeners and data at click time. It does so using the holder's
 * current layoutPosition. All typed getters go through getView, so each found child is searched
 * with findViewById only once per holder.
 */
package com.im.halochat.base.recyclerview

import android.util.SparseArray
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper

class BaseViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    private val views = SparseArray<View>()
    private var adapter: BaseAdapter? = null

    fun<T : View> getView(viewId: Int): T? {

        // A cached null counts as a miss, so an id that was not found is searched again on the
        // next call.
        var view:View? = views.get(viewId)

        if (view == null) {
            view = itemView.findViewById<View>(viewId)
            views.put(viewId, view)
        }

        // This cast is unchecked: if the caller names the wrong view class, the ClassCastException
        // appears where the result is used.
        return view as T?
    }

    fun setAdapter(adapter: BaseAdapter):BaseViewHolder {
        this.adapter = adapter
        return this
    }

    fun getImageViewById(viewId: Int): ImageView? {
        return getView(viewId)
    }

    fun getTextViewById(viewId: Int): TextView? {
        return getView(viewId)
    }

    fun getRecyclerView(viewId: Int): RecyclerView? {
        return getView(viewId)
    }

    fun getConstraintLayout(viewId: Int): ConstraintLayout? {
        return getView(viewId)
    }

    fun addOnLongClickListener(viewId: Int): BaseViewHolder {
        getView<View>(viewId)?.run {
            if (!isLongClickable) {
                isLongClickable = true
            }
            setOnLongClickListener {
                if (adapter?.itemLongClickListener != null) {
                    val itemLongClickListener = adapter?.itemLongClickListener
                    // Returns true, so the event is consumed, only when a listener exists, the
                    // position lies within data and the listener returns true. Otherwise it
                    // returns false.
                    if (!(adapter != null && itemLongClickListener != null && layoutPosition >= 0 && layoutPosition < (adapter?.data?.size ?: 0) && itemLongClickListener.onItemLongClick(adapter?.data?.get(layoutPosition), this, layoutPosition))) {
                        return@setOnLongClickListener false
                    } else {
                        return@setOnLongClickListener true
                    }
                } else {
                    return@setOnLongClickListener false
                }
            }
        }
        return this
    }

    fun addOnItemClickListener(): BaseViewHolder {
        itemView?.run {
            setOnClickListener {
                // A tap on the whole row goes to itemCardClickListener, not itemClickListener.
                // This handler is installed only when isNeedAddItemClick was true at creation.
                if (adapter != null && adapter?.itemCardClickListener != null && layoutPosition >= 0 && layoutPosition < (adapter?.data?.size ?: 0)) {
                    adapter?.itemCardClickListener?.onItemCardClick(
                        adapter?.data?.get(layoutPosition),
                        this,
                        layoutPosition
                    )
                }
                // Tracking runs on every tap, even when no listener is set or the position is out
                // of range.
                SensorsDataAutoTrackHelper.trackViewOnClick(it)
            }
        }
        return this
    }

    fun addOnClickListener(viewId: Int): BaseViewHolder {
        getView<View>(viewId)?.run{
            setOnClickListener {
                // Here this is the child view from getView, so the listener receives the tapped
                // child rather than the row.
                if (adapter != null && adapter?.itemClickListener != null && layoutPosition >= 0 && layoutPosition < (adapter?.data?.size ?: 0)) {
                    adapter?.itemClickListener?.onItemClick(
                        adapter?.data?.get(layoutPosition),
                        this,
                        layoutPosition
                    )
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(it)
            }
        }
        return this
    }
}
