/*
 * Subclassing TypeToken gives Gson the NewUserBean type at runtime.
 */
package com.im.halochat.ui.login.viewmodel

import com.google.gson.reflect.TypeToken
import com.im.halochat.ui.login.bean.NewUserBean

class NewUserBeanTypeToken : TypeToken<NewUserBean>()
