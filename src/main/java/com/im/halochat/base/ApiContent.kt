package com.im.halochat.base

/**
 * Which request (Constance.CommonRequestType) an effect belongs to, with its result on failure.
 */
data class ApiContent(val requestType: Int, val result: AppResult?)
