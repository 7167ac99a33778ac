/*
 * Shows the app-wide wallpaper list in a swipeable pager and lets the user favorite the current
 * page's wallpaper, or set it, save it or "set as" it. The like box stays in step with
 * WallFavorite through likeSet(), which runs once at start and again each time the pager comes to
 * rest. The three buttons share onClick, which downloads the full image with Picasso and passes
 * the bitmap and the button id to action(), which branches on that id. On Android M and above,
 * storage permission is requested at start.
 */
package me.galtevio.offlinewallpaper

import android.app.WallpaperManager
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.support.v4.app.ActivityCompat
import android.support.v4.view.ViewPager
import android.support.v7.app.AlertDialog
import android.support.v7.app.AppCompatActivity
import android.view.View
import android.widget.Button
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.RelativeLayout

import com.huanhailiuxin.coolviewpager.CoolViewPager
import com.squareup.picasso.Picasso
import com.squareup.picasso.Target

import java.io.File

import me.galtevio.offlinewallpaper.adapter.BitmapSaver
import me.galtevio.offlinewallpaper.adapter.VPagerAdapter

class PagerActivity : AppCompatActivity(), View.OnClickListener {

    lateinit var app: SnjaApp
    lateinit var wallFavorite: WallFavorite

    override fun onCreate(savedInstanceState: Bundle?) {
        app = application as SnjaApp
        wallFavorite = WallFavorite(this)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_pager)

        val vpager: CoolViewPager = findViewById(R.id.vp)
        vpager.adapter = VPagerAdapter(app.listwallpaper)
        // Passing false jumps straight to the index the application object holds, with no scroll
        // animation from page 0.
        vpager.setCurrentItem(app.indexwallpaper, false)

        vpager.addOnPageChangeListener(object : CoolViewPager.OnPageChangeListener{
            override fun onPageScrollStateChanged(state: Int) {
                // Idle means the pager has come to rest; the like box is refreshed only then,
                // not during a drag or settle.
                if(state!=ViewPager.SCROLL_STATE_IDLE){
                    return
                }
                likeSet()
            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            }

            override fun onPageSelected(position: Int) {
            }

        })


        permissionPopup()

        findViewById<Button>(R.id.button2).setOnClickListener(this)
        findViewById<Button>(R.id.button3).setOnClickListener(this)
        findViewById<Button>(R.id.button4).setOnClickListener(this)
        // Setting isChecked from likeSet() also fires this listener; the box then already matches
        // the stored state, so only a change by the user adds, removes and shows an ad.
        findViewById<CheckBox>(R.id.button_like).setOnCheckedChangeListener(object : CompoundButton.OnCheckedChangeListener {
            override fun onCheckedChanged(compoundButton: CompoundButton, isChecked: Boolean) {
                val data = getData()
                if(isChecked == wallFavorite.isFavorite(data)){
                    return
                }
                if(isChecked){
                    wallFavorite.add(data)
                }else{
                    wallFavorite.remove(data)
                }
                app.ads.show()
            }
        })
        // The listener is already attached, so this first update fires it, but it returns early
        // because the box now matches the stored state.
        likeSet()
        //banner ad
        app.ads.banner(findViewById<RelativeLayout>(R.id.banner))
    }

    fun likeSet() {
        val data = getData()
        findViewById<CheckBox>(R.id.button_like).isChecked = wallFavorite.isFavorite(data)
    }

    /**
     * Builds the favorite key from the current page by joining thumb and image with a "|", so
     * thumb "a.jpg" and image "b.jpg" give "a.jpg|b.jpg". Both isFavorite and add/remove use this
     * same string, so entries saved before any change to the format would no longer match.
     */
    fun getData(): String {
        val wall = app.listwallpaper.get(findViewById<CoolViewPager>(R.id.vp).currentItem)
        return wall.thumb + "|" + wall.image
    }

    /**
     * Returns only the full-size image address, which action() uses to name the saved file.
     */
    fun getUrl(): String{
        val wall = app.listwallpaper.get(findViewById<CoolViewPager>(R.id.vp).currentItem)
        return wall.image
    }

    /**
     * All three buttons use this handler. The clicked view's id is kept in the callback and handed
     * to action() once the bitmap arrives. If the download fails, the activity closes.
     */
    override fun onClick(view: View) {
        val wall = app.listwallpaper.get(findViewById<CoolViewPager>(R.id.vp).currentItem)
        Picasso.with(this).load(wall.image).into(object : Target {
            override fun onBitmapLoaded(bitmap: Bitmap, from: Picasso.LoadedFrom?) {
                action(bitmap, view.id)
            }

            override fun onBitmapFailed(errorDrawable: Drawable?) {
                finish()
            }

            override fun onPrepareLoad(placeHolderDrawable: Drawable?) {
            }

        })
        // The ad is shown as soon as the download starts, not after it finishes.
        app.ads.show()
    }

    fun action(bitmap: Bitmap, buttonId: Int) {
        // Setting the wallpaper needs no file, so this branch returns before any path is built.
        if(buttonId==R.id.button2){
            WallpaperManager.getInstance(this).setBitmap(bitmap)
            AlertDialog.Builder(this).apply {
                setMessage("Wallpaper was successfully set")
                setPositiveButton("OK", null)
                setNeutralButton("View HomeScreen", object: DialogInterface.OnClickListener {
                    override fun onClick(dialog: DialogInterface?, which: Int) {
                        // Opening the home screen in a new task lets the user see the new
                        // wallpaper.
                        val homeIntent = Intent(Intent.ACTION_MAIN)
                        homeIntent.addCategory(Intent.CATEGORY_HOME)
                        homeIntent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                        startActivity(homeIntent)
                    }

                })

            }.show()

            return
        }
        val url = getUrl()
        // The name is packageName, a dot, then the text after the URL's last slash, so a path
        // ending in /img/sea.jpg gives "<packageName>.sea.jpg". With no slash, lastIndexOf gives
        // -1 and the whole URL is used.
        val filename: String = packageName+"."+url.substring(url.lastIndexOf("/")+1)

        // The folder sits at the external storage root and is named after the app_name string.
        val wallpaperDirectory: String = Environment.getExternalStorageDirectory().absolutePath + "/"+this.getString(R.string.app_name)
        // have the object build the directory structure, if needed.
        val dir = File(wallpaperDirectory)
        if (!dir.exists()) {
            dir.mkdirs()
        }
        val file = File(dir, filename)

        // button3 and button4 write to the same file path. Any other id reaching here does
        // nothing.
        if(buttonId==R.id.button3) {
            BitmapSaver(this, bitmap, file).save()
        }
        if(buttonId==R.id.button4) {
            BitmapSaver(this, bitmap, file).setAs()
        }


    }


    private fun permissionPopup() {
        // Runtime permission prompts exist only from Android M, so earlier versions skip the
        // request.
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.M){
            return
        }
        // Only the write permission is checked, but both permissions are requested together, with
        // request code 1.
        if(checkSelfPermission(android.Manifest.permission.WRITE_EXTERNAL_STORAGE)!= PackageManager.PERMISSION_GRANTED ){
            ActivityCompat.requestPermissions(
                    this,
                    arrayOf(
                            android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
                            android.Manifest.permission.SET_WALLPAPER
                    ), 1)
        }
    }

}
