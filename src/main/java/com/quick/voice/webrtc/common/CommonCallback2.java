package com.quick.voice.webrtc.common;

/**
 * 消息回调<br>
 */
public interface CommonCallback2<T1,T2> {

    /**
     * 操作成功回调<br>
     */
    void onSucceed(T1 t1,T2 t2);

    /**
     * 操作失败回调<br>
     */
    void onError(int errorCode, String errorMessage);
}
