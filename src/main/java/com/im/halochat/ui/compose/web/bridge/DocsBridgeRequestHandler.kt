/*
 * Contract for answering a docs bridge call by method name and optional params.
 */
package com.im.halochat.ui.compose.web.bridge

interface DocsBridgeRequestHandler {
    suspend fun handleRequest(method: String, params: Map<String, Any?>?): RequestResult
}
