package com.im.halochat.theme

import androidx.compose.ui.graphics.Color

/**
 * Values are 0xAARRGGBB: the first byte is alpha, from 00 (transparent) to FF (opaque).
 */
val Purple80 = Color(0xFFD0BCFF)
val PurpleGrey80 = Color(0xFFCCC2DC)
val Pink80 = Color(0xFFEFB8C8)

val Purple40 = Color(0xFF6650a4)
val PurpleGrey40 = Color(0xFF625b71)
val Pink40 = Color(0xFF7D5260)

// Halo页面核心颜色定义
val HaloT1 = Color(0xFF1A1A1A) // 主要文本/标题颜色
val HaloT2 = Color(0xFFF7F7F7)
val HaloT3 = Color(0xFFA3A3A3)
val HaloT4 = Color(0xFF666666)
val HaloT5 = Color(0xFF808080)

val HaloB2 = Color(0xFFF7F7F7) //默认背景色
/**
 * Alpha is 0, but the RGB matches HaloB2, so a fade to HaloB2 changes only opacity.
 */
val HaloB2Transparent = Color(0x00F7F7F7)
val HaloRed = Color(0xFFFF3B3B) // 主红色
val HaloCell = Color(0xFFFFFFFF)

val HalloZi = Color(0xFF703EFF)
/**
 * Alpha 0x80 is 128/255, about 50%, and 0x99 is 153/255, about 60%.
 */
val HalloZi50 = Color(0x80703EFF)
val HalloZi60 = Color(0x99703EFF)

val HaloWhite = Color(0xFFFFFFFF)
val HaloWhite_80 = Color(0x80FFFFFF)
val HaloGreen = Color(0xFF00B600) // 成功/完成状态颜色
/**
 * Alpha 0x1A is 26/255, about 10%, over the brand purple or green.
 */
val ChatCell = Color(0x1A703EFF)
val ChatFileNormalCell = Color(0x1A00B600)

val HaloSearch = Color(0xFFEBEBEB)

val Halo_Bg_Secondary = Color(0xFFF7F7F7)
/**
 * Alpha 0xE6 is 230/255, about 90%, and 0x33 is 51/255, 20%.
 */
val Halo_Bg_Secondary_80 = Color(0xE6F7F7F7)
val Halo_Bg_Secondary_20 = Color(0x33F7F7F7)
val halo_c12_10 = Color(0x1AFF9D00)

val halo_c12 = Color(0xFFFF9D00) //主黄
val tipsBg = Color(0xFF1A1A1A)
val haloPopBg = Color(0xFFB0B0B0)//buble 背景
val halo_c4 = Color(0xFFFF3B3B) //halo主红
val halo_black = Color(0xFF000000) //黑色
/**
 * Alpha 0x66 is 102/255, 40% black.
 */
val halo_black_40_bg = Color(0x66000000) //黑色
val TimeLineGray = Color(0xFFADC6FF)
val NewMsgDes = Color(0xFF2F65E2) //new msg des text color

val GeneralYellowOverlay = Color(0x33FFE09E)
val GeneralLightGreen = Color(0xFFE5F7E5)
val GeneralLightPurple = Color(0xFFF6F3FF)
val GeneralLightRed = Color(0xFFFFCCCC)
val GeneralGray = Color(0xFFE0E0E0)
val GeneralLightBlue = Color(0xFFC3D5FF)
val GeneralLightGray = Color(0xFFDCDCDC)
val GeneralVeryLightGray = Color(0xFFF2F2F2)
val visionTipsBg = Color(0xFFF1ECFF)
val topbarBg = Color(0x80000000)
val tabBg = Color(0x0D000000)
val genderStateFemale = Color(0xFFFF88B4)
val genderStateMale = Color(0xFF489EFF)
val genderStateOther = Color(0xFF00B600)
// 间隙条
val spacerStart_pr =  Color(0xFFF1EEF7)
/**
 * Alpha 0x0A is about 4% and 0x26 is about 15% of the same purple.
 */
val spacerStart =  Color(0x0A703EFF)
val spacerCenter =  Color(0x26703EFF)


val spacerGradualCenter =  Color(0xBD8357FF)

//personal
val PersonalTopbarIconBg = Color(0x33FFFFFF)
val PersonalTextColor = Color(0xFF1A1A1A)
val PersonalBgColor = Color(0xFFF7F7F7)
val PersonalSpacerColor = Color(0xFFE8E8E8)
val PersonalBioTextColor = Color(0xFF808080)
val PersonalBottomItemBg = Color(0xFFF5F5F5)
/**
 * Color.Transparent is black at alpha 0.
 */
val PersonalSpacerBgStart = Color.Transparent
val PersonalSpacerGradualBgCenter =  Color(0x33E8E8E8)
val PersonalSpacerBgCenter =  Color(0xFFE8E8E8)
val PersonalSexBg =  Color(0xFFFF69B4)

// Audio playback bubble colors
val AudioPlayBg = Color(0x0D703EFF)  // Light purple background
val AudioBorder = Color(0xFF703EFF)   // Purple border
val AudioText = Color(0xFF703EFF)     // Purple text

// Recording progress dialog colors
val RecordingText = Color(0xFF1A1A1A)  // Dark text
val RecordingHint = Color(0xFF808080)  // Gray text
val RecordingMinText = Color(0xFFA3A3A3)  // Light gray text
val VerticalBarActive = Color(0xFF703EFF)  // Active vertical bar color
/**
 * 0xFF703EFF repeats in HalloZi, AudioBorder and others as separate constants, so changing one
 * leaves the rest unchanged.
 */
val PrimaryPurple = Color(0xFF703EFF)    // Primary purple brand color
val GrayText = Color(0xFF808080)         // Gray text color
val LightGray = Color(0xFFA3A3A3)        // Light gray text/icon color
val DarkText = Color(0xFF1A1A1A)         // Dark text color
val SuccessGreen = Color(0xFF00B600)     // Success/completion state color
val ErrorRed = Color(0xFFFF3B3B)         // Error/stop state color - Halo primary red
val MaleBlue = Color(0xFF489EFF)         // Male blue color
val TextLink = Color(0xFF2F65E2)         // Text link color

val generalColor = Color(0xE5F7F7F7)
val checkColor = Color(0xFFF9F9F9)

val profileBg = Color(0xFFF8F7F9)

//call user status view backgroud color
val callBg = Color(0x08000000)
val halo_bnt_bg = Color(0x0F000000) //按钮灰色
val halo_num_bg = Color(0x4D000000) //按钮灰色

val halo_blue = Color(0xFF007AFF) //halo blue

// 绿色强调色
val greenAccent = HaloGreen

// C6颜色
val C6 = Color(0xFFC6C6C6)

// 分割线颜色
val divider = Color(0xFFF2F2F2)

// 钱包页面颜色定义
val halo_text_secondary = Color(0xFF808080)  // 次要文本颜色
val WalletConfirmStart = Color(0xFF8A4DFF)   // 渐变起始色（紫色）
val WalletConfirmEnd = Color(0xFF6D2CFF)     // 渐变结束色（深紫色）
