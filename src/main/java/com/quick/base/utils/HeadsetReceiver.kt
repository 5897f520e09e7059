/*
 * Singleton broadcast receiver that, once registered on EngineImpl.context, listens for headset
 * plug and audio-becoming-noisy broadcasts. It forwards only the plug state to the added
 * listeners; noisy broadcasts are just logged. isRegister makes repeated register or unregister
 * calls do nothing, and a listener is added only if it is not already in the list.
 */
package com.quick.base.utils

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.media.AudioManager
import base_b.EngineImpl
import com.quick.base.utils.log.LogUtil
import com.sensorsdata.analytics.android.sdk.aop.push.PushAutoTrackHelper

/**
 * 耳机插拔监听器
 */
object HeadsetReceiver : BroadcastReceiver() {

    private const val TAG = "HeadsetReceiver"
    private val listeners = mutableListOf<HeadsetListener>()
    private var isRegister = false

    fun addListener(listener: HeadsetListener) {
        if (!listeners.contains(listener)) listeners.add(listener)
    }

    override fun onReceive(context: Context, intent: Intent) {
        PushAutoTrackHelper.onBroadcastReceiver(this, context, intent)
        if (Intent.ACTION_HEADSET_PLUG == intent.action) {
            // State 0 means unplugged, so listeners get isOut=true; a missing extra gives -1,
            // which is reported as isOut=false.
            val state = intent.getIntExtra("state", -1)
            LogUtil.i(TAG, "state: $state")
            listeners.forEach { it.onHeadset(state == 0) }
        } else if (AudioManager.ACTION_AUDIO_BECOMING_NOISY == intent.action) {
            LogUtil.i(TAG, "ACTION_AUDIO_BECOMING_NOISY")
        }
    }

    fun register() {
        if (!isRegister) {
            val intentFilter = IntentFilter()
            intentFilter.addAction(Intent.ACTION_HEADSET_PLUG)
            intentFilter.addAction(AudioManager.ACTION_AUDIO_BECOMING_NOISY)
            EngineImpl.context.registerReceiver(this, intentFilter)
            // The flag is set only after registerReceiver returns, so if that call throws, the
            // flag stays false.
            isRegister = true
        }
    }

    fun removeListener(listener: HeadsetListener) {
        listeners.remove(listener)
    }

    fun unregister() {
        if (isRegister) {
            EngineImpl.context.unregisterReceiver(this)
            isRegister = false
        }
    }
}
