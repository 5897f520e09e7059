/*
 * Shows a full-width dialog that previews a receive card for one token, with three actions for
 * that card: save it to the gallery, share it to Telegram, or share it through the system chooser.
 * The card shows the token logo with a chain badge, a title, the supported network, a QR code of a
 * share link built from the token address, the address itself and an app card. A white copy of the
 * card is recorded into a graphics layer but never drawn on screen. The themed panel the user sees
 * has its own copy of the sections plus the buttons. Each button launches a coroutine that turns
 * the layer's latest recording into a bitmap. It then passes that bitmap to a save or share
 * helper, which encodes it as JPEG at quality 90 and reports the outcome with toasts.
 */
package com.im.halochat.ui.compose.walletnew.receive

import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.provider.MediaStore
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.ripple
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.drawWithContent
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.asAndroidBitmap
import androidx.compose.ui.graphics.rememberGraphicsLayer
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.sp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import androidx.core.content.FileProvider
import com.blankj.utilcode.util.LogUtils
import com.fenrovio.chat.wallet.sdk.HaloWalletSdk
import com.fenrovio.chat.wallet.sdk.model.TokenDetails
import com.im.halochat.R
import com.im.halochat.launage.LanguageUtils
import com.im.halochat.theme.ThemeManager
import com.im.halochat.ui.compose.common.HaloImageView
import com.im.halochat.ui.compose.common.ImageSource
import com.im.halochat.ui.compose.common.QrCodeWidget
import com.im.halochat.ui.compose.common.BlackQrCodeWidget
import com.im.halochat.ui.compose.ext.cdp
import com.im.halochat.ui.compose.ext.scale
import com.im.halochat.utils.ToastUtil
import java.io.File
import java.io.FileOutputStream
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Hosts two children in one full-size Box, both aligned to the bottom. The first is only recorded
 * for export. The second is the visible panel, which dismisses through onDismissRequest from its
 * close button.
 */
@Composable
fun ReceiveShareDialog(
    token: TokenDetails,
    onDismissRequest: () -> Unit,
) {
    val context = LocalContext.current
    // Collecting the theme state makes this dialog recompose when the theme changes; only the
    // visible panel's background reads it here.
    val state by ThemeManager.themeState.collectAsState()
    // 创建协程作用域
    val scope = rememberCoroutineScope()
    // The layer is remembered so the recording made in drawWithContent and the toImageBitmap calls
    // in the button handlers use the same object across recompositions.
    val graphicsLayer = rememberGraphicsLayer()
    // usePlatformDefaultWidth = false lets the content span the full screen width instead of the
    // platform's default dialog width.
    Dialog(
        onDismissRequest = onDismissRequest,
        properties = DialogProperties(
            usePlatformDefaultWidth = false,
            decorFitsSystemWindows = true
        )
    ) {
        Box(
            modifier = Modifier
                .fillMaxSize()
        ) {
            // This Box holds the export card, which is recorded into the graphics layer but never
            // drawn to the screen.
            Box(
                modifier = Modifier
                    .align(Alignment.BottomCenter)
                    .fillMaxWidth()
                    .wrapContentHeight()
            ) {
                // 录制到图层中，用于生成分享图片
                Column(
                    modifier = Modifier
                        .drawWithContent {
                            // The block records the content into the layer and never calls
                            // drawLayer, so nothing reaches the screen. Because this modifier
                            // comes before background in the chain, drawContent() also covers the
                            // white rounded background and the padding, so the exported image
                            // includes them.
                            graphicsLayer.record {
                                this@drawWithContent.drawContent()
                            }
                        }
                        .fillMaxWidth()
                        .background(
                            color = Color.White,
                            shape = RoundedCornerShape(26.dp)
                        )
                        .padding(horizontal = 20.dp),
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {
                    // The sections repeat ContentSection's order, but on plain white and with a
                    // trailing spacer, so the exported image has margins on both top and bottom.
                    Spacer(modifier = Modifier.height(24.dp))
                    // 代币信息
                    TokenInfoSection(token = token)
                    // The QR content is the fixed share prefix followed by the raw token address,
                    // so two tokens with the same address produce the same code.
                    Spacer(modifier = Modifier.height(16.dp))
                    // 二维码
                    QrCodeSection(path = "https://share.example/w/r/${token.tokenAddress}")
                    Spacer(modifier = Modifier.height(24.dp))
                    // 确保地址区域正确显示
                    DialogAddressSection(address = token.tokenAddress)
                    Spacer(modifier = Modifier.height(24.dp))
                    // HaloChat卡片
                    HaloChatCard()
                    // ContentSection has no spacer after the app card; this one gives the exported
                    // image a bottom margin.
                    Spacer(modifier = Modifier.height(24.dp))
                }
            }
            // Visible panel. The clip comes before background, so the themed background is cut to
            // the 38dp top corners while the bottom stays square.
            Column(
                modifier = Modifier
                    .align( Alignment.BottomCenter)
                    .fillMaxWidth()
                    .wrapContentHeight()
                    .clip(
                        shape = RoundedCornerShape(
                            topStart = 38.dp,
                            topEnd = 38.dp
                        )
                    )
                    .background(state.background),
                horizontalAlignment = Alignment.Start
            ) {

                // 顶部条
                val onCloseClick: () -> Unit = onDismissRequest
                // The close button calls the same dismiss callback the dialog receives for back
                // presses and outside taps.
                TopBarSection(
                    onBackClick = onCloseClick
                )
                // 主要内容区域
                ContentSection(
                    token = token
                )
                // The gap before the buttons uses the app's scale() extension, unlike the fixed dp
                // spacers above.
                Spacer(modifier = Modifier.height(36.dp.scale()))
                // 按钮操作
                val onSaveClick: () -> Unit = remember(scope, graphicsLayer, context) {
                    {
                        // The handlers are remembered on scope, layer and context, so the lambdas
                        // stay stable across recompositions. A coroutine is needed because
                        // toImageBitmap suspends.
                        scope.launch {
                            // The bitmap reflects the layer's most recent recording, which is the
                            // last draw of the export card.
                            val bitmap = graphicsLayer.toImageBitmap().asAndroidBitmap()
                            // saveBitmapToGallery is not a suspend function, so its MediaStore
                            // insert and JPEG encoding run inside this coroutine's context rather
                            // than on Dispatchers.IO.
                            saveBitmapToGallery(context, bitmap, "halo_chat_${System.currentTimeMillis()}.jpg")
                        }
                    }
                }
                // Same capture as the save handler, but handed to the Telegram path, which may
                // open a browser chooser instead of sharing.
                val onTelegramClick: () -> Unit = remember(scope, graphicsLayer, context) {
                    {
                        scope.launch {
                            val bitmap = graphicsLayer.toImageBitmap().asAndroidBitmap()
                            shareBitmapToTelegram(context, bitmap, "halo_chat_${System.currentTimeMillis()}.jpg")
                        }
                    }
                }
                // Same capture again; this path always writes a cache file and opens the system
                // chooser.
                val onMoreClick: () -> Unit = remember(scope, graphicsLayer, context) {
                    {
                        scope.launch {
                            val bitmap = graphicsLayer.toImageBitmap().asAndroidBitmap()
                            shareBitmapToSystem(context, bitmap, "halo_chat_${System.currentTimeMillis()}.jpg")
                        }
                    }
                }
                // The buttons appear left to right as save, Telegram and more, matching the three
                // handlers above.
                BottomActionButtons(
                    onSaveClick = onSaveClick,
                    onTelegramClick = onTelegramClick,
                    onMoreClick = onMoreClick
                )
            }
        }
    }

}

    // ==================== 保存到相册功能 ====================

    /**
     * 保存Bitmap到系统相册
     * @param context Context实例
     * @param bitmap 要保存的位图
     * @param displayName 图片显示名称
     */
    internal fun saveBitmapToGallery(
        context: Context,
        bitmap: Bitmap,
        displayName: String,
    ) {
        // Any exception inside the block becomes a failure toast with the exception message
        // appended, so no error escapes to the caller.
        try {
            // 创建ContentValues用于保存到MediaStore
            val values = ContentValues().apply {
                // The display name is the timestamped name from the caller; MIME type JPEG matches
                // the compress format used below.
                put(MediaStore.Images.Media.DISPLAY_NAME, displayName)
                put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg")
                // RELATIVE_PATH exists only from Android Q, so on older versions no folder is set
                // here.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    put(MediaStore.Images.Media.RELATIVE_PATH, Environment.DIRECTORY_PICTURES)
                }
            }

            val contentResolver = context.contentResolver

            // 插入到MediaStore获取Uri
            val uri = contentResolver.insert(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                values
            )

            // insert returns null when the provider refuses the row; the user then sees the
            // failure toast and nothing is written.
            if (uri == null) {
                ToastUtil.show(LanguageUtils.getUiStringCommon(R.string.a_wallet_save_image_failed))
                return
            }

            // 写入图片数据
            contentResolver.openOutputStream(uri).use { outputStream ->
                if (outputStream != null) {
                    // Quality 90 of 100 trades file size against detail; flush pushes buffered
                    // bytes before use closes the stream.
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 90, outputStream)
                    outputStream.flush()
                }
            }

            // Reached only when insert gave a Uri and writing did not throw.
            ToastUtil.show(LanguageUtils.getUiStringCommon(R.string.a_wallet_image_saved))

        } catch (e: Exception) {
            ToastUtil.show(LanguageUtils.getUiStringCommon(R.string.a_wallet_save_image_failed_prefix) + e.message)
        }
    }

    // ==================== 分享到Telegram功能 ====================

    /**
     * 创建临时图片文件
     */
    private suspend fun createTempImageFile(
        context: Context,
        bitmap: Bitmap,
    ): File {
        // Runs on Dispatchers.IO, so callers can invoke it from the main-bound composition scope
        // without blocking the UI thread on disk writes.
        return withContext(Dispatchers.IO) {
            val tempDir = File(context.cacheDir, "shared_images")
            // mkdirs returns false when the folder already exists, and the return value is
            // ignored, so repeated shares reuse the same folder.
            tempDir.mkdirs()

            // Names come from the current millisecond, so two shares within the same millisecond
            // write to the same file.
            val tempFile = File(tempDir, "share_${System.currentTimeMillis()}.jpg")

            // use closes the stream even if compress throws; the exception then propagates to the
            // caller's catch.
            FileOutputStream(tempFile).use { outputStream ->
                bitmap.compress(Bitmap.CompressFormat.JPEG, 90, outputStream)
            }

            tempFile
        }
    }

    internal suspend fun shareBitmapToTelegram(
        context: Context,
        bitmap: Bitmap,
        displayName: String
    ) {
        // Failures anywhere below, including FileProvider and startActivity errors, end in a toast
        // with the exception message rather than a crash.
        try {
            // 直接检查Telegram是否安装
            val packageManager = context.packageManager

            // 通过包管理器查询Telegram包信息（结果未被使用）
            val hasTelegramPackage = try {
                packageManager.getPackageInfo("org.telegram.messenger", 0)
                true
            } catch (e: PackageManager.NameNotFoundException) {
                false
            }

            // 通过Intent解析判断Telegram是否安装
            if (!isTelegramInstalled(context)) {
                // 如果Telegram没有安装
                val intent = Intent(Intent.ACTION_VIEW, Uri.parse("https://telegram.org/"))
                // 创建 Chooser
                val chooserIntent = Intent.createChooser(intent, "Please select a browser")
                // When nothing resolves a Telegram share, the user is offered a browser for
                // Telegram's site and the function returns before any image file is created.
                context.startActivity(chooserIntent)
                ToastUtil.show(LanguageUtils.getUiStringCommon(R.string.a_wallet_telegram_not_installed))
                return
            }

            // 尝试正常分享流程
            // 创建临时文件
            val tempFile = createTempImageFile(context, bitmap)

            // The authority must match a provider declared with this suffix, and its path config
            // must cover cacheDir/shared_images. Otherwise getUriForFile throws
            // IllegalArgumentException, which the catch turns into a toast.
            val fileUri = FileProvider.getUriForFile(
                context,
                "${context.packageName}.HaloProvider",
                tempFile
            )

            // 创建Intent分享到Telegram
            val shareIntent = Intent(Intent.ACTION_SEND).apply {
                // setPackage restricts the send to Telegram. Assigning flags replaces any existing
                // flags with the read grant, which lets Telegram open the content Uri.
                type = "image/jpeg"
                putExtra(Intent.EXTRA_STREAM, fileUri)
                setPackage("org.telegram.messenger")
                flags = Intent.FLAG_GRANT_READ_URI_PERMISSION
            }
            context.startActivity(shareIntent)
            // The toast shows as soon as the activity starts, before the user has actually sent
            // anything.
            ToastUtil.show(LanguageUtils.getUiStringCommon(R.string.a_wallet_shared_telegram))
        } catch (e: Exception) {
            ToastUtil.show(LanguageUtils.getUiStringCommon(R.string.a_wallet_share_telegram_failed_prefix) + e.message)
        }
    }

    /**
     * 检查设备是否安装Telegram
     */
    fun isTelegramInstalled(context: Context): Boolean {
        // Presence is judged by whether any Telegram activity accepts a text/plain share. On
        // Android 11 and later this also depends on the app's declared package visibility.
        val intent = Intent(Intent.ACTION_SEND).apply {
            type = "text/plain"
            setPackage("org.telegram.messenger")
        }
        return intent.resolveActivity(context.packageManager) != null
    }

    // ==================== 通用系统分享功能 ====================

    /**
     * 调用系统分享功能
     * @param context Context实例
     * @param bitmap 要分享的位图
     * @param displayName 文件显示名称
     */
    internal suspend fun shareBitmapToSystem(
        context: Context,
        bitmap: Bitmap,
        displayName: String
    ) {
        // Unlike the Telegram path, this one has no install check; it always writes the temp file
        // and then offers every app that accepts an image share.
        try {
            // 创建临时文件
            val tempFile = createTempImageFile(context, bitmap)
            val fileUri = androidx.core.content.FileProvider.getUriForFile(
                context,
                "${context.packageName}.HaloProvider",
                tempFile
            )

            // 创建分享Intent
            val shareIntent = Intent(Intent.ACTION_SEND).apply {
                type = "image/jpeg"
                putExtra(Intent.EXTRA_STREAM, fileUri)
                // The read grant on the wrapped send intent lets whichever target the user picks
                // read the cached file.
                flags = Intent.FLAG_GRANT_READ_URI_PERMISSION
            }

            // 显示系统分享选择器
            val chooserIntent = Intent.createChooser(shareIntent, LanguageUtils.getUiStringCommon(R.string.a_share_image))
            // The chooser title comes from the localized share-image string.
            context.startActivity(chooserIntent)

            // The success toast follows opening the chooser, so it also appears if the user
            // cancels.
            ToastUtil.show(LanguageUtils.getUiStringCommon(R.string.a_wallet_shared_success))

        } catch (e: Exception) {
            ToastUtil.show(LanguageUtils.getUiStringCommon(R.string.a_wallet_share_image_failed_prefix) + e.message)
        }
    }

    /**
     * Builds the panel's 86dp header, with its row pinned to the bottom of the box.
     */
    @Composable
    private fun TopBarSection(
        onBackClick: () -> Unit,
    ) {
        val state by ThemeManager.themeState.collectAsState()

        Box(
            modifier = Modifier
                .fillMaxWidth()
                .height(86.dp),
            contentAlignment = Alignment.TopStart
        ) {
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 16.dp, vertical = 16.dp)
                    .align(Alignment.BottomCenter),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically
            ) {
                // 关闭按钮
                Box(
                    modifier = Modifier
                        .size(44.dp)
                        .clip(CircleShape)
                        .background(state.white.copy(alpha = 0.5f), CircleShape)
                        .border(1.dp, Color.White, CircleShape)
                        .clickable(onClick = onBackClick),
                    contentAlignment = Alignment.Center
                ) {
                    // The close icon is tinted with the theme's primary font color over a
                    // half-transparent white circle with a white border.
                    Icon(
                        painter = painterResource(R.drawable.ic_top_close),
                        contentDescription = "Back",
                        modifier = Modifier.size(20.dp),
                        tint = state.fontT1
                    )
                }
                // Equal weights on both spacers, plus the 44dp placeholder matching the close
                // button, keep the title centered in the row.
                Spacer(modifier = Modifier.weight(1f))
                // 中间标题
                Text(
                    text = LanguageUtils.getUiString(R.string.a_wallet_preview_title),
                    style = MaterialTheme.typography.titleMedium.copy(
                        color = state.fontT1,
                        fontSize = 17.sp.scale(),
                        fontWeight = FontWeight.Bold
                    )
                )
                Spacer(modifier = Modifier.weight(1f))
                // 右侧占位，保持标题居中
                Box(modifier = Modifier.size(44.dp))
            }
        }
    }

    /**
     * Shows the same sections as the export card, but on state.white. The padding comes before the
     * background here, so the background is inset 20dp from the panel edges.
     */
    @Composable
    private fun ContentSection(
        token: TokenDetails,
    ) {
        val state by ThemeManager.themeState.collectAsState()
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 20.dp)
                .background(
                    color = state.white,
                    shape = RoundedCornerShape(26.dp)
                ),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            Spacer(modifier = Modifier.height(24.dp))

            // 代币信息
            TokenInfoSection(token = token)

            Spacer(modifier = Modifier.height(16.dp))

            // 二维码
            QrCodeSection(path = "https://share.example/w/r/${token.tokenAddress}")

            Spacer(modifier = Modifier.height(24.dp))

            // 确保地址区域正确显示
            DialogAddressSection(address = token.tokenAddress)

            Spacer(modifier = Modifier.height(24.dp))

            // HaloChat卡片
            HaloChatCard()
        }
    }

    @Composable
    private fun TokenInfoSection(token: TokenDetails) {
        val state by ThemeManager.themeState.collectAsState()
        Column(
            verticalArrangement = Arrangement.spacedBy(8.dp),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // 代币图标
            Box(
                contentAlignment = Alignment.BottomEnd
            ) {
                // The token logo loads from the token's URL and is clipped to a 40dp circle.
                HaloImageView(
                    source = ImageSource.Url(token.tokenLogo),
                    modifier = Modifier
                        .size(40.dp)
                        .clip(CircleShape)
                )
                // The chain badge uses the SDK's logo for chanName and falls back to the
                // all-networks icon when the SDK returns null. Padding between the two clips
                // leaves a 2dp ring of halo_bg_secondary around it. BottomEnd alignment places the
                // badge over the logo's lower right corner.
                HaloImageView(
                    source = ImageSource.DrawableRes(
                        HaloWalletSdk.instance.getChainLogo(token.chanName)
                            ?: R.drawable.ic_chain_all_net
                    ),
                    modifier = Modifier
                        .size(16.dp)
                        .clip(CircleShape)
                        .background(state.halo_bg_secondary, CircleShape)
                        .padding(2.dp)
                        .clip(CircleShape),
                    contentScale = ContentScale.Crop
                )
            }
            // 代币名称
            val tokenName = buildAnnotatedString {
                // The localized prefix uses the Text's style color, and the symbol gets its own
                // span in fontT1.
                append(LanguageUtils.getUiString(R.string.a_wallet_receive_title_prefix))
                withStyle(style = SpanStyle(color = state.fontT1)) {
                    append(token.symbol)  // 代币名称动态颜色
                }
            }
            Text(
                text = tokenName,
                style = MaterialTheme.typography.titleLarge.copy(
                    color = state.fontT1,
                    fontSize = 18.sp.scale(),
                    fontWeight = FontWeight.Bold,
                )
            )
            // 支持的网络
            val supportText = buildAnnotatedString {
                // Builds prefix, chain type and suffix; only the chain type is colored with
                // state.zise, while the rest uses fontT5.
                append(LanguageUtils.getUiString(R.string.a_wallet_receive_only_support_prefix))
                withStyle(style = SpanStyle(color = state.zise)) {
                    append(token.chainType)  // 网络名称动态颜色
                }
                append(LanguageUtils.getUiString(R.string.a_wallet_receive_only_support_suffix))
            }
            Text(
                text = supportText,
                color = state.fontT5,
                fontSize = 12.sp.scale(),
                fontWeight = FontWeight.Medium
            )
        }
    }

    @Composable
    private fun QrCodeSection(path: String) {
        // Logs the QR content at error level on every composition of this section.
        LogUtils.e("QrcodePath:" + path)
        val state by ThemeManager.themeState.collectAsState()
        // The 160dp frame around the 140dp code leaves a 10dp margin on each side. Clip,
        // background and border share the same 20dp corner shape.
        Box(
            modifier = Modifier
                .size(160.dp)
                .clip(RoundedCornerShape(20.dp))
                .background(
                    color = state.white,
                    shape = RoundedCornerShape(20.dp)
                )
                .border(
                    width = 2.dp,
                    color = state.halo_bg_secondary,
                    shape = RoundedCornerShape(20.dp)
                ),
            contentAlignment = Alignment.Center
        ) {
            QrCodeWidget(
                content = path,
                modifier = Modifier.size(140.dp)
            )
        }
    }

/**
 * This is the only public section composable; it shows a title and the address in a rounded block
 * on the theme background.
 */
@Composable
fun DialogAddressSection(
    address: String,
) {
    val state by ThemeManager.themeState.collectAsState()
    // Outer padding uses cdp() while the corners and inner padding use scale(), so both sizes
    // follow the app's scaling extensions.
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 24.cdp())
            .clip(RoundedCornerShape(16.dp.scale()))
            .background(state.background)
            .padding(16.dp.scale()),
        horizontalAlignment = Alignment.Start
    ) {
        Text(
            text = LanguageUtils.getUiString(R.string.a_wallet_addresses_title),
            color = state.fontT1,
            fontWeight = FontWeight.SemiBold,
            style = MaterialTheme.typography.labelMedium
        )
        Spacer(modifier = Modifier.height(8.dp.scale()))

        // weight(1f) gives the address the full row width, so long addresses wrap onto further
        // lines instead of overflowing.
        Row(
            verticalAlignment = Alignment.CenterVertically
        ) {
            // 地址文本 - 确保可见
            Text(
                text = address,
                modifier = Modifier.weight(1f),
                color = state.fontT5,
                fontSize = 13.sp.scale(),
                fontWeight = FontWeight.Medium,
                lineHeight = 18.sp.scale()
            )
        }
    }
}

    /**
     * Shows the app logo, two localized lines and a small QR code. The QR code always encodes the
     * fixed share root and does not depend on the token.
     */
    @Composable
    private fun HaloChatCard() {
        val state by ThemeManager.themeState.collectAsState()
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .clip(RoundedCornerShape(16.dp))
                .background(state.white)
                .padding(16.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // 左侧图标
            HaloImageView(
                source = ImageSource.DrawableRes(R.drawable.icon_logo),
                modifier = Modifier.size(48.dp)
            )
            // 中间文字
            Column(
                modifier = Modifier
                    .weight(1f)
                    .padding(horizontal = 12.dp),
                verticalArrangement = Arrangement.spacedBy(4.dp)
            ) {
                Text(
                    text = LanguageUtils.getUiString(R.string.a_wallet_halo_chat),
                    style = MaterialTheme.typography.titleMedium.copy(
                        color = state.fontT1,
                        fontSize = 16.sp.scale(),
                        fontWeight = FontWeight.SemiBold,
                    )
                )
                Text(
                    text = LanguageUtils.getUiString(R.string.a_wallet_encrypted_private),
                    color = state.fontT5,
                    fontSize = 14.sp.scale(),
                    fontWeight = FontWeight.Medium
                )
            }
            // 右侧二维码
            BlackQrCodeWidget(
                content = "https://share.example/",
                modifier = Modifier.size(48.dp)
            )
        }
    }

    /**
     * The buttons are spaced 32dp apart and centered as a group, with a scaled 28dp bottom margin.
     */
    @Composable
    private fun BottomActionButtons(
        onSaveClick: () -> Unit,
        onTelegramClick: () -> Unit,
        onMoreClick: () -> Unit,
    ) {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(start = 32.dp, end = 32.dp, bottom = 28.dp.scale()),
            horizontalArrangement = Arrangement.spacedBy(32.dp, Alignment.CenterHorizontally),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // 保存到相册
            ActionButton(
                iconRes = R.drawable.ic_wallet_receive_download,
                label = LanguageUtils.getUiString(R.string.a_wallet_save_btn),
                onClick = onSaveClick
            )

            // 分享到Telegram
            ActionButton(
                iconRes = R.drawable.ic_wallet_receive_telegram,
                label = LanguageUtils.getUiString(R.string.a_wallet_telegram_btn),
                onClick = onTelegramClick
            )

            // 更多
            ActionButton(
                iconRes = R.drawable.ic_wallet_receive_more,
                label = LanguageUtils.getUiString(R.string.a_wallet_more_btn),
                onClick = onMoreClick
            )
        }
    }

    /**
     * Shows a 44dp icon above a centered label; only the icon is clickable.
     */
    @Composable
    private fun ActionButton(
        iconRes: Int,
        label: String,
        onClick: () -> Unit,
    ) {
        val state by ThemeManager.themeState.collectAsState()
        Column(
            horizontalAlignment = Alignment.CenterHorizontally,
            verticalArrangement = Arrangement.spacedBy(8.dp)
        ) {
            // The interaction source is remembered per button so the ripple keeps its press state
            // across recompositions.
            val interactionSource = remember { MutableInteractionSource() }
            HaloImageView(
                source = ImageSource.DrawableRes(iconRes),
                modifier = Modifier
                    .size(44.dp)
                    .clickable(
                        interactionSource = interactionSource,
                        indication = ripple(),
                        onClick = onClick
                    )
            )
            Text(
                text = label,
                color = state.fontT5,
                fontSize = 12.sp.scale(),
                fontWeight = FontWeight.Medium,
                textAlign = TextAlign.Center
            )
        }
    }
