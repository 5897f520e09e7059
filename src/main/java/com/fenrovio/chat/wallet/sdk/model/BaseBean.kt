/*
 * Pairs an integer code with a payload of any type T.
 */
package com.fenrovio.chat.wallet.sdk.model

data class BaseBean<T>(
        val code: Int,
        val data: T
)
