/*
 * Shows a list of drawable resource ids in a RecyclerView, inflating one ItemImageGridBinding per
 * holder and setting the image for each bound position.
 */
package com.taldalia.badge.feature.home.ui.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.taldalia.badge.databinding.ItemImageGridBinding

/**
 * Grid of drawable images on the profile screen, one ItemImageGridBinding per image.
 */
class ImageGridAdapter(
    context: Context,
    private val images: List<Int>
) : RecyclerView.Adapter<ImageGridAdapter.ImageViewHolder>() {

    /**
     * Created once from the constructor context and reused for every holder.
     */
    private val inflater = LayoutInflater.from(context)

    class ImageViewHolder(val binding: ItemImageGridBinding) : RecyclerView.ViewHolder(binding.root)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ImageViewHolder =
        ImageViewHolder(ItemImageGridBinding.inflate(inflater, parent, false))

    override fun onBindViewHolder(holder: ImageViewHolder, position: Int) {
        // position indexes images directly, so the list must not change size without the adapter
        // being notified.
        holder.binding.imageView.setImageResource(images[position])
    }

    override fun getItemCount(): Int = images.size
}
