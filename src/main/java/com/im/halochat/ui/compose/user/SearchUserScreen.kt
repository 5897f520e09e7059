/*
 * Renders the add-contacts search screen: a top bar with a scan shortcut, a search field, and a
 * card listing the users held by SearchUserViewModel. Text typed into SearchUserView goes through
 * a debounced function to vm.queryUser. The screen reads vm.userList and vm.isFirst to choose
 * between a blank gap, an empty-result placeholder, or a list of rows. Each row is a
 * SearchUserItemView that highlights vm.searchKey in its text. A row click passes its bean back
 * up, and the screen then opens that user through pushUserScreen.
 */
package com.im.halochat.ui.compose.user

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.viewmodel.compose.viewModel
import com.im.halochat.R
import com.im.halochat.extension.push
import com.im.halochat.launage.LanguageUtils
import com.im.halochat.theme.haloSearch
import com.im.halochat.ui.compose.common.HaloImageView
import com.im.halochat.ui.compose.common.HaloSearchView
import com.im.halochat.ui.compose.common.HaloTopBar
import com.im.halochat.ui.compose.common.ImageSource
import com.im.halochat.ui.compose.compositionLocal.localNavController
import com.im.halochat.ui.compose.compositionLocal.localTheme
import com.im.halochat.ui.compose.ext.PreviewFunc
import com.im.halochat.ui.compose.ext.scale
import com.im.halochat.ui.compose.message.bean.SearchUserInfoBean
import com.im.halochat.ui.compose.navhost.Destinations
import com.im.halochat.ui.compose.user.viewmodel.SearchUserViewModel
import com.im.halochat.utils.CommonUtils
import com.im.halochat.utils.Tools
import com.im.halochat.utils.UserUtils
import kotlinx.coroutines.launch

/**
 * The default view model comes from viewModel(), so the instance belongs to the nearest
 * ViewModelStoreOwner and lasts across recompositions. This matters because the field, the empty
 * state and the rows all read the same instance.
 */
@Composable
fun SearchUserScreen(vm: SearchUserViewModel = viewModel()){
    val theme = localTheme.current
    val navController = localNavController.current
    val focusManager = LocalFocusManager.current
    // A scope from rememberCoroutineScope is cancelled when this screen leaves composition, which
    // also cancels any navigation coroutine launched from a row click.
    val scope = rememberCoroutineScope()
    Scaffold(
        topBar = {
            HaloTopBar(title = LanguageUtils.getUiString(R.string.a_addcontacts),
                rightContent = {
                    Row(
                        verticalAlignment = Alignment.CenterVertically){
                        // The scan icon is drawn at 22 dp scaled, and tapping it pushes
                        // Destinations.ScanScreen.route onto the nav stack.
                        Image(
                            painter = painterResource(R.drawable.ic_pop_scan),
                            contentDescription = null,
                            modifier = Modifier
                                .clickable { navController.push(Destinations.ScanScreen.route) }
                                .size(22.dp.scale())
                        )
                    }
                }
            )
        }
    ) { innerPadding ->
        // Tapping outside the search field clears its focus
        val modifier = Modifier
            .fillMaxSize()
            .padding(innerPadding)
            .pointerInput(Unit) { detectTapGestures(onTap = { focusManager.clearFocus() }) }
        Column(modifier = modifier) {
            Spacer(Modifier.height(12.dp))
            SearchUserView(vm)
            Spacer(Modifier.height(12.dp))
            // An empty list has two outcomes. While vm.isFirst is true, only a 40 dp gap is drawn.
            // Otherwise the same gap is followed by the empty-search image and the no-results
            // text.
            if(vm.userList.isEmpty()){
                if (vm.isFirst){
                    Spacer(Modifier.height(40.dp))
                }else{
                    Spacer(Modifier.height(40.dp))
                    HaloImageView(
                        ImageSource.DrawableRes(R.drawable.ic_search_empty),
                        modifier = Modifier
                            .size(78.dp)
                            .align(Alignment.CenterHorizontally)
                    )
                    Spacer(Modifier.height(12.dp))
                    Text(
                        text = LanguageUtils.getUiString(R.string.filter_noResults),
                        modifier = Modifier.align(Alignment.CenterHorizontally),
                        style = TextStyle(color = theme.fontT4, fontSize = 13.sp.scale())
                    )
                }
            }
            // The LazyColumn is composed even when the list is empty. Its white rounded background
            // sits inside 14 dp side margins and a 10 dp bottom margin.
            LazyColumn(
                modifier = Modifier
                    .padding(start = 14.dp,end = 14.dp, bottom = 10.dp)
                    .background(localTheme.current.white, RoundedCornerShape(10.dp))
            ) {
                // Each user becomes its own lazy item. The last index, userList.size - 1, is
                // passed as length so each row can tell whether it is last. For example, with 3
                // users length is 2, so rows 0 and 1 draw a divider and row 2 does not.
                vm.userList.forEachIndexed { index,item ->
                    item {
                        SearchUserItemView(vm,item,index,vm.userList.size-1) { index, bean ->
                            scope.launch {
                                // The lambda's index is ignored here. Only the bean and the nav
                                // controller reach pushUserScreen, which runs inside a coroutine
                                // of the screen's scope.
                                pushUserScreen(navController,bean)
                            }
                        }
                    }
                }
            }
        }
    }
}

@Composable
fun SearchUserView(vm: SearchUserViewModel){
    // TextFieldValue.Saver lets the text and selection survive configuration changes and
    // saved-state restoration, not just recomposition.
    val inputText = rememberSaveable(stateSaver = TextFieldValue.Saver) {
        mutableStateOf(TextFieldValue(""))
    }
    // remember keeps one debounced function for the life of this composable. Without it, each
    // recomposition would build a new one from CommonUtils.debounce with a 300L delay, and
    // keystrokes would no longer share a single debouncer.
    val debounceFunc = remember {
        CommonUtils.debounce(300L){ key: String ->
            vm.queryUser(key)
        }
    }
    // This runs once when the view enters composition. If restored text is non-empty, the query is
    // sent again so the list matches the field. An empty field sends nothing.
    LaunchedEffect(Unit) {
        if (inputText.value.text.isNotEmpty()){debounceFunc(inputText.value.text)}
    }
    HaloSearchView(
        inputText.value,
        modifier =Modifier
            .padding(start = 16.dp, end = 16.dp)
            .height(36.dp.scale())
            .fillMaxWidth()
            .background(haloSearch, RoundedCornerShape(10.dp)),
        hint = LanguageUtils.getUiString(R.string.a_contact_search_hint),
        textStyle = TextStyle(color = localTheme.current.fontColor, fontSize = 13.sp.scale()),
        onSearch = {
            debounceFunc(inputText.value.text)
        },
    )
    { searchKey->
        inputText.value = searchKey
        // Every edit stores the new value first and then sends its text to the debouncer. The
        // onSearch action sends the same current text through the same path.
        debounceFunc(inputText.value.text)
    }
}

@Composable
fun SearchUserItemView(
    vm: SearchUserViewModel,
    item: SearchUserInfoBean,
    index: Int,
    length: Int,
    onclick:(index:Int,bean:SearchUserInfoBean)->Unit){
    val theme = localTheme.current
    val navController = localNavController.current
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .clickable {
                // The result of UserUtils.showFail(item) decides two things. It blocks the click
                // here, and it also sets the avatar's showFail flag below.
                if (!UserUtils.showFail(item)){
                    onclick(index, item)
                }
            }) {
        Row(
            modifier = Modifier
                .padding(top = 10.dp, bottom = 10.dp)
                .fillMaxWidth(),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // A null avatar_color is replaced with an empty string before it reaches
            // ImageSource.Avatar.
            HaloImageView(
                ImageSource.Avatar(item.avatar,item.avatar_color?:"",item.name, false, showFail = UserUtils.showFail(item)),
                modifier = Modifier
                    .padding(start = 16.dp)
                    .size(32.dp.scale())
            )
            Column(
                modifier = Modifier.weight(1f)
            ) {
                // Both text lines pass vm.searchKey to Tools.buildHighlightedText. Each line is
                // limited to one line and ellipsized, so long names do not change the row height.
                Text(
                    text = Tools.buildHighlightedText(UserUtils.getDisPlayName(item),vm.searchKey),
                    modifier = Modifier.padding(start = 12.dp),
                    color = theme.fontColor,
                    fontSize = 14.sp.scale(),
                    fontWeight = FontWeight.W600,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 1
                )
                Spacer(Modifier.height(2.dp))
                Text(
                    text = Tools.buildHighlightedText("@${item.username}",vm.searchKey),
                    modifier = Modifier.padding(start = 12.dp),
                    color = theme.fontT3,
                    fontSize = 12.sp.scale(),
                    fontWeight = FontWeight.W500,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 1
                )
            }
        }
        // The divider starts 50 dp in, so it begins after the avatar rather than at the row's left
        // edge.
        if (index!=length)HorizontalDivider(modifier = Modifier.padding(start = 50.dp), color =theme.halo_bg_secondary)
    }
}

/**
 * The preview calls SearchUserScreen with its default viewModel() inside PreviewFunc.
 */
@Preview(showBackground = true, showSystemUi = true)
@Composable
fun SearchUserScreenPreview() {
    PreviewFunc { SearchUserScreen() }
}
