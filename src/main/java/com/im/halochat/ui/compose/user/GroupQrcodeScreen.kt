/*
 * Renders a group's QR-code profile screen and lets the user copy the group's invite link, or save
 * or share an image of its QR card. GroupQrcodeContent composes QrCodeArea twice. The first copy,
 * with isForSave = true, is only recorded into a graphics layer. The second copy is the visible
 * card. The layer is what the save and share actions turn into an image. All data comes from
 * GroupQrcodeViewModel: groupUrl drives the QR code, the link text and the button guards, while
 * groupInfoBean and members fill in the name, id, avatar and member strip.
 * OverlappingNetworkAvatars draws the first three members plus a blurred pill showing the count
 * from formatMemberCount.
 */
package com.im.halochat.ui.compose.user

import android.widget.FrameLayout
import android.widget.ImageView
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.sizeIn
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.drawWithContent
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.asAndroidBitmap
import androidx.compose.ui.graphics.rememberGraphicsLayer
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.viewinterop.AndroidView
import androidx.compose.ui.res.painterResource
import androidx.hilt.lifecycle.viewmodel.compose.hiltViewModel
import com.im.halochat.R
import com.im.halochat.base.CommonScreenEffect
import com.im.halochat.extension.push
import com.im.halochat.launage.LanguageUtils
import com.im.halochat.theme.ThemeManager
import com.im.halochat.ui.compose.common.GradientButton
import com.im.halochat.ui.compose.common.HaloImageView
import com.im.halochat.ui.compose.common.HaloTopBar
import com.im.halochat.ui.compose.common.ImageSource
import com.im.halochat.ui.compose.common.QrCodeWidget
import com.im.halochat.ui.compose.common.StateEffectScaffold
import com.im.halochat.ui.compose.compositionLocal.LocalNavController
import com.im.halochat.ui.compose.compositionLocal.LocalTheme
import com.im.halochat.ui.compose.ext.roundedScale
import com.im.halochat.ui.compose.ext.scale
import com.im.halochat.ui.compose.message.bean.GroupMember
import com.im.halochat.ui.compose.navhost.Destinations
import com.im.halochat.ui.compose.user.viewmodel.GroupQrcodeViewModel
import com.im.halochat.utils.ClickUtils
import com.im.halochat.utils.Tools
import com.im.halochat.utils.UserUtils
import com.im.halochat.utils.hexToColor
import eightbitlab.com.blurview.BlurView
import kotlinx.coroutines.launch

/**
 * Entry composable. By default it gets its view model from Hilt, scoped to the current
 * ViewModelStoreOwner, and hands it to StateEffectScaffold, whose content lambda passes it back as
 * vm to GroupQrcodeContent.
 */
@Composable
fun GroupQrcodeScreen(
    viewModel: GroupQrcodeViewModel = hiltViewModel<GroupQrcodeViewModel>()
) {
    StateEffectScaffold(
        viewModel = viewModel,
        sideEffect = { _, effect ->
            when (effect) {
                is CommonScreenEffect.ShowToast -> {
                }
                else -> {}
            }
        }
    ) { vm, _ ->
        GroupQrcodeContent(vm = vm)
    }
}

/**
 * Builds the screen from a stretched background image and a transparent Scaffold. Inside the
 * Scaffold are the recorded save card and the visible column with the link row, the Save and Share
 * buttons and a bottom logo.
 */
@Composable
fun GroupQrcodeContent(vm: GroupQrcodeViewModel) {
    val context = LocalContext.current
    // Theme state is collected here so the link row and buttons recompose with new fontT1, fontT3,
    // white and zise colours whenever ThemeManager emits.
    val state by ThemeManager.themeState.collectAsState()
    // The save and share calls are launched in this scope, so they are cancelled if this
    // composable leaves the composition.
    val scope = rememberCoroutineScope()
    val controller = LocalNavController.current

    Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.TopStart) {
        // FillBounds stretches the image to the Box's exact size without keeping its aspect ratio.
        // It shows through because the Scaffold below has a transparent container.
        Image(
            painter = painterResource(id = R.mipmap.ic_chat_bg),
            contentDescription = null,
            modifier = Modifier.matchParentSize(),
            contentScale = ContentScale.FillBounds
        )
        Scaffold(topBar = {
            HaloTopBar(title = LanguageUtils.getUiString(R.string.profile_qrcode),
                rightContent = {
                    Image(
                        painterResource(id = R.drawable.ic_pop_scan),
                        contentDescription = "",
                        modifier = Modifier
                            .size(26.dp.scale())
                            .clickable {
                                // The scan icon in the top bar navigates forward to the scan
                                // route.
                                controller.push(Destinations.ScanScreen.route)
                            })
                })

        }, containerColor = Color.Transparent) { padding ->
            val layer = rememberGraphicsLayer()
            // Card is only recorded into the layer (not drawn on screen) for saving/sharing as an image
            Column(
                modifier = Modifier
                    .drawWithContent {
                        // Each draw pass of this Column replaces the layer's recording with its
                        // current content. The save and share calls therefore capture whatever the
                        // card last drew, including a QR code that appeared after groupUrl loaded.
                        layer.record {
                            this@drawWithContent.drawContent()
                        }
                    }
                    .fillMaxWidth()
                    .background(Color.White)
                    .padding(30.dp),
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                // With isForSave = true, the outer card takes the theme background and the QR
                // panel gets its own white rounded background and inner padding.
                QrCodeArea(vm, isForSave = true)
                Row(
                    modifier = Modifier.padding(top = 22.dp),
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    Image(
                        painterResource(R.drawable.ic_qrcode_save_app_logo),
                        contentDescription = "",
                        modifier = Modifier
                            .size(44.dp)
                            .padding(end = 8.dp)
                    )
                    Column(horizontalAlignment = Alignment.Start) {
                        Text(
                            LanguageUtils.getUiString(R.string.app_name),
                            color = LocalTheme.current.fontColor,
                            fontSize = 16.sp.scale(),
                            fontWeight = FontWeight.W600
                        )
                        Text(
                            LanguageUtils.getUiString(R.string.a_extracted_encrypt_all_keep_privacy),
                            color = LocalTheme.current.grayText,
                            fontSize = 12.sp.scale(),
                            fontWeight = FontWeight.W500
                        )
                    }

                }


            }
            // Scaffold's inner padding is applied first, so the visible content stays clear of the
            // top bar before the extra 20dp margin is added.
            Column(
                modifier = Modifier
                    .fillMaxSize()
                    .padding(padding)
                    .padding(20.dp),
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                QrCodeArea(vm)
                Spacer(modifier = Modifier.height(16.dp))
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .background(Color.White, RoundedCornerShape(12.dp))
                        .padding(horizontal = 16.dp, vertical = 10.dp),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    Column(modifier = Modifier.weight(1f)) {
                        Text(
                            LanguageUtils.getUiString(R.string.a_link_to_profile),
                            color = state.fontT3,
                            fontSize = 12.sp.scale(),
                            fontWeight = FontWeight.Normal
                        )
                        // Reading groupUrl.value during composition subscribes this Text to that
                        // state, so the link appears once the view model sets it.
                        Text(
                            vm.groupUrl.value,
                            color = state.fontT1,
                            fontSize = 14.sp.scale(),
                            fontWeight = FontWeight.Normal
                        )
                    }
                    Image(
                        painterResource(R.drawable.ic_qr_copy),
                        contentDescription = "",
                        modifier = Modifier
                            .size(20.dp.scale())
                            .clickable {
                                // Rapid repeated taps are dropped, so a double tap copies the text
                                // only once.
                                if (ClickUtils.isFastClick()) return@clickable
                                // Copies nothing until a link exists. The copied text is the
                                // formatted share string built from the group name (empty when
                                // groupInfoBean is null) and the URL. The invite-link string goes
                                // to Tools.copy as its last argument.
                                if (vm.groupUrl.value.isNotBlank()) {
                                    Tools.copy(
                                        LanguageUtils.getUiStringCommon(
                                            R.string.chat_groupShareLink,
                                            vm.groupInfoBean?.group_name ?: "",
                                            vm.groupUrl.value
                                        ),
                                        context,
                                        LanguageUtils.getUiStringCommon(R.string.a_invite_link)
                                    )
                                }
                            }
                    )
                }
                Spacer(modifier = Modifier.height(24.dp))
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.SpaceEvenly
                ) {
                    // The Save button has a white fill, a zise border and the T1 font colour. The
                    // Share button below swaps to a zise fill with white text. Both take equal
                    // width through weight(1f).
                    GradientButton(
                        text = LanguageUtils.getUiString(R.string.a_save_image),
                        leftIcon = painterResource(R.drawable.ic_qr_save),
                        spacing = 7.dp,
                        fontSize = 14.sp.scale(),
                        fontColor = state.fontT1,
                        contentPadding = PaddingValues(horizontal = 12.dp),
                        modifier = Modifier
                            .weight(1f)
                            .height(48.dp.scale()),
                        cornerRadius = 10.dp.roundedScale(),
                        borderColor = state.zise,
                        borderWidth = 1.dp,
                        gradientColors = listOf(state.white, state.white),
                        onClick = {
                            if (vm.groupUrl.value.isBlank()) return@GradientButton
                            scope.launch {
                                // This runs inside the coroutine only after the blank-URL guard
                                // passes, so the recorded layer already holds a card with a real
                                // QR code.
                                saveGroupQrcodeBitmap(layer, vm, context)
                            }
                        }
                    )
                    Spacer(modifier = Modifier.width(16.dp))
                    GradientButton(
                        text = LanguageUtils.getUiString(R.string.a_share),
                        leftIcon = painterResource(R.drawable.ic_share_qr),
                        spacing = 7.dp,
                        fontSize = 14.sp.scale(),
                        fontColor = state.white,
                        contentPadding = PaddingValues(horizontal = 12.dp),
                        modifier = Modifier
                            .weight(1f)
                            .height(48.dp.scale()),
                        cornerRadius = 10.dp.roundedScale(),
                        gradientColors = listOf(state.zise, state.zise),
                        onClick = {
                            if (vm.groupUrl.value.isBlank()) return@GradientButton
                            scope.launch {
                                // Share uses the same layer as Save, so the shared image matches
                                // the saved one.
                                shareGroupQrcodeBitmap(layer, vm, context)
                            }
                        }
                    )
                }
                // The weighted spacer takes all leftover height in the fillMaxSize column, which
                // pins the logo and the final 10dp gap to the bottom.
                Spacer(modifier = Modifier.weight(1f))
                Image(
                    painterResource(R.drawable.ic_qr_logo),
                    contentDescription = "",
                    modifier = Modifier
                        .width(85.dp.scale())
                        .height(28.dp.scale())
                )
                Spacer(modifier = Modifier.height(10.dp))
            }
        }
    }
}

@Composable
internal fun QrCodeArea(
    model: GroupQrcodeViewModel,
    isForSave: Boolean = false
) {
    // TopCenter alignment puts the avatar, drawn later, at the top middle over the card. The
    // card's 35dp top offset is half of the avatar's unscaled 70dp, so the avatar straddles the
    // card's upper edge.
    Box(modifier = Modifier, contentAlignment = Alignment.TopCenter) {
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(top = 35.dp)
                .background(
                    if (isForSave) {
                        // In the saved image, the outer card uses the theme background so the
                        // white QR panel inside it stands out.
                        LocalTheme.current.background
                    } else {
                        Color.White
                    }, RoundedCornerShape(18.dp)
                )
                .padding(20.dp),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            Row(
                modifier = Modifier
                    .padding(top = 16.dp, bottom = 8.dp)
                    .fillMaxWidth(),
                horizontalArrangement = Arrangement.Center,
                verticalAlignment = Alignment.CenterVertically
            ) {
                Image(
                    painterResource(R.drawable.ic_group_chat),
                    contentDescription = "",
                    modifier = Modifier
                        .padding(end = 6.dp)
                        .size(22.dp.scale())
                )
                Text(
                    model.groupInfoBean?.group_name ?: "",
                    color = LocalTheme.current.fontColor,
                    fontSize = 22.sp.scale(),
                    fontWeight = FontWeight.W600,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 1
                )
            }
            // sortedBy orders members by ascending role before the first three are taken.
            // totalSize uses member_num, and OverlappingNetworkAvatars falls back to the list size
            // when member_num is null.
            OverlappingNetworkAvatars(
                imageUrls = model.members.sortedBy { it.role },
                totalSize = model.groupInfoBean?.member_num
            )
            // On screen, the 26dp horizontal padding sits outside the clip and no background is
            // added. For save, the clip wraps a white background, with the 26dp moved inside as
            // padding.
            Column(
                modifier = Modifier
                    .padding(top = 16.dp)
                    .padding(horizontal = if (isForSave) 0.dp else 26.dp)
                    .clip(RoundedCornerShape(12.dp.roundedScale()))
                    .then(
                        if (isForSave) {
                            Modifier
                                .background(Color.White)
                                .padding(horizontal = 26.dp, vertical = 16.dp)
                        } else {
                            Modifier
                        }
                    ),
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                Box {
                    // Delegating to the groupUrl State makes this block recompose when the URL
                    // changes.
                    val qrcodeUrl by model.groupUrl
                    QrCodeWidget(
                        qrcodeUrl, modifier = Modifier
                            .padding(bottom = 16.dp)
                            .fillMaxWidth()
                            .aspectRatio(1f)
                    )
                    // While the URL is empty, a white box the size of the QR widget and its bottom
                    // padding hides whatever the widget draws for empty input.
                    if (qrcodeUrl.isEmpty()) {
                        Box(modifier = Modifier
                            .matchParentSize()
                            .background(Color.White))
                    }
                }
                // With no group info, groupId is empty and the line shows only "@".
                val groupId = model.groupInfoBean?.group_id ?: ""

                // 定义渐变色（大写 G + Brush）
                val brush = Brush.horizontalGradient(
                    colors = listOf("#BE33FF", "#6F2BFF", "#189FFF").map { hexToColor(it) }
                )

                // 使用渐变色渲染文字
                Text(
                    text = "@$groupId",
                    style = TextStyle(
                        brush = brush,
                        fontSize = 20.sp.scale(),
                        fontWeight = FontWeight.W700
                    ),
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 1
                )
            }
        }

        // Missing avatar fields become empty strings for ImageSource.Avatar, while the name stays
        // nullable and is passed through as is.
        val avatar = model.groupInfoBean?.avatar ?: ""
        val avatarColor = model.groupInfoBean?.avatar_color ?: ""
        val name = model.groupInfoBean?.group_name
        // This avatar is composed after the card column, so it draws above the card, with a 3dp
        // opaque white ring.
        HaloImageView(
            source = ImageSource.Avatar(
                avatar = avatar,
                avatarColor = avatarColor,
                name = name
            ), modifier = Modifier
                .size(70.dp.scale()),
            border = BorderStroke(3.dp, Color(0xFFFFFFFF))
        )


    }
}


/**
 * Draws up to three member avatars followed by a pill with the member count. Each item overlaps
 * the previous one through negative row spacing. The pill is drawn as a blurred Android view
 * behind the count text.
 */
@Composable
fun OverlappingNetworkAvatars(
    modifier: Modifier = Modifier,
    imageUrls: List<GroupMember>,
    totalSize: Int? = null
) {
    val avatarSize = 22.dp.scale()
    // A negative spacedBy shifts each child 6dp (scaled) to the left onto the previous one. The
    // count pill overlaps the last avatar in the same way.
    val overlap = (-6).dp.scale()
    // For example, totalSize null with 2 members gives the label "2". totalSize 1500 gives "1.5k".
    val totalLabel = formatMemberCount(totalSize ?: imageUrls.size)

    Row(
        modifier = modifier,
        horizontalArrangement = Arrangement.spacedBy(overlap),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // 前三个头像（出现在总数的左边）
        imageUrls.take(3).forEach { member ->
            HaloImageView(
                source = ImageSource.Avatar(
                    avatar = member.avatar ?: "",
                    avatarColor = member.avatar_color ?: "",
                    name = UserUtils.getDisPlayName(member),
                    false,
                    "",
                    state = member.state
                ),
                modifier = Modifier
                    .size(avatarSize)
                    .border(1.dp, Color.White, CircleShape)
                    .clip(CircleShape)
            )
        }

        // 最后加入人数文字胶囊
        Box(
            modifier = Modifier
                .height(avatarSize)
                .clip(RoundedCornerShape(50))
                .sizeIn(minWidth = avatarSize)
                .border(1.dp, Color.White, shape = RoundedCornerShape(50)),
            contentAlignment = Alignment.Center,
        ) {
            // The inner box is inset 1dp, so the blur and tint stay inside the pill's white 1dp
            // border instead of covering it.
            Box(
                modifier = Modifier
                    .matchParentSize()
                    .padding(1.dp)
                    .clip(RoundedCornerShape(50)),
            ) {
                // The factory runs once per composition of this node, and update is empty, so the
                // blur view is never rebuilt or reconfigured on recomposition. BlurView is set up
                // to blur blurTarget, which holds the center-cropped pill background image, and
                // adds its radius and overlay tint on top.
                AndroidView(
                    modifier = Modifier.fillMaxSize(),
                    factory = { context ->
                        val rootView = FrameLayout(context)
                        val blurTarget = FrameLayout(context)
                        val cnsvBg = ImageView(context)
                        cnsvBg.setImageDrawable(
                            context.getDrawable(
                                R.drawable.bg_group_membet_num
                            )
                        )
                        cnsvBg.scaleType = ImageView.ScaleType.CENTER_CROP
                        blurTarget.addView(cnsvBg)
                        val blurView = BlurView(context)
                        blurView.setupWith(blurTarget)
                        blurView.setBlurRadius(13f)
                        blurView.setOverlayColor(
                            android.graphics.Color.parseColor("#0F000000")
                        )
                        rootView.addView(blurTarget)
                        rootView.addView(blurView)
                        rootView
                    },
                    update = {

                    })
                // A 6% white wash is drawn over the blurred view inside the same clipped box.
                Box(
                    modifier = Modifier
                        .fillMaxSize()
                        .background(Color.White.copy(alpha = .06f))
                )

            }
            // The text is the Box's last child, so it draws above the blur. Its width plus 6dp
            // padding on each side sets the pill's width, and sizeIn keeps the pill at least as
            // wide as one avatar.
            Text(
                text = totalLabel,
                modifier = Modifier.padding(horizontal = 6.dp),
                style = TextStyle(
                    color = Color.White,
                    fontSize = 12.sp.scale(),
                    fontWeight = FontWeight.Medium
                ), textAlign = TextAlign.Center,
                maxLines = 1,
            )
        }

    }
}

/**
 * Counts below 1000 are returned unchanged, including zero and negatives. Larger counts are
 * divided by one thousand or one million, formatted to one decimal, and have a trailing ".0"
 * removed. For example, 1500 gives "1.5k", 2000 gives "2.0", which becomes "2k", and 2_500_000
 * gives "2.5m".
 */
private fun formatMemberCount(count: Int): String {
    return if (count < 1000) {
        count.toString()
    } else {
        // The same count < 1_000_000 test picks the divisor here and the suffix below, so "k"
        // always pairs with thousands and "m" with millions.
        val div = if (count < 1_000_000) 1000.0 else 1_000_000.0
        val rounded = String.format("%.1f", count / div)
            .let { if (it.endsWith(".0")) it.dropLast(2) else it }

        val suffix = if (count < 1_000_000) "k" else "m"
        "$rounded$suffix"
    }
}
