/*
 * Reports one media download: file id, nullable local path and state.
 */
package com.im.halochat.sdk.bean

data class DownloadMediaFileResult constructor(
    /**
     * 下载的文件编号
     */
    val file_id: String,
    /**
     * 下载的文件路径
     */
    val file_path: String?,
    /**
     * 附件下载状态
     */
    val state: Int,
) {

}
