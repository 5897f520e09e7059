package com.quick.voice.api

/**
 * All callbacks have empty default bodies, so implementers override only what they need.
 */
interface RoomExtListener {

    /**
     * 音频播放状态变化
     * @param audioId 音频文件id，playAudio时指定的id
     * @param state 当前播放状态
     */
    fun onAudioStateChange(audioId: String, state: AudioPlayState) {}


    /**
     * 音乐播放状态变化
     * @param state 当前播放状态
     */
    fun onMusicStateChange(state: AudioPlayState) {}

    /**
     * 通用说话人实时转写，转译文本+原文本
     */
    fun onSpeechText(roomId:String,userId: String, originText: String, translateText: String, timestamp: Long) {

    }
}
