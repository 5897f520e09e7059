/*
 * Keeps one shared PickMediaManager that lends a PickMediaFragment to the given activity for each
 * media or file pick and detaches it when the result arrives. Each public method first runs
 * checkMediaFragment, so the fragment exists and is attached before the pick starts. Its result
 * callback passes the Uri array to the caller's block and then calls removeFragment, which clears
 * the field. The fragment field is the only shared state, so a second call made before the first
 * returns reuses the same fragment.
 */
package com.im.halochat.pic

import android.net.Uri
import androidx.fragment.app.FragmentActivity

class PickMediaManager {
    private var mPickMediaFragment: PickMediaFragment? = null
    private val TAG = "PickMediaManager"

    /**
     * instance and getInstance() return the same object, built the first time Holder is touched;
     * the getter is renamed so it does not clash on the JVM with getInstance().
     */
    companion object {
        @get:JvmName("instanceValue")
        val instance = Holder.INSTANCE

        fun getInstance(): PickMediaManager = instance
    }

    private object Holder {
        val INSTANCE = PickMediaManager()
    }

    /**
     * Builds a fragment if the field was cleared and adds it under TAG if it is not attached.
     * executePendingTransactions applies the add at once, so the fragment is attached before the
     * caller starts a pick on it.
     */
    private fun checkMediaFragment(activity: FragmentActivity) {
        if (mPickMediaFragment == null) {
            mPickMediaFragment = PickMediaFragment()
        }
        mPickMediaFragment?.let {
            if (!it.isAdded) {
                val ft = activity.supportFragmentManager.beginTransaction()
                ft.add(it, TAG).commitAllowingStateLoss()
                activity.supportFragmentManager.executePendingTransactions()
            }
        }
    }

    fun chooseImage(activity: FragmentActivity, block: (Array<Uri>) -> Unit) {
        checkMediaFragment(activity)
        mPickMediaFragment?.chooseMultipleImage {
            block(it)
            removeFragment(activity)
        }
    }

    fun chooseVideo(activity: FragmentActivity, block: (Array<Uri>) -> Unit) {
        checkMediaFragment(activity)
        mPickMediaFragment?.chooseVideo {
            block(it)
            removeFragment(activity)
        }
    }

    fun chooseGifs(activity: FragmentActivity, block: (Array<Uri>) -> Unit) {
        checkMediaFragment(activity)
        mPickMediaFragment?.chooseGifs {
            block(it)
            removeFragment(activity)
        }
    }

    fun chooseImageAndVideo(activity: FragmentActivity, block: (Array<Uri>) -> Unit) {
        checkMediaFragment(activity)
        mPickMediaFragment?.chooseImageAndVideo {
            block(it)
            removeFragment(activity)
        }
    }

    fun takePhoto(activity: FragmentActivity, block: (Array<Uri>) -> Unit) {
        checkMediaFragment(activity)
        mPickMediaFragment?.takePhoto {
            block(it)
            removeFragment(activity)
        }
    }

    fun filePick(activity: FragmentActivity, block: (Array<Uri>) -> Unit) {
        checkMediaFragment(activity)
        mPickMediaFragment?.pickFile {
            block(it)
            removeFragment(activity)
        }
    }

    /**
     * Removal is committed, not executed at once. Nulling the field makes the next
     * checkMediaFragment build a new fragment instead of reusing this one.
     */
    private fun removeFragment(activity: FragmentActivity) {
        mPickMediaFragment?.let {
            activity.supportFragmentManager.beginTransaction()
                .remove(it).commitAllowingStateLoss()
            mPickMediaFragment = null
        }
    }

}
