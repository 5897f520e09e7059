/*
 * Converts TronAccountBean to and from JSON with Moshi, reading the keys address, balance and
 * create_time. fromJson records which keys it has seen in a bit mask. It builds the bean directly
 * when all three arrived, and through the defaults constructor otherwise. toJson writes all three
 * keys back in a fixed order.
 */
package com.org.tokenup.sdk.impl.tron.bean

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

import java.lang.reflect.Constructor

/**
 * ClassJsonAdapter for [TronAccountBean].
 * <p>
 *   See [TronAccountBean] 
 */
public class TronAccountBeanJsonAdapter(moshi: Moshi) : JsonAdapter<TronAccountBean>() {
  /**
   * Indexes here must match the branches in fromJson: 0 is address, 1 is balance and 2 is
   * create_time. Names must match exactly.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("address", "balance", "create_time")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "address")

  private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.javaPrimitiveType,
      emptySet(), "balance")

  /**
   * Holds the defaults constructor, which is looked up by reflection for the first object that
   * lacks a key. It is volatile so that other threads see the stored value.
   */
  @Volatile
  private var constructorRef: Constructor<TronAccountBean>? = null

  /**
   * The capacity 37 is the exact length of GeneratedJsonAdapter(TronAccountBean).
   */
  override fun toString(): String = buildString(37) {
      append("GeneratedJsonAdapter(").append("TronAccountBean").append(')')
    }

  override fun fromJson(reader: JsonReader): TronAccountBean? {
    var address: String? = null
    var balance: Long = 0
    var createTime: Long = 0
    // All bits start set, and each key read clears its bit, so a bit still set means that
    // parameter takes its default.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
        0 -> {
          address = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffe.toInt()
        }
        1 -> {
          // A JSON null for balance or create_time throws, while a null address is accepted.
          balance = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("balance", "balance",
              reader)
          mask0 = mask0 and 0xfffffffd.toInt()
        }
        2 -> {
          createTime = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("createTime",
              "create_time", reader)
          mask0 = mask0 and 0xfffffffb.toInt()
        }
      }
    }
    reader.endObject()
    // 0xfffffff8 means bits 0 to 2 are all cleared. For example, if only balance is seen the mask
    // is 0xfffffffd, so address and createTime fall back to null and 0.
    if (mask0 == 0xfffffff8.toInt()) {
      return TronAccountBean(
        address = address,
        balance = balance,
        createTime = createTime
      )
    }

    val localConstructor: Constructor<TronAccountBean> = this.constructorRef ?:
        TronAccountBean::class.java.getDeclaredConstructor(String::class.java,
        Long::class.javaPrimitiveType, Long::class.javaPrimitiveType, Int::class.javaPrimitiveType,
        Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
    return localConstructor.newInstance(
        address,
        balance,
        createTime,
        mask0,
        null
    )
  }

  override fun toJson(writer: JsonWriter, value_: TronAccountBean?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("address")
    nullableStringAdapter.toJson(writer, value_.address)
    writer.name("balance")
    longAdapter.toJson(writer, value_.balance)
    writer.name("create_time")
    longAdapter.toJson(writer, value_.createTime)
    writer.endObject()
  }
}
