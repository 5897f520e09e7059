/*
 * Composable slots for the security settings screen: a top bar titled with the localized security
 * string, a state switch over a SettingViewModel, and a SecurityContent entry that gets its
 * SettingViewModel from Hilt.
 */
package com.im.halochat.ui.compose.setting

import androidx.compose.runtime.Composable
import androidx.hilt.lifecycle.viewmodel.compose.hiltViewModel
import com.im.halochat.R
import com.im.halochat.base.CommonScreenState
import com.im.halochat.launage.LanguageUtils
import com.im.halochat.ui.compose.common.HaloTopBar

internal object SecurityScreenSlots {
	private val securityContentLambda: (@Composable (SettingViewModel, CommonScreenState) -> Unit) = { viewModel, screenState ->
		when(screenState){
			CommonScreenState.Loading->{
				// This runs during composition, so it repeats on every recomposition while the
				// state stays Loading, and it draws nothing.
				viewModel.setParams()
			}
			CommonScreenState.LoadEnd->{
				SecurityContent(viewModel)
			}
			CommonScreenState.Empty -> {}
		}
	}

	private val securityTopBarLambda: (@Composable () -> Unit) = {
		HaloTopBar(LanguageUtils.getUiString(R.string.settings_security))
	}

	private val securityHiltLambda: (@Composable () -> Unit) = {
		val viewModel : SettingViewModel = hiltViewModel()
		SecurityContent(viewModel)
	}
}
