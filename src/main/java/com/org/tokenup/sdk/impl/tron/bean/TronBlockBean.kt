/*
 * Models a Tron block reply as nested Moshi-bound data classes: a block ID plus a header whose raw
 * data holds the block number and timestamp.
 */
package com.org.tokenup.sdk.impl.tron.bean

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class TronBlockBean(
    @param:Json(name = "blockID") val blockID: String,
    @param:Json(name = "block_header") val blockHeader: BlockHeader
) {
    @JsonClass(generateAdapter = true)
    data class BlockHeader(
        @param:Json(name = "raw_data") val rawData: RawData
    )

    @JsonClass(generateAdapter = true)
    data class RawData(
        @param:Json(name = "number") val number: Long,
        @param:Json(name = "timestamp") val timestamp: Long
    )
}
