/*
 * Backs the grid RecyclerView. Each cell is a bare ImageView sized in onCreateViewHolder and
 * filled with its thumbnail in onBindViewHolder, and a tap goes to the WallClick set through
 * onClick.
 */
package me.galtevio.offlinewallpaper.adapter

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.ViewGroup
import android.widget.ImageView
import com.squareup.picasso.Picasso

/**
 * The grid: one cell per wallpaper showing its thumbnail; a tap calls WallClicked with the cell's
 * position.
 */
class WallAdapter(val c: Context, val list: ArrayList<WallObject>) : RecyclerView.Adapter<WallAdapter.Holder>() {
    /**
     * This stays null until onClick is called, and taps before then are ignored.
     */
    private var click: WallClick? = null

    class Holder(val image: ImageView) : RecyclerView.ViewHolder(image)

    fun onClick(click: WallClick) {
        this.click = click
    }

    override fun getItemCount(): Int = list.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
        val image = ImageView(c)
        image.scaleType = ImageView.ScaleType.CENTER_CROP
        // Portrait cells, 160dp high.
        image.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                (160 * c.resources.displayMetrics.density).toInt())
        val holder = Holder(image)
        // The position is read at tap time, not bind time, so a recycled holder reports the cell
        // it now shows.
        image.setOnClickListener { click?.WallClicked(holder.adapterPosition) }
        return holder
    }

    override fun onBindViewHolder(holder: Holder, position: Int) {
        Picasso.with(c).load(list[position].thumb).into(holder.image)
    }
}
