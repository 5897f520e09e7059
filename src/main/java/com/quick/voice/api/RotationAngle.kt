/*
 * Maps degrees to one of four rotation angles; any other value, such as 45, becomes Angle0.
 */
package com.quick.voice.api

enum class RotationAngle(val value: Int) {
	Angle0(0), Angle90(90), Angle180(180), Angle270(270);

	companion object {
		fun fromValue(value: Int): RotationAngle {
			return entries.firstOrNull { it.value == value } ?: Angle0
		}
	}
}
