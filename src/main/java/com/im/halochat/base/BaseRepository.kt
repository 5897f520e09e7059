package com.im.halochat.base

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

open class BaseRepository {

    /**
     * Runs the call on IO and sets state from the reply code: 1 is success, anything else an
     * error. A thrown exception goes to the caller.
     */
    suspend fun <T> executeRequest(block: suspend () -> BaseResponseData<T>): BaseResponseData<T> =
        withContext(Dispatchers.IO) {
            val response = block()
            response.state = if (response.code == 1) ReqState.Success else ReqState.Error
            response
        }
}
