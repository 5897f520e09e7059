/*
 * Holds url, name, public_host and access_url as required non-null strings with no defaults.
 */
package com.im.halochat.ui.compose.bean

class FilePreSignBean(
    val url: String,
    val name: String,
    val public_host: String,
    val access_url: String
)
