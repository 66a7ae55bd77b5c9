/*
 * Supplies one slider page per ImageSliderModel. onCreateViewHolder inflates item_image_slider
 * against the parent's context, and onBindViewHolder fills the page for its position. Binding
 * loads the banner image through Picasso and makes a tap open redirect_link.
 */
package com.valnotia.matkachartsapp.Game.Adapter

import android.content.Intent
import android.net.Uri
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.smarteist.autoimageslider.SliderViewAdapter
import com.squareup.picasso.Picasso
import com.valnotia.matkachartsapp.Game.Model.ImageSliderModel
import com.valnotia.matkachartsapp.R

/**
 * The banner pages of the slider: each shows its image and opens its redirect link when tapped.
 */
class ImageSliderAdapter(private val list: ArrayList<ImageSliderModel>) :
    SliderViewAdapter<ImageSliderAdapter.ViewHolder>() {

    class ViewHolder(view: View) : SliderViewAdapter.ViewHolder(view) {
        val banner_image: ImageView = view.findViewById(R.id.banner_image)
    }

    override fun getCount() = list.size

    override fun onCreateViewHolder(parent: ViewGroup): ViewHolder =
        ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_image_slider, parent, false))

    override fun onBindViewHolder(viewHolder: ViewHolder, position: Int) {
        val model = list[position]
        // Picasso fetches off the main thread and sets the image later, so the view can still be
        // empty right after binding.
        Picasso.with(viewHolder.itemView.context).load(model.banner).into(viewHolder.banner_image)
        viewHolder.itemView.setOnClickListener {
            it.context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(model.redirect_link)))
        }
    }
}
