/*
 * Gives the general screen semantic color names, each pointing at a shared theme color, so
 * restyling means repointing a name rather than editing composables.
 */
package com.im.halochat.ui.compose.general

import com.im.halochat.theme.chatCell
import com.im.halochat.theme.generalGray
import com.im.halochat.theme.generalLightBlue
import com.im.halochat.theme.generalLightGray
import com.im.halochat.theme.generalLightGreen
import com.im.halochat.theme.generalLightPurple
import com.im.halochat.theme.generalLightRed
import com.im.halochat.theme.generalVeryLightGray
import com.im.halochat.theme.generalYellowOverlay
import com.im.halochat.theme.haloB2
import com.im.halochat.theme.haloGreen
import com.im.halochat.theme.haloT1
import com.im.halochat.theme.haloT3
import com.im.halochat.theme.haloT5
import com.im.halochat.theme.haloWhite
import com.im.halochat.theme.halloZi

object GeneralColor {

    /**
     * Shares haloB2 with divider, so changing that theme value changes the container background
     * and dividers together.
     */
    val containerBackground = haloB2
    /**
     * chatBgWhite and cardBackground both resolve to haloWhite and cannot differ unless one is
     * repointed.
     */
    val chatBgWhite = haloWhite
    val cardBackground = haloWhite
    val yellowOverlay = generalYellowOverlay
    val lightGreenBackground = generalLightGreen
    val lightPurpleBackground = generalLightPurple
    val chatCellBackground = chatCell
    val primaryText = haloT1
    val secondaryText = haloT5
    val secondaryGreayText = haloT3
    val checkedStateColor = halloZi

    val greenAccent = haloGreen
    val lightRed = generalLightRed
    val lightBlue = generalLightBlue

    val gray = generalGray
    val lightGray = generalLightGray
    val veryLightGray = generalVeryLightGray

    val divider = haloB2
}
