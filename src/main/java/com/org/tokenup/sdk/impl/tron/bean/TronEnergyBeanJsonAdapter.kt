/*
 * Reads and writes TronEnergyBean as a JSON object with the keys "energy_required" and "result".
 * fromJson passes the number to a Long adapter and passes the nested object to whatever adapter
 * Moshi supplies for TronEnergyBean.Result. It marks the keys it finds in a bit mask. It then
 * builds the bean directly when both keys were present, or through a cached reflective constructor
 * that applies the Kotlin defaults when one or both were absent.
 */
package com.org.tokenup.sdk.impl.tron.bean

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class TronEnergyBeanJsonAdapter(
  moshi: Moshi
) : JsonAdapter<TronEnergyBean>() {
  private val options: JsonReader.Options = JsonReader.Options.of("energy_required", "result")

  private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.java, emptySet(),
      "energyRequired")

  private val nullableResultAdapter: JsonAdapter<TronEnergyBean.Result?> =
      moshi.adapter(TronEnergyBean.Result::class.java, emptySet(), "result")

  @Volatile
  private var constructorRef: Constructor<TronEnergyBean>? = null

  /**
   * The capacity of 36 is the exact length of the text: a 21-character prefix, the 14-character
   * class name and the closing parenthesis.
   */
  override fun toString(): String = buildString(36) {
      append("GeneratedJsonAdapter(").append("TronEnergyBean").append(')') }

  override fun fromJson(reader: JsonReader): TronEnergyBean {
    var energyRequired0: Long? = 0L
    var result1: TronEnergyBean.Result? = null
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(this.options)) {
        0 -> {
          energyRequired0 = this.longAdapter.fromJson(reader)
          // A JSON null for "energy_required" is rejected with an exception that names both the
          // property and the JSON key, so it does not fall back to 0.
          if (energyRequired0 == null) {
            throw Util.unexpectedNull("energyRequired", "energy_required", reader)
          }
          mask0 = mask0 and 1.inv()
        }
        1 -> {

          result1 = this.nullableResultAdapter.fromJson(reader)
          // A null "result" is accepted and still clears bit 1, so an explicit null and an absent
          // key both produce a null result.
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
    // 0xfffffffc is -1 with bits 0 and 1 cleared. For {"energy_required": 1200} the mask is -2, so
    // the reflective path runs and result keeps its default of null; for {} the mask stays -1, so
    // both defaults apply.
    if (mask0 == 0xfffffffc.toInt()) {
      // All parameters with defaults are set, invoke the constructor directly
      return TronEnergyBean(
          energyRequired = energyRequired0!!,
          result = result1
      )
    } else {
      // Reflectively invoke the synthetic defaults constructor
      @Suppress("UNCHECKED_CAST")
      val localConstructor = this.constructorRef ?:
          TronEnergyBean::class.java.getDeclaredConstructor(Long::class.javaPrimitiveType,
          TronEnergyBean.Result::class.java, Int::class.javaPrimitiveType,
          Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }

      return localConstructor.newInstance(
          energyRequired0,
          result1,
          mask0,
          null
      )
    }
  }

  override fun toJson(writer: JsonWriter, value_: TronEnergyBean?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("energy_required")
    this.longAdapter.toJson(writer, value_.energyRequired)
    writer.name("result")
    this.nullableResultAdapter.toJson(writer, value_.result)
    writer.endObject()
  }
}
