/*
 * Builds small profile-screen rows from Compose primitives, with colours from the LocalTheme
 * composition local and sizes passed through scale. SubscriptionItem lays out an emphasised amount
 * beside a smaller caption. Both SimpleInfoItem overloads only build a content slot and pass it,
 * with the title and click handler, to the SimpleInfoItem overload that takes content.
 */
package com.im.halochat.ui.compose.user.profile

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.im.halochat.R
import com.im.halochat.launage.LanguageUtils
import com.im.halochat.ui.compose.compositionLocal.LocalTheme
import com.im.halochat.ui.compose.ext.scale

/**
 * Shows the amount in 16sp at weight 600, then the description in 12sp at weight 500, in two
 * different theme colours.
 */
@Composable
fun SubscriptionItem(modifier: Modifier = Modifier, amount: String, describe: String) {
  Row(horizontalArrangement = Arrangement.Start, verticalAlignment = Alignment.CenterVertically) {
    Text(
      text = amount,
      style = TextStyle(color = LocalTheme.current.personalTextColor, fontSize = scale(16.sp), fontWeight = FontWeight(600), textAlign = TextAlign.Center)
    )
    // The fixed 4dp gap separates the amount from its caption.
    Spacer(modifier = Modifier.width(4.dp))
    Text(
      text = describe,
      style = TextStyle(color = LocalTheme.current.personalUserinfoColor, fontSize = scale(12.sp), fontWeight = FontWeight(500), textAlign = TextAlign.Center)
    )
  }
}

@Composable
fun SimpleInfoItem(
  title: String = LanguageUtils.getUiString(R.string.filter_searchByContacts),
  details: String = "",
  onClick: () -> Unit = {}
) {
  // The details text is kept to one line and ends in an ellipsis when too long. Its explicit
  // textAlign of End overrides the Center set in its style, so the text sits at the trailing edge.
  // Because of weight(1f), the content lambda must run in a scope that provides weight.
  SimpleInfoItem(
    title = title,
    content = {
      Text(
        modifier = Modifier.weight(1f).padding(start = 10.dp),
        text = details,
        style = TextStyle(color = LocalTheme.current.personalUserinfoColor, fontSize = scale(13.sp), fontWeight = FontWeight(500), textAlign = TextAlign.Center),
        maxLines = 1,
        overflow = TextOverflow.Ellipsis,
        textAlign = TextAlign.End
      )
    },
    onClick = onClick
  )
}

@Composable
fun SimpleInfoItem(title: String = LanguageUtils.getUiString(R.string.filter_searchByContacts), iconID: Int?, onClick: () -> Unit = {}) {
  // When iconID is null, the content slot stays empty, so only the title and the click handler are
  // passed on.
  SimpleInfoItem(title = title, content = {
      if (iconID != null) {
        Image(painter = painterResource(iconID), contentDescription = "", modifier = Modifier.size(scale(26.dp)))
      }
    }, onClick = onClick)
}
