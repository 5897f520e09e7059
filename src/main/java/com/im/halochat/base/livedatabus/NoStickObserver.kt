/*
 * Observer with an empty onChanged, for subclasses to override.
 */
package com.im.halochat.base.livedatabus

import androidx.lifecycle.Observer

open class NoStickObserver<T> : Observer<T> {

    override fun onChanged(value: T) {}
}
