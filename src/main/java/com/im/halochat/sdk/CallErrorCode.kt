/*
 * Holds named integer codes for call failures: connection and recovery timeouts, network errors
 * and token expiry.
 */
package com.im.halochat.sdk

object CallErrorCode {
    /**
     * 连接超时
     */
    const val CONNECT_Timeout = 11

    /**
     * 通话恢复超时
     */
    const val Call_Recover_Time_out = 13

    /**
     * 网路异常
     */
    const val NETWORK_ERROR = 9

    /**
     * token过期
     */
    const val TOKEN_EXPIRED = 2011

}
