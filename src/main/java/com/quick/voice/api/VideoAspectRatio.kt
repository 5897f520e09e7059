/*
 * A closed set of aspect ratios given as width and height pairs, plus Custom for any other pair.
 */
package com.quick.voice.api

sealed class VideoAspectRatio(open val width: Int, open val height: Int) {
    /**
     * Default carries 0 by 0, so dividing its width by its height throws.
     */
    data object Default : VideoAspectRatio(0, 0)
    data object OneToOne : VideoAspectRatio(1, 1)
    data object NineToSixteen : VideoAspectRatio(9, 16)
    data object SixteenToNine : VideoAspectRatio(16, 9)
    data object FourToThree : VideoAspectRatio(4, 3)
    data object ThreeToFour : VideoAspectRatio(3, 4)
    data class Custom(override val width:Int, override val height: Int) : VideoAspectRatio(width, height)
}
