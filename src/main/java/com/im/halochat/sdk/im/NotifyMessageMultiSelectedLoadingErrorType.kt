/*
 * Holds MessageMultiSelectedLoadingError as a reified Type via TypeToken's generic superclass.
 */
package com.im.halochat.sdk.im

import com.google.gson.reflect.TypeToken
import com.im.halochat.sdk.bean.MessageMultiSelectedLoadingError

class NotifyMessageMultiSelectedLoadingErrorType : TypeToken<MessageMultiSelectedLoadingError>()
