package me.galtevio.offlinewallpaper

import android.content.Context

/**
 * The liked wallpapers, each "thumb|image", kept in order in the app's SharedPreferences.
 */
class WallFavorite(c: Context) {
    private val sp = c.getSharedPreferences("favorite", Context.MODE_PRIVATE)

    /**
     * Blank lines are dropped, so an empty store gives no entries rather than one empty entry.
     */
    private fun all(): List<String> = list().lines().filter { it.isNotEmpty() }

    private fun save(list: List<String>) {
        sp.edit().putString("list", list.joinToString("\n")).apply()
    }

    fun isFavorite(data: String): Boolean = data in all()

    fun add(data: String) {
        val list = all()
        // A repeat add is ignored, so the order stays unchanged.
        if (data !in list) save(list + data)
    }

    fun remove(data: String) {
        save(all() - data)
    }

    /**
     * One "thumb|image" entry per line, as MainActivity.createGrid parses it.
     */
    fun list(): String = sp.getString("list", "")!!
}
