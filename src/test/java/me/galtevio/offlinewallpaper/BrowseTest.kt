/*
 * Checks browsing in MainActivity: the grid lists the shipped assets, a tap opens PagerActivity on
 * the matching page, the app-name drawer entry reloads the assets, and createGrid parses its text.
 */
package me.galtevio.offlinewallpaper

import android.support.v7.view.menu.MenuBuilder
import android.support.v7.widget.RecyclerView
import android.widget.ImageView
import com.huanhailiuxin.coolviewpager.CoolViewPager
import kotlinx.android.synthetic.main.activity_main.*
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class BrowseTest {
    private val asset = "file:///android_asset/wallpapers/"

    @Test
    fun gridShowsShippedWallpapersAndTapOpensPager() {
        val main = launchMain().get()
        assertEquals(listOf("forest.png", "ocean.png", "sunset.png", "violet.png").map { asset + it }, main.list.map { it.image })
        // Waits until the fourth cell's thumbnail has loaded into its view.
        idleUntil { (main.rec.getChildAt(3) as ImageView).drawable != null }

        val pager = openPager(main, 2)
        val vp = pager.findViewById<CoolViewPager>(R.id.vp)
        assertEquals(2, vp.currentItem)
        assertEquals(asset + "sunset.png", pager.getUrl())
        vp.setCurrentItem(3, false)
        assertEquals(asset + "violet.png", pager.getUrl())
    }

    @Test
    fun appNameEntryReloadsAssets() {
        val main = launchMain().get()
        val menu = main.nav_view.menu as MenuBuilder
        menu.performItemAction(menu.getItem(0), 0)
        assertEquals("Favorite", main.title)
        // A fresh test has no favorites, so the Favorite view shows an empty grid.
        assertEquals(0, main.rec.adapter!!.itemCount)

        menu.performItemAction(menu.getItem(1), 0)
        idleUntil { main.list.size == 4 }
        assertEquals(main.getString(R.string.app_name), main.title)
        assertTrue(menu.getItem(1).isChecked)
        assertEquals(main.list, main.app.listwallpaper)
    }

    @Test
    fun createGridRules() {
        val main = launchMain().get()
        val inserted = ArrayList<Int>()
        main.rec.adapter!!.registerAdapterDataObserver(object : RecyclerView.AdapterDataObserver() {
            override fun onItemRangeInserted(positionStart: Int, itemCount: Int) { inserted.add(positionStart) }
        })
        // A line without a bar serves as both image and thumb. With bars, the last field is the
        // image and the one before it is the thumb, so "x|t2.png|c.png" gives thumb t2.png and
        // image c.png.
        main.createGrid("a.png\nt.png|b.png\nx|t2.png|c.png")
        // Each entry is inserted and announced on its own, at positions 0, 1 and 2.
        assertEquals(listOf(0, 1, 2), inserted)
        assertEquals(listOf("a.png", "b.png", "c.png"), main.list.map { it.image })
        assertEquals(listOf("a.png", "t.png", "t2.png"), main.list.map { it.thumb })
        assertEquals(main.list, main.app.listwallpaper)
        // The empty string's single blank line yields no entry and leaves the grid empty.
        main.createGrid("")
        assertEquals(0, main.rec.adapter!!.itemCount)
    }
}
