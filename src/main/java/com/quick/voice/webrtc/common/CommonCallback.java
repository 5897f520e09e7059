package com.quick.voice.webrtc.common;

/**
 * 消息回调<br>
 */
public interface CommonCallback<T> {

    /**
     * 操作成功回调<br>
     */
    void onSucceed(T object);

    /**
     * 操作失败回调<br>
     */
    void onError(int errorCode, String errorMessage);
}
