/*
 * Checks the pager's buttons on the second wallpaper, ocean.png: set wallpaper, save, and set-as
 * through a chooser. It also checks a tap made before the image is cached. Each tap opens a fresh
 * MainActivity and PagerActivity, and both save and set-as are expected to write the same file.
 */
package me.galtevio.offlinewallpaper

import android.Manifest
import android.app.WallpaperManager
import android.content.Intent
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Environment
import android.widget.Button
import android.widget.TextView
import com.squareup.picasso.Picasso
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.io.File

@RunWith(RobolectricTestRunner::class)
class PagerActionsTest {
    private val app = RuntimeEnvironment.getApplication()
    /**
     * This is the save path for ocean.png, the grid's second item, under external storage.
     */
    private val file = File(Environment.getExternalStorageDirectory(), "Offline Wallpaper/me.galtevio.offlinewallpaper.ocean.png")

    private fun tap(button: Int): PagerActivity {
        val pager = openPager(launchMain().get(), 1)
        pager.findViewById<Button>(button).performClick()
        return pager
    }

    @Test
    fun setWallpaperShowsDialog() {
        // Setting the wallpaper is only tested with this permission granted.
        shadowOf(app).grantPermissions(Manifest.permission.SET_WALLPAPER)
        tap(R.id.button2)
        val wm = shadowOf(WallpaperManager.getInstance(app))
        // Waits for the shadow WallpaperManager to hold a system bitmap before the dialog is read.
        idleUntil { wm.getBitmap(WallpaperManager.FLAG_SYSTEM) != null }
        val dialog = ShadowDialog.getLatestDialog()
        assertEquals("Wallpaper was successfully set", dialog.findViewById<TextView>(android.R.id.message).text)
    }

    @Test
    fun saveWritesImageFile() {
        tap(R.id.button3)
        idleUntil { file.exists() }
        assertNotNull(BitmapFactory.decodeFile(file.path))
    }

    @Test
    fun tapBeforeImageIsLoadedKeepsPagerOpen() {
        val pager = openPager(launchMain().get(), 1)
        // Dropping Picasso's cached copy means the image is not there yet when save is tapped.
        Picasso.with(app).invalidate(pager.getUrl())
        pager.findViewById<Button>(R.id.button3).performClick()
        assertFalse(pager.isFinishing)
    }

    @Test
    fun setAsWritesFileAndOpensChooser() {
        val pager = tap(R.id.button4)
        var started: Intent? = null
        // The chooser may start later, so this polls until an activity has been started.
        idleUntil { started = shadowOf(pager).nextStartedActivity; started != null }
        assertEquals(Intent.ACTION_CHOOSER, started!!.action)
        val target = started!!.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_ATTACH_DATA, target.action)
        assertEquals(Uri.fromFile(file), target.data)
        assertNotNull(BitmapFactory.decodeFile(file.path))
    }
}
