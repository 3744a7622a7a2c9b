package com.beltenor.omnienjoy.projector.view

import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.View
import android.view.animation.LinearInterpolator
import androidx.appcompat.widget.AppCompatImageView
import com.beltenor.omnienjoy.projector.R
import com.bumptech.glide.Glide

/**
 * The record on the music screen: shows the song's cover, round, and turns once every 20 s while
 * the song plays. start() turns it (on from where stop() left it), stop() holds it.
 */
class MusicDiskView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : AppCompatImageView(context, attrs, defStyleAttr) {

    private val rotation = ObjectAnimator.ofFloat(this, View.ROTATION, 0f, 360f).apply {
        duration = 20000
        repeatCount = ValueAnimator.INFINITE
        interpolator = LinearInterpolator()
    }

    fun start() {
        if (rotation.isPaused) {
            rotation.resume()
        } else if (!rotation.isStarted) {
            rotation.start()
        }
    }

    fun stop() {
        rotation.pause()
    }

    /** The cover to show; none (or one that fails to load) shows the no-cover picture. */
    fun setUrl(url: String?) {
        if (TextUtils.isEmpty(url)) {
            setImageResource(R.drawable.ic_no_music_pic)
        } else {
            Glide.with(this).load(url).circleCrop().error(R.drawable.ic_no_music_pic).into(this)
        }
    }

    override fun onDetachedFromWindow() {
        rotation.cancel()
        super.onDetachedFromWindow()
    }
}
