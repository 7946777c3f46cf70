/*
 * Scales an image to fill the parent's width and shifts it vertically by a parallax factor, as a
 * Fresco scale type.
 */
package com.torrolix.guides.util

import android.graphics.Matrix
import android.graphics.Rect

import com.facebook.drawee.drawable.ScalingUtils

class RSAdsScaleType() : ScalingUtils.ScaleType {
    companion object {
        /**
         * One shared object, so calling setParallaxFactor on it changes every view that uses
         * INSTANCE.
         */
        val INSTANCE: ScalingUtils.ScaleType = RSAdsScaleType()
    }

    private var mParallaxFactor = 0f
    fun setParallaxFactor(parallaxFactor: Float) {
        mParallaxFactor = parallaxFactor
    }

    override fun getTransform(
        outTransform: Matrix,
        parentRect: Rect,
        childWidth: Int,
        childHeight: Int,
        focusX: Float,
        focusY: Float
    ): Matrix {
        val scale: Float = parentRect.width().toFloat() / childWidth
        // Factor 0 aligns the top edges and 1 the bottom edges. For example, a 1080x600 parent and
        // a 540x600 child give scale 2 and a scaled height of 1200, and factor 0.5 gives dy =
        // -300, which centres the image.
        val dy = (parentRect.top
                + (parentRect.height() - childHeight * scale) * mParallaxFactor)

        outTransform.setScale(scale, scale)
        outTransform.postTranslate(0f, dy)
        return outTransform
    }

    override fun toString(): String {
        return "parallax"
    }
}
