/*
 * A two-value mode flag, ReadOnly or ReadWrite, for video frame processing.
 */
package com.quick.voice.api

public enum class VideoFrameProcessMode{
    ReadOnly,
    ReadWrite;
}
