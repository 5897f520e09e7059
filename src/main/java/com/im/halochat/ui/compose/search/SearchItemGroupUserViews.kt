/*
 * Renders the group rows and user rows of the global search results, and turns a tap on a row into
 * navigation. Each row draws an avatar, the name with the search key highlighted, and a smaller
 * second line. The row's index, compared against the last index, decides which card corners are
 * rounded and whether a divider follows. A tap launches a coroutine on the IO dispatcher. Group
 * rows hand off to loadSearchGroup, while user rows go through onUserItemClick, which switches
 * back to the main dispatcher before calling searchItemClick.
 */
package com.im.halochat.ui.compose.search

import android.annotation.SuppressLint
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment.Companion.CenterVertically
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.im.halochat.R
import com.im.halochat.launage.LanguageUtils
import com.im.halochat.ui.compose.bean.GroupInfoBean
import com.im.halochat.ui.compose.bean.SearchFriendBean
import com.im.halochat.ui.compose.common.HaloImageView
import com.im.halochat.ui.compose.common.ImageSource
import com.im.halochat.ui.compose.compositionLocal.LocalNavController
import com.im.halochat.ui.compose.compositionLocal.LocalTheme
import com.im.halochat.ui.compose.ext.clickAnimCell
import com.im.halochat.ui.compose.ext.scale
import com.im.halochat.ui.compose.message.bean.SearchUserInfoBean
import com.im.halochat.ui.compose.message.dialog.SelectType
import com.im.halochat.ui.compose.search.viewmodel.GlobalSearchViewModel
import com.im.halochat.utils.Tools
import androidx.navigation.NavController
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

// One group row in the global search results: a clickable card with the group avatar,
// the highlighted group name, the member count and a divider below every row but the last.
@Composable
fun SearchItemGroupView(
    vm: GlobalSearchViewModel,
    groupInfoBean: GroupInfoBean,
    index: Int,
    length: Int,
    type: SelectType? = SelectType.GLOBAL
) {
    // The scope is tied to this row's composition, so a click coroutine still running is cancelled
    // when the row leaves the composition.
    val scope = rememberCoroutineScope()
    val controller = LocalNavController.current
    val theme = LocalTheme.current
    // The length parameter is compared with index, so it has to be the last index, not the item
    // count. For example, with three rows and length 2, row 0 gets rounded top corners, row 2 gets
    // rounded bottom corners, and row 1 stays square. A single row with index 0 and length 0 is
    // rounded on all four corners.
    Column(
        modifier = Modifier
            .background(
                theme.white,
                RoundedCornerShape(
                    topStart = if (index == 0) 26.dp else 0.dp,
                    topEnd = if (index == 0) 26.dp else 0.dp,
                    bottomEnd = if (index == length) 26.dp else 0.dp,
                    bottomStart = if (index == length) 26.dp else 0.dp
                )
            )
            .fillMaxWidth().clickAnimCell {
                // The group lookup is started off the main thread, and a null type falls back to
                // GLOBAL before it is passed on.
                scope.launch (Dispatchers.IO){
                    loadSearchGroup(type ?: SelectType.GLOBAL, groupInfoBean, controller)
                }
        },
    ) {
        Row (
            modifier = Modifier
                .padding(top = 10.dp,bottom = 10.dp)
                .fillMaxWidth(),
            verticalAlignment = CenterVertically
        ){
            // Leading 14dp inset before the avatar; the text column adds its own 12dp start
            // padding after it.
            Spacer(modifier = Modifier.padding(start = 14.dp))
            // Null avatar, colour or group name become empty strings, so the avatar view always
            // gets non-null text.
            HaloImageView(
                source = ImageSource.Avatar(
                    avatar = groupInfoBean.avatar?: "",
                    avatarColor = groupInfoBean.avatar_color?: "",
                    name = groupInfoBean.group_name?: "",
                    false,
                    ""),
                modifier = Modifier
                    .size(40.dp.scale())
            )
            Column (
                modifier =Modifier){
                Row (
                    verticalAlignment = CenterVertically
                ){
                    Spacer(modifier = Modifier.width(12.dp))
                    Image(
                        painter = painterResource(R.drawable.ic_group_chat),
                        contentDescription = "Back",
                        modifier = Modifier.size(13.dp.scale())
                    )
                    // The name is highlighted against the view model's current search key and
                    // clipped to a single ellipsized line. The 30dp end padding keeps it clear of
                    // the card edge.
                    Text(
                        text = Tools.buildHighlightedText( groupInfoBean.group_name?: "", vm.searchKey),
                        modifier = Modifier.padding(start = 4.dp, end = 30.dp),
                        color = theme.fontColor,
                        fontSize = 14.sp.scale(),
                        fontWeight = FontWeight.W600,
                        overflow = TextOverflow.Ellipsis,
                        maxLines = 1
                    )
                }
                Spacer(modifier = Modifier.height(2.dp))
                // The member count is passed as a format argument to the localized members string.
                Text(
                    text = LanguageUtils.getUiString(R.string.a_group_members, groupInfoBean.member_num),
                    modifier = Modifier.padding(start = 12.dp, end = 30.dp),
                    color = theme.fontT3,
                    fontSize = 12.sp.scale(),
                    fontWeight = FontWeight.W500,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 1
                )
            }
        }
        // There is no divider under the last row, so the rounded bottom corners are not cut by a
        // line.
        if (index != length) {
            HorizontalDivider(
                modifier = Modifier.padding(start = 50.dp),
                color = theme.halo_bg_secondary
            )
        }
    }
}

/**
 * Same card layout and corner rules as the group row, but for a user result. The subtitle is the
 * username, and the tap is routed through onUserItemClick instead of a group lookup.
 */
@SuppressLint("UnusedMaterial3ScaffoldPaddingParameter", "InvalidColorHexValue")
@Composable
fun SearchItemUserView(
    model: GlobalSearchViewModel,
    bean: SearchFriendBean,
    index: Int,
    length: Int,
    type: SelectType? = SelectType.GLOBAL
) {
    val scope = rememberCoroutineScope()
    val controller = LocalNavController.current
    val theme = LocalTheme.current
    Column(
        modifier = Modifier
            .background(
                theme.white,
                RoundedCornerShape(
                    topStart = if (index == 0) 26.dp else 0.dp,
                    topEnd = if (index == 0) 26.dp else 0.dp,
                    bottomEnd = if (index == length) 26.dp else 0.dp,
                    bottomStart = if (index == length) 26.dp else 0.dp
                )
            )
            .fillMaxWidth()
            .clickAnimCell { scope.launch (Dispatchers.IO){  type.onUserItemClick(bean, controller)}
        }
    ) {
        Row(
            modifier = Modifier
                .padding(top = 10.dp, bottom = 10.dp)
                .fillMaxWidth(),
            verticalAlignment = CenterVertically,
        ) {
            Spacer(modifier = Modifier.padding(start = 14.dp))
            // The avatar's fallback name comes from getShowName, the same name that is highlighted
            // in the title.
            HaloImageView(
                source = ImageSource.Avatar(
                    avatar = bean.avatar?: "",
                    avatarColor = bean.avatar_color?: "",
                    name = bean.getShowName()),
                modifier = Modifier
                    .size(40.dp.scale())
            )
            Column(
                modifier = Modifier,
            ) {
                // The search key is defaulted to an empty string when null. softWrap is false, so
                // a long name stays on one line and is cut with an ellipsis.
                Text(
                    text = Tools.buildHighlightedText( bean.getShowName(), model.searchKey?:""),
                    modifier = Modifier.padding(PaddingValues(start = 12.dp,end = 30.dp)),
                    color = theme.fontColor,
                    fontSize = 14.sp.scale(),
                    fontWeight = FontWeight.W600,
                    overflow = TextOverflow.Ellipsis,
                    softWrap = false,
                    maxLines = 1
                )
                Spacer(modifier = Modifier.height(2.dp))
                // A null username shows as an empty second line rather than collapsing the row's
                // height.
                Text(
                    text = bean.username?:"",
                    modifier = Modifier.padding(PaddingValues(start = 12.dp,end = 30.dp)),
                    color = theme.fontT3,
                    fontSize = 12.sp.scale(),
                    fontWeight = FontWeight.W500,
                    overflow = TextOverflow.Ellipsis,
                    softWrap = false,
                    maxLines = 1
                )
            }
        }
        // Same divider rule as the group row: every row except the one whose index equals length
        // gets a divider, inset 50dp from the start.
        if (index != length) {
            HorizontalDivider(
                modifier = Modifier.padding(
                    PaddingValues(
                        start = 50.dp,
                    )
                ),
                thickness = 0.dp,
                color = theme.halo_bg_secondary
            )
        }
    }
}

/**
 * Opens a user found by the search the same way as a contact result: a chat for every type but
 * NET, the profile page for NET (the self-chat or own homepage for the current user).
 */
internal suspend fun SelectType?.onUserItemClick(bean: SearchFriendBean, navController: NavController) {
    // Copies the search hit into the bean that the shared click handler expects. Null avatar,
    // colour, name, username and user ID become empty strings, while first and last name are
    // passed through unchanged.
    val item = SearchUserInfoBean(
        bean.avatar ?: "",
        bean.avatar_color ?: "",
        bean.name ?: "",
        bean.username ?: "",
        first_name = bean.first_name,
        last_name = bean.last_name,
        user_id = bean.user_id ?: ""
    )
    // The caller runs this on the IO dispatcher, so the context is switched to Main before
    // searchItemClick runs, because NavController calls must be made on the main thread.
    withContext(Dispatchers.Main) {
        // A null receiver is treated as GLOBAL. The CoroutineScope of this withContext block is
        // passed along, so work searchItemClick launches on it runs within this block.
        searchItemClick(this@onUserItemClick ?: SelectType.GLOBAL, item, this, navController)
    }
}
