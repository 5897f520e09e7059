/*
 * Gson type token that keeps the List<CountryBean> element type for deserialization.
 */
package com.im.halochat.ui.compose.user.profile

import com.google.gson.reflect.TypeToken
import com.im.halochat.ui.compose.bean.CountryBean

class LoadCountryAsyncCountryListType : TypeToken<List<CountryBean>>() {
}
