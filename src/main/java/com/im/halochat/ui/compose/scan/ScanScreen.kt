/*
 * Scans QR codes from the live camera or from a picked gallery image and sends each decoded value
 * to ScanViewModel, which chooses what happens next. ScanScreen requests camera permission and
 * builds one LifecycleCameraController whose ML Kit analyzer calls onResult. It also turns the
 * view model's effects into navigation, group joining or transfer setup. ScanPage draws the
 * preview, the animated frame, and the torch, album, zoom and own-QR controls on top of it. The
 * camera is bound while VideoPreview is composed, unbound on each hit or album pick, and bound
 * again on ScanFail or when the picker returns.
 */
package com.im.halochat.ui.compose.scan

import android.content.Intent
import android.graphics.BitmapFactory
import android.net.Uri
import android.provider.Settings
import androidx.activity.compose.BackHandler
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.camera.core.ImageAnalysis
import androidx.camera.mlkit.vision.MlKitAnalyzer
import androidx.camera.view.LifecycleCameraController
import androidx.camera.view.PreviewView
import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.gestures.detectTransformGestures
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.RoundRect
import androidx.compose.ui.graphics.BlendMode
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.LocalLifecycleOwner
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.viewinterop.AndroidView
import androidx.core.content.ContextCompat
import androidx.hilt.lifecycle.viewmodel.compose.hiltViewModel
import androidx.navigation.NavController
import com.google.accompanist.permissions.ExperimentalPermissionsApi
import com.google.accompanist.permissions.isGranted
import com.google.accompanist.permissions.rememberPermissionState
import com.google.accompanist.permissions.shouldShowRationale
import com.google.mlkit.vision.common.InputImage
import com.im.halochat.extension.getObject
import com.im.halochat.extension.pop
import com.im.halochat.extension.push
import com.im.halochat.extension.pushWithObject
import com.im.halochat.extension.pushWithObjects
import com.im.halochat.launage.LanguageUtils
import com.im.halochat.theme.topbarBg
import com.im.halochat.ui.compose.UserViewModel
import com.im.halochat.utils.FileUtils
import com.im.halochat.ui.compose.common.HaloBgScaffold
import com.im.halochat.ui.compose.common.HaloTopBar
import com.im.halochat.ui.compose.common.StateEffectScaffold
import com.im.halochat.ui.compose.compositionLocal.LocalNavController
import com.im.halochat.ui.compose.compositionLocal.LocalTheme
import com.im.halochat.ui.compose.compositionLocal.LocalUserViewModel
import com.im.halochat.ui.compose.ext.scale
import com.im.halochat.ui.compose.navhost.Destinations
import com.im.halochat.ui.compose.walletnew.transfer.TransferDataManager
import com.im.halochat.ui.compose.widget.PermanentDeniedDialog
import com.im.halochat.utils.HaloUtils
import com.im.halochat.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Bounds shared by pinch and double-tap zoom; every ratio ScanPage sends to setZoomRatio lies
 * between them.
 */
private const val MAX_ZOOM_RATIO = 10f
private const val MIN_ZOOM_RATIO = 1f
/**
 * Tracks camera permission, owns the camera controller for as long as the screen is composed, and
 * maps each ScanEffect to navigation or background work.
 */
@OptIn(ExperimentalPermissionsApi::class)
@Composable
fun ScanScreen(
    viewModel: ScanViewModel = hiltViewModel()
){
    val navController = LocalNavController.current
    val context = LocalContext.current
    // Becomes true only after the permission callback fires, so the denied dialog never appears
    // before the user has answered the first request.
    var permissionRequested by remember { mutableStateOf(false) }
    val cameraPermissionState =
        rememberPermissionState(permission = android.Manifest.permission.CAMERA) {
            permissionRequested = true
        }
    val scope = rememberCoroutineScope()
    // Keyed on Unit, so the system permission request is launched once, when the screen first
    // enters composition, and not on every recomposition.
    LaunchedEffect(Unit){
        cameraPermissionState.launchPermissionRequest()
    }
    if (cameraPermissionState.status.isGranted) {

    }else if (permissionRequested && !cameraPermissionState.status.shouldShowRationale && !cameraPermissionState.status.isGranted){
        PermanentDeniedDialog(
            title = LanguageUtils.getUiString(R.string.a_permission_camera_title),
            message = LanguageUtils.getUiString(R.string.a_permission_camera_details),
            positiveBtn = LanguageUtils.getUiString(R.string.profile_settings),
            cancelBtn = LanguageUtils.getUiString(R.string.buttons_cancel),
            onCancel = {
                navController.pop()
            },
            onConfirm = {
                context.startActivity(
                    Intent(
                        Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                        Uri.fromParts("package", context.packageName, null)
                    )
                )
            }
        )
    }
    val owner = LocalLifecycleOwner.current
    // Remembered so the controller and its analyzer survive recomposition; both executors are the
    // main executor, so onResult and unbind run on the main thread.
    val cameraController = remember {
        LifecycleCameraController(context).apply {
            setImageAnalysisAnalyzer(
                ContextCompat.getMainExecutor(context),
                MlKitAnalyzer(
                    listOf(QrParams.barcodeScanner),
                    ImageAnalysis.COORDINATE_SYSTEM_VIEW_REFERENCED,
                    ContextCompat.getMainExecutor(context)
                ) { result ->
                    val barcodes = result?.getValue(QrParams.barcodeScanner)
                    // A null result or barcode list ends this frame with no action; the filter
                    // only decides whether any barcode carries a non-empty displayValue.
                    val resultData =
                        barcodes?.filter { !it?.displayValue.isNullOrEmpty() } ?: return@MlKitAnalyzer
                    if (resultData.isNotEmpty()) {
                        // Unbinding before reporting stops later frames from reporting the same
                        // code again; analysis stays stopped until a ScanFail effect or the album
                        // picker's callback binds the controller again.
                        unbind()
                        // Every detected barcode is passed on, with a null displayValue sent as an
                        // empty string, so one frame holding two codes calls onResult twice.
                        barcodes.forEach { barcode ->
                            viewModel.onResult(barcode?.displayValue ?: "")
                        }
                    }
                }
            )
        }
    }
    // Effects drive navigation and state picks the content. In Loading, Success and Error nothing
    // is composed, so VideoPreview leaves composition and its dispose unbinds the camera.
    StateEffectScaffold(
        viewModel,
        sideEffect = { _, effect ->
            when(effect){
                is ScanEffect.ScanFail -> cameraController.bindToLifecycle(owner)
                is ScanEffect.NavigateToGroup -> {
                    val bean = effect.bean
                    bean.gid.let { gid ->
                        if (gid.isNotEmpty()) {
                            // GroupJoinTask runs on the IO dispatcher, off the main thread.
                            scope.launch(Dispatchers.IO) {
                                // Runs in the composable's coroutine scope, so it is cancelled if
                                // ScanScreen leaves composition before the task finishes; an empty
                                // gid launches nothing.
                                GroupJoinTask(bean, navController).run()
                            }

                        }
                    }
                }
                is ScanEffect.NavigateToSingle -> {
                    effect.bean.user.user_id.let { userId ->
                        if (!userId.isNullOrEmpty()) {
                            val user = effect.bean.user
                            // The scanner is popped before the push, so going back from the
                            // profile returns to the screen that opened the scanner.
                            navController.pop()
                            // Scanning one's own code opens the personal homepage. Any other user
                            // id opens the user screen, with nullable fields replaced by empty
                            // strings and isFromChat set to false.
                            if (user.user_id == HaloUtils.getUserId()) {
                                navController.push(Destinations.PersonalHomepageScreen.route)
                            } else {
                                navController.pushWithObjects(
                                    Destinations.UserScreenScreen.route,
                                    mapOf(
                                        Pair(
                                            "UserInfo", com.im.halochat.sdk.bean.UserInfo(
                                                avatar = user.avatar ?: "",
                                                avatar_color = user.avatar_color ?: "",
                                                name = user.name ?: "",
                                                user_id = user.user_id,
                                                state = user.state
                                            )
                                        ),
                                        Pair("isFromChat",false)
                                    )
                                )
                            }
                        }

                    }
                }
                is ScanEffect.NavigateToLogin -> {
                    val code = effect.code
                    code.let {
                        // Same pop-then-push order: the login screen takes the scanner's place and
                        // receives the scanned code under the key "code".
                        navController.pop()
                        val map = mapOf("code" to code)
                        navController.pushWithObjects(Destinations.ScanLoginScreen.route, map)
                    }
                }
                is ScanEffect.NavigateToTransfer -> {
                    val address = effect.address
                    val chainType = effect.chainType
                    navController.pop()
                    // Chain type and address are written to TransferDataManager after the pop and
                    // before TransferHomeScreen is pushed.
                    TransferDataManager.putScanChainType(chainType)
                    TransferDataManager.putSendAddress(address)
                    // When ScanPage received a goToAddress argument, isGoToAddress is true, so the
                    // scanner is only popped and the values are left stored; otherwise
                    // TransferHomeScreen opens.
                    if (!viewModel.isGoToAddress)
                        navController.push(Destinations.TransferHomeScreen.route)
                }
            }
        }
    ) { _, state ->
        when(state){
            // Only the Empty state composes the scanner UI and, through it, the camera preview.
            ScanState.Empty -> ScanPage(viewModel,cameraController)
            ScanState.Loading -> {}
            is ScanState.Success -> {}
            is ScanState.Error -> {}
        }
    }

}


/**
 * Holds torch and zoom state locally and reads the goToAddress argument. It wires the back, album,
 * torch, zoom and own-QR actions to the shared controller and view model.
 */
@Composable
fun ScanPage(viewModel: ScanViewModel,cameraController:LifecycleCameraController) {
    val context = LocalContext.current
    val checked = remember {
        mutableStateOf(false)
    }
    var light by remember { mutableStateOf(false) }
    // Kept between MIN_ZOOM_RATIO and MAX_ZOOM_RATIO by both gesture handlers below.
    var zoomRatio by remember { mutableFloatStateOf(1F) }
    val owner = LocalLifecycleOwner.current
    val launcher = rememberLauncherForActivityResult(contract = ActivityResultContracts.GetContent()) {
        // Runs for every picker result, including a cancelled pick with a null Uri, so the camera
        // unbound by the album button is always bound again.
        cameraController.bindToLifecycle(owner)
        it.apply {
            this ?: return@rememberLauncherForActivityResult
            // If any step fails, whether Uri, file, path or decoded bitmap, the callback ends
            // without sending a result.
            val file = FileUtils.getFileFromUri(context, this) ?: return@rememberLauncherForActivityResult
            val scanPath = file.path ?: return@rememberLauncherForActivityResult
            val bitmap = BitmapFactory.decodeFile(scanPath) ?: return@rememberLauncherForActivityResult
            // Rotation 0 means the bitmap is scanned as stored, with no orientation correction.
            val scanImage = InputImage.fromBitmap(bitmap, 0)
            val complete = QrParams.barcodeScanner.process(scanImage)
            complete.addOnFailureListener {
            }.addOnSuccessListener { resList ->
                if (resList.isNotEmpty()) {
                    // Only the first barcode found in the image is reported, unlike the live
                    // analyzer, which reports all of them; a null value is sent as an empty
                    // string.
                    val value = resList[0].displayValue
                    viewModel.onResult(value ?: "")
                }
            }

        }
    }
    val navController: NavController = LocalNavController.current
    val userViewModel: UserViewModel = LocalUserViewModel.current
    val localUserInfo = userViewModel.user.collectAsState()
    // Read on every recomposition; once the argument is present the flag is set, and nothing here
    // clears it.
    val goToAddress = navController.getObject<Boolean>("goToAddress")
    if (goToAddress != null) viewModel.isGoToAddress = true
    BackHandler {
        // showScan is cleared before popping, so VideoPreview swaps the camera view for a black
        // box while the screen exits; the top bar's left button does the same.
        viewModel.showScan = false
        navController.pop()
    }
    Box(modifier = Modifier.fillMaxSize()){
        VideoPreview(viewModel,cameraController, modifier = Modifier.fillMaxSize())
        HaloBgScaffold(
            Modifier,
            topBar = {
                HaloTopBar(
                    title = LanguageUtils.getUiString(R.string.a_scan),
                    titleTextColor = LocalTheme.current.white,
                    leftIconColor = LocalTheme.current.white,
                    rightContent = {
                        Box(modifier = Modifier.fillMaxHeight()){
                            Icon(
                                modifier = Modifier
                                    .align(Alignment.Center)
                                    .size(20.dp)
                                    .clip(RoundedCornerShape(2.dp))
                                    .clickable {
                                        // Pops the scanner and opens the current user's QR code
                                        // page, with nullable fields turned into empty strings;
                                        // with no user loaded it only pops.
                                        navController.pop()
                                        localUserInfo.value?.let {
                                            navController.pushWithObject(Destinations.UserQrcodeScreen.route,"UserInfo",
                                                com.im.halochat.sdk.bean.UserInfo(avatar = it.avatar ?: "", avatar_color = it.avatar_color ?: "", name = it.name ?: "", user_id = it.user_id ?: "", username = it.username ?: "", first_name = it.first_name ?: "", last_name = it.last_name ?: "")
                                            )
                                        }
                                    },
                                painter = painterResource(R.drawable.icon_share_qrcode),
                                contentDescription = "",
                                tint = LocalTheme.current.white
                            )

                        }
                    },
                    onLeftClick = {
                        viewModel.showScan = false
                        navController.pop()
                    }
                )
            }
        ){
            // The 160.dp top padding places the frame below the top bar; both gesture detectors
            // sit on this column, so zoom works anywhere below that offset.
            Column(
                modifier = Modifier.fillMaxSize().padding(top = 160.dp)
                    .pointerInput(Unit) {
                        // Pinch to zoom within the supported ratio range
                        detectTransformGestures { _, _, zoom, _ ->
                            zoomRatio = (zoomRatio * zoom).coerceIn(MIN_ZOOM_RATIO, MAX_ZOOM_RATIO)
                            // Pinch example: at ratio 4, a zoom factor of 3 gives 12, which
                            // coerceIn clamps to 10. Double tap example: any ratio above 1, such
                            // as 2.5, drops to 1, while exactly 1 jumps to 10.
                            cameraController.setZoomRatio(zoomRatio)
                        }
                    }
                    .pointerInput(Unit) {
                        // Double tap toggles between minimum and maximum zoom
                        detectTapGestures(onDoubleTap = {
                            zoomRatio = if (zoomRatio > MIN_ZOOM_RATIO) MIN_ZOOM_RATIO else MAX_ZOOM_RATIO
                            cameraController.setZoomRatio(zoomRatio)
                        })
                    },
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                // The 251.dp frame image and the animation share one box, so the sweeping line is
                // drawn within the frame's bounds.
                Box(modifier = Modifier.size(251.dp),
                    contentAlignment = Alignment.TopCenter
                ){
                    Image(
                        modifier = Modifier.size(251.dp),
                        painter = painterResource(R.drawable.icon_scan_line),
                        contentDescription = ""
                    )
                    ScanAnimation()
                }

                Row(
                    modifier = Modifier.fillMaxSize().padding(40.dp),
                    horizontalArrangement = Arrangement.SpaceBetween,
                    verticalAlignment = Alignment.Bottom
                ){
                    Box(
                        modifier = Modifier
                            .size(48.dp.scale())
                            .clip(CircleShape)
                            .background(
                                if (light) LocalTheme.current.white else LocalTheme.current.fontT1
                            ).clickable {
                                // The flag flips first and the new value goes to the torch; while
                                // cameraControl is null, ?. skips the call but the button colours
                                // still change.
                                light = !light
                                cameraController.cameraControl?.enableTorch(light)
                            },
                        contentAlignment = Alignment.Center
                    ){
                        Icon(
                            modifier = Modifier.size(20.dp).align(Alignment.Center),
                            painter = painterResource(R.drawable.icon_flashlight),
                            contentDescription = "",
                            tint = if (light) LocalTheme.current.fontT1 else LocalTheme.current.white
                        )
                    }
                    
                    Box(
                        modifier = Modifier
                            .size(48.dp.scale())
                            .clip(CircleShape)
                            .background(
                                topbarBg
                            ).clickable {
                                // Unbinding stops live analysis while the picker is open; the
                                // launcher's callback binds the controller again.
                                cameraController.unbind()
                                launcher.launch("image/*")
                            },
                        contentAlignment = Alignment.Center
                    ){
                        Image(
                            modifier = Modifier.size(20.dp).align(Alignment.Center),
                            painter = painterResource(R.drawable.icon_photo_album),
                            contentDescription = ""
                        )
                    }
                }
                
            }
        }

    }

}

/**
 * Binds the controller to the current lifecycle owner for as long as this composable stays in
 * composition, whatever showScan is, and unbinds it on dispose. The effect restarts when the
 * controller or the owner changes. showScan only chooses between a PreviewView attached to the
 * controller and a plain black box.
 */
@Composable
fun VideoPreview(
    viewModel: ScanViewModel,
    cameraController: LifecycleCameraController,
    modifier: Modifier = Modifier,
) {
    val owner = LocalLifecycleOwner.current

    DisposableEffect(cameraController, owner) {
        cameraController.bindToLifecycle(owner)
        onDispose { cameraController.unbind() }
    }
    if (viewModel.showScan) {
        AndroidView(
            factory = { context ->
                PreviewView(context)
                    .apply { this.controller = cameraController }
            },
            modifier = modifier
        )
    }else {
        Box(
            modifier = modifier.background(color = LocalTheme.current.black)
        )
        
    }
}

/**
 * Draws a horizontal line that sweeps from the top to the bottom of the frame every 1500 ms and
 * then restarts at the top, with a fading trail of lines above it.
 */
@Composable
fun ScanAnimation() {
    val density = LocalDensity.current
    val transition = rememberInfiniteTransition(label = "scan")
    val segmentCount = remember { mutableIntStateOf(10) }
    var randomHeight by remember { mutableFloatStateOf(0f) }
    val segmentHeight by remember { mutableFloatStateOf(10f) }
    var randomWidth by remember { mutableFloatStateOf(0f) }
    // One Path is remembered and reset on each frame, so the rounded rectangle is rebuilt without
    // shapes piling up.
    val path by remember { mutableStateOf(Path()) }
    var canvasHeight by remember { mutableFloatStateOf(0f) }
    val progress by transition.animateFloat(
        initialValue = 0f,
        targetValue = 1f,
        animationSpec = infiniteRepeatable(
            animation = tween(durationMillis = 1500, easing = LinearEasing),
            repeatMode = RepeatMode.Restart
        ),
        label = "scan"
    )
    Canvas(
        modifier = Modifier
            .fillMaxSize()
            .clip(RoundedCornerShape(10.dp))
            .padding(2.dp)
    ) {
        canvasHeight = size.height
        randomWidth = size.width
        // Example: with a 500 px tall canvas and progress 0.5, the main line sits at y 250.
        randomHeight = size.height * progress
        path.reset()
        path.addRoundRect(
            RoundRect(
                left = 0f,
                top = 0f,
                right = size.width,
                bottom = size.height,
                topLeftCornerRadius = CornerRadius(10.dp.toPx()),
                topRightCornerRadius = CornerRadius(10.dp.toPx()),
                bottomLeftCornerRadius = CornerRadius(10.dp.toPx()),
                bottomRightCornerRadius = CornerRadius(10.dp.toPx())
            )
        )

        // BlendMode.Clear clears the destination pixels under the rounded rectangle before the
        // lines are painted over them.
        drawPath(
            path = path,
            color = Color.Transparent,
            blendMode = BlendMode.Clear,
        )

        drawLine(
            color = Color(0xFF734FFE),
            start = Offset(
                x = 0f,
                y = randomHeight
            ),
            end = Offset(
                x = randomWidth,
                y = randomHeight
            ),
            strokeWidth = 10F
        )
        // Each trail line sits segmentHeight, 10 px, further above the main line and is 0.1 more
        // transparent. With the main line at y 250, index 0 is at 240 with alpha 0.9 and index 9
        // is at 150 with alpha 0. Near the top, trail lines get negative y values and fall outside
        // the canvas.
        repeat(segmentCount.intValue) { index ->
            val color = Color(0xFF734FFE).copy(alpha = 1F - 0.1f * (index + 1))
            val top = randomHeight - segmentHeight * (index + 1)
            val bottom = randomHeight - segmentHeight * (index + 1)
            drawLine(
                color = color,
                start = Offset(0f, top),
                end = Offset(randomWidth, bottom),
                strokeWidth = 10F
            )
        }
    }
}
/**
 * The canvas is clipped to a circle, and a Clear-mode circle centred in it with a radius equal to
 * the canvas height covers the whole clip. The result clears that circular area, so the colour
 * given never shows.
 */
@Composable
fun TransparentCircle() {
    val canvasMod = Modifier
        .fillMaxSize()
        .clip(CircleShape)
    Canvas(modifier = canvasMod) {
        drawCircle(
            color = Color(0x1AFFFFFF),
            radius = size.height,
            blendMode = BlendMode.Clear
        )
    }
}
