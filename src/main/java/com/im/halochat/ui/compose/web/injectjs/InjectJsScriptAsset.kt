/*
 * Serves the bundled bridge script to a WebView and builds the bootstrap snippet that requests it.
 * The snippet adds a script tag pointing at ASSET_REQUEST_PATH, and isInjectScriptRequest
 * recognizes that path so createScriptResponse can answer with the asset file.
 */
package com.im.halochat.ui.compose.web.injectjs

import android.content.Context
import android.net.Uri
import android.webkit.WebResourceResponse
import com.im.halochat.utils.LogUtil

object InjectJsScriptAsset {
    const val BRIDGE_NAME = "hInjectJs"
    const val ASSET_REQUEST_PATH = "/.halochat/injectJs.iife.js"

    private const val TAG = "InjectJsBridge"
    private const val ASSET_FILE_NAME = "injectJs.iife.js"
    private const val SCRIPT_ID = "__halochat_inject_js_script__"

    /**
     * Only the URI path is compared, so that path matches under any host or query, and a null URI
     * never matches.
     */
    fun isInjectScriptRequest(uri: Uri?): Boolean = uri?.path == ASSET_REQUEST_PATH

    fun createScriptResponse(context: Context): WebResourceResponse? {
        // Any failure while opening the asset, such as a missing file, is logged and yields null.
        return try {
            WebResourceResponse(
                "application/javascript",
                "UTF-8",
                context.assets.open(ASSET_FILE_NAME)
            )
        } catch (t: Throwable) {
            LogUtil.e(TAG, "createScriptResponse failed: ${t.message}")
            null
        }
    }

    /**
     * A window flag or an existing element with SCRIPT_ID stops a second insertion, async=false
     * keeps execution ordered, and a failed load or exception leaves the flag false.
     */
    fun buildBootstrapScript(): String = """
        (function() {
            try {
                if (window.__halochatInjectJsBootstrapped) {
                    return;
                }
                var existingScript = document.getElementById('$SCRIPT_ID');
                if (existingScript) {
                    window.__halochatInjectJsBootstrapped = true;
                    return;
                }
                var script = document.createElement('script');
                script.id = '$SCRIPT_ID';
                script.type = 'text/javascript';
                script.async = false;
                script.src = '$ASSET_REQUEST_PATH';
                script.onload = function() {
                    window.__halochatInjectJsBootstrapped = true;
                };
                script.onerror = function() {
                    window.__halochatInjectJsBootstrapped = false;
                };
                (document.head || document.documentElement).appendChild(script);
            } catch (e) {
                window.__halochatInjectJsBootstrapped = false;
            }
        })();
    """.trimIndent()
}
