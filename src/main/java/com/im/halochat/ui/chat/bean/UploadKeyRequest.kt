/*
 * Carries a list of key package strings that Gson serializes under the JSON name "key_package".
 */
package com.im.halochat.ui.chat.bean

import com.google.gson.annotations.SerializedName

data class UploadKeyRequest(
    @SerializedName("key_package")
    val keyPackage: List<String>
)
