/*
 * Holds state shared across screens: the ads helper, plus the wallpaper list and selected index
 * that PagerActivity reads to fill and position its pager. It also builds a StrictMode VM policy.
 */
package me.galtevio.offlinewallpaper

import android.app.Application
import android.os.Build
import android.os.StrictMode
import android.support.annotation.RequiresApi

import me.galtevio.offlinewallpaper.adapter.WallObject
import me.galtevio.offlinewallpaper.server.SnjaAds

class SnjaApp : Application(){

    public lateinit var ads: SnjaAds
    /**
     * Read by PagerActivity as the starting page. It must be a valid index into listwallpaper.
     */
    public var indexwallpaper: Int =0
    public var listwallpaper: ArrayList<WallObject> = ArrayList()
    private val builder: StrictMode.VmPolicy.Builder = StrictMode.VmPolicy.Builder()

    @RequiresApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
    override fun onCreate() {
        super.onCreate()
        builder.detectFileUriExposure()
    }
    init {
        StrictMode.setVmPolicy(builder.build())
    }
}
