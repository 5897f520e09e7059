/*
 * Gson type token capturing FileTransferProgress, the same type the progress token uses.
 */
package com.im.halochat.sdk.im

import com.google.gson.reflect.TypeToken
import com.im.halochat.sdk.bean.FileTransferProgress

class NotifyFileTransferErrorTypeToken : TypeToken<FileTransferProgress>()
