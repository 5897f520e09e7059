package ixnorel

/** The audio sources mixed into what is sent: microphone, system playback, app-supplied audio. */
enum class AudioSourceType {
    Mic,
    System,
    Custom
}
