/*
 * Composable pieces for a wallet screen: a pill-shaped currency selector, a two-option toggle with
 * a sliding highlight, a bottom sheet that lists addresses, and a row for one address entry. None
 * of them keeps a selection of its own. The toggle draws whatever isCheck says and reports taps
 * through onChange, so the caller must pass the new value back before the slider moves. The sheet
 * keeps its address list in remember and hands it to AddressListItem. Each close path goes through
 * hideSheet, which animates the sheet away and only then calls onDismissRequest.
 */
package com.im.halochat.ui.compose.common

import androidx.compose.animation.animateContentSize
import androidx.compose.animation.core.animateDpAsState
import androidx.compose.animation.core.tween
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import coil3.compose.AsyncImage
import com.im.halochat.R
import com.im.halochat.launage.LanguageUtils
import com.im.halochat.ui.compose.compositionLocal.localTheme
import com.im.halochat.ui.compose.ext.cdp
import com.im.halochat.ui.compose.ext.crdp
import com.im.halochat.ui.compose.ext.notIndicationClick
import kotlinx.coroutines.launch

/**
 * A fixed-height pill whose width stays between cdp(93) and cdp(240). The icon and label sit in a
 * Row on the left, and the arrow image is aligned to the end of the outer Box on its own, not as
 * part of the Row.
 */
@Composable
fun QrSelectCurrency(
    modifier: Modifier = Modifier,
    currency: String = "", icon: Any = R.drawable.icon_ethrerum, onClick: () -> Unit = {}
) {
    // Clip comes before background, so the fill takes the rounded shape. Clickable follows clip,
    // so the press effect stays inside the pill. Padding comes last, so it insets only the content
    // and the whole pill stays tappable.
    Box(
        modifier = modifier
            .height(cdp(34))
            .widthIn(min = cdp(93), max = cdp(240))
            .clip(RoundedCornerShape(crdp(28.6)))
            .background(localTheme.current.fontT2)
            .clickable {
                onClick.invoke()
            }
            .padding(horizontal = 9.dp),
        contentAlignment = Alignment.CenterStart,
    ) {
        Row(
            verticalAlignment = Alignment.CenterVertically
        ) {
            // icon is typed Any and passed straight to Coil as the model, so a drawable resource
            // id like the default works as well as any other model Coil can load.
            AsyncImage(
                model = icon,
                contentDescription = "",
                modifier = Modifier.size(cdp(20)),
            )
            Spacer(modifier = Modifier.width(4.dp))

            // The label is kept to one line and ends in an ellipsis once the pill reaches its
            // maximum width.
            Text(
                text = currency,
                style = TextStyle(
                    color = localTheme.current.fontT1,
                    fontSize = 12.sp,
                    fontWeight = FontWeight(400)
                ),
                overflow = TextOverflow.Ellipsis,
                softWrap = false,
                maxLines = 1
            )

        }
        Image(
            painter = painterResource(R.drawable.icon_polygon),
            contentDescription = "",
            modifier = Modifier.align(Alignment.CenterEnd).size(7.2.dp)
        )
    }
}

/**
 * Controlled two-segment switch: isCheck false selects the left segment (table1) and true selects
 * the right one (table2). height is in dp. round shapes only the slider, because the track clip is
 * fixed at 8.dp.
 */
@Composable
fun ChangeTableEnhanced(
    modifier: Modifier = Modifier,
    table1: String = "", table2: String = "", height: Int = 32, round: Int = 8,
    sliderColor: Color = localTheme.current.white,
    background: Color = Color(0xFFEBEBEB),
    selectTextColor: Color = localTheme.current.fontT5,
    normalText: Color = localTheme.current.fontT1,
    isCheck: Boolean = false, onChange: (Boolean) -> Unit = {}
) {
    // Padding comes after background, so a 2dp band of track colour shows around the slider and
    // the segments.
    Box(
        modifier = modifier
            .height(height.dp)
            .clip(RoundedCornerShape(8.dp))
            .background(background)
            .padding(2.dp),
        contentAlignment = Alignment.TopStart
    ) {
        // maxWidth is measured inside the 2dp padding, so the halves follow the real width. For
        // example, a 200dp-wide switch gives 196dp inside and a halfWidth of 98dp.
        BoxWithConstraints(modifier = Modifier.fillMaxSize()) {
            val halfWidth = maxWidth / 2
            // When isCheck changes, the offset animates over 300 ms between 0 and halfWidth, so
            // the slider glides to the selected half instead of jumping.
            val offsetX by animateDpAsState(
                targetValue = if (isCheck) halfWidth else 0.dp,
                animationSpec = tween(300)
            )

            // The slider is drawn before the Row, so it sits behind the labels. With halfWidth
            // 98dp it is 97dp wide. On the left it spans x 1..98, and on the right (offset 98+1)
            // it spans 99..196.
            Box(
                modifier = Modifier
                    .fillMaxHeight()
                    .width(halfWidth - 1.dp)
                    .offset(x = offsetX + 1.dp, y = 0.dp)
                    .background(color = sliderColor, RoundedCornerShape(round.dp))
            )

            Row(
                modifier = Modifier.fillMaxSize(),
                verticalAlignment = Alignment.CenterVertically
            ) {
                // Both segments use weight 1, so each tap area lines up with a slider position.
                // Tapping the left half always reports false and the right half true, whatever the
                // current state.
                Box(
                    modifier = Modifier
                        .weight(1f)
                        .fillMaxHeight()
                        .notIndicationClick {
                            onChange.invoke(false)
                        },
                    contentAlignment = Alignment.TopStart
                ) {
                    // fillMaxSize followed by wrapContentSize(Center) centres the text inside its
                    // half. The segment that matches the current selection gets normalText and the
                    // other gets selectTextColor.
                    Text(
                        text = table1,
                        modifier = Modifier
                            .fillMaxSize()
                            .wrapContentSize(Alignment.Center),
                        color = if (!isCheck) normalText else selectTextColor
                    )
                }
                Box(
                    modifier = Modifier
                        .weight(1f)
                        .fillMaxHeight()
                        .notIndicationClick {
                            onChange.invoke(true)
                        },
                    contentAlignment = Alignment.TopStart
                ) {
                    Text(
                        text = table2,
                        modifier = Modifier
                            .fillMaxSize()
                            .wrapContentSize(Alignment.Center),
                        color = if (isCheck) normalText else selectTextColor
                    )
                }

            }

        }

    }
}


/**
 * Bottom sheet that lists the selectable addresses. A tap on an entry is passed to
 * onCurrentAddressChange through AddressListItem, and closing is reported through
 * onDismissRequest.
 */
@Composable
fun SwitchAddress(
    modifier: Modifier = Modifier,
    currentAddress: Address,
    onCurrentAddressChange: (Address) -> Unit,
    onDismissRequest: () -> Unit
) {
    // Built once and kept across recompositions, so the four entries keep their order and identity
    // while the sheet is open.
    val list = remember {
        mutableListOf<Address>(
            Address(R.drawable.icon_btc, "BTC", AddressType.legacy),
            Address(R.drawable.icon_ethrerum, "ETH", AddressType.taproot),
            Address(R.drawable.icon_sol, "SOL", AddressType.nested),
            Address(R.drawable.icon_trx, "TRX", AddressType.nested)
        )
    }
    val scope = rememberCoroutineScope()
    // skipPartiallyExpanded makes the sheet open fully rather than stopping at a half-expanded
    // state.
    val sheetState = rememberModalBottomSheetState(skipPartiallyExpanded = true)
    // invokeOnCompletion runs whether the hide animation finishes or is cancelled. The isVisible
    // check means onDismissRequest fires only if the sheet really ended up hidden, so the caller
    // removes it only after the animation.
    val hideSheet: () -> Unit = {
        scope.launch { sheetState.hide() }.invokeOnCompletion {
            if (!sheetState.isVisible) {
                onDismissRequest()
            }
        }
    }
    // Dismiss requests from BottomDialog also go through hideSheet. Both this path and the close
    // icon therefore run the same animate-then-notify sequence.
    BottomDialog(
        sheetState = sheetState,
        onDismissRequest = hideSheet,
        containerColor = localTheme.current.fontT2
    ){
        // The content is capped at half of the available height, and the LazyColumn below scrolls
        // within whatever space the header leaves.
        Column(
            modifier = modifier
                .fillMaxHeight(0.5f)
        ) {
            Row(
                modifier = Modifier
                    .padding(horizontal = 14.dp, vertical = 19.dp)
                    .padding(top = 5.dp)
                    .fillMaxWidth(),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // The close icon is clipped before clickable, so its press effect has small
                // rounded corners. It closes the sheet through hideSheet rather than calling
                // onDismissRequest directly.
                Image(
                    painter = painterResource(R.drawable.icon_delete),
                    contentDescription = "",
                    modifier = Modifier
                        .size(cdp(20))
                        .clip(RoundedCornerShape(3.dp))
                        .clickable {
                            hideSheet.invoke()
                        }
                )
                Text(
                    text = LanguageUtils.getUiString(R.string.a_wallet_switch_address),
                    modifier = Modifier.fillMaxWidth(),
                    style = TextStyle(
                        color = localTheme.current.fontT1,
                        fontSize = 16.sp,
                        fontWeight = FontWeight(700),
                        textAlign = TextAlign.Center
                    )
                )
            }
            // The rounded clip applies to the list as a whole, so only the first and last visible
            // rows show rounded corners.
            LazyColumn(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 14.dp)
                    .clip(RoundedCornerShape(crdp(10))),
            ) {
                // Each item is keyed by address.hashCode(). Lazy list keys must be unique, so no
                // two entries here may share a hash code. The same list is passed as both items
                // and addressList.
                itemsIndexed(list, key = { index, address -> address.hashCode() }) { index, address ->
                    AddressListItem(
                        index = index,
                        items = list,
                        onCurrentAddressChange = onCurrentAddressChange,
                        addressList = list
                    )
                }
            }
        }
    }
}

/**
 * 单个地址类型框架
 */
@Composable
fun SwitchAddressItem(
    modifier: Modifier = Modifier,
    icon: Any = R.drawable.icon_btc,
    currencyName: String = "",
    addressType: AddressType = AddressType.legacy,
    onClick: () -> Unit = {}
) {
    // Maps each of the three AddressType values to its localized badge label, looked up through
    // LanguageUtils on every recomposition.
    val addressTypeText = when (addressType) {
        AddressType.taproot -> {
            LanguageUtils.getUiString(R.string.a_wallet_my_wallet_taproot)
        }

        AddressType.legacy -> {
            LanguageUtils.getUiString(R.string.a_wallet_my_wallet_legacy)
        }

        AddressType.nested -> {
            LanguageUtils.getUiString(R.string.a_wallet_my_wallet_nested)
        }
    }
    // animateContentSize comes before the size-affecting modifiers below it, so height changes
    // animate. Only vertical padding is set here. The 12dp horizontal inset comes from the inner
    // Row, and the address line's end padding supplies it on the right.
    Box(
        modifier = modifier
            .fillMaxWidth()
            .animateContentSize()
            .background(localTheme.current.white)
            .clip(RoundedCornerShape(3.dp))
            .clickable { onClick.invoke() }
            .padding(vertical = 14.dp),
        contentAlignment = Alignment.CenterStart,
    ) {
        Column {
            Row(
                modifier = Modifier.padding(horizontal = 12.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                // The icon is clipped to a circle, so both square drawables and loaded images show
                // as round avatars at cdp(36).
                AsyncImage(
                    model = icon,
                    modifier = Modifier
                        .size(cdp(36))
                        .clip(CircleShape),
                    contentDescription = ""
                )
                Spacer(modifier = Modifier.width(10.dp))
                Column {
                    Row(
                        verticalAlignment = Alignment.CenterVertically,
                    ) {
                        Text(
                            text = currencyName,
                            style = TextStyle(
                                color = localTheme.current.fontT1,
                                fontSize = 14.sp,
                                fontWeight = FontWeight(600)
                            )
                        )
                        Spacer(modifier = Modifier.width(4.dp))
                        // Badge modifiers run clip, then background, then padding, so the
                        // taprootBG pill wraps the label with 4dp of padding at the sides and 1dp
                        // at top and bottom.
                        Text(
                            modifier = Modifier
                                .clip(RoundedCornerShape(crdp(4)))
                                .background(localTheme.current.taprootBG)
                                .padding(horizontal = 4.dp, vertical = 1.dp),
                            text = addressTypeText,
                            style = TextStyle(
                                color = localTheme.current.fontT5,
                                fontSize = 10.sp,
                                fontWeight = FontWeight(500)
                            )
                        )
                    }
                    Spacer(modifier = Modifier.height(1.dp))
                    // The address line takes the full remaining width and wraps onto more lines
                    // when needed. Its 12dp end padding keeps it clear of the row's right edge,
                    // matching the Row's start padding.
                    Text(
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(end = 12.dp),
                        text = "bc1p28lrz4n0s6cfv0jq342ugh6386e8zj9cne25ngfwx6mhe0f6um0qjs7eqr",
                        style = TextStyle(
                            color = localTheme.current.fontT3,
                            fontSize = 12.sp,
                            fontWeight = FontWeight(500)
                        )
                    )

                }
            }

        }
    }
}
