/*
 * Holds the app's compile-time settings in a companion object: the server address, ad network
 * identifiers, an ad delay value and the privacy policy address used by MainActivity.
 */
package me.galtevio.offlinewallpaper

class ConfigApp {

    companion object {
        const val SERVER_URL: String = "http://example.com/tubandroid/"
        const val STARTAPP_ID:String = ""
        const val ADMOB_PUB: String = "YOUR_ADMOB_PUBLISHER_ID"
        const val ADMOB_BAN: String = "YOUR_ADMOB_BANNER_UNIT_ID"
        const val ADMOB_INT: String = "YOUR_ADMOB_INTERSTITIAL_UNIT_ID"
        const val DELAY_ADS:Int = 20
        const val PRIVACY_POLICY: String = "https://privacy.example/"
    }
}
