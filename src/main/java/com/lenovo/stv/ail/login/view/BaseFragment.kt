/*
 * Base for the login screens: each created view gets the shared background drawable, and
 * typefaceOf loads font resources while attached.
 */
package com.lenovo.stv.ail.login.view

import android.graphics.Typeface
import android.os.Bundle
import android.view.View
import androidx.core.graphics.TypefaceCompat
import androidx.fragment.app.Fragment
import com.lenovo.stv.ail.login.R

open class BaseFragment : Fragment() {

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // background
        view.setBackgroundResource(R.drawable.ic_bg_ail40)

    }

    override fun onResume() {
        super.onResume()

    }
    /**
     * Gives null when no context is attached, before attach or after detach; otherwise builds the
     * Typeface from the font resource with style 0.
     */
    fun typefaceOf(resId: Int): Typeface? = context?.let {
        TypefaceCompat.createFromResourcesFontFile(it, it.resources, resId, "", 0)
    }
}
