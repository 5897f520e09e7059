package com.quick.voice.api

/**
 * Receives captured frames; registered per stream type through RoomExt.setVideoFrameObserver.
 */
interface IVideoFrameObserver {

    /**
     * 视频帧回调
     * @param processor 视频帧处理器
     * @param videoFrame 视频帧
     */
    fun onCaptureVideoFrame(processor: VideoFrameProcessor, videoFrame: IVideoFrame)

}
