/*
 * Immutable value for one network entry: icon of any type, name, link, NetworkState and delay kept
 * as text.
 */
package com.im.halochat.ui.compose.walletnew

data class NetworkBean(val icon: Any, val name: String, val isDev: Boolean, val link: String, val state: NetworkState,val delay:String)
