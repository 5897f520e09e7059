/*
 * Network connection categories: Wi-Fi, cellular generations, unknown, or none.
 */
package com.quick.base.api

enum class NetType {
    WIFI,
    NET_5G,
    NET_4G,
    NET_3G,
    NET_2G,
    UNKNOWN,
    NO // 无网络
}
