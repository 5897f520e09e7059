/*
 * Persists the device id and user id as strings in the SpManager store "EngineSp"; the load
 * methods return an empty string when nothing was saved.
 */
package base_b

import com.quick.base.utils.SpManager

internal object EngineStorage {
    const val DEVICE_ID_KEY = "deviceId"
    const val USER_ID_KEY = "userId"

    private val sp = SpManager.of("EngineSp")

    fun saveDeviceId(appId: String) {
        sp.putString(DEVICE_ID_KEY, appId)
    }
    fun loadDeviceId(): String = sp.getString(DEVICE_ID_KEY, "")
    fun saveUserId(userId: String) {
        sp.putString(USER_ID_KEY, userId)
    }
    fun loadUserId(): String = sp.getString(USER_ID_KEY, "")
}
