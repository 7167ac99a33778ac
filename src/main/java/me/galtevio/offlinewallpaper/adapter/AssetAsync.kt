package me.galtevio.offlinewallpaper.adapter

import android.content.Context
import android.os.AsyncTask

/**
 * Lists the wallpapers shipped in the assets folder "wallpapers" in the background, and hands
 * them to the listener on the main thread.
 */
class AssetAsync(val c: Context) : AsyncTask<Void?, Void?, ArrayList<WallObject>>() {
    lateinit var listener: AssetAsyncListener

    interface AssetAsyncListener {
        fun onAssetAsyncResult(list: ArrayList<WallObject>)
    }

    fun listener(l: AssetAsyncListener) {
        listener = l
        // AsyncTask allows execute() only once, so each instance serves a single listener.
        execute()
    }

    override fun doInBackground(vararg params: Void?): ArrayList<WallObject> {
        val list = ArrayList<WallObject>()
        for (name in c.assets.list("wallpapers")!!) {
            // Picasso reads file:///android_asset/ URLs; the image is its own thumbnail.
            val url = "file:///android_asset/wallpapers/$name"
            list.add(WallObject(url, url))
        }
        return list
    }

    override fun onPostExecute(result: ArrayList<WallObject>) {
        super.onPostExecute(result)
        // Runs on the main thread; the listener is always set, because listener() assigns it
        // before execute().
        listener.onAssetAsyncResult(result)
    }
}
