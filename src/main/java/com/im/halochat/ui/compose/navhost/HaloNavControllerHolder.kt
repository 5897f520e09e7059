package com.im.halochat.ui.compose.navhost

import androidx.navigation.NavController

/**
 * 持有当前 HaloNavApp 的 NavController，供 Compose 之外的代码导航
 */
object HaloNavControllerHolder {
    var navController: NavController? = null
}
