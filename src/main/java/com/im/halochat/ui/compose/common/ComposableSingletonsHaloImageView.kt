/*
 * Builds a tooltip from a rounded bubble holding a fixed message and a small triangular caret
 * drawn under it. The first lambda lays out the bubble and caret. The TooltipScope lambda passes
 * that lambda to a Material3 PlainTooltip as its content. Both sit in one object, so each is
 * created once and reused.
 */
package com.im.halochat.ui.compose.common

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.PlainTooltip
import androidx.compose.material3.Text
import androidx.compose.material3.TooltipScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.drawscope.Fill
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.im.halochat.theme.tipsBg
import com.im.halochat.ui.compose.compositionLocal.LocalTheme
import com.im.halochat.ui.compose.ext.dpToPx
import com.im.halochat.ui.compose.ext.pxToDp
import com.im.halochat.ui.compose.ext.scale

@Suppress("FunctionName", "NonAsciiCharacters")
internal object `ComposableSingletons$HaloImageViewKt` {
  /**
   * Capping the width at 200 dp makes long text wrap. The caret canvas is 10 by 5 dp, and its path
   * runs top-left to top-right to bottom-middle, so it points down. It is filled and then stroked
   * 1 px in the same color, and it is shifted right by 40 dp converted to pixels and back.
   */
  internal val `lambda$_1827904010`: @Composable () -> Unit = {
    Column(verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start, modifier = Modifier.widthIn(max = 200.dp)) {
      // The bubble uses the same tipsBg color as the caret, so the two read as one shape; the
      // padding sits inside the background.
      Box(contentAlignment = Alignment.TopStart, modifier = Modifier.background(color = tipsBg, shape = RoundedCornerShape(8.dp)).padding(horizontal = 10.dp, vertical = 5.dp)) {
        Text(text = "Get Key Fail", style = TextStyle(color = LocalTheme.current.white, fontSize = scale(14.sp)))
      }
      // Downward caret below the tooltip bubble
      Canvas(modifier = Modifier.height(5.dp).width(10.dp).offset(x = pxToDp(dpToPx(40.dp))), onDraw = {
        val path = Path()
        path.moveTo(0.0f, 0.0f)
        path.lineTo(size.width, 0.0f)
        path.lineTo(size.width / 2.0f, size.height)
        path.close()
        drawPath(path = path, color = tipsBg, style = Fill)
        drawPath(path = path, color = tipsBg, style = Stroke(width = 1.0f))
      })
    }
  }

  /**
   * Transparent container and content colors mean PlainTooltip shows no surface of its own, only
   * the bubble and caret.
   */
  @OptIn(ExperimentalMaterial3Api::class)
  internal val `lambda$_440211036`: @Composable TooltipScope.() -> Unit = {
    PlainTooltip(
        contentColor = Color.Transparent,
        containerColor = Color.Transparent,
        content = `lambda$_1827904010`)
  }
}
