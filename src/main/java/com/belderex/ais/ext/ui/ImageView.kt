/*
 * Extension functions that hand an image source to Glide and show the result in the receiving
 * ImageView. Each shows a placeholder while loading and an error drawable if loading fails.
 */
package com.belderex.ais.ext.ui

import android.widget.ImageView
import androidx.annotation.DrawableRes
import com.bumptech.glide.load.MultiTransformation
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.request.RequestOptions
import com.belderex.ais.R
import com.bumptech.glide.Glide
import jp.wasabeef.glide.transformations.RoundedCornersTransformation

/**
 * url is typed Any? so any model Glide accepts can be passed. error defaults to placeholder, and
 * placeholder defaults to a transparent color.
 */
fun ImageView.load(url: Any?, @DrawableRes placeholder: Int = android.R.color.transparent, @DrawableRes error: Int = placeholder) {
    Glide.with(context).load(url)
        .placeholder(placeholder)
        .error(error)
        .into(this)
}

/**
 * The transformations run in order: the bitmap is first center-cropped to the view, then its
 * corners are rounded with a radius from a dimension resource and a margin of 0.
 */
fun ImageView.loadWithCorners(url: String?, @DrawableRes placeholder: Int = android.R.color.transparent, @DrawableRes error: Int = placeholder) {
    Glide.with(context)
        .load(url)
        .apply(
            RequestOptions.bitmapTransform(
                MultiTransformation(
                    CenterCrop(),
                    RoundedCornersTransformation(context.resources.getDimensionPixelSize(R.dimen.mini_image_rounded_corners), 0)
                )
            )
        )
        .placeholder(placeholder)
        .error(error)
        .into(this)
}
