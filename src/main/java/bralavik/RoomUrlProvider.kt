/*
 * Supplies the room URL from EngineHelper, read again on every call.
 */
package bralavik

import com.quick.base.helper.EngineHelper

internal object RoomUrlProvider : () -> String {

    override fun invoke(): String {
        return EngineHelper.getInstance().roomUrl
    }
}
