/*
 * Launches the app and waits for every visible grid cell to hold its thumbnail. It then prints the
 * action bar title, the grid's item count and the drawer's entries, and draws the whole window
 * into a bitmap saved as target/start.png. Native graphics mode makes that drawing produce real
 * pixels.
 */
package me.galtevio.offlinewallpaper

import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.widget.ImageView
import kotlinx.android.synthetic.main.activity_main.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import java.io.File
import java.time.Duration

/** The app's start under Robolectric (README: mvn test -Dtest=Start): prints the screen, saves target/start.png. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class Start {
    @Test
    fun start() {
        val main = launchMain().get()
        // Only the cells currently laid out are checked, through childCount.
        idleUntil { (0 until main.rec.childCount).all { (main.rec.getChildAt(it) as ImageView).drawable != null } }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)) // Picasso's fade-in
        println("Title: " + main.supportActionBar!!.title)
        println("Wallpapers in the grid: " + main.rec.adapter!!.itemCount)
        val menu = main.nav_view.menu
        println("Drawer: " + (0 until menu.size()).joinToString(", ") { menu.getItem(it).title })
        val view = main.window.decorView
        // The bitmap takes the decor view's laid-out size.
        val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
        view.draw(Canvas(bitmap))
        File("target/start.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("Screenshot: target/start.png")
    }
}
