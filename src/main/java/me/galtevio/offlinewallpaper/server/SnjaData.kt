/*
 * Stores one JSON settings string in private shared preferences and exposes five ad-related string
 * fields read from it. Construction and each save reparse the stored text, so the fields follow
 * the last saved string, and missing keys read as empty.
 */
package me.galtevio.offlinewallpaper.server

import android.content.Context
import android.content.SharedPreferences

import org.json.JSONException
import org.json.JSONObject

class SnjaData(var c: Context) {
    val sp: SharedPreferences = c.getSharedPreferences("snja", Context.MODE_PRIVATE)

    lateinit var JSON: JSONObject

    lateinit var ADMOB_PUBLISHER: String
    lateinit var ADMOB_INT: String
    lateinit var ADMOB_BANNER: String
    lateinit var ADMOB_REWARD: String
    lateinit var STARTAPP: String

    init {
        setup()
    }

    fun setup() {
        JSON = try {
            // Absent or malformed text throws here, so every field falls back to empty.
            JSONObject(sp.getString("json", ""))
        } catch (ignored: JSONException) {
            JSONObject()
        }
        // 得到admob
        ADMOB_PUBLISHER = getString("admob_publisher")
        ADMOB_INT = getString("admob_interstitial")
        ADMOB_BANNER = getString("admob_banner")
        ADMOB_REWARD = getString("admob_reward")
        STARTAPP = getString("startapp")
    }

    private fun getString(n: String): String {
        try {
            if (JSON.has(n)) {
                return JSON.getString(n)
            }
        } catch (ignored: JSONException) {
        }
        return ""
    }

    fun save(str: String) {
        sp.edit().putString("json", str).apply()
        // apply updates the in-memory preferences at once, so setup reparses the new string.
        setup()
    }
}
