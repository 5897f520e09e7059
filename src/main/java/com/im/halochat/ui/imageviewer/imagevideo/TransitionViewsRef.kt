/*
 * Keeps one shared LongSparseArray of views per string key, created on the first request for that
 * key and dropped on release.
 */
package com.im.halochat.ui.imageviewer.imagevideo

import android.util.LongSparseArray
import android.view.View

/**
 * 转场动画用的 View 登记表: 每个页面(key)一张, 以图片的 tag(Long) 为键
 */
object TransitionViewsRef {
    private val refs = HashMap<String, LongSparseArray<View>>()

    /**
     * The lock covers only the map, not the array it returns.
     */
    @Synchronized
    fun provideTransitionViewsRef(key: String): LongSparseArray<View> {
        return refs.getOrPut(key) { LongSparseArray() }
    }

    @Synchronized
    fun releaseTransitionViewRef(key: String) {
        refs.remove(key)
    }
}
