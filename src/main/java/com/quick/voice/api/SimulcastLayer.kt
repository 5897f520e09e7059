package com.quick.voice.api

enum class SimulcastLayer {
	/**
	 * Declared from best to worst quality, so the ordinal grows as quality drops.
	 */
	HIGH,
	/** 普清 */
	MID,
	/** 流畅 */
	LOW,
}
