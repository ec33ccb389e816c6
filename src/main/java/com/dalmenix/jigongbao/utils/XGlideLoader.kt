package com.dalmenix.jigongbao.utils

import android.content.Context
import android.graphics.Bitmap
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.target.BitmapImageViewTarget

class XGlideLoader {
    companion object {
        /**
         * Loads the user's avatar as a circle; the address stays the same after an upload, so
         * nothing is cached. The view's own image stays while loading and when there is none.
         */
        fun displayImageCircularForUser(context: Context, url: String, imageView: ImageView) {
            // asBitmap() makes setResource below receive a Bitmap that can be rounded. The current
            // drawable is read once, at call time, and serves as both placeholder and error image.
            Glide.with(context).load(url).asBitmap().centerCrop()
                    .placeholder(imageView.drawable).error(imageView.drawable)
                    .skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.NONE)
                    .into(object : BitmapImageViewTarget(imageView) {
                        override fun setResource(resource: Bitmap?) {
                            val circle = RoundedBitmapDrawableFactory.create(context.resources, resource)
                            circle.isCircular = true
                            // Sets the rounded drawable itself instead of the square bitmap the
                            // base target would show.
                            imageView.setImageDrawable(circle)
                        }
                    })
        }
    }
}
