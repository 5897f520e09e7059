/*
 * Parses and writes the innermost RawData object of a Tron block: two required longs, number and
 * timestamp, read through one shared Long adapter. Keys may arrive in any order and extra keys are
 * skipped. The object is built only after the whole JSON object is consumed, so a missing or null
 * field throws instead of defaulting to zero.
 */
package com.org.tokenup.sdk.impl.tron.bean

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

internal class TronBlockBean_RawDataJsonAdapter(moshi: Moshi) :
        JsonAdapter<TronBlockBean.RawData>() {
    private val options: JsonReader.Options = JsonReader.Options.of("number", "timestamp")

    /**
     * One adapter serves both fields because both have the same non-null Long type.
     */
    private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.java, emptySet(), "number")

    /**
     * 43 is 21 for the prefix, plus 21 for "TronBlockBean.RawData", plus 1.
     */
    override fun toString(): String = buildString(43) {
        append("GeneratedJsonAdapter(").append("TronBlockBean.RawData").append(')')
    }

    override fun fromJson(reader: JsonReader): TronBlockBean.RawData {
        var number: Long? = null
        var timestamp: Long? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> number = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("number",
                        "number", reader)
                1 -> timestamp = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("timestamp",
                        "timestamp", reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // For example, {"timestamp":5} gets through the loop but fails here on number with a
        // missing-property exception.
        return TronBlockBean.RawData(
                number = number ?: throw Util.missingProperty("number", "number", reader),
                timestamp = timestamp ?: throw Util.missingProperty("timestamp", "timestamp", reader)
        )
    }

    /**
     * Writes number before timestamp, whatever order the input used.
     */
    override fun toJson(writer: JsonWriter, value_: TronBlockBean.RawData?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("number")
        longAdapter.toJson(writer, value_.number)
        writer.name("timestamp")
        longAdapter.toJson(writer, value_.timestamp)
        writer.endObject()
    }
}
