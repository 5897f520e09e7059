/*
 * Deserializes TronBroadcastBean while keeping its Kotlin default values. fromJson records in a
 * bit mask which of the four keys it saw. If all four were present, it calls the primary
 * constructor. Otherwise it finds Kotlin's defaults constructor by reflection, caches it in
 * constructorRef and passes the mask so that unseen parameters take their defaults.
 */
package com.org.tokenup.sdk.impl.tron.bean

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

import java.lang.reflect.Constructor

internal class TronBroadcastBeanJsonAdapter(moshi: Moshi) : JsonAdapter<TronBroadcastBean>() {
    /**
     * Volatile so that a constructor stored by one thread is seen by the others. Threads that miss
     * at the same time may each repeat the same reflective lookup.
     */
    @Volatile
    private var constructorRef: Constructor<TronBroadcastBean>? = null

    private val options: JsonReader.Options = JsonReader.Options.of("result", "txid", "code",
        "message")

    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java,
        emptySet(), "result")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
        "txid")

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
        emptySet(), "code")

    override fun toString(): String = buildString(39) {
        append("GeneratedJsonAdapter(").append("TronBroadcastBean").append(')')
    }

    override fun fromJson(reader: JsonReader): TronBroadcastBean {
        var result: Boolean? = false
        var txid: String? = null
        var code: String? = null
        var message: String? = null
        reader.beginObject()
        // mask0 starts with every bit set, and each key read clears its own bit, so a bit still
        // set means "use the default".
        var mask0 = -1
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    result = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("result",
                            "result", reader)
                    // Bit positions follow parameter order: result 0x1, txid 0x2, code 0x4,
                    // message 0x8.
                    mask0 = mask0 and 0x0001.inv()
                }
                1 -> {
                    txid = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("txid",
                            "txid", reader)
                    mask0 = mask0 and 0x0002.inv()
                }
                2 -> {
                    // Unlike txid, an explicit null is kept here and still counts as seen, so the
                    // default is not applied.
                    code = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0x0004.inv()
                }
                3 -> {
                    message = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0x0008.inv()
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // All four properties present: call the primary constructor directly.
        return if (mask0 == 0x000f.inv()) {
            @Suppress("UNCHECKED_CAST")
            TronBroadcastBean(
                result = result as kotlin.Boolean,
                txid = txid as kotlin.String,
                code = code,
                message = message
            )
        } else {
            // Some properties missing: use the synthetic defaults constructor with the mask.
            @Suppress("UNCHECKED_CAST")
            val localConstructor: Constructor<TronBroadcastBean> = this.constructorRef ?:
                    TronBroadcastBean::class.java.getDeclaredConstructor(Boolean::class.javaPrimitiveType, String::class.java, String::class.java,
                        String::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
                        // The lookup lists the four parameter types, then the Int mask and the
                        // marker type, which is how Kotlin shapes its defaults constructor. Later
                        // partial replies reuse the cached constructor and skip the lookup.
                        this.constructorRef = it
                    }
            // Example: a reply with only result and txid leaves mask0 at ~0x3, with bits 2 and 3
            // set, so code and message get their null defaults. The trailing null fills the marker
            // slot.
            localConstructor.newInstance(
                result,
                txid,
                code,
                message,
                mask0,
                null
            )
        }
    }

    /**
     * Writes fields in declaration order. A null code or message is handed to the nullable adapter
     * rather than skipped here.
     */
    override fun toJson(writer: JsonWriter, value_: TronBroadcastBean?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("result")
        booleanAdapter.toJson(writer, value_.result)
        writer.name("txid")
        stringAdapter.toJson(writer, value_.txid)
        writer.name("code")
        nullableStringAdapter.toJson(writer, value_.code)
        writer.name("message")
        nullableStringAdapter.toJson(writer, value_.message)
        writer.endObject()
    }
}
