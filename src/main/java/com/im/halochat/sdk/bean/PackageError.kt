/*
 * Mutable error record: nullable ids default to empty strings and the two Int codes default to 0.
 */
package com.im.halochat.sdk.bean

data class PackageError(
    var id: String? = "",
    var related_id: String? = "",
    var ope_type: Int = 0,
    var error_type: Int = 0
)
