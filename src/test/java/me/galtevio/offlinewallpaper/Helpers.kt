package me.galtevio.offlinewallpaper

import android.os.Looper
import kotlinx.android.synthetic.main.activity_main.*
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import java.time.Duration

/** Runs the main looper until cond holds, while background work (AsyncTask, Picasso) goes on. */
fun idleUntil(cond: () -> Boolean) {
    // Gives up after 10 seconds, so a stuck wait fails instead of hanging.
    val end = System.currentTimeMillis() + 10000
    while (!cond()) {
        check(System.currentTimeMillis() < end) { "timed out" }
        // Advances the looper clock 50 ms for delayed posts; the sleep lets worker threads run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
        Thread.sleep(5)
    }
}

/** Starts the app as the launcher does, from the manifest's launch intent, and waits for the grid. */
fun launchMain(): ActivityController<MainActivity> {
    val ctx = RuntimeEnvironment.getApplication()
    val intent = ctx.packageManager.getLaunchIntentForPackage(ctx.packageName)!!
    @Suppress("UNCHECKED_CAST")
    val launcher = Class.forName(intent.component!!.className) as Class<MainActivity>
    val controller = Robolectric.buildActivity(launcher, intent).setup()
    // Once cell 3 has a holder, all four shipped wallpapers are in the grid.
    idleUntil { controller.get().rec.findViewHolderForAdapterPosition(3) != null }
    return controller
}

/** Taps the grid cell at pos and brings up the PagerActivity that the tap starts. */
fun openPager(main: MainActivity, pos: Int): PagerActivity {
    main.rec.findViewHolderForAdapterPosition(pos)!!.itemView.performClick()
    // The tap only records the intent; the pager is built from that intent here.
    val started = shadowOf(main).nextStartedActivity
    return Robolectric.buildActivity(PagerActivity::class.java, started).setup().get()
}
