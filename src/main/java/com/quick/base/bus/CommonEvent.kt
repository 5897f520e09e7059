package com.quick.base.bus

import com.quick.base.api.NetType
import de.elsato.jstun.api.NetAccessType
import java.net.InetAddress

// 公共事件
sealed class CommonEvent : IEvent {
    // APP前后台状态改变事件
    data class AppState(val isForeground: Boolean) : CommonEvent()

    // 网络状态改变事件
    data class NetworkState(val isAvailable: Boolean, val type: NetType) : CommonEvent()

    // NAT 类型
    data class NatEvent(
        val localIP: InetAddress?,
        val publicIP: InetAddress?,
        val netAccessType: NetAccessType
    ) : CommonEvent()

    // 一秒触发一次
    data object OnTimeSecondTick : CommonEvent()
}
