/*
 * Shows a three-column grid of wallpapers and switches it between a favorites list and the list
 * delivered by AssetAsync, chosen from a navigation drawer. onCreate starts the consent flow, puts
 * an ad helper on the shared SnjaApp, wires the drawer and an adapter over `list`, then requests
 * the asset list. Both sources refill `list` in place and store a list in app.listwallpaper. A
 * grid tap stores the index in app.indexwallpaper and then opens PagerActivity. selectedNavId
 * remembers the chosen drawer entry so onResume can rebuild the favorites grid.
 */
package me.galtevio.offlinewallpaper

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.support.design.widget.NavigationView
import android.support.v4.view.GravityCompat
import android.support.v7.app.ActionBarDrawerToggle
import android.support.v7.app.AlertDialog
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.GridLayoutManager
import android.util.Log
import android.view.MenuItem
import com.google.ads.consent.ConsentForm
import com.google.ads.consent.ConsentFormListener
import com.google.ads.consent.ConsentInfoUpdateListener
import com.google.ads.consent.ConsentInformation
import com.google.ads.consent.ConsentStatus
import kotlinx.android.synthetic.main.activity_main.*
import me.galtevio.offlinewallpaper.adapter.AssetAsync
import me.galtevio.offlinewallpaper.adapter.WallAdapter
import me.galtevio.offlinewallpaper.adapter.WallClick
import me.galtevio.offlinewallpaper.adapter.WallObject
import me.galtevio.offlinewallpaper.server.SnjaAds
import java.net.MalformedURLException
import java.net.URL
import java.util.regex.Pattern

class MainActivity : AppCompatActivity(), NavigationView.OnNavigationItemSelectedListener,WallClick, AssetAsync.AssetAsyncListener {


    lateinit var app: SnjaApp
    /**
     * Stays 0 until a drawer entry in group 100 is picked; onResume reloads only for 1.
     */
    private var selectedNavId:Int = 0
    /**
     * The adapter holds this same instance, so it is always cleared and refilled rather than
     * reassigned.
     */
    var list = ArrayList<WallObject>()

    override fun onCreate(savedInstanceState: Bundle?) {

        // Only requests consent data and loads the form, touching no views, so it can run before
        // the layout exists.
        GDPRInit()

        app = application as SnjaApp
        // A new ad helper bound to this activity replaces any earlier one each time the activity
        // is created.
        app.ads = SnjaAds(this)

        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        setSupportActionBar(toolbar)

        val toggle = ActionBarDrawerToggle(
                this, drawer_layout, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close)
        drawer_layout.addDrawerListener(toggle)
        toggle.syncState()

        nav_view.setNavigationItemSelectedListener(this)

        rec.layoutManager = GridLayoutManager(this,3)
        rec.hasFixedSize()
        val ada = WallAdapter(this,list)
        ada.onClick(this)
        rec.adapter = ada

        navInit()

        app.ads.banner(banner)

        //AssetAsync
        AssetAsync(this).listener(this)

    }

    override fun onResume() {
        super.onResume()

        // onchange wallpaper reload
        when (selectedNavId){
            // Favorites are reread on every resume, so changes made on another screen appear when
            // the user returns.
            1 -> createGrid(WallFavorite(this).list())
        }

    }

    /* ### AssetAsync ### */
    override fun onAssetAsyncResult(list: ArrayList<WallObject>) {
        this.list.clear()
        this.list.addAll(list)
        rec.adapter!!.notifyDataSetChanged()

        // This stores the incoming list, not `this.list` that the adapter shows.
        app.listwallpaper = list
    }
    /* ### AssetAsync ### */


    fun navInit(){
        val nav = nav_view.menu
        // Clearing first lets navInit run again without duplicating entries.
        nav.clear()
        // Menu
        nav.add(100,1,0,"Favorite").setIcon(R.drawable.ic_favorite)
        nav.add(100,2,0,getString(R.string.app_name)).setIcon(R.drawable.ic_wallpaper)
        nav.setGroupCheckable(100,true,true)

        // Other
        val url:String = "https://play.google.com/store/apps/details?id=" + this.packageName
        nav.add(200,1,0,"Rate App").setIntent(Intent(Intent.ACTION_VIEW, Uri.parse(url))).setIcon(R.drawable.ic_favorite_on)
        nav.add(200,2,0,"Privacy Policy").setIntent(Intent(Intent.ACTION_VIEW, Uri.parse(ConfigApp.PRIVACY_POLICY))).setIcon(R.drawable.ic_insert_link)
    }

    fun createGrid(string:String){
        list.clear()
        rec.adapter!!.notifyDataSetChanged()

        // Each line matches one alternative: "a|b|c" fills groups 1 to 3, "a|b" fills 4 and 5, a
        // bare line fills 6; the other groups stay null.
        val p = Pattern.compile("(.*)\\|(.*)\\|(.*)|(.*)\\|(.*)|(.*)")
        var m = p.matcher(string)

        while (m.find()){
            var url = ""
            var small = ""

            // Example: "s.jpg|u.jpg" sets url "u.jpg" and small "s.jpg", and "u.jpg" alone sets
            // both. Empty matches, or a line like "s.jpg|" with an empty last field, leave url
            // empty and are skipped.
            if (!m.group(6).isNullOrEmpty()) {
                url = m.group(6)
                small = m.group(6)
            } else if (!m.group(5).isNullOrEmpty()) {
                url = m.group(5)
                small = m.group(4)
            } else if (!m.group(3).isNullOrEmpty()) {
                url = m.group(3)
                small = m.group(2)
            }

            if (url.isNotEmpty()) {
                list.add(WallObject(url,small))
                rec.adapter!!.notifyItemInserted(list.size - 1)
                // Scrolling after each insert keeps the grid at the top while it fills.
                rec.scrollToPosition(0)
            }
        }

        // Shares the same instance the adapter shows, so later clears also empty
        // app.listwallpaper.
        app.listwallpaper = list
    }

    override fun onBackPressed() {

        //Close drawer
        if (drawer_layout.isDrawerOpen(GravityCompat.START)) {
            drawer_layout.closeDrawer(GravityCompat.START)
            return
        }

        // Dialog Exit
        val builder = AlertDialog.Builder(this)
        builder.setMessage("Rate This App?")

        // "Yes" only opens the store page, leaving this activity running; "No" finishes it.
        builder.setPositiveButton("Yes") { _, _ ->
            val url:String = "https://play.google.com/store/apps/details?id=" + packageName
            startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
        }

        builder.setNegativeButton("No") { _, _ ->
            finish()
        }

        builder.show()

        // Show Ads
        app.ads.show()
    }

    override fun onNavigationItemSelected(item: MenuItem): Boolean {

        drawer_layout.closeDrawer(GravityCompat.START)

        // Source entries update the title and checked item, reload the grid, then request an ad.
        if (item.groupId == 100){
            title = item.title
            nav_view.setCheckedItem(item.itemId)

            when (item.itemId){
                1 -> {
                    selectedNavId = 1
                    createGrid(WallFavorite(this).list())
                }
                2 -> {
                    selectedNavId = 2
                    // A new loader each time; its result comes back through onAssetAsyncResult.
                    AssetAsync(this).listener(this)
                }
            }

            // Show Ads
            app.ads.show()

            return true
        }

        if (item.groupId == 200){
            when (item.itemId){
                1 -> {
                    // Starts the view intent attached to the item in navInit.
                    startActivity(item.intent)
                    return true
                }
                2 -> {
                    startActivity(item.intent)
                    return true
                }
            }
        }

        return true

    }

    override fun WallClicked(pos: Int) {
        // Sets the index on the shared app object before PagerActivity is started.
        app.indexwallpaper = pos
        startActivity(Intent(this,PagerActivity::class.java) )
        app.ads.show() // Show Ads
    }







    fun GDPRInit(){
        val ctx = this

        val consentInformation = ConsentInformation.getInstance(ctx)
        val publisherIds = arrayOf(ConfigApp.ADMOB_PUB)
        Log.d("GDPR::PUB::",publisherIds[0])

        // Both callbacks only log, so the consent status is never read or stored here.
        consentInformation.requestConsentInfoUpdate(publisherIds, object : ConsentInfoUpdateListener {
            override fun onConsentInfoUpdated(consentStatus: ConsentStatus) {
                Log.d("GDPR::", "onConsentInfoUpdated")
            }

            override fun onFailedToUpdateConsentInfo(errorDescription: String) {
                Log.d("GDPR::", "onFailedToUpdateConsentInfo")
            }
        })

        var form: ConsentForm? = null
        // Stays null if PRIVACY_POLICY cannot be parsed, and the builder is then given null.
        var privacyUrl: URL? = null
        try {
            privacyUrl = URL(ConfigApp.PRIVACY_POLICY)
        } catch (e: MalformedURLException) {
            e.printStackTrace()
        }

        form = ConsentForm.Builder(ctx, privacyUrl)
                .withListener(object : ConsentFormListener() {
                    override fun onConsentFormLoaded() {
                        // Consent form loaded successfully.
                        Log.d("GDPR::", "onConsentFormLoaded")
                        // Shows the form only when ConsentInformation reports the location as in
                        // the EEA or unknown; otherwise the reference is dropped.
                        if(ConsentInformation.getInstance(ctx).isRequestLocationInEeaOrUnknown){
                            form?.show()
                        } else {
                            form = null
                        }
                    }

                    override fun onConsentFormOpened() {
                        // Consent form was displayed.
                        Log.d("GDPR::", "onConsentFormOpened")
                    }

                    override fun onConsentFormClosed(
                            consentStatus: ConsentStatus?, userPrefersAdFree: Boolean?) {
                        // Consent form was closed.
                        Log.d("GDPR::", "onConsentFormClosed")
                        Log.d("GDPR::", "consentStatus: " + consentStatus)
                        Log.d("GDPR::", "userPrefersAdFree: " + userPrefersAdFree)
                    }

                    override fun onConsentFormError(errorDescription: String?) {
                        // Consent form error.
                        Log.d("GDPR::", "onConsentFormError")
                        Log.d("GDPR::", errorDescription)
                    }
                })
                .withPersonalizedAdsOption()
                .withNonPersonalizedAdsOption()
                .withAdFreeOption()
                .build()

        // Loading is asynchronous; onConsentFormLoaded decides later whether the form is shown.
        form!!.load()
    }
}
