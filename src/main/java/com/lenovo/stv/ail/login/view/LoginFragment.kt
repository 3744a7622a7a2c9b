/*
 * Shows the login choice screen with a QR-code item, a password item and a license link.
 * onViewCreated asks the host LoginActivity's view model to start QR login, and each bitmap it
 * delivers is drawn into the QR image. initItem then gives each item its focus-driven hover state,
 * the shared click listener, and its texts and icon. The shared listener acts on which view was
 * clicked: the password item switches to PasswordFragment and the license text opens a deep link.
 * onResume moves focus onto the QR item every time the screen comes back.
 */
package com.lenovo.stv.ail.login.view

import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.lenovo.stv.ail.login.LoginActivity
import com.lenovo.stv.ail.login.R
import com.lenovo.stv.ail.login.util.FocusUtil

class LoginFragment : BaseFragment() {

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_login_main, null)
    }

    override fun onResume() {
        super.onResume()

        // Runs on every resume, so returning from another screen puts focus back on the QR item.
        requireView().findViewById<View>(R.id.acc_login_qrcode).requestFocus()
    }

    /**
     * Expects an item container holding the icon and text child ids, and picks its content by
     * comparing it with the two item views looked up from the root. Any other view still gets the
     * focus handling and listener but keeps its layout texts.
     */
    private fun initItem(view: View, listener: View.OnClickListener?) {

        // The lambda receives the focused view and the focus flag, and mirrors that flag as hover
        // on the container, its icon and both texts.
        FocusUtil.inject(view) { v, hasFocus ->
            v.isHovered = hasFocus

            view.findViewById<ImageView>(R.id.acc_item_icon).isHovered = hasFocus

            view.findViewById<TextView>(R.id.acc_item_text_1).isHovered = hasFocus
            view.findViewById<TextView>(R.id.acc_item_text_2).isHovered = hasFocus

            // Only the password item shows the click-enter hint, and only while it has focus.
            if (view == requireView().findViewById<View>(R.id.acc_login_password)) {
                view.findViewById<TextView>(R.id.acc_item_click_enter).visibility =
                    if (hasFocus) View.VISIBLE else View.GONE
            }
        }
        view.setOnClickListener(listener)

        if (view == requireView().findViewById<View>(R.id.acc_login_qrcode)) {
            view.findViewById<TextView>(R.id.acc_item_text_1).setText(R.string.acc_txt_qrcode_1)
            view.findViewById<TextView>(R.id.acc_item_text_2).setText(R.string.acc_txt_qrcode_2)
            view.findViewById<ImageView>(R.id.acc_item_icon)
                .setBackgroundResource(R.drawable.acc_login_qrcode_icon_focus)

        } else if (view == requireView().findViewById<View>(R.id.acc_login_password)) {
            // The recommend label is hidden only on the password item, so the QR item keeps
            // whatever the layout sets.
            view.findViewById<TextView>(R.id.acc_item_recommend).visibility = View.GONE
            view.findViewById<TextView>(R.id.acc_item_text_1).setText(R.string.acc_txt_password_1)
            view.findViewById<TextView>(R.id.acc_item_text_2).setText(R.string.acc_txt_password_2)
            view.findViewById<ImageView>(R.id.acc_item_icon)
                .setBackgroundResource(R.drawable.acc_login_password_icon_focus)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Throws ClassCastException if the host activity is not a LoginActivity.
        val activity = activity as LoginActivity

        // qr-code login, shows the received qr-code picture
        activity.loginViewModel.loginByScanQrCode(this) { bitmap: Bitmap? ->
            requireView().findViewById<ImageView>(R.id.acc_qr_pic).setImageBitmap(bitmap)
        }

        // link items
        val listener = View.OnClickListener { v ->
            if (v == requireView().findViewById<View>(R.id.acc_login_qrcode)) {

            } else if (v == requireView().findViewById<View>(R.id.acc_login_password)) {
                // A new PasswordFragment is created on every click.
                activity.switchFragment(PasswordFragment())

            } else if (v == requireView().findViewById<TextView>(R.id.acc_login_license)) {
                // startActivity throws when no installed app handles this scheme; the exception is
                // caught and printed, so the click does nothing instead of crashing.
                try {
                    val intent = Intent(Intent.ACTION_VIEW)
                    intent.data = Uri.parse("ailauncher://declaration/?featureId=1")
                    startActivity(intent)

                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }

        // qrcode
        run {
            val v = requireView().findViewById<View>(R.id.acc_login_qrcode)
            // Must run after the listener exists, because initItem attaches it.
            initItem(v, listener)
        }

        // password
        run {
            val v = requireView().findViewById<View>(R.id.acc_login_password)
            initItem(v, listener)
        }

        // license
        FocusUtil.inject(requireView().findViewById<TextView>(R.id.acc_login_license))
        // The QR background gets focus handling but no click listener.
        FocusUtil.inject(requireView().findViewById<TextView>(R.id.acc_qr_bg))
        requireView().findViewById<TextView>(R.id.acc_login_license).setOnClickListener(listener)

    }

}
