/*
 * Four states, loading first, then three quality grades from excellent down to bad.
 */
package com.im.halochat.ui.compose.walletnew

enum class NetworkState {
    loading, excellent, good, bad
}
