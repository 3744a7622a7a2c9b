/*
 * Register screen that only inflates its layout and takes its background from BaseFragment.
 */
package com.lenovo.stv.ail.login.view

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.lenovo.stv.ail.login.R

class RegisterFragment : BaseFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, saveInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_register_main, null)
    }

}
