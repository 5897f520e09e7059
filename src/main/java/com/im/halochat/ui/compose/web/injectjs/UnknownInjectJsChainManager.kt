/*
 * Answers every request for a chain with no dedicated manager with the unsupported-method reply,
 * whatever its method name.
 */
package com.im.halochat.ui.compose.web.injectjs

/**
 * 未知链 InjectJS 管理器
 * 处理未知链的方法调用，返回不支持的方法错误
 */
class UnknownInjectJsChainManager(
    bridgeHandler: InjectJsBridgeHandler,
    host: String,
    request: InjectJsRequestPayload,
    walletChainType: String,
) : BaseInjectJsChainManager(bridgeHandler, host, request, walletChainType) {

    override val tag: String = "UnknownInjectJsManager"

    override fun handleChainSpecificMethod() {
        sendUnsupportedMethod()
    }
}
