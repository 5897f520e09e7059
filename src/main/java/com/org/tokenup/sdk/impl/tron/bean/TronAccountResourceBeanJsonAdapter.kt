/*
 * Converts TronAccountResourceBean to and from JSON through Moshi, using one shared long adapter
 * for all six counts. fromJson clears one mask bit for each key it reads, then picks the plain
 * constructor or the defaults constructor from the mask. toJson writes the six keys in the same
 * order as the options table.
 */
package com.org.tokenup.sdk.impl.tron.bean

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

import java.lang.reflect.Constructor

/**
 * ClassJsonAdapter for [TronAccountResourceBean].
 * <p>
 *   See [TronAccountResourceBean].
 */
public class TronAccountResourceBeanJsonAdapter(moshi: Moshi) :
    JsonAdapter<TronAccountResourceBean>() {
  /**
   * The position in this list is the index that selectName returns, and it must match the when
   * branches. Matching is exact, so a key spelled netlimit is skipped as unknown.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("NetLimit", "NetUsed", "freeNetLimit", "freeNetUsed",
      "EnergyLimit", "EnergyUsed")

  private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.javaPrimitiveType,
      emptySet(), "netLimit")

  /**
   * Filled lazily for the first object that is missing a key, then reused.
   */
  @Volatile
  private var constructorRef: Constructor<TronAccountResourceBean>? = null

  /**
   * 45 is the exact length of GeneratedJsonAdapter(TronAccountResourceBean).
   */
  override fun toString(): String = buildString(45) {
      append("GeneratedJsonAdapter(").append("TronAccountResourceBean").append(')')
    }

  override fun fromJson(reader: JsonReader): TronAccountResourceBean? {
    var netLimit: Long = 0
    var netUsed: Long = 0
    var freeNetLimit: Long = 0
    var freeNetUsed: Long = 0
    var energyLimit: Long = 0
    var energyUsed: Long = 0
    // Bits 0 to 5 stand for the six fields in options order. A bit still set after the loop marks
    // a key that never appeared.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      // Unknown keys return -1 and are skipped along with their values, so extra response fields
      // never fail parsing.
      when (reader.selectName(options)) {
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
        0 -> {
          // A JSON null for any count throws through Util.unexpectedNull instead of becoming 0.
          // Only an absent key gets the default.
          netLimit = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("netLimit", "NetLimit",
              reader)
          mask0 = mask0 and 0xfffffffe.toInt()
        }
        1 -> {
          netUsed = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("netUsed", "NetUsed",
              reader)
          mask0 = mask0 and 0xfffffffd.toInt()
        }
        2 -> {
          freeNetLimit = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("freeNetLimit",
              "freeNetLimit", reader)
          mask0 = mask0 and 0xfffffffb.toInt()
        }
        3 -> {
          freeNetUsed = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("freeNetUsed",
              "freeNetUsed", reader)
          mask0 = mask0 and 0xfffffff7.toInt()
        }
        4 -> {
          energyLimit = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("energyLimit",
              "EnergyLimit", reader)
          mask0 = mask0 and 0xffffffef.toInt()
        }
        5 -> {
          energyUsed = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("energyUsed",
              "EnergyUsed", reader)
          mask0 = mask0 and 0xffffffdf.toInt()
        }
      }
    }
    reader.endObject()
    // 0xffffffc0 has bits 0 to 5 cleared, which means all six keys were read. For example, if only
    // NetLimit and EnergyUsed are read the mask is 0xffffffde. Bits 1 to 4 stay set, so those four
    // counts come from the defaults.
    if (mask0 == 0xffffffc0.toInt()) {
      return TronAccountResourceBean(
        netLimit = netLimit,
        netUsed = netUsed,
        freeNetLimit = freeNetLimit,
        freeNetUsed = freeNetUsed,
        energyLimit = energyLimit,
        energyUsed = energyUsed
      )
    }

    val localConstructor: Constructor<TronAccountResourceBean> = this.constructorRef ?:
        TronAccountResourceBean::class.java.getDeclaredConstructor(Long::class.javaPrimitiveType,
        Long::class.javaPrimitiveType, Long::class.javaPrimitiveType, Long::class.javaPrimitiveType,
        Long::class.javaPrimitiveType, Long::class.javaPrimitiveType, Int::class.javaPrimitiveType,
        Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
    // The mask tells the defaults constructor which arguments to replace, and the trailing null
    // fills the marker parameter.
    return localConstructor.newInstance(
        netLimit,
        netUsed,
        freeNetLimit,
        freeNetUsed,
        energyLimit,
        energyUsed,
        mask0,
        null
    )
  }

  override fun toJson(writer: JsonWriter, value_: TronAccountResourceBean?) {
    // A null bean is refused here, and the message points to nullSafe for writing nulls.
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("NetLimit")
    longAdapter.toJson(writer, value_.netLimit)
    writer.name("NetUsed")
    longAdapter.toJson(writer, value_.netUsed)
    writer.name("freeNetLimit")
    longAdapter.toJson(writer, value_.freeNetLimit)
    writer.name("freeNetUsed")
    longAdapter.toJson(writer, value_.freeNetUsed)
    writer.name("EnergyLimit")
    longAdapter.toJson(writer, value_.energyLimit)
    writer.name("EnergyUsed")
    longAdapter.toJson(writer, value_.energyUsed)
    writer.endObject()
  }
}
