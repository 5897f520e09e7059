/*
 * Holds the read-only and writable address lists, each of which may be null.
 */
package com.org.tokenup.sdk.bean

data class LoadedAddresses(
    val readonly: List<String>?,
    val writable: List<String>?
)
