// Stand-in for EasyFloat's enums (com.github.princekin-f:EasyFloat).
package com.lzf.easyfloat.enums

/** Where a float may be shown: over the current activity only, or over everything. */
enum class ShowPattern { CURRENT_ACTIVITY, FOREGROUND, BACKGROUND, ALL_TIME }

/** Which edge a float sticks to (RESULT_*: after a drag ends). */
enum class SidePattern {
    DEFAULT, LEFT, RIGHT, TOP, BOTTOM,
    RESULT_LEFT, RESULT_RIGHT, RESULT_TOP, RESULT_BOTTOM, RESULT_HORIZONTAL, RESULT_VERTICAL, RESULT_SIDE
}
