package voice_log

/** Call problems worth a log upload (see Logger). */
enum class LogCode {
    Unknown,
    AppVerifyFailed,
    SocketTimeout,
    InHeartbeatTimeout,
    OutHeartbeatTimeout,
    JoinRoomFailed,
    SubscribeFailed,
    CloseTrackFailed
}
