/*
 * Gives each General page color role a name and binds it to an app theme color, so screens pick
 * colors by role. Several roles share one theme color, so changing that theme value changes all of
 * them.
 */
package com.im.halochat.ui.compose.group.general

import com.im.halochat.theme.ChatCell
import com.im.halochat.theme.HaloB2
import com.im.halochat.theme.HaloGreen
import com.im.halochat.theme.HaloT1
import com.im.halochat.theme.HaloT3
import com.im.halochat.theme.HaloT5
import com.im.halochat.theme.HaloWhite
import com.im.halochat.theme.HalloZi
import com.im.halochat.theme.GeneralGray
import com.im.halochat.theme.GeneralLightBlue
import com.im.halochat.theme.GeneralLightGray
import com.im.halochat.theme.GeneralLightGreen
import com.im.halochat.theme.GeneralLightPurple
import com.im.halochat.theme.GeneralLightRed
import com.im.halochat.theme.GeneralVeryLightGray
import com.im.halochat.theme.GeneralYellowOverlay

/**
 * General 页面统一颜色管理
 */
object GeneralColor {
    // 背景相关
    val containerBackground = HaloB2 // 容器背景色
    /**
     * Holds the same theme color as cardBackground, but it is a separate role that can be changed
     * on its own.
     */
    val chatBgWhite = HaloWhite
    val cardBackground = HaloWhite // 卡片背景（白色）
    val yellowOverlay = GeneralYellowOverlay // 黄色叠加背景
    val lightGreenBackground = GeneralLightGreen // 浅绿色背景
    val lightPurpleBackground = GeneralLightPurple // 浅紫色背景
    val chatCellBackground = ChatCell // 聊天单元格背景
    
    // 文本颜色
    val primaryText = HaloT1 // 主要文本
    val secondaryText = HaloT5 // 次要文本
    /**
     * Second secondary text role, on HaloT3 rather than the HaloT5 used by secondaryText.
     */
    val secondaryGreayText = HaloT3 // 次要文本
    // 特殊颜色
    val checkedStateColor = HalloZi // 选中状态颜色
    val greenAccent = HaloGreen // 绿色强调色
    val lightRed = GeneralLightRed
    val lightBlue = GeneralLightBlue
    
    // 灰色系
    val gray = GeneralGray
    val lightGray = GeneralLightGray
    val veryLightGray = GeneralVeryLightGray
    
    // 分割线
    val divider = HaloB2 // 分割线颜色
}
