package me.galtevio.offlinewallpaper.adapter

/**
 * One wallpaper: image is the full picture's URL, thumb its thumbnail's.
 */
class WallObject(val image: String, val thumb: String)
