/*
 * Checks favorites from end to end. The pager's like checkbox writes to WallFavorite, and the
 * Favorite drawer entry lists what was liked. Unliking removes the entry once MainActivity
 * resumes, and page changes only update the checkbox.
 */
package me.galtevio.offlinewallpaper

import android.support.v7.view.menu.MenuBuilder
import android.widget.CheckBox
import com.huanhailiuxin.coolviewpager.CoolViewPager
import kotlinx.android.synthetic.main.activity_main.*
import me.galtevio.offlinewallpaper.server.SnjaAds
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class FavoriteTest {

    @Test
    fun likedWallpaperIsListedUntilUnliked() {
        val controller = launchMain()
        val main = controller.get()
        val liked = main.list[1]
        val pager = openPager(main, 1)
        // Checking the box is enough to store the wallpaper as a thumb|image entry.
        pager.findViewById<CheckBox>(R.id.button_like).isChecked = true
        pager.finish()

        val menu = main.nav_view.menu as MenuBuilder
        menu.performItemAction(menu.getItem(0), 0)
        assertEquals(listOf(liked.thumb to liked.image), main.list.map { it.thumb to it.image })

        idleUntil { main.rec.findViewHolderForAdapterPosition(0) != null }
        val again = openPager(main, 0)
        val like = again.findViewById<CheckBox>(R.id.button_like)
        assertTrue(like.isChecked)
        like.isChecked = false
        again.finish()
        // The favorites grid is rebuilt on resume, and the rebuild drops the unliked entry.
        controller.pause().resume()
        assertEquals(0, main.list.size)
    }

    @Test
    fun swipingPastAFavoriteChangesNothing() {
        val main = launchMain().get()
        val liked = main.list[1].thumb + "|" + main.list[1].image
        WallFavorite(main).add(liked)
        val pager = openPager(main, 0)
        val ads = main.getSharedPreferences("adstimer", 0)
        // A fresh SnjaAds is in place, and the ads stamp must be unchanged after the swipes.
        main.app.ads = SnjaAds(main)
        val before = ads.getLong("ads", 0)
        val vp = pager.findViewById<CoolViewPager>(R.id.vp)
        val like = pager.findViewById<CheckBox>(R.id.button_like)
        for ((page, checked) in listOf(1 to true, 2 to false)) {
            vp.setCurrentItem(page, true)
            // Each smooth swipe is stepped on by computeScroll until the page sits at page times
            // the pager width and the checkbox shows that page's like state.
            idleUntil { vp.computeScroll(); vp.scrollX == page * vp.width && like.isChecked == checked }
        }
        // The checkbox following the page must not add or remove favorites.
        assertEquals(liked, WallFavorite(main).list())
        assertEquals(before, ads.getLong("ads", 0))
    }

    @Test
    fun addRemoveRules() {
        val fav = WallFavorite(RuntimeEnvironment.getApplication())
        fav.add("t1|i1")
        fav.add("t2|i2")
        // A duplicate add is ignored and the order of first addition is kept. Removing an absent
        // entry changes nothing.
        fav.add("t1|i1")
        assertEquals("t1|i1\nt2|i2", fav.list())
        fav.remove("t3|i3")
        assertEquals("t1|i1\nt2|i2", fav.list())
        fav.remove("t1|i1")
        assertFalse(fav.isFavorite("t1|i1"))
        assertTrue(fav.isFavorite("t2|i2"))
    }
}
