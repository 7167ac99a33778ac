package me.galtevio.offlinewallpaper.server

import android.content.Context
import android.os.AsyncTask
import android.util.Log

import okhttp3.OkHttpClient
import okhttp3.Request

import java.io.IOException

class SnjaServer(
    val c: Context,
    val listener: SnjaServerListener
) : AsyncTask<Void?, Void?, String>() {
    var url = "https://example.com/tubandroid/"

    interface SnjaServerListener {
        /**
         * request response
         *
         * @param str - server response in String format
         */
        fun onSnjaServerResult(str: String)
    }

    /**
     * Appends "api/" to the base, which already ends in a slash.
     */
    init {
        url = "${url}api/"
    }


    override fun doInBackground(vararg params: Void?): String {
        val okHttp = OkHttpClient()
        val request: Request = Request.Builder()
            .url(url + "?id=" + c.packageName)
            .get()
            .build()

        return try {
            // Any network or read failure, or an error status, yields the stored settings, so saving
            // them keeps them and the listener sees the last good result.
            okHttp.newCall(request).execute().apply { if (!isSuccessful) throw IOException(message()) }.body()!!.string()
        } catch (e1: Exception) {
            SnjaData(c).sp.getString("json", "")!!
        }
    }

    override fun onPostExecute(result: String) {
        super.onPostExecute(result)

        // Runs on the main thread after the fetch, before the listener sees the result.
        SnjaData(c).save(result)

        Log.d("SERVERJSON::", result)
        listener.onSnjaServerResult(result)
    }
}
