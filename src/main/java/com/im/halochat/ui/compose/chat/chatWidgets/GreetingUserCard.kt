/*
 * Shows a chat card with a localized title and description above one animated sticker, picked at
 * random from a greeting-sticker search. The search runs off the main thread in a LaunchedEffect
 * keyed on Unit, so it runs each time the card enters composition. Its pick is written into
 * remembered state, which recomposes the card and swaps the empty placeholder for the sticker.
 * Tapping the sticker hands that StickerItem to the caller's callback. A failed search or parse
 * leaves the placeholder showing.
 */
package com.im.halochat.ui.compose.chat.chatWidgets

import android.util.Log
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.google.gson.reflect.TypeToken
import com.im.halochat.R
import com.im.halochat.account.AccountHelper
import com.im.halochat.launage.LanguageUtils
import com.im.halochat.sdk.bean.StickerItem
import com.im.halochat.theme.ThemeManager
import com.im.halochat.ui.compose.ext.scale
import com.im.halochat.utils.HaloUtils
import com.im.halochat.utils.JSONUtil
import com.im.halochat.widget.StickerAXrLottieView
import java.lang.reflect.Type
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Greeting card showing a random sticker that the user can tap to send.
 */
@Composable
fun GreetingUserCard(onClickSticker: (StickerItem) -> Unit) {
    // Collecting the theme flow as state makes the card recompose with new colors whenever the
    // theme changes.
    val themeState by ThemeManager.themeState.collectAsState()
    // Stays null until a search succeeds; remember keeps the pick across recompositions, but a
    // fresh entry into composition starts from null and may pick a different sticker.
    var randomSticker by remember { mutableStateOf<StickerItem?>(null) }

    // Search greeting stickers by keyword and pick one at random
    LaunchedEffect(Unit) {
        // The manager lookup and search run on the IO dispatcher, and any exception becomes null
        // so the effect falls through to the check below instead of crashing.
        val result = withContext(Dispatchers.IO) {
            try {
                val manager = AccountHelper.getInstance(HaloUtils.getUserId()).messageManager
                manager.searchStickerItemsByKeywords(listOf("😀", "👋"))
            } catch (e: Exception) { null }
        }
        // A result is used only with code 0 and non-blank data; anything else leaves randomSticker
        // unchanged.
        if (result != null && result.code == 0 && result.data.isNotBlank()) {
            var items: List<StickerItem>? = null
            try {
                // The TypeToken subclass keeps the List<StickerItem> element type, which erasure
                // would otherwise drop before Gson-based parsing.
                val type: Type = object : TypeToken<List<StickerItem>>() {}.type
                items = JSONUtil.toBean(result.data, type) as List<StickerItem>?
            } catch (e: Exception) {
                Log.e("GsonTools", "error-->" + e.message)
            }
            // random() throws on an empty list, so a null or empty parse keeps the placeholder
            // instead.
            if (!items.isNullOrEmpty()) {
                randomSticker = items.random()
            }
        }
    }

    Box(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 68.dp, vertical = 7.dp),
        contentAlignment = Alignment.TopStart
    ) {
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .background(themeState.white, RoundedCornerShape(12.dp))
                .padding(horizontal = 16.dp, vertical = 18.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            Text(
                LanguageUtils.getUiString(R.string.a_greeting_title),
                style = MaterialTheme.typography.labelMedium.copy(
                    color = themeState.fontT1,
                    fontSize = 16.sp.scale()
                )
            )

            Spacer(Modifier.height(4.dp))

            Text(
                LanguageUtils.getUiString(R.string.a_greeting_desc),
                style = MaterialTheme.typography.labelMedium.copy(
                    color = themeState.fontT5,
                    fontSize = 14.sp.scale(),
                    textAlign = TextAlign.Center
                )
            )

            Spacer(Modifier.height(16.dp))

            // Copying the delegated state into a local val allows the smart cast to non-null and
            // fixes the exact sticker the click lambda captures.
            val sticker = randomSticker
            // The else branch reserves the same scaled 156dp square, so the card's height does not
            // jump when the sticker arrives.
            if (sticker != null) {
                // A null set_id is passed on as an empty string.
                StickerAXrLottieView(
                    modifier = Modifier
                        .size(156.dp.scale())
                        .clickable { onClickSticker(sticker) },
                    stickerId = sticker.id,
                    stickerSetId = sticker.set_id ?: "",
                    category = 2,
                    placeHolder = {},
                    autoPlay = true,
                    loopAnimation = true
                )
            } else {
                // Empty placeholder while no sticker is available
                androidx.compose.foundation.layout.Box(
                    modifier = Modifier.size(156.dp.scale())
                )
            }
        }
    }
}
