/*
 * Converts TronEnergyBean.Result to and from a JSON object with the keys "result" and "message".
 * Keys it does not recognise are skipped, and each key it reads clears one bit of a mask. When
 * both keys were seen, it calls the plain constructor. Otherwise it uses a cached reflective
 * constructor that fills in the declared defaults, false and null.
 */
package com.org.tokenup.sdk.impl.tron.bean

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class TronEnergyBean_ResultJsonAdapter(
  moshi: Moshi
) : JsonAdapter<TronEnergyBean.Result>() {
  private val options: JsonReader.Options = JsonReader.Options.of("result", "message")

  private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java,
      emptySet(), "result")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "message")

  @Volatile
  private var constructorRef: Constructor<TronEnergyBean.Result>? = null

  /**
   * The capacity of 43 is the exact length of the text: a 21-character prefix, the 21-character
   * class name and the closing parenthesis.
   */
  override fun toString(): String = buildString(43) {
      append("GeneratedJsonAdapter(").append("TronEnergyBean.Result").append(')') }

  override fun fromJson(reader: JsonReader): TronEnergyBean.Result {
    // This starting value only matters when "result" is present. When the key is absent, bit 0
    // stays set and the defaults constructor supplies false itself.
    var result0: Boolean? = false
    var message1: String? = null
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(this.options)) {
        0 -> {
          result0 = this.booleanAdapter.fromJson(reader)
          // A JSON null for "result" throws an exception instead of becoming false.
          if (result0 == null) {
            throw Util.unexpectedNull("result", "result", reader)
          }
          mask0 = mask0 and 1.inv()
        }
        1 -> {

          message1 = this.nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and (1 shl 1).inv()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // With {"result": true} the mask is -2 rather than 0xfffffffc, so the reflective path runs and
    // message defaults to null. With {} both defaults apply.
    if (mask0 == 0xfffffffc.toInt()) {
      // All parameters with defaults are set, invoke the constructor directly
      return TronEnergyBean.Result(
          result = result0!!,
          message = message1
      )
    } else {
      // Reflectively invoke the synthetic defaults constructor
      @Suppress("UNCHECKED_CAST")
      val localConstructor = this.constructorRef ?:
          TronEnergyBean.Result::class.java.getDeclaredConstructor(Boolean::class.java,
          String::class.java, Int::class.java, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
          this.constructorRef = it }

      return localConstructor.newInstance(
          result0,
          message1,
          mask0,
          null
      )
    }
  }

  override fun toJson(writer: JsonWriter, value_: TronEnergyBean.Result?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("result")
    this.booleanAdapter.toJson(writer, value_.result)
    writer.name("message")
    this.nullableStringAdapter.toJson(writer, value_.message)
    writer.endObject()
  }
}
