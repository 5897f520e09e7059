package com.quick.base.api

/**
 * value is the integer code for each audio route, running from 0 to 3.
 */
enum class AudioType(val value: Int) {
    Earpiece(0), //听筒
    Speakerphone(1), //扬声器
    WiredHeadset(2), //有线耳机
    BluetoothHeadset(3) //蓝牙耳机
}
