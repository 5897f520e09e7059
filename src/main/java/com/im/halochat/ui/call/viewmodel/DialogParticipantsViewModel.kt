package com.im.halochat.ui.call.viewmodel

import com.im.halochat.base.BaseViewModel

/**
 * ViewModel cho dialog **Participants**.
 */
class DialogParticipantsViewModel : BaseViewModel()
