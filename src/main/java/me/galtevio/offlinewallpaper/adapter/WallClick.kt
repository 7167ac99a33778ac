/*
 * WallAdapter uses this callback to report the adapter position of a tapped cell.
 */
package me.galtevio.offlinewallpaper.adapter

interface WallClick {
    fun WallClicked(pos: Int)
}
