@file:JvmName("ColorConverterKt")

package com.im.halochat.utils

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.toArgb

/**
 * Menghitung warna RGB hasil blending dari warna hex (misal: "#e6fb2642")
 * dengan alpha tertentu, terhadap warna latar hex (misal: "#ffffff").
 */
fun blendedRGB(argbHex: String, alpha: Float, backgroundHex: String = "#FFFFFF"): ColorRGB? {
    val fg = parseHexColor(argbHex) ?: return null
    val bg = parseHexColor(backgroundHex) ?: return null
    // The background's alpha is dropped, and the alpha argument is used instead of fg.a.
    val blended = blendOver(ColorRGB(bg.r, bg.g, bg.b), fg, alpha)

    return blended
}

/**
 * Mengubah string hex seperti #RRGGBBAA, #RRGGBB, #ARGB atau #RGB jadi ColorARGB.
 */
 fun parseHexColor(input: String): ColorARGB? {
    val hex = input.trim().removePrefix("#")

    // Non-hex characters throw NumberFormatException, and only unrecognised lengths return null.
    return when (hex.length) {
        8 -> {
            // In the 8-digit form alpha is the last pair (RRGGBBAA), e.g. #FF000080 gives a≈0.502.
            val a = hex.substring(6, 8).toInt(16) / 255f
            val r = hex.substring(0, 2).toInt(16)
            val g = hex.substring(2, 4).toInt(16)
            val b = hex.substring(4, 6).toInt(16)
            ColorARGB(a, r, g, b)
        }
        6 -> {
            val r = hex.substring(0, 2).toInt(16)
            val g = hex.substring(2, 4).toInt(16)
            val b = hex.substring(4, 6).toInt(16)
            ColorARGB(1f, r, g, b) // alpha default
        }
        4 -> { // format #ARGB
            // Each digit is doubled, so #8F00 gives a=136/255≈0.53 and r=255.
            val a = ("" + hex[0] + hex[0]).toInt(16) / 255f
            val r = ("" + hex[1] + hex[1]).toInt(16)
            val g = ("" + hex[2] + hex[2]).toInt(16)
            val b = ("" + hex[3] + hex[3]).toInt(16)
            ColorARGB(a, r, g, b)
        }
        3 -> { // format #RGB
            val r = ("" + hex[0] + hex[0]).toInt(16)
            val g = ("" + hex[1] + hex[1]).toInt(16)
            val b = ("" + hex[2] + hex[2]).toInt(16)
            ColorARGB(1f, r, g, b) // alpha default
        }
        else -> null // format tidak dikenali
    }
}

/**
 * Menghitung hasil blending dari warna latar dan warna depan dengan alpha tertentu.
 */
fun blendOver(bg: ColorRGB, fg: ColorARGB, alpha: Float): ColorRGB {
    // Alpha is clamped to 0..1, and channels are truncated, e.g. 255*0.5 + 0*0.5 = 127.5 gives
    // 127.
    val a = alpha.coerceIn(0f, 1f)
    val invA = 1f - a
    return ColorRGB(
        r = (fg.r * a + bg.r * invA).toInt(),
        g = (fg.g * a + bg.g * invA).toInt(),
        b = (fg.b * a + bg.b * invA).toInt()
    )
}

/**
 * Mengubah ColorRGB menjadi string hex seperti #FFFFFF.
 */
fun rgbToHex(c: ColorRGB?): String = "#%02X%02X%02X".format(c?.r, c?.g, c?.b)

/**
 * Mengubah string hex (RRGGBB atau AARRGGBB) menjadi Color dari Jetpack Compose.
 */
fun hexToColor(hexStr: String, defaultColor: Color = Color.White): Color {
    val clean = hexStr.replace("#", "")
    return when (clean.length) {
        // Six digits get FF added for full opacity, while eight are read as AARRGGBB, unlike
        // parseHexColor.
        6 -> Color(android.graphics.Color.parseColor("#FF$clean")) // RGB → tambahkan FF
        8 -> Color(android.graphics.Color.parseColor("#$clean"))   // ARGB langsung
        else -> defaultColor
    }
}

// The receiver form some callers use.
@JvmName("hexStringToColor")
fun String.hexToColor(defaultColor: Color = Color.White): Color = hexToColor(this, defaultColor)

/**
 * Ekstensi untuk Color dari Jetpack Compose menjadi string hex.
 */
fun Color.toHex(): String = String.format("#%08X", toArgb())

fun convertRgbaToArgb(color: String): String {
    // Moves the trailing alpha pair to the front, so #RRGGBBAA becomes #AARRGGBB, and other
    // lengths are returned unchanged.
    if(color.length == 9){
        val prefix = color.substring(1,7);
        val postfix = color.substring(7);
        return "#$postfix$prefix"
    } else {
        return color;
    }
}
