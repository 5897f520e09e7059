/*
 * Converts TronContractBean.Result to and from a JSON object with the keys "result" and "message",
 * using a Boolean adapter and a nullable String adapter taken from the supplied Moshi instance.
 * fromJson records in a bit mask which keys it has read. When both keys were read, it calls the
 * plain constructor. Otherwise it calls a cached reflective constructor that fills in the missing
 * arguments with their defaults.
 */
package com.org.tokenup.sdk.impl.tron.bean

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class TronContractBean_ResultJsonAdapter(
  moshi: Moshi
) : JsonAdapter<TronContractBean.Result>() {
  /**
   * The option indices match the when branches in fromJson: index 0 is "result" and index 1 is
   * "message".
   */
  private val options: JsonReader.Options = JsonReader.Options.of("result", "message")

  private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java,
      emptySet(), "result")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "message")

  /**
   * Holds the defaults constructor once it has been looked up. It is volatile so that other
   * threads see the stored reference, and a race between threads only repeats the lookup.
   */
  @Volatile
  private var constructorRef: Constructor<TronContractBean.Result>? = null

  /**
   * The capacity of 45 is the exact length of the text: a 21-character prefix, the 23-character
   * class name and the closing parenthesis.
   */
  override fun toString(): String = buildString(45) {
      append("GeneratedJsonAdapter(").append("TronContractBean.Result").append(')') }

  override fun fromJson(reader: JsonReader): TronContractBean.Result {
    var result0: Boolean? = false
    var message1: String? = null
    // Every bit starts set. Bit 0 is cleared when "result" is read and bit 1 when "message" is
    // read, and a bit that is still set tells the defaults constructor to use that parameter's
    // default.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(this.options)) {
        0 -> {
          result0 = this.booleanAdapter.fromJson(reader)
          if (result0 == null) {
            throw Util.unexpectedNull("result", "result", reader)
          }
          mask0 = mask0 and 1.inv()
        }
        1 -> {

          // A JSON null here is accepted and still clears bit 1, so an explicit null reaches the
          // constructor as null.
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
    if (mask0 == 0xfffffffc.toInt()) {
      // All parameters with defaults are set, invoke the constructor directly
      return TronContractBean.Result(
          result = result0!!,
          message = message1
      )
    } else {
      // Reflectively invoke the synthetic defaults constructor
      @Suppress("UNCHECKED_CAST")
      val localConstructor = this.constructorRef ?:
          TronContractBean.Result::class.java.getDeclaredConstructor(Boolean::class.java,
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

  override fun toJson(writer: JsonWriter, value_: TronContractBean.Result?) {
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
