/*
 * Enumerates the three device kinds a DeviceData entry can report.
 */
package com.im.halochat.ui.compose.user.devices

/**
 * Device types
 */
enum class DeviceType {
    mac, iphone, android
}
