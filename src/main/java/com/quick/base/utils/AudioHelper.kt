package com.quick.base.utils

import android.content.Context
import android.media.AudioManager
import com.quick.base.helper.EngineHelper

object AudioHelper {

    /** A member who may publish talks: communication mode; a listener only plays media. */
    fun updateAudioMode(canPublish: Boolean) {
        val am = EngineHelper.instance.context.getSystemService(Context.AUDIO_SERVICE) as AudioManager
        am.mode = if (canPublish) AudioManager.MODE_IN_COMMUNICATION else AudioManager.MODE_NORMAL
    }
}
