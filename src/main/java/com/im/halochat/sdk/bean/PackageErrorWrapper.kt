/*
 * Holds a mutable list of PackageError entries; the list is empty by default and reassignable.
 */
package com.im.halochat.sdk.bean

data class PackageErrorWrapper(
    var list: MutableList<PackageError> = mutableListOf()
)
