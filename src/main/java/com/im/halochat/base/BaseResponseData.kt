package com.im.halochat.base

/**
 * The REST reply envelope {code, message, data}. state is not sent by the server: the repository
 * sets it from code (BaseRepository.executeRequest).
 */
class BaseResponseData<T>(
    var code: Int? = null,
    var message: String? = null,
    var data: T? = null,
    var state: ReqState = ReqState.Error,
)
