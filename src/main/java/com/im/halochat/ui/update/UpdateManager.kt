/*
 * Fetches the server's latest version on an IO coroutine and compares it numerically with the
 * installed version name. If the server's version is newer, it shows an update popup on the
 * foreground activity's UI thread. The flow runs from checkVersion to checkNeedUpdate and then to
 * showUpdateDialog. The popup is forced when isForce is set or the latest version equals
 * force_version. Otherwise, a version whose key reads true in LocalDataHelper is skipped unless
 * the check is manual.
 */
package com.im.halochat.ui.update

import android.content.Context
import android.content.Intent
import android.net.Uri
import com.im.halochat.rpo.ChatRpo
import com.im.halochat.sdk.requestData
import com.im.halochat.ui.ActivityTaskManager
import com.im.halochat.ui.mine.bean.VersionBean
import com.im.halochat.ui.update.dialog.UpdateView
import com.im.halochat.utils.LocalDataHelper
import com.im.halochat.utils.Tools
import com.lxj.xpopup.XPopup
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlin.LazyThreadSafetyMode

class UpdateManager {

    companion object {
        /**
         * Lazily built singleton; SYNCHRONIZED mode means concurrent first accesses create only
         * one instance.
         */
        val mInstance: UpdateManager by lazy(mode = LazyThreadSafetyMode.SYNCHRONIZED) {
            UpdateManager()
        }
    }

     /**
      * isManual: 用户主动检查, 已提示过的版本也再次提示; isForce: 按强制更新弹出
      */
     fun checkVersion(context: Context, isManual: Boolean = false, isForce: Boolean = false) {
        // GlobalScope ties the request to no lifecycle, so the dialog step has to switch to the UI
        // thread itself.
        GlobalScope.launch(Dispatchers.IO) {
            requestData({
                ChatRpo.getVersion()
            }, {
                it.apply {
                    //判断当前本地包版本是否小于服务端最新版本
                    if (checkNeedUpdate(this.version, context)) {
                        showUpdateDialog(this, isManual, isForce)
                    }
                }
            }, {
            })
        }
    }

    private fun showUpdateDialog(versionBean: VersionBean, isManual: Boolean, isForce: Boolean) {
        // If no activity is currently shown, nothing is displayed.
        val currentShowActivity = ActivityTaskManager.getInstance().currentShowActivity
        currentShowActivity?.runOnUiThread {
            // showType 2 means forced and 1 means optional; for example, version "2.1.0" with
            // force_version "2.1.0" forces the dialog even when isForce is false.
            val showType = if (isForce || versionBean.version == versionBean.force_version) 2 else 1
            val isShowed =
                LocalDataHelper.getInstance(currentShowActivity).getBoolean(versionBean.version.toString(), false)
            // Forced dialogs ignore the shown flag; optional ones are suppressed only for
            // automatic checks.
            if (showType != 2 && isShowed && !isManual) return@runOnUiThread

            XPopup.Builder(currentShowActivity)
                .dismissOnTouchOutside(showType != 2)
                .autoDismiss(showType != 2)
                .dismissOnBackPressed(showType != 2)
                .asCustom(
                    UpdateView(
                        currentShowActivity,
                        versionBean,
                        showType == 2
                    ) {
                        //点击更新
                        val intent = Intent(Intent.ACTION_VIEW)
                        intent.data = Uri.parse("https://play.google.com/store/apps/details?id=" + currentShowActivity.getPackageName())
                        // The resolveActivity guard avoids an ActivityNotFoundException when
                        // nothing can handle the store URI.
                        if (intent.resolveActivity(currentShowActivity.packageManager) != null) {
                            currentShowActivity.startActivity(intent)
                        }
                    }).show()
        }
    }

    /**
     * 版本比较算法
     */
    private fun checkNeedUpdate(version: String?, context: Context): Boolean {
        val latestRemoteVersion = version
        return if (!latestRemoteVersion.isNullOrEmpty()) {
            //版本语义化比较算法 最新版本 > 当前版本 1.0.1 > 1.0.0
            val currentVersions = latestRemoteVersion!!.split(".").map { it.takeWhile { c -> c.isDigit() }.toIntOrNull() ?: 0 } //最新版本版本号 主版本号.副版本号.补丁版本号 1.0.0
            var curVersionName: String = Tools.getPackageVersionName(context) ?: ""  //当前包版本
            // A local name such as "1.0.3_debug" is cut at the first underscore to "1.0.3".
            if (curVersionName.contains("_")) {
                val split1 = curVersionName.split("_")
                curVersionName = split1[0]
            }
            val localVersions = curVersionName.split(".").map { it.takeWhile { c -> c.isDigit() }.toIntOrNull() ?: 0 }

            var flag = false
            // Segments are compared up to the shorter list, and the first differing segment
            // decides: remote 1.0.1 against local 1.0.0 gives true at index 2, while remote 1.1
            // against local 1.1.5 runs out of segments and gives false.
            for ((index, item) in localVersions.withIndex()) {
                when {
                    index >= currentVersions.size -> break
                    currentVersions[index] > localVersions[index]
                    -> {
                        flag = true
                        break
                    }
                    currentVersions[index] < localVersions[index] -> {
                        flag = false
                        break
                    }
                    else -> continue
                }
            }
            flag
        } else {
            false
        }
    }

}
