/*
 * Supplies the pager with one center-cropped ImageView per WallObject and loads each page's full
 * image through Picasso. The page's view is also the key the pager tracks, and it is removed from
 * the container when the pager discards the page.
 */
package me.galtevio.offlinewallpaper.adapter

import android.support.v4.view.PagerAdapter
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.squareup.picasso.Picasso

/**
 * The pager's pages: one image view per wallpaper, filled with the full image.
 */
class VPagerAdapter(val list: ArrayList<WallObject>) : PagerAdapter() {

    override fun getCount(): Int = list.size

    /**
     * This works because instantiateItem returns the very view it added.
     */
    override fun isViewFromObject(view: View, obj: Any): Boolean = view === obj

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val image = ImageView(container.context)
        image.scaleType = ImageView.ScaleType.CENTER_CROP
        Picasso.with(container.context).load(list[position].image).into(image)
        container.addView(image)
        return image
    }

    override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
        container.removeView(obj as View)
    }
}
