// Stand-in for the system's screen-capture grant (MediaProjectionManager; Robolectric has no projection service):
// the consent screen's RESULT_OK with its data hands back a MediaProjection, any other result none.
package com.quick.stubs

import android.app.Activity
import android.content.Intent
import android.media.projection.IMediaProjection
import android.media.projection.MediaProjection
import android.media.projection.MediaProjectionManager
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements

@Implements(MediaProjectionManager::class)
class ShadowMediaProjectionManager {

    @Implementation
    fun getMediaProjection(resultCode: Int, resultData: Intent?): MediaProjection? {
        if (resultCode != Activity.RESULT_OK || resultData == null) return null
        return MediaProjection(RuntimeEnvironment.getApplication(), IMediaProjection.Default())
    }
}
