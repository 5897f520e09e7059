package com.im.halochat.ui.compose.user.devices

/**
 * Device data class
 */
data class DeviceData(
    val deviceId: String = "",
    val deviceType: DeviceType = DeviceType.mac,
    val title: String = "",
    val details: String = "",
    val timeLine: String = "",
    val location: String = "",
    val stateDetails: String = "",
    val ip: String = "127.0.0.1",
    val appVersion: String = "HaloChat Android 1.0.2",
    val deviceName: String = "",
    val deviceVersion: String = "",
    val deviceConversationTime: String = "",
    val deviceLogInLocation: String = "",
    val deviceLogInCountry: String = "",
    val deviceAppVersion: String = ""
)
