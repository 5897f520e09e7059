/*
 * Runs a suspend API call on the IO dispatcher and delivers its outcome on the main thread. It
 * also has small helpers for 16-bit byte pairs and random ids. requestData and requestDataV2 both
 * go through baseRequestData, and differ only in whether the error callback also receives the
 * code.
 */
package com.im.halochat.sdk

import com.im.halochat.base.BaseResponseData
import com.im.halochat.base.ReqState
import com.im.halochat.utils.GsonTools
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.util.UUID

fun <T> requestData(
    request: suspend () -> BaseResponseData<T>,
    successCallback: (T) -> Unit,
    errorCallBack: (String) -> Unit
) {
    baseRequestData(
        request,
        successCallback,
        errorCallBack = { t, _ -> errorCallBack.invoke(t) }
    )
}

fun <T> requestDataV2(
    request: suspend () -> BaseResponseData<T>,
    successCallback: (T) -> Unit,
    errorCallBack: (String, Int) -> Unit
) {
    baseRequestData(request, successCallback, errorCallBack)
}

fun <T> baseRequestData(
    request: suspend () -> BaseResponseData<T>,
    successCallback: ((T) -> Unit)?,
    errorCallBack: (String, Int) -> Unit
) {
    // The coroutine is launched in GlobalScope and its Job is not returned, so callers cannot
    // cancel it.
    GlobalScope.launch(Dispatchers.IO) {
        try {
            val data = request()
            withContext(Dispatchers.Main) {
                when (data.state) {
                    ReqState.Success -> {
                        // A Success whose data is null calls neither callback.
                        data.data?.let { successCallback?.invoke(it) }
                    }

                    ReqState.Error -> {
                        // 11000: error details are carried in data and passed on as JSON
                        if (data.code == 11000) {
                            errorCallBack(GsonTools.toJson(data.data), data.code ?: 0)
                        } else {
                            // An error without a message reaches no callback, and a null code is
                            // passed on as 0.
                            data.message?.let { errorCallBack(it, data.code ?: 0) }
                        }
                    }
                }
            }
        } catch (e: Exception) {
            // This catch runs on the IO dispatcher and hands the error to Main, and an exception
            // without a message reaches no callback.
            e.message?.let { withContext(Dispatchers.Main) { errorCallBack(it, 0) } }
        }
    }
}

/* 取低 16 位拆成两个字节（高位在前） */
fun Int.splitIntLow16ToBytes(): ByteArray {
    // For example, 0x12345 masks to 0x2345 and yields the bytes 0x23 and 0x45, so bits above 16
    // are lost.
    val low16 = this and 0xFFFF
    val highByte = (low16 ushr 8).toByte()  // 高 8 位
    val lowByte = (low16 and 0xFF).toByte() // 低 8 位
    return byteArrayOf(highByte, lowByte)
}

fun ByteArray.mergeBytesToInt(): Int {
    require(this.size == 2) { "Expected 2 bytes!" }
    // Masking each byte with 0xFF undoes sign extension, so 0x23 and 0x45 merge back to 0x2345 and
    // the result always lies in 0..65535.
    val high = (this[0].toInt() and 0xFF) shl 8
    val low = this[1].toInt() and 0xFF
    return high or low
}

fun getUuid(): String {
    return UUID.randomUUID().toString()
}
