/*
 * Re-exports the colours and the Typography under lower-case top-level names, so screens can
 * import either form. A few extra names reuse existing colours, and haloB3 is a literal colour
 * value of its own.
 */
package com.im.halochat.theme

import androidx.compose.ui.graphics.Color

// The names the screens import (lower-case first letter) for the colours of Color.kt.
val purple40 = Purple40
val purpleGrey40 = PurpleGrey40
val pink40 = Pink40
val haloT1 = HaloT1
val haloT2 = HaloT2
val haloT3 = HaloT3
val haloT5 = HaloT5
val haloB2 = HaloB2
val haloRed = HaloRed
val halloZi = HalloZi
val haloWhite = HaloWhite
val haloGreen = HaloGreen
val haloSearch = HaloSearch
val chatCell = ChatCell
val chatFileNormalCell = ChatFileNormalCell
val halo_Bg_Secondary_80 = Halo_Bg_Secondary_80
val textLink = TextLink
val generalYellowOverlay = GeneralYellowOverlay
val generalLightGreen = GeneralLightGreen
val generalLightPurple = GeneralLightPurple
val generalLightRed = GeneralLightRed
val generalGray = GeneralGray
val generalLightBlue = GeneralLightBlue
val generalLightGray = GeneralLightGray
val generalVeryLightGray = GeneralVeryLightGray
val typography = Typography

// Negative amounts
val haloClos: Color = ErrorRed
val haloB3 = Color(0xFFEBEBEB)
/**
 * halloMain, halloHint and halloBackground are second names for HaloT1, HaloT3 and HaloB2.
 */
val halloMain = HaloT1
val halloHint = HaloT3
val halloBackground = HaloB2
