/*
 * Renders a report form for a group, a user or a link, and forwards every user action to
 * ReportViewModel as a ReportIntent. On first composition it copies the navigation arguments into
 * the model and may preselect a type and a description, which also switches the model into
 * stranger mode. It then keeps collecting the model's effects so that a NavigateBack effect pops
 * this screen. The form shows a selectable type list, a description box with a length counter, up
 * to three image thumbnails and a confirm button. The system back key and the top bar's back arrow
 * share one handler, whose path depends on cardStatus and isStrangerGroup.
 */
package com.im.halochat.ui.compose.setting.report

import android.text.TextUtils
import androidx.activity.compose.BackHandler
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.PickVisualMediaRequest
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TextField
import androidx.compose.material3.TextFieldDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.hilt.lifecycle.viewmodel.compose.hiltViewModel
import coil3.compose.rememberAsyncImagePainter
import com.im.halochat.R
import com.im.halochat.extension.getObject
import com.im.halochat.launage.LanguageUtils
import com.im.halochat.ui.compose.bean.GroupInfoBean
import com.im.halochat.ui.compose.common.GradientButton
import com.im.halochat.ui.compose.common.HaloTopBar
import com.im.halochat.ui.compose.compositionLocal.LocalNavController
import com.im.halochat.ui.compose.compositionLocal.LocalTheme
import com.im.halochat.ui.compose.ext.scale
import com.im.halochat.ui.login.bean.UserInfoBean

/**
 * 举报界面
 * 
 * @param model 举报 ViewModel
 */
@Composable
fun ReportScreen(
    model: ReportViewModel = hiltViewModel()
) {
    // Because of the by delegate, each read of state (including reads inside LaunchedEffect) goes
    // through the State object and returns the latest emitted UI state, not a snapshot from first
    // composition.
    val state by model.uiStateFlow.collectAsState()
    val theme = LocalTheme.current
    val controller = LocalNavController.current

    // Keyed on Unit, so this block runs when the screen enters composition and is cancelled when
    // it leaves. The argument reads must come before the collect call at the end, because collect
    // suspends for as long as the block lives and nothing after it would run.
    LaunchedEffect(Unit) {
        // 获取页面传参（具体类型使用各自的对象）
        model.groupData = controller.getObject<GroupInfoBean>("GroupInfoBean")
        // The key strings must match the ones used by whoever navigates here. A non-null
        // reportLink later switches the type list to state.reportLinkTypes.
        model.userInfoBean = controller.getObject<UserInfoBean>("UserInfoBean")
        model.reportLink = controller.getObject<String>("ReportLink")

        // 默认值
        val defaultType = controller.getObject<String>("defaultSelectType")
        // These arguments are only defaults and never override values the state already holds.
        val defaultDesc = controller.getObject<String>("defaultDesc")
        // cardStatus is read as an Int and steers the back handling below.
        val cardStatusRes = controller.getObject<Int>("cardStatus")
        // The isEmpty guard keeps a type the user already picked when this effect runs again on
        // the same ViewModel, for example after returning to this destination. Either default
        // being present is enough to mark stranger mode.
        if (!defaultType.isNullOrEmpty() && state.selectedType.isEmpty()) {
            // 陌生人模式
            model.isStrangerGroup = true
            model.sendUiIntent(ReportIntent.SelectType(defaultType))
        }
        if (!defaultDesc.isNullOrEmpty() && state.description.isEmpty()) {
            // 陌生人模式
            model.isStrangerGroup = true
            // The description default goes through the same intent as typing, so it follows the
            // same state update path.
            model.sendUiIntent(ReportIntent.UpdateDescription(defaultDesc))
        }
        cardStatusRes?.let {
            // cardStatus is only assigned when the argument exists, so without it the model keeps
            // its own value.
            model.cardStatus = cardStatusRes
        }

        // 监听 Effect
        model.effect.collect { effect ->
            if (effect is ReportEffect.NavigateBack) {
                // Only NavigateBack is acted on here; any other ReportEffect is received and
                // ignored by this collector.
                controller.popBackStack()
            }
        }
    }
    /**
     * 处理返回逻辑
     */
    val handleBackNavigation: () -> Unit = {
            if (model.cardStatus == 0) {
                // cardStatus 0 wins over stranger mode and closes the screen directly. For
                // example, cardStatus 0 with isStrangerGroup true still just pops.
                controller.popBackStack()
            } else if (model.isStrangerGroup) {
                // Stranger mode with a non-zero cardStatus leaves the group before doing anything
                // else.
                if (model.cardStatus == 1) {
                    // With cardStatus 1, quitGroup gets no completion callback, so this branch
                    // does not pop the back stack itself.
                    model.quitGroup() //退出群
                } else {
                    // For any other non-zero status (for example 2), the callbacks chain the steps
                    // in order: quit the group, then clear the chat history, and only then pop.
                    // Each step starts only after the previous one reports completion.
                    model.quitGroup {
                        model.clearChatHistory {
                            controller.popBackStack()
                        }
                    }
                }
            } else {
                // Outside stranger mode, any non-zero cardStatus simply closes the screen.
                controller.popBackStack()
            }
    }

    // 处理系统返回键
    BackHandler(onBack = handleBackNavigation)

    // The top bar's left click uses the same handleBackNavigation lambda as the BackHandler, so
    // the on-screen arrow and the system back key take identical paths.
    Scaffold(
        topBar = {
            HaloTopBar(
                title = LanguageUtils.getUiString(R.string.a_report),
                onLeftClick = handleBackNavigation
            )
        },
        containerColor = theme.background
    ) { paddingValues ->
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(paddingValues)
                .padding(horizontal = scale(16.dp))
                .verticalScroll(rememberScrollState()),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            
            // The whole form sits in one vertically scrolling Column, so the fixed spacers here
            // set the gaps between its sections.
            Spacer(modifier = Modifier.height(scale(24.dp)))
            
            // === 类型部分 ===
            // 标题区域
            Row(
                modifier = Modifier.padding(bottom = scale(12.dp)),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.Top
            ) {
                // 小图标：红色感叹号
                Image(
                    painter = painterResource(id = R.drawable.ic_red_important),
                    contentDescription = null,
                    modifier = Modifier.padding(top = 4.dp)
                )
                
                Spacer(modifier = Modifier.width(2.dp))
                
                Text(
                    text = LanguageUtils.getUiString(R.string.a_type),
                    style = TextStyle(
                        color = theme.fontT3,
                        fontSize = scale(14.sp)
                    )
                )
            }
            
            // 类型列表容器（白色背景，无阴影，圆角 12dp）
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .clip(RoundedCornerShape(scale(12.dp)))
                    .background(Color.White)
            ) {
                // A link report and a group or user report offer different reason lists. The
                // choice depends only on whether reportLink was passed, not on its content.
                val typeList = if (model.reportLink != null) state.reportLinkTypes else state.reportTypes
                // Each row sends the type string itself as the selection, so the selected value is
                // the displayed text.
                typeList.forEachIndexed { index, type ->
                    Row(
                        modifier = Modifier
                            .fillMaxWidth()
                            .clickable { model.sendUiIntent(ReportIntent.SelectType(type)) }
                            .padding(scale(16.dp)),
                        horizontalArrangement = Arrangement.SpaceBetween,
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        Text(
                            text = type,
                            style = TextStyle(
                                color = theme.fontT1,
                                fontSize = scale(16.sp),
                                fontWeight = FontWeight.W500
                            )
                        )
                        // Selection is matched by string equality, so if the list held two equal
                        // strings, both rows would show the check mark.
                        if (state.selectedType == type) {
                            Image(
                                painter = painterResource(id = R.drawable.icon_checked),
                                contentDescription = null,
                                modifier = Modifier.size(scale(20.dp))
                            )
                        }
                    }
                    // Dividers go only between rows. With three types, dividers follow indexes 0
                    // and 1, and none follows the last row.
                    if (index < typeList.size - 1) {
                        HorizontalDivider(
                            modifier = Modifier.padding(horizontal = scale(16.dp)),
                            thickness = 0.5.dp,
                            color = theme.chatDivider
                        )
                    }
                }
            }
            
            Spacer(modifier = Modifier.height(scale(24.dp)))
            
            // === 描述部分 ===
            // 标题区域
            Row(
                modifier = Modifier.padding(bottom = scale(12.dp)),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.Top
            ) {
                // 小图标：红色感叹号
                Image(
                    painter = painterResource(id = R.drawable.ic_red_important),
                    contentDescription = null,
                    modifier = Modifier.padding(top = 4.dp)
                )
                
                Spacer(modifier = Modifier.width(2.dp))
                
                Text(
                    text = LanguageUtils.getUiString(R.string.chatSettings_description),
                    style = TextStyle(
                        color = theme.fontT3,
                        fontSize = scale(14.sp)
                    )
                )
            }
            
            // 描述输入容器（白色背景，无阴影，圆角 12dp）
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(scale(160.dp))
                    .clip(RoundedCornerShape(scale(12.dp)))
                    .background(Color.White)
                    .padding(scale(2.dp))
            ) {
                // 输入框
                TextField(
                    value = state.description,
                    onValueChange = { model.sendUiIntent(ReportIntent.UpdateDescription(it)) },
                    modifier = Modifier
                        .fillMaxWidth()
                        .weight(1f),
                    textStyle = TextStyle(
                        color = theme.fontT1,
                        fontSize = scale(14.sp)
                    ),
                    placeholder = {
                        Text(
                            text = LanguageUtils.getUiStringCommon(R.string.a_add_some_description),
                            color = theme.fontT3,
                            fontSize = scale(14.sp)
                        )
                    },
                    colors = TextFieldDefaults.colors(
                        focusedContainerColor = Color.Transparent,
                        unfocusedContainerColor = Color.Transparent,
                        cursorColor = theme.primary,
                        focusedIndicatorColor = Color.Transparent,
                        unfocusedIndicatorColor = Color.Transparent
                    )
                )
                
                // 计数文本（右下角）
                Text(
                    text = "${state.description.length}/1000",
                    modifier = Modifier.align(Alignment.End),
                    style = TextStyle(
                        color = theme.fontT3,
                        fontSize = scale(12.sp)
                    )
                )
            }
                
            // 底部提示文本
            if (state.showDescriptionError) {
                // The spacer is inside the condition, so the extra 12dp gap appears only together
                // with the error text. showDescriptionError comes from the model's state and is
                // not computed here.
                Spacer(modifier = Modifier.height(scale(12.dp)))
                Text(
                    text = LanguageUtils.getUiString(R.string.a_extracted_must_be_at_least_20_words),
                    color = theme.networkTextColor,
                    fontSize = scale(12.sp)
                )
            }
            
            // The image picker launcher is registered in composition before its click handler uses
            // it. PickMultipleVisualMedia(3) caps a single pick at three items. The result's nulls
            // are filtered out and the remaining URIs are sent together as one AddImages intent.
            Spacer(modifier = Modifier.height(scale(24.dp)))
            
            // 图片上传区域
            val imagePicker = rememberLauncherForActivityResult(
                ActivityResultContracts.PickMultipleVisualMedia(3)
            ) { uris ->
                model.sendUiIntent(ReportIntent.AddImages(uris.filterNotNull().toList()))
            }
            
            // The current image count is passed as the format argument of the label. For example,
            // with two selected images the string resource receives 2.
            Text(
                text = LanguageUtils.getUiString(R.string.a_add_image_3, state.images.size),
                modifier = Modifier.padding(bottom = scale(12.dp)),
                style = TextStyle(
                    color = theme.fontT3,
                    fontSize = scale(14.sp)
                )
            )
            
            // Thumbnails and the add tile share this row with 10dp spacing. With three images the
            // row holds three 80dp boxes and no add tile.
            Row(
                horizontalArrangement = Arrangement.spacedBy(scale(10.dp)),
                verticalAlignment = Alignment.Top
            ) {
                // 已选图片（右上角有删除按钮）
                state.images.forEach { uri ->
                    Box(
                        modifier = Modifier.size(scale(80.dp)),
                        contentAlignment = Alignment.TopStart
                    ) {
                        // Each thumbnail loads its URI asynchronously through Coil and is cropped
                        // to fill the 80dp square with rounded corners.
                        Image(
                            painter = rememberAsyncImagePainter(uri),
                            contentDescription = null,
                            modifier = Modifier
                                .matchParentSize()
                                .clip(RoundedCornerShape(scale(8.dp))),
                            contentScale = ContentScale.Crop
                        )
                        
                        // 右上角删除按钮
                        Box(
                            modifier = Modifier
                                .align(Alignment.TopEnd)
                                .padding(4.dp)
                                .size(scale(20.dp))
                                .background(Color(0x80000000), RoundedCornerShape(scale(10.dp)))
                                .clickable { model.sendUiIntent(ReportIntent.RemoveImage(uri)) },
                            contentAlignment = Alignment.Center
                        ) {
                            // The remove overlay sends RemoveImage with this thumbnail's URI, so
                            // removal is by URI value rather than by position.
                            Image(
                                painter = painterResource(id = R.drawable.ic_image_delect),
                                contentDescription = LanguageUtils.getUiString(R.string.buttons_remove),
                                modifier = Modifier.size(scale(12.dp))
                            )
                        }
                    }
                }
                
                // 添加按钮
                if (state.images.size < 3) {
                    // The add tile is shown only while fewer than three images are selected. For
                    // example, at two images it still appears, and at three it disappears.
                    Box(
                        modifier = Modifier
                            .size(scale(80.dp))
                            .clip(RoundedCornerShape(scale(8.dp)))
                            .background(Color.White)
                            .clickable {
                                // The request limits the picker to images only; videos cannot be
                                // chosen.
                                imagePicker.launch(
                                    PickVisualMediaRequest(ActivityResultContracts.PickVisualMedia.ImageOnly)
                                )
                            },
                        contentAlignment = Alignment.Center
                    ) {
                        Text(
                            text = "+",
                            color = theme.fontT3,
                            fontSize = scale(30.sp)
                        )
                    }
                }
            }
            
            // Fixed spacers separate the image row, the community notice and the confirm button.
            Spacer(modifier = Modifier.height(scale(30.dp)))
            
            Text(
                text = LanguageUtils.getUiString(R.string.a_extracted_to_keep_our_community_safe_we_),
                style = TextStyle(
                    color = theme.fontT3,
                    fontSize = scale(13.sp),
                    lineHeight = scale(16.sp)
                )
            )
            
            Spacer(modifier = Modifier.height(scale(40.dp)))
            
            // 提交按钮（胶囊按钮）
            val canSubmit = state.selectedType.isNotEmpty() && state.description.isNotEmpty() && !TextUtils.isEmpty(state.description.trim())
            // canSubmit requires a selected type and a description that is not blank after
            // trimming. For example, a description of three spaces passes isNotEmpty but fails the
            // trim check, so submitting stays blocked. Both gradient stops share one color, so the
            // button is a solid fill. The disabled fill uses alpha 0x80, about half transparent.
            // The button stays clickable either way, and a click is ignored while canSubmit is
            // false.
            GradientButton(
                text = LanguageUtils.getUiString(R.string.buttons_confirm),
                modifier = Modifier
                    .fillMaxWidth()
                    .height(scale(48.dp)),
                cornerRadius = scale(24.dp),
                gradientColors = if (canSubmit) listOf(Color(0xFF6F52FF), Color(0xFF6F52FF)) else listOf(Color(0x80703EFF), Color(0x80703EFF)),
                fontColor = Color.White,
                onClick = { 
                    if (canSubmit) {
                        // Only the intent is sent here. Any further checks and the submission
                        // itself happen in the model.
                        model.sendUiIntent(ReportIntent.Submit) 
                    }
                }
            )

            // The bottom spacer keeps the confirm button clear of the screen's lower edge once the
            // form is scrolled to its end.
            Spacer(modifier = Modifier.height(scale(30.dp)))
        }
    }
}
