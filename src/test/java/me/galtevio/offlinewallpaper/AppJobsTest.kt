/*
 * Drives MainActivity and the server helpers under Robolectric to check drawer links, the
 * back-button rate prompt, ads and consent at startup, the pager's permission request and remote
 * settings. Each test starts the app through launchMain and reads the outcome from Robolectric
 * shadows: started intents, the latest dialog, logs and requested permissions.
 */
package me.galtevio.offlinewallpaper

import android.Manifest
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.support.v4.view.GravityCompat
import android.support.v7.app.AlertDialog
import android.support.v7.view.menu.MenuBuilder
import android.widget.TextView
import com.sun.net.httpserver.HttpServer
import kotlinx.android.synthetic.main.activity_main.*
import me.galtevio.offlinewallpaper.server.SnjaAds
import me.galtevio.offlinewallpaper.server.SnjaData
import me.galtevio.offlinewallpaper.server.SnjaServer
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLog
import java.net.InetSocketAddress

@RunWith(RobolectricTestRunner::class)
class AppJobsTest {
    private val app = RuntimeEnvironment.getApplication()
    /**
     * Both the drawer's rate entry and the rate dialog's positive button are expected to open this
     * store page.
     */
    private val store = "https://play.google.com/store/apps/details?id=me.galtevio.offlinewallpaper"

    @Test
    fun drawerLinksOpenStoreAndPrivacyPolicy() {
        val main = launchMain().get()
        val menu = main.nav_view.menu as MenuBuilder
        // Drawer items at index 2 and 3 must each start an ACTION_VIEW intent for their own URL.
        for ((item, url) in listOf(2 to store, 3 to ConfigApp.PRIVACY_POLICY)) {
            menu.performItemAction(menu.getItem(item), 0)
            val started = shadowOf(main).nextStartedActivity
            assertEquals(Intent.ACTION_VIEW, started.action)
            assertEquals(Uri.parse(url), started.data)
        }
    }

    @Test
    fun backClosesDrawerThenAsksToRate() {
        val main = launchMain().get()
        main.drawer_layout.openDrawer(GravityCompat.START, false)
        main.onBackPressed()
        // The drawer slides shut as it is drawn; computeScroll() moves the slide on.
        idleUntil { main.drawer_layout.computeScroll(); !main.drawer_layout.isDrawerOpen(GravityCompat.START) }
        // The first back press only closes the drawer, so no dialog has appeared yet.
        assertEquals(null, ShadowDialog.getLatestDialog())

        // Each answer presses back with the drawer shut, checks the rate prompt and taps one
        // button. It then drains the main looper so that the click's work is finished.
        fun answer(button: Int) {
            main.onBackPressed()
            val dialog = ShadowDialog.getLatestDialog() as AlertDialog
            assertEquals("Rate This App?", dialog.findViewById<TextView>(android.R.id.message)!!.text)
            dialog.getButton(button).performClick()
            shadowOf(Looper.getMainLooper()).idle()
        }
        answer(DialogInterface.BUTTON_POSITIVE)
        assertEquals(Uri.parse(store), shadowOf(main).nextStartedActivity.data)
        answer(DialogInterface.BUTTON_NEGATIVE)
        assertTrue(main.isFinishing)
    }

    @Test
    fun adsAndConsentRunAtStartAndArePaced() {
        val main = launchMain().get()
        assertEquals(0, main.banner.childCount)
        val gdpr = ShadowLog.getLogsForTag("GDPR::").map { it.msg }
        // At startup, consent must have been checked and its form loaded and opened, as logged
        // under this tag.
        assertTrue(gdpr.containsAll(listOf("onConsentInfoUpdated", "onConsentFormLoaded", "onConsentFormOpened")))

        val sp = app.getSharedPreferences("adstimer", 0)
        val ads = SnjaAds(app)
        // A first show leaves an ads timestamp from within the last minute. After the stamp is
        // reset to 0, a second show leaves it at 0.
        ads.show()
        assertTrue(sp.getLong("ads", 0) > System.currentTimeMillis() - 60000)
        sp.edit().putLong("ads", 0).apply()
        ads.show()
        assertEquals(0, sp.getLong("ads", -1))
    }

    @Test
    fun pagerAsksForStoragePermission() {
        val pager = openPager(launchMain().get(), 0)
        val request = shadowOf(pager).lastRequestedPermission
        assertArrayEquals(arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.SET_WALLPAPER), request.requestedPermissions)
    }

    /**
     * Runs one SnjaServer request on its AsyncTask and idles the main looper until the listener
     * gets a string. idleUntil fails after ten seconds if no result arrives.
     */
    private fun fetch(url: String): String? {
        var result: String? = null
        val server = SnjaServer(app, object : SnjaServer.SnjaServerListener {
            override fun onSnjaServerResult(str: String) {
                result = str
            }
        })
        server.url = url
        server.execute()
        idleUntil { result != null }
        return result
    }

    @Test
    fun remoteSettingsAreFetchedAndStored() {
        // When no url is set, requests go to this default address.
        assertEquals("https://example.com/tubandroid/api/", SnjaServer(app, object : SnjaServer.SnjaServerListener {
            override fun onSnjaServerResult(str: String) {}
        }).url)

        val body = """{"admob_publisher":"pub","admob_interstitial":"int","admob_banner":"ban","admob_reward":"rew","startapp":"sa"}"""
        var query: String? = null
        // Port 0 lets the system pick a free port, which is read back from http.address.
        val http = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
        http.createContext("/tubandroid/api/") { ex ->
            query = ex.requestURI.query
            // The body is ASCII, so its character count equals the byte count the header
            // announces.
            ex.sendResponseHeaders(200, body.length.toLong())
            ex.responseBody.use { it.write(body.toByteArray()) }
        }
        http.start()
        try {
            assertEquals(body, fetch("http://127.0.0.1:${http.address.port}/tubandroid/api/"))
            // A failed request, by status or by no answer, keeps the stored settings.
            assertEquals(body, fetch("http://127.0.0.1:${http.address.port}/tubandroid/missing/"))
        } finally {
            http.stop(0)
        }
        // The request sends the app's package name as the id query parameter.
        assertEquals("id=me.galtevio.offlinewallpaper", query)
        // With the server stopped, the request gets no answer, and the stored settings come back.
        assertEquals(body, fetch("http://127.0.0.1:${http.address.port}/tubandroid/api/"))
        val data = SnjaData(app)
        assertEquals(listOf("pub", "int", "ban", "rew", "sa"), listOf(data.ADMOB_PUBLISHER, data.ADMOB_INT, data.ADMOB_BANNER, data.ADMOB_REWARD, data.STARTAPP))
    }
}
