/*
 * Declares a listener that is handed a single event as a plain string.
 */
package com.fenrovio.chat.app.im

interface NotifyCallBack {
    fun notify(event: String)
}
