// Stand-in for StartApp's SDK, which the registry does not serve: the app's StartApp id is empty,
// so these are never reached.
package com.startapp.android.publish.adsCommon

import android.app.Activity
import android.content.Context

object StartAppSDK {
    @JvmStatic
    fun init(activity: Activity, appId: String) {
    }
}

object StartAppAd {
    @JvmStatic
    fun showAd(context: Context) {
    }
}
