package com.im.halochat.utils.plog.elk

/**
 * Whether logs are written in the ECS (Elastic) JSON form.
 */
object PLogMetaInfoProvider {
    var elkStackSupported: Boolean = false
}
