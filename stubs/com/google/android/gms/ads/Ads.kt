// Stand-in for Google Mobile Ads, which the registry does not serve: only the members the app
// calls. There is no ad network here, so an interstitial is never loaded and a banner's load
// reports failure to its listener.
package com.google.android.gms.ads

import android.content.Context
import android.view.View

object MobileAds {
    @JvmStatic
    fun initialize(context: Context) {
    }
}

class AdRequest {
    class Builder {
        fun build() = AdRequest()
    }
}

class AdSize private constructor() {
    companion object {
        @JvmField
        val SMART_BANNER = AdSize()
    }
}

abstract class AdListener {
    open fun onAdFailedToLoad(errorCode: Int) {
    }
}

class InterstitialAd(val context: Context) {
    var adUnitId = ""

    fun loadAd(request: AdRequest) {
    }

    /**
     * Always false here; in the library it turns true once an ad has loaded.
     */
    fun isLoaded() = false

    fun show() {
    }
}

class AdView(context: Context) : View(context) {
    var adUnitId = ""
    var adSize: AdSize? = null
    var adListener: AdListener? = null

    fun loadAd(request: AdRequest) {
        // No network to fill the slot: ERROR_CODE_NETWORK_ERROR.
        adListener?.onAdFailedToLoad(2)
    }
}
