/*
 * Shows a bottom sheet that lets the user pick images from the gallery or take a photo with the
 * camera, and hands the chosen content URIs to the caller's select callback. Each option first
 * asks for the matching runtime permission through requestPermission and opens its picker or the
 * camera only once that permission is granted. For a camera shot, createImageUri inserts an empty
 * MediaStore entry named by generateFileName, and the camera writes into it. The sheet, its hide
 * animation and the three activity-result launchers live in one composable, and their results flow
 * back through the same sheet state and callbacks.
 */
package com.im.halochat.ui.compose.common

import android.content.Context
import android.icu.text.SimpleDateFormat
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.provider.MediaStore
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.activity.result.PickVisualMediaRequest
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.Text
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.hjq.permissions.permission.PermissionLists
import com.im.halochat.R
import com.im.halochat.launage.LanguageUtils
import com.im.halochat.ui.compose.ext.scale
import com.im.halochat.utils.ToastUtil
import java.util.Date
import java.util.Locale
import kotlinx.coroutines.launch

/**
 * Uses the multi-select picker only when mutableTag is true and maxNum is above 1; otherwise it
 * uses the single picker. select gets only non-empty arrays: one URI from the camera or the single
 * picker, up to maxNum from the multi-picker.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun SelectActionByUri(
    onDismissRequest: () -> Unit,
    mutableTag: Boolean,
    maxNum: Int = 9,
    select: (Array<Uri>) -> Unit
) {
    val context = LocalContext.current
    val coroutineScope = rememberCoroutineScope()
    val sheetState = rememberModalBottomSheetState()
    // rememberSaveable keeps the target URI across activity recreation while the camera app is in
    // front, so the result callback can still find the file it asked the camera to fill.
    val tempCameraUri = rememberSaveable { mutableStateOf<Uri?>(null) }
    val cameraLauncher =
        rememberLauncherForActivityResult(contract = ActivityResultContracts.TakePicture()) { success ->
            if (success) {
                // The launch returns at once, so select on the line below runs before the hide
                // animation ends.
                coroutineScope
                    .launch {
                        sheetState.hide()
                    }.invokeOnCompletion {
                        // invokeOnCompletion also fires when hide is cancelled; checking
                        // visibility stops onDismissRequest from running while the sheet is still
                        // shown.
                        if (!sheetState.isVisible) {
                            onDismissRequest()
                        }
                    }

                tempCameraUri.value?.let { select(arrayOf(it)) }
            } else {
                // The entry created before launch holds no image, so it is removed.
                tempCameraUri.value?.let { context.contentResolver.delete(it, null, null) }
            }
        }


    // 注册多选启动器
    val multiPicker =
        rememberLauncherForActivityResult(contract = ActivityResultContracts.PickMultipleVisualMedia(maxNum.coerceAtLeast(2))) { uris ->
            if (uris.isNotEmpty()) {
                // This path neither hides the sheet nor calls onDismissRequest, and an empty
                // result (the user backed out) is ignored.
                select(uris.toTypedArray())
            }
        }

    // Unlike the multi-picker, this hides and dismisses the sheet even when the user cancels and
    // uri is null.
    val singlePicker =
        rememberLauncherForActivityResult(ActivityResultContracts.PickVisualMedia()) { uri ->
            coroutineScope
                .launch {
                    sheetState.hide()
                }.invokeOnCompletion {
                    if (!sheetState.isVisible) {
                        onDismissRequest()
                    }
                }

            uri?.let { select(arrayOf(it)) }
        }

    // Swiping the sheet away or tapping outside it calls onDismissRequest directly, without the
    // hide-then-check sequence the rows use.
    ModalBottomSheet(
        onDismissRequest = onDismissRequest,
        sheetState = sheetState,

        containerColor = Color.White
    ) {
        Column(
            modifier = Modifier.fillMaxWidth(),
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(56.dp)
                    .clickable {
                        // 根据系统版本动态请求图片权限
                        val requestedPermission = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                            // From API 33 (TIRAMISU) image reads need the media-images permission;
                            // older versions use the broad external-storage read permission.
                            PermissionLists.getReadMediaImagesPermission()
                        } else {
                            PermissionLists.getReadExternalStoragePermission()
                        }
                        
                        requestPermission(
                            context,
                            requestedPermission,
                            {
                                // 权限被授予，启动图片选择器
                                if (mutableTag && maxNum > 1) {
                                    // PickMultipleVisualMedia needs a limit above 1, which is why
                                    // the launcher is built with maxNum.coerceAtLeast(2). For
                                    // example, maxNum 9 gives 9, and maxNum 1 would give 2, but
                                    // then this branch is never taken because maxNum > 1 fails.
                                    multiPicker.launch(
                                        PickVisualMediaRequest(
                                            ActivityResultContracts.PickVisualMedia.ImageOnly
                                        )
                                    )
                                } else {
                                    singlePicker.launch(
                                        PickVisualMediaRequest(
                                            ActivityResultContracts.PickVisualMedia.ImageOnly
                                        )
                                    )
                                }
                            },
                            {
                                // 权限被拒绝，显示提示
                                ToastUtil.show(LanguageUtils.getUiStringCommon(R.string.a_extracted_no_permission))
                            }
                        )
                    },
                verticalArrangement = Arrangement.Center,
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                Text(
                    text = LanguageUtils.getUiString(R.string.a_extracted_album),
                    modifier = Modifier,
                    style = TextStyle(
                        color = Color(0xFF333333),
                        fontSize = 14.sp,
                        fontWeight = FontWeight(500)
                    )
                )
            }

            // An empty 1dp row painted light grey acts as a divider between options.
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(1.dp)
                    .background(Color(0xFFEFEFEF)),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.Top
            ) {
            }
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(56.dp)
                    .clickable {
                        requestPermission(
                            context,
                            PermissionLists.getCameraPermission(),
                            {
                                // A new MediaStore entry is created on each tap and stored before
                                // launching, so the result callback either passes it on or deletes
                                // it.
                                tempCameraUri.value = createImageUri(context)
                                // If the insert returned null, the camera is not launched and
                                // nothing is reported to the user.
                                tempCameraUri.value?.let { uri ->
                                    cameraLauncher.launch(uri)
                                }
                            },
                            {
                                ToastUtil.show(LanguageUtils.getUiStringCommon(R.string.a_extracted_no_camera_permission))
                            }
                        )
                    },
                verticalArrangement = Arrangement.Center,
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                Text(
                    text = LanguageUtils.getUiString(R.string.a_extracted_camera),
                    style = TextStyle(
                        color = Color(0xFF333333),
                        fontSize = 14.sp,
                        fontWeight = FontWeight(500)
                    )
                )
            }

            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(1.dp)
                    .background(Color(0xFFEFEFEF)),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.Top
            ) {
            }
            // Cancel runs the same hide-then-dismiss sequence as a successful pick, but never
            // calls select.
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(56.dp)
                    .clickable {
                        coroutineScope
                            .launch {
                                sheetState.hide()
                            }.invokeOnCompletion {
                                if (!sheetState.isVisible) {
                                    onDismissRequest()
                                }
                            }
                    },
                verticalArrangement = Arrangement.Center,
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                Text(
                    text = LanguageUtils.getUiString(R.string.buttons_cancel),
                    style = TextStyle(
                        color = Color(0xFF333333),
                        fontSize = scale(14.sp),
                        fontWeight = FontWeight(500)
                    )
                )
            }

            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(1.dp)
                    .background(Color(0xFFEFEFEF)),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.Top
            ) {
            }
        }
    }
}

/**
 * Inserts a row into the shared Images collection under the Pictures folder and returns its
 * content URI, or null if the resolver refuses the insert. The row has no image data until the
 * camera writes into it.
 */
fun createImageUri(
    context: Context,
): Uri? {
    val resolver = context.contentResolver
    val contentValues = android.content.ContentValues().apply {
        put(MediaStore.MediaColumns.DISPLAY_NAME, generateFileName())
        put(MediaStore.MediaColumns.MIME_TYPE, "image/jpeg")
        // RELATIVE_PATH is a MediaStore column available from API 29; it places the file under
        // Pictures rather than at the storage root.
        put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_PICTURES)
    }
    return resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues)
}

fun generateFileName(): String {
    // Locale.US keeps the digits ASCII whatever the device language, so the name keeps the fixed
    // pattern yyyyMMdd_HHmmss. Two shots within the same second produce the same text.
    val timeStamp = SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(Date())
    // The result has the form JPEG_yyyyMMdd_HHmmss_.jpg, with a trailing underscore before the
    // extension.
    return "JPEG_${timeStamp}_.jpg"
}

/**
 * 权限请求工具函数
 */
fun requestPermission(
    context: android.content.Context,
    permission: com.hjq.permissions.permission.base.IPermission,
    granted: () -> Unit,
    onDenied: () -> Unit
) {
    // Requests a single permission and runs exactly one of granted or onDenied, depending on
    // whether the denied list is empty.
    com.hjq.permissions.XXPermissions.with(context)
        .permission(permission)
        .request { grantedList, deniedList ->
            if (!deniedList.isEmpty()) {
                // 权限被拒绝
                onDenied()
                
                // 检查是否永久拒绝
                val activity = context as? android.app.Activity
                // The settings redirect needs an Activity. A non-Activity context still gets
                // onDenied, but the settings page is never opened.
                activity?.let { act ->
                    val isPermanent = deniedList.any { perm ->
                        perm.isDoNotAskAgainPermission(act)
                    }
                    // A do-not-ask-again denial means the system dialog will not show again, so
                    // the user is sent to the app's permission settings. This runs after onDenied,
                    // so any toast appears first.
                    if (isPermanent) {
                        // 跳转到设置页
                        com.hjq.permissions.XXPermissions.startPermissionActivity(act, arrayOf(permission))
                    }
                }
            } else {
                // 权限被授予
                granted()
            }
        }
}
