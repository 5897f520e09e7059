/*
 * Tells whether a resource path points at a file on disk or an app asset.
 */
package com.quick.voice.api

enum class ResType {
    /**
     * 来自文件路径
     */
    File,

    /**
     * 来自assets
     */
    Asset
}
