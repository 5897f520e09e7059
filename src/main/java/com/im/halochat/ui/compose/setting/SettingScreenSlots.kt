/*
 * Composable slots for the main settings screen: a top bar with the localized profile_settings
 * title, a content switch driven by CommonScreenState, and a variant that obtains its
 * SettingViewModel through Hilt before drawing SettingContent.
 */
package com.im.halochat.ui.compose.setting

import androidx.compose.runtime.Composable
import androidx.hilt.lifecycle.viewmodel.compose.hiltViewModel
import com.im.halochat.R
import com.im.halochat.base.CommonScreenState
import com.im.halochat.launage.LanguageUtils
import com.im.halochat.ui.compose.common.HaloTopBar

internal object SettingScreenSlots {
	private val settingContentLambda: (@Composable (SettingViewModel, CommonScreenState) -> Unit) = { viewModel, screenState ->
		when(screenState){
			CommonScreenState.Loading->{
				// While Loading, the slot only calls setParams and shows no UI, and each
				// recomposition in that state calls it again.
				viewModel.setParams()
			}
			CommonScreenState.LoadEnd->{
				SettingContent(viewModel)
			}
			// Empty deliberately draws nothing.
			CommonScreenState.Empty -> {}
		}
	}

	private val settingTopBarLambda: (@Composable () -> Unit) = {
		HaloTopBar(LanguageUtils.getUiString(R.string.profile_settings))
	}

	private val settingHiltLambda: (@Composable () -> Unit) = {
		val viewModel : SettingViewModel = hiltViewModel()
		SettingContent(viewModel)
	}
}
