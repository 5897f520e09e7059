/*
 * Passes the join step on to noticeJoin with no other work.
 */
package com.im.halochat.ui.call.viewmodel

internal fun CallVideoViewModel.onMediaTokenJoin() {
    noticeJoin()
}
