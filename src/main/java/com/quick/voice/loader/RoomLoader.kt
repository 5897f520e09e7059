/*
 * Constructing a RoomLoader registers RoomServiceImpl as the RoomService implementation with
 * EngineHelper.
 */
package com.quick.voice.loader

import com.quick.base.helper.EngineHelper
import com.quick.voice.api.RoomService
import ixdevel.RoomServiceImpl

class RoomLoader {
    init {
        EngineHelper.instance.loadService(RoomService::class.java, RoomServiceImpl::class.java)
    }
}
