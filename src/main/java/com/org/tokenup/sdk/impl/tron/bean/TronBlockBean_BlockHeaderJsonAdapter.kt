/*
 * Converts the BlockHeader level of a Tron block between JSON and objects, passing the nested
 * raw_data object to the RawData adapter from Moshi. It reads one required key and skips any
 * other. A raw_data that is absent or null fails with a Moshi data exception rather than producing
 * a header.
 */
package com.org.tokenup.sdk.impl.tron.bean

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

internal class TronBlockBean_BlockHeaderJsonAdapter(moshi: Moshi) :
        JsonAdapter<TronBlockBean.BlockHeader>() {
    private val options: JsonReader.Options = JsonReader.Options.of("raw_data")

    private val rawDataAdapter: JsonAdapter<TronBlockBean.RawData> =
            moshi.adapter(TronBlockBean.RawData::class.java, emptySet(), "rawData")

    /**
     * 47 is the length of the output: 21 for "GeneratedJsonAdapter(", 25 for
     * "TronBlockBean.BlockHeader" and 1 for the closing parenthesis.
     */
    override fun toString(): String = buildString(47) {
        append("GeneratedJsonAdapter(").append("TronBlockBean.BlockHeader").append(')')
    }

    override fun fromJson(reader: JsonReader): TronBlockBean.BlockHeader {
        var rawData: TronBlockBean.RawData? = null
        reader.beginObject()
        while (reader.hasNext()) {
            // selectName yields 0 for raw_data and -1 for any key not in options, so only index 0
            // is ever stored.
            when (reader.selectName(options)) {
                0 -> rawData =
                        rawDataAdapter.fromJson(reader) ?: throw Util.unexpectedNull("rawData",
                                "raw_data", reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return TronBlockBean.BlockHeader(
            rawData = rawData ?: throw Util.missingProperty("rawData", "raw_data", reader)
        )
    }

    /**
     * Writes only the raw_data key. A null header throws instead of emitting JSON null.
     */
    override fun toJson(writer: JsonWriter, value_: TronBlockBean.BlockHeader?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("raw_data")
        rawDataAdapter.toJson(writer, value_.rawData)
        writer.endObject()
    }
}
