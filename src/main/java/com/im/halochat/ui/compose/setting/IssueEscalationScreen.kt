/*
 * Draws the issue report form and sends each user edit to the view model as an action. The form
 * holds no input state of its own. Each frame reads the view model's Content state and sends edits
 * back as IssueEscalationAction values. StateEffectScaffold delivers one-off effects: a toast, or
 * popping the screen after a successful submit. The rows rely on a few shared limits. Three images
 * at most (picker size, add tile, title) and a 1000 counter on the description.
 */
package com.im.halochat.ui.compose.setting

import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.PickVisualMediaRequest
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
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
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TextField
import androidx.compose.material3.TextFieldDefaults
import androidx.compose.runtime.Composable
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
import com.im.halochat.launage.LanguageUtils
import com.im.halochat.ui.compose.common.CustomSwitch
import com.im.halochat.ui.compose.common.GradientButton
import com.im.halochat.ui.compose.common.HaloTopBar
import com.im.halochat.ui.compose.common.StateEffectScaffold
import com.im.halochat.ui.compose.compositionLocal.LocalNavController
import com.im.halochat.ui.compose.compositionLocal.LocalTheme
import com.im.halochat.ui.compose.ext.scale
import com.im.halochat.extension.pop
import com.im.halochat.utils.ToastUtil

/**
 * 问题上报页：类型、描述、最多 3 张截图、日志开关，提交到 /api/v1/user/log-report
 */
@Composable
fun IssueEscalationScreen(model: IssueEscalationViewModel = hiltViewModel()) {
    // Read during composition because composition locals can't be read inside the sideEffect
    // callback; the callback uses this captured controller to pop the screen.
    val controller = LocalNavController.current
    // Effects are one-off events, kept apart from state. A toast is not shown again on
    // recomposition, and the pop runs once per SubmitSuccess.
    StateEffectScaffold(model, sideEffect = { _, effect ->
        when (effect) {
            is IssueEscalationEffect.ShowToast -> ToastUtil.show(effect.message)
            IssueEscalationEffect.SubmitSuccess -> controller.pop()
        }
    }) { vm, state ->
        when (state) {
            // Loading draws nothing inside the scaffold, so the screen stays blank until the view
            // model emits Content.
            IssueEscalationState.Loading -> {}
            is IssueEscalationState.Content -> IssueEscalationContent(vm, state)
        }
    }
}

/**
 * Renders the full form from one Content snapshot. Every control reads only `state` or
 * `model.issueTypes`, and every change goes back through model.sendAction, so the new value only
 * appears once the view model emits a new state.
 */
@Composable
fun IssueEscalationContent(model: IssueEscalationViewModel, state: IssueEscalationState.Content) {
    val theme = LocalTheme.current
    Scaffold(
        topBar = { HaloTopBar(title = LanguageUtils.getUiString(R.string.a_issue_escalation)) },
        containerColor = theme.background
    ) { paddingValues ->
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(paddingValues)
                .padding(horizontal = scale(16.dp))
                .verticalScroll(rememberScrollState())
        ) {
            Spacer(modifier = Modifier.height(scale(24.dp)))
            IssueTitle(LanguageUtils.getUiString(R.string.a_type))
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .clip(RoundedCornerShape(scale(12.dp)))
                    .background(Color.White)
            ) {
                // Type rows come from the view model's list, not from state. Only the row whose
                // text equals state.selectedType shows the check icon.
                model.issueTypes.forEachIndexed { index, type ->
                    Row(
                        modifier = Modifier
                            .fillMaxWidth()
                            .clickable { model.sendAction(IssueEscalationAction.SelectType(type)) }
                            .padding(scale(16.dp)),
                        horizontalArrangement = Arrangement.SpaceBetween,
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        Text(
                            text = type,
                            style = TextStyle(color = theme.fontT1, fontSize = scale(16.sp), fontWeight = FontWeight.W500)
                        )
                        if (state.selectedType == type) {
                            Image(
                                painter = painterResource(id = R.drawable.icon_checked),
                                contentDescription = null,
                                modifier = Modifier.size(scale(20.dp))
                            )
                        }
                    }
                    // Dividers go only between rows. With three types, dividers follow index 0 and
                    // 1 but not the last row, so the rounded card has no line at its bottom edge.
                    if (index < model.issueTypes.size - 1) {
                        HorizontalDivider(modifier = Modifier.padding(horizontal = scale(16.dp)), thickness = 0.5.dp)
                    }
                }
            }

            Spacer(modifier = Modifier.height(scale(24.dp)))
            IssueTitle(LanguageUtils.getUiString(R.string.chatSettings_description))
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(scale(160.dp))
                    .clip(RoundedCornerShape(scale(12.dp)))
                    .background(Color.White)
                    .padding(scale(2.dp))
            ) {
                // This is a controlled field: the text shown is state.description. A typed
                // character appears only after UpdateDescription makes the view model emit it
                // back.
                TextField(
                    value = state.description,
                    onValueChange = { model.sendAction(IssueEscalationAction.UpdateDescription(it)) },
                    modifier = Modifier
                        .fillMaxWidth()
                        .weight(1f),
                    textStyle = TextStyle(color = theme.fontT1, fontSize = scale(14.sp)),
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
                        focusedIndicatorColor = Color.Transparent,
                        unfocusedIndicatorColor = Color.Transparent
                    )
                )
                // The counter shows the character count of the current state text. For example, a
                // 12-character description reads "12/1000".
                Text(
                    text = "${state.description.length}/1000",
                    modifier = Modifier
                        .align(Alignment.End)
                        .padding(end = scale(8.dp)),
                    style = TextStyle(color = theme.fontT3, fontSize = scale(12.sp))
                )
            }

            Spacer(modifier = Modifier.height(scale(24.dp)))
            // The launcher is remembered, so it survives recomposition. The contract lets one pick
            // return at most 3 URIs. Cancelling returns an empty list, and no action is sent then.
            val imagePicker = rememberLauncherForActivityResult(
                ActivityResultContracts.PickMultipleVisualMedia(3)
            ) { uris ->
                if (uris.isNotEmpty()) model.sendAction(IssueEscalationAction.AddImages(uris))
            }
            // The current image count is passed as a format argument to the localized title.
            IssueTitle(LanguageUtils.getUiString(R.string.a_add_image_3, state.selectedImages.size))
            Row(horizontalArrangement = Arrangement.spacedBy(scale(10.dp))) {
                // Each thumbnail's delete badge sends its position in the current list. Removing
                // index 0 from three images leaves the others to be re-indexed as 0 and 1 on the
                // next state.
                state.selectedImages.forEachIndexed { index, uri ->
                    Box(modifier = Modifier.size(scale(80.dp))) {
                        Image(
                            painter = rememberAsyncImagePainter(uri),
                            contentDescription = null,
                            modifier = Modifier
                                .matchParentSize()
                                .clip(RoundedCornerShape(scale(8.dp))),
                            contentScale = ContentScale.Crop
                        )
                        // The badge sits in the top-end corner over the cropped thumbnail. Its
                        // background is half-transparent black, so the delete icon stays visible
                        // on any image.
                        Box(
                            modifier = Modifier
                                .align(Alignment.TopEnd)
                                .padding(4.dp)
                                .size(scale(20.dp))
                                .background(Color(0x80000000), RoundedCornerShape(scale(10.dp)))
                                .clickable { model.sendAction(IssueEscalationAction.RemoveImage(index)) },
                            contentAlignment = Alignment.Center
                        ) {
                            Image(
                                painter = painterResource(id = R.drawable.ic_image_delect),
                                contentDescription = LanguageUtils.getUiString(R.string.buttons_remove),
                                modifier = Modifier.size(scale(12.dp))
                            )
                        }
                    }
                }
                // The add tile disappears once three images are selected. With one or two, it
                // stays after the thumbnails.
                if (state.selectedImages.size < 3) {
                    Box(
                        modifier = Modifier
                            .size(scale(80.dp))
                            .clip(RoundedCornerShape(scale(8.dp)))
                            .background(Color.White)
                            .clickable {
                                // The request limits the system picker to images only, excluding
                                // video.
                                imagePicker.launch(PickVisualMediaRequest(ActivityResultContracts.PickVisualMedia.ImageOnly))
                            },
                        contentAlignment = Alignment.Center
                    ) {
                        Text(text = "+", color = theme.fontT3, fontSize = scale(30.sp))
                    }
                }
            }

            Spacer(modifier = Modifier.height(scale(24.dp)))
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .clip(RoundedCornerShape(scale(12.dp)))
                    .background(Color.White)
                    .padding(scale(16.dp)),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically
            ) {
                Text(
                    text = LanguageUtils.getUiString(R.string.a_upload_logs),
                    style = TextStyle(color = theme.fontT1, fontSize = scale(16.sp), fontWeight = FontWeight.W500)
                )
                // The switch is controlled the same way: its checked state comes from state, and a
                // tap only sends ToggleLogReporting.
                CustomSwitch(
                    isChecked = state.logReportingEnabled,
                    onCheckedChange = { model.sendAction(IssueEscalationAction.ToggleLogReporting(it)) }
                )
            }

            Spacer(modifier = Modifier.height(scale(40.dp)))
            // A report counts as complete once a type is chosen, the description has a
            // non-whitespace character, and no submit is in progress. A description of only spaces
            // is blank, so canSubmit is false.
            val canSubmit = state.selectedType.isNotEmpty() && state.description.isNotBlank() && !state.isSubmitting
            // canSubmit only picks the button colors: solid when true, half-transparent when
            // false. The click sends Submit in every case. While isSubmitting is true the button
            // shows its loading state.
            GradientButton(
                text = LanguageUtils.getUiString(R.string.buttons_confirm),
                modifier = Modifier
                    .fillMaxWidth()
                    .height(scale(48.dp)),
                fontColor = Color.White,
                gradientColors = if (canSubmit) listOf(Color(0xFF6F52FF), Color(0xFF6F52FF)) else listOf(Color(0x80703EFF), Color(0x80703EFF)),
                loading = state.isSubmitting,
                onClick = { model.sendAction(IssueEscalationAction.Submit) }
            )
            // Bottom spacing keeps the button clear of the scroll end.
            Spacer(modifier = Modifier.height(scale(30.dp)))
        }
    }
}

/**
 * Section label in the theme's tertiary color. The bottom padding separates it from the card
 * below.
 */
@Composable
private fun IssueTitle(text: String) {
    Text(
        text = text,
        modifier = Modifier.padding(bottom = scale(12.dp)),
        style = TextStyle(color = LocalTheme.current.fontT3, fontSize = scale(14.sp))
    )
}
