/*
 * Fetches a user's chat detail through ApiService on the activity's lifecycle scope. It passes the
 * response data to a callback, or null if the request throws.
 */
package com.im.halochat.ui.call

import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.lifecycleScope
import com.im.halochat.api.ApiService
import com.im.halochat.net.ApiProxy
import com.im.halochat.ui.message.bean.UserInfo
import com.im.halochat.utils.Tools
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

object CallOperation {
    fun getUserDetail(context: FragmentActivity, userId: String, callback: (user: UserInfo?)->Unit) {
        // The coroutine is cancelled when the activity is destroyed, and the callback runs on an
        // IO thread, not the main thread.
        context.lifecycleScope.launch(Dispatchers.IO) {
            val response = try {
                ApiProxy.instance.createApi(ApiService::class.java).chatDetail(Tools.getChatId(userId))
            } catch (e: CancellationException) {
                // Rethrown so cancellation isn't reported as a failure.
                throw e
            } catch (e: Exception) {
                callback.invoke(null)
                return@launch
            }
            if (response.code != 1) {
                callback.invoke(response.data)
            } else {
                callback.invoke(response.data)
            }
        }
    }
}
