/*
 * Builds the login screen body: an endlessly looping three-slide carousel with a matching bar
 * indicator and a sign-in button, plus a scaffold wrapper for the protected sign-in flow. The
 * carousel gets its looping by giving the pager Int.MAX_VALUE pages and mapping every page index
 * onto the slide list with modulo. An auto-scroll effect is relaunched whenever the user's drag
 * state changes. The whole body scrolls vertically, sends pointer input to a handler remembered
 * per context, and passes the button click to the view model's login once a fast-click check
 * passes.
 */
package com.im.halochat.ui.login

import android.content.Context
import androidx.compose.foundation.background
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.interaction.collectIsDraggedAsState
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.fragment.app.FragmentActivity
import com.im.halochat.R
import com.im.halochat.launage.LanguageUtils
import com.im.halochat.theme.ThemeManager
import com.im.halochat.ui.compose.common.GradientButton
import com.im.halochat.ui.compose.compositionLocal.LocalTheme
import com.im.halochat.ui.compose.ext.scale
import com.im.halochat.ui.compose.ext.roundedScale
import com.im.halochat.ui.login.viewmodel.LoginViewModel
import com.im.halochat.utils.ClickUtils

/**
 * Lays out the carousel, its indicator and the sign-in button inside the padding the caller's
 * Scaffold provides; the context is used both for the pointer handler and as the activity handed
 * to login.
 */
@Composable
internal fun LoginPageScaffoldContent(
    context: Context, model: LoginViewModel, innerPadding: PaddingValues
) {
    // Collected as state so the root background recomposes when ThemeManager switches themes.
    val themeState by ThemeManager.themeState.collectAsState()
    // Remembered so the slide list is built once and the pager and indicator keep indexing the
    // same three entries across recompositions.
    val items = remember {
        listOf(
            CarouselItem(
                imageRes = R.mipmap.ic_login_carousel_1,
                titleRes = R.string.a_login_carousel_title_1,
                descRes = R.string.a_login_carousel_desc_1
            ),
            CarouselItem(
                imageRes = R.mipmap.ic_login_carousel_2,
                titleRes = R.string.a_login_carousel_title_2,
                descRes = R.string.a_login_carousel_desc_2
            ),
            CarouselItem(
                imageRes = R.mipmap.ic_login_carousel_3,
                titleRes = R.string.a_login_carousel_title_3,
                descRes = R.string.a_login_carousel_desc_3
            )
        )
    }

    // 创建循环Pager的起始位置
    val initialPage =
        Int.MAX_VALUE / 2 -
                Int.MAX_VALUE / 2 % (items.size)
    // The page-count lambda is remembered so the pager state sees the same function instance each
    // recomposition; it always reports Int.MAX_VALUE pages.
    val pagerCount = remember { { Int.MAX_VALUE } }

    // With three items, initialPage is 1073741823 - (1073741823 % 3) = 1073741823 - 0 =
    // 1073741823, which maps to slide 0 and leaves about a billion pages of room to swipe
    // backwards.
    val pagerState = rememberPagerState(
        initialPage = initialPage, pageCount = pagerCount
    )

    // Kept as a State object rather than only a value so the auto-scroll code can read the live
    // drag flag while it runs.
    val isDraggedState = pagerState.interactionSource
        .collectIsDraggedAsState()
    val isDragged by isDraggedState

    // Keyed on isDragged, so the running auto-scroll coroutine is cancelled and a new one started
    // each time a drag begins or ends.
    LaunchedEffect(isDragged) {
        LoginPageAutoScroll(pagerState, isDraggedState)()
    }
    // Background comes before verticalScroll, so the white fill covers the whole viewport rather
    // than only the scrolled content.
    val background = Modifier
        .fillMaxSize()
        .background(
            themeState.white
        )
        // 启用垂直滚动
        .verticalScroll(
            rememberScrollState(), enabled = true
        )
    // Remembered per context so the same handler instance is reused until the context changes.
    val handler = remember(context) { TapToLogListHandler(context) }
    Box(
        modifier = background
            .pointerInput(Unit, handler),
        contentAlignment = androidx.compose.ui.Alignment.TopStart
    ) {
        // Applies the Scaffold insets first, then an extra 80 dp scaled top offset.
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(innerPadding)
                .padding(
                    top = 80.dp.scale()
                ),
            horizontalAlignment = androidx.compose.ui.Alignment.CenterHorizontally
        ) {

            // Page content is chosen with page % items.size, e.g. page 1073741824 % 3 = 1 shows
            // the second slide.
            HorizontalPager(
                state = pagerState, modifier = Modifier.fillMaxWidth()
            ) { page ->
                val item = items[page % items.size]
                Column(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalAlignment = androidx.compose.ui.Alignment.CenterHorizontally
                ) {
                    // Fixed 300 dp scaled height with ContentScale.Fit keeps every slide image in
                    // the same box regardless of its aspect ratio.
                    Image(
                        painter = painterResource(id = item.imageRes),
                        contentDescription = null,
                        modifier = Modifier
                            .fillMaxWidth()
                            .height(300.dp.scale())
                            .padding(horizontal = 32.dp.scale()),
                        contentScale = ContentScale.Fit
                    )
                    // Fixed 145 dp scaled height keeps the pager the same height on every slide,
                    // whatever the length of the title and description.
                    Column(
                        modifier = Modifier
                            .fillMaxWidth()
                            .height(145.dp.scale()),
                        horizontalAlignment = androidx.compose.ui.Alignment.CenterHorizontally
                    ) {
                        Spacer(modifier = Modifier.height(60.dp.scale()))
                        // Resolved through LanguageUtils instead of stringResource, so the text
                        // follows that utility's language choice.
                        val textTitle = LanguageUtils.getUiString(item.titleRes)
                        val titleColor = LocalTheme.current.fontT1
                        Text(
                            text = textTitle,
                            style = TextStyle(
                                color = titleColor,
                                fontSize = 24.sp.scale(),
                                fontWeight = FontWeight.Bold
                            )
                        )
                        Spacer(modifier = Modifier.height(12.dp.scale()))
                        val textDesc = LanguageUtils.getUiString(item.descRes)
                        Text(
                            text = textDesc,
                            modifier = Modifier.padding(horizontal = 40.dp.scale()),
                            style = TextStyle(
                                color = LocalTheme.current.fontT5,
                                fontSize = 16.sp.scale(),
                                fontWeight = FontWeight.Medium,
                                textAlign = TextAlign.Center,
                                lineHeight = 20.sp.scale()
                            )
                        )
                    }
                }
            }
            // Gap between the pager and the indicator bars.
            Spacer(modifier = Modifier.height(40.dp.scale()))

            // 循环进度条
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(bottom = 8.dp.scale()),
                horizontalArrangement = androidx.compose.foundation.layout.Arrangement.Center,
                verticalAlignment = androidx.compose.ui.Alignment.Top
            ) {
                // One bar per slide; the selected bar is the one whose index equals currentPage %
                // 3, e.g. page 1073741825 selects index 2.
                repeat(items.size) { index ->
                    // 使用page % items.size来处理无限循环
                    val isSelected = (pagerState.currentPage % items.size) == index
                    // Selected bar uses the theme's zise color; the others use primary at 20%
                    // alpha.
                    val color = if (isSelected) LocalTheme.current.zise else
                        LocalTheme.current.primary.copy(alpha = 0.2f)
                    val width = 20.dp.scale()

                    // Clip is applied before background so the fill takes the rounded 4 dp
                    // corners.
                    Box(
                        modifier = Modifier
                            .padding(horizontal = 4.dp.scale())
                            .clip(androidx.compose.foundation.shape.RoundedCornerShape(4.dp.roundedScale()))
                            .background(color)
                            .height(4.dp.scale())
                            .width(width)
                    )
                }
            }
            // Gap between the indicator and the sign-in button.
            Spacer(modifier = Modifier.height(84.dp.scale()))
            Column(
                modifier = Modifier
                    .padding(horizontal = 32.dp.scale())
                    .padding(bottom = 36.dp.scale())
                    .fillMaxWidth(),
                horizontalAlignment = androidx.compose.ui.Alignment.CenterHorizontally
            ) {
                val buttonText = LanguageUtils.getUiString(R.string.a_login_Button)
                val textColor = LocalTheme.current.fontColor
                val iconPainter = painterResource(id = R.drawable.icon_login_google)
                // Shadow is added after the size modifiers with the same 24 dp radius the pill
                // shape uses.
                val buttonModifier = Modifier
                    .fillMaxWidth()
                    .height(48.dp.scale())
                    .shadow(4.dp.scale(), RoundedCornerShape(24.dp.roundedScale()))
                val iconSize = 24.dp.scale()
                val fontSize = 24.sp.scale()
                val iconSpacing = 6.dp.scale()
                // Both gradient stops are white, so the button renders as a flat white fill.
                val gradientColors = listOf(
                    LocalTheme.current.white,
                    LocalTheme.current.white
                )
                // Remembered per model and context so GradientButton receives a stable onClick
                // lambda.
                val clickHandler = remember(model, context) {
                    return@remember {
                        // Clicks that ClickUtils reports as too fast are dropped, so repeated taps
                        // do not start login twice.
                        if (!ClickUtils.isFastClick())
                            // Requires the context to be a FragmentActivity; the cast throws
                            // ClassCastException for any other context.
                            model.login(context as FragmentActivity)
                    }
                }
                GradientButton(
                    text = buttonText,
                    modifier = buttonModifier,
                    fontColor = textColor,
                    leftIcon = iconPainter,
                    iconSize = iconSize,
                    spacing = iconSpacing,
                    fontSize = fontSize,
                    gradientColors = gradientColors,
                    onClick = clickHandler
                )
            }
        }
    }
}

/**
 * Wraps the protected sign-in content in a Material Scaffold and feeds it the view model's current
 * step state.
 */
@Composable
fun ProtectedSignInScreen(
    viewModel: LoginViewModel
) {
    // The State object itself is passed down, so the value is read inside
    // protectedSignInScreenContent and step changes recompose that content.
    val config = viewModel.steps.collectAsState()
    Scaffold(
        content = { innerPadding ->
            protectedSignInScreenContent(
                viewModel,
                config,
                innerPadding
            )
        }
    )
}
