// Stand-in for the Google consent library, which the registry does not serve: only the members
// the app calls. There is no consent service here: the status is unknown, the location counts as
// unknown, and the form reports itself loaded and opened.
package com.google.ads.consent

import android.content.Context
import java.net.URL

enum class ConsentStatus { UNKNOWN, NON_PERSONALIZED, PERSONALIZED }

interface ConsentInfoUpdateListener {
    fun onConsentInfoUpdated(consentStatus: ConsentStatus)
    fun onFailedToUpdateConsentInfo(errorDescription: String)
}

abstract class ConsentFormListener {
    open fun onConsentFormLoaded() {}
    open fun onConsentFormOpened() {}
    open fun onConsentFormClosed(consentStatus: ConsentStatus?, userPrefersAdFree: Boolean?) {}
    open fun onConsentFormError(errorDescription: String?) {}
}

class ConsentInformation private constructor() {
    val isRequestLocationInEeaOrUnknown = true

    fun requestConsentInfoUpdate(publisherIds: Array<String>, listener: ConsentInfoUpdateListener) {
        // Calls back at once, before returning, unlike the library, which answers after a network
        // request.
        listener.onConsentInfoUpdated(ConsentStatus.UNKNOWN)
    }

    companion object {
        private val instance = ConsentInformation()

        fun getInstance(context: Context) = instance
    }
}

class ConsentForm private constructor(private val listener: ConsentFormListener?) {
    fun load() {
        listener?.onConsentFormLoaded()
    }

    fun show() {
        listener?.onConsentFormOpened()
    }

    class Builder(val context: Context, val privacyUrl: URL?) {
        private var listener: ConsentFormListener? = null

        fun withListener(listener: ConsentFormListener) = apply { this.listener = listener }
        fun withPersonalizedAdsOption() = this
        fun withNonPersonalizedAdsOption() = this
        fun withAdFreeOption() = this
        fun build() = ConsentForm(listener)
    }
}
