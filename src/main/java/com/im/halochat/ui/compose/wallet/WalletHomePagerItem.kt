/*
 * Builds the wallet home pager, a horizontally swipeable area meant to be placed as one item of a
 * lazy list. The pager state, screen height, insets and token list are fixed at construction and
 * read again on each recomposition. Because the tokens live in a SnapshotStateList, adding or
 * removing entries recomposes the token page without rebuilding this object. Both pages size
 * themselves with the same height formula, so swiping between them keeps the height steady.
 */
package com.im.halochat.ui.compose.wallet

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.PagerState
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.im.halochat.R
import com.im.halochat.ui.compose.compositionLocal.LocalTheme
import com.im.halochat.ui.compose.ext.scale

/**
 * Holds the pager inputs so one instance can be invoked repeatedly. The caller owns pagerState, so
 * the current page survives recomposition.
 */
internal class WalletHomePagerItem(
    private val pagerState: PagerState,
    private val screenHeight: Float,
    private val paddingValues: PaddingValues,
    private val tokens: SnapshotStateList<TokenBean>
) {
    /**
     * As an operator, invoke lets an instance be called like a function with a LazyItemScope.
     */
    @Composable
    operator fun invoke(scope: LazyItemScope) {
        HorizontalPager(
            state = pagerState,
            modifier = Modifier
                .fillMaxSize()
                .padding(horizontal = 14.dp),
        ) { page ->
            // Page 0 shows the token list, page 1 an empty placeholder; other pages stay blank.
            when (page) {
                0 -> {
                    // screenHeight is taken as dp, not pixels. It loses a fixed 56dp, both insets
                    // and a scaled 44dp. Example: 800 − 56 − 24 top − 48 bottom − 44 = 628dp, if
                    // scale leaves 44dp unchanged.
                    val spacerHeight: Dp =
                        screenHeight.dp - 56.dp - paddingValues.calculateTopPadding() - paddingValues.calculateBottomPadding() - scale(44.dp)
                    TokenList(
                        height = spacerHeight,
                        tokens = tokens
                    )
                }

                1 -> {
                    // Uses the same formula as page 0, so the placeholder fills exactly the height
                    // the token list would.
                    val spacerHeight: Dp =
                        screenHeight.dp - 56.dp - paddingValues.calculateTopPadding() - paddingValues.calculateBottomPadding() - scale(44.dp)
                    // Items are aligned to the top, so the image sits 30dp below the page top
                    // rather than centred vertically.
                    Column(
                        modifier = Modifier
                            .fillMaxWidth()
                            .height(spacerHeight),
                        horizontalAlignment = Alignment.CenterHorizontally,
                        verticalArrangement = Arrangement.Top,
                    ) {
                        Spacer(Modifier.height(30.dp))
                        Image(
                            painterResource(id = R.mipmap.bg_empty),
                            "",
                            modifier = Modifier.size(scale(189.dp), scale(109.dp))
                        )
                        Spacer(Modifier.height(20.dp))
                        // Colour comes from LocalTheme, so a theme change recolours this text on
                        // recomposition.
                        Text(
                            "No Data",
                            style = TextStyle(
                                color = LocalTheme.current.bioTextColor,
                                fontSize = scale(12.sp),
                                fontWeight = FontWeight(500),
                                textAlign = TextAlign.Center,
                                lineHeight = scale(19.2.sp)
                            )
                        )
                    }
                }

                else -> {}
            }
        }
    }
}
