/*
 * Reads and writes TronBlockBean JSON through Moshi. fromJson walks the object once, matches each
 * key against a fixed option table and hands the header subtree to a separate BlockHeader adapter.
 * It builds the bean only after the closing brace. Both fields are required: a missing key or an
 * explicit null throws, and unknown keys are skipped.
 */
package com.org.tokenup.sdk.impl.tron.bean

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

internal class TronBlockBeanJsonAdapter(moshi: Moshi) : JsonAdapter<TronBlockBean>() {
    /**
     * The order here sets the indices that selectName returns below: 0 for blockID and 1 for
     * block_header.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("blockID", "block_header")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
        "blockID")

    private val blockHeaderAdapter: JsonAdapter<TronBlockBean.BlockHeader> =
            moshi.adapter(TronBlockBean.BlockHeader::class.java, emptySet(), "blockHeader")

    /**
     * The capacity 35 is the exact length of "GeneratedJsonAdapter(TronBlockBean)", which is 21 +
     * 13 + 1.
     */
    override fun toString(): String = buildString(35) {
        append("GeneratedJsonAdapter(").append("TronBlockBean").append(')')
    }

    override fun fromJson(reader: JsonReader): TronBlockBean {
        var blockID: String? = null
        var blockHeader: TronBlockBean.BlockHeader? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> blockID = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("blockID",
                        "blockID", reader)
                1 -> blockHeader = blockHeaderAdapter.fromJson(reader) ?: throw Util.unexpectedNull("blockHeader", "block_header", reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        // Required fields are checked only after the whole object is consumed, so keys may come in
        // any order. A repeated key keeps its last value.
        reader.endObject()
        return TronBlockBean(
                blockID = blockID ?: throw Util.missingProperty("blockID", "blockID", reader),
                blockHeader = blockHeader ?: throw Util.missingProperty("blockHeader", "block_header", reader)
        )
    }

    /**
     * A null bean throws instead of being written as JSON null. Keys are always written in the
     * same order, blockID then block_header.
     */
    override fun toJson(writer: JsonWriter, value_: TronBlockBean?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("blockID")
        stringAdapter.toJson(writer, value_.blockID)
        writer.name("block_header")
        blockHeaderAdapter.toJson(writer, value_.blockHeader)
        writer.endObject()
    }
}
