/*
 * Debug screen for exporting and viewing logs. The send button copies the quickvo log folder and
 * the IM SDK log database into a download "Logs" folder on an IO coroutine. It then zips that
 * folder and offers the zip through a share chooser. Another button zips and shares the current
 * user's database folder. The remaining buttons call LoginSdk directly or open LogDetailsActivity
 * with a log file name relative to its "Halo/" directory.
 */
package com.im.halochat.ui.setting

import android.content.Intent
import android.os.Bundle
import androidx.core.content.FileProvider
import androidx.lifecycle.lifecycleScope
import com.example.androidcompose.ui.theme.FilePathUtil
import com.fenrovio.chat.wallet.sdk.login.LoginSdk
import com.im.halochat.R
import com.im.halochat.account.AccountHelper
import com.im.halochat.base.BaseActivity
import com.im.halochat.databinding.ActivityLogListBinding
import com.im.halochat.launage.LanguageUtils
import com.im.halochat.utils.Constance
import com.im.halochat.utils.FileUtils
import com.im.halochat.utils.HaloUtils
import com.im.halochat.utils.LogUtil
import com.im.halochat.utils.plog.utils.zipAll
import io.reactivex.rxkotlin.subscribeBy
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class LogListActivity : BaseActivity<ActivityLogListBinding>(ActivityLogListBinding::inflate) {

    override fun initView(savedInstanceState: Bundle?) {

        mBinding.btnSend.setOnClickListener {
            // File copying and zipping run off the main thread, and the coroutine is tied to this
            // activity's lifecycle.
            lifecycleScope.launch(Dispatchers.IO) {
                //quickvo
                val logFolder = FilePathUtil.getQuickVOLogFolder()
                if (logFolder.exists()) {
                    val logDest = File(FilePathUtil.getDownloadLogFolder(), "Logs/quickvo")
                    // The quickvo logs are copied only when their folder exists, so a missing
                    // folder simply leaves that part out of the zip.
                    FileUtils.copyDir(logFolder, logDest)
                }

                //ImSdk
                var dbFile: String? = ""
                val accountInfo = AccountHelper.getInstance(HaloUtils.getUserId()).getLogDbPath()
                // The database path is used only when getLogDbPath returns code 0. Any other code
                // leaves dbFile empty, so the database copy is skipped.
                if (accountInfo.code == 0) {
                    dbFile = accountInfo.data
                }
                if (!dbFile.isNullOrEmpty()) {
                    val file = File(dbFile)
                    if (file.exists()) {
                        FileUtils.copyFile(
                            File(dbFile),
                            File(FilePathUtil.getDownloadLogFolder(), "Logs/imsdk/log.db")
                        )
                    }
                }
                val zipFile = File(FilePathUtil.getTempFolder(), "all-log.zip")
                // Zips everything gathered under Logs, including files left there by earlier
                // exports. The share step runs only from onComplete, so an error ends the flow
                // with nothing shared.
                zipAll(
                    "${FilePathUtil.getDownloadLogFolder().absolutePath}/Logs",
                    zipFile.absolutePath
                ).subscribeBy(
                    onError = {
                    },
                    onNext = {

                    },
                    onComplete = {
                        if (zipFile.exists() && zipFile.length() > 0) {
                            // The authority must match a FileProvider declared for this package as
                            // "<packageName>.HaloProvider", or getUriForFile throws.
                            val uri = FileProvider.getUriForFile(
                                this@LogListActivity,
                                "${packageName}.HaloProvider",
                                zipFile
                            )
                            val shareIntent = Intent(Intent.ACTION_SEND)
                            shareIntent.type = "*/*"
                            shareIntent.putExtra(Intent.EXTRA_STREAM, uri)
                            // The receiving app gets temporary read access to the content URI;
                            // without the grant it cannot open the zip.
                            shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                            startActivity(Intent.createChooser(shareIntent, "分享到"))
                        }
                    })
            }
        }

        mBinding.btnSeq.setOnClickListener {
            // Zips the folder named after the user id inside the DB folder. Unlike the send flow,
            // this one checks only that the zip exists, not its size.
            val zipFile = File(FilePathUtil.getTempFolder(), "ImSdk-Log.zip")
            zipAll(
                File(FilePathUtil.getDBFolder(), HaloUtils.getUserId()).absolutePath,
                zipFile.absolutePath
            ).subscribeBy(
                onError = {

                },
                onNext = {},
                onComplete = {
                    LogUtil.d("exportPLogs", "PLogs Path: $it", false)
                    if (zipFile.exists()) {
                        val uri = FileProvider.getUriForFile(
                            this@LogListActivity,
                            "${packageName}.HaloProvider",
                            zipFile
                        )
                        val shareIntent = Intent(Intent.ACTION_SEND)
                        shareIntent.type = "*/*"
                        shareIntent.putExtra(Intent.EXTRA_STREAM, uri)
                        shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                        startActivity(Intent.createChooser(shareIntent, "分享到"))
                    }
                })
        }

        mBinding.btnSSendseq.setOnClickListener {
            // The callback gets a boolean, and checkDriveForDelete is called only when it is true.
            LoginSdk.getInstance().initCloudDrive(
                this,
                LanguageUtils.getUiStringCommon(R.string.app_name),
                false
            ) {
                if (it) {
                    LoginSdk.getInstance().checkDriveForDelete(false) {
                    }
                }

            }
        }
        mBinding.btnMsg.setOnClickListener {
            LoginSdk.getInstance().putAccountInfo("")
        }
        mBinding.btnRead.setOnClickListener {
            // Each of these buttons passes a fixed Constance name that LogDetailsActivity resolves
            // inside its "Halo/" directory.
            val intent = Intent(this, LogDetailsActivity::class.java)
            intent.putExtra("path", Constance.LOG_READBURN)
            startActivity(intent)
        }
        mBinding.btnArrival.setOnClickListener {
            val intent = Intent(this, LogDetailsActivity::class.java)
            intent.putExtra("path", Constance.LOG_MESSAGEARRIVAL)
            startActivity(intent)
        }
        mBinding.btnSocket.setOnClickListener {
            val intent = Intent(this, LogDetailsActivity::class.java)
            intent.putExtra("path", Constance.LOG_WEBSOCKET_CONNECT)
            startActivity(intent)
        }
        mBinding.btnEncrypt.setOnClickListener {
            val intent = Intent(this, LogDetailsActivity::class.java)
            intent.putExtra("path", Constance.LOG_ENCRYPT)
            startActivity(intent)
        }
        mBinding.btnDecrypt.setOnClickListener {
            val intent = Intent(this, LogDetailsActivity::class.java)
            intent.putExtra("path", Constance.LOG_DEECRYPT)
            startActivity(intent)
        }
        mBinding.btnDecrypt.setOnClickListener {
            val intent = Intent(this, LogDetailsActivity::class.java)
            intent.putExtra("path", Constance.LOG_DEECRYPT)
            startActivity(intent)
        }
        // Opens the typed name with ".txt" appended, for example "net" becomes "net.txt". Blank
        // input sends no path, so the details screen logs an exception and stays empty.
        mBinding.btnDecrypt1.setOnClickListener {
            val intent = Intent(this, LogDetailsActivity::class.java)
            if (mBinding.et.text.toString().trim().isNotEmpty()) {
                intent.putExtra("path", "${mBinding.et.text.trim()}.txt")
            }
            startActivity(intent)
        }
        mBinding.btnSql.setOnClickListener {
            // No path extra is sent here, so LogDetailsActivity fails on the null path and shows
            // no text.
            startActivity(Intent(this, LogDetailsActivity::class.java))
        }
    }
}
