/*
 * Hosts the login flow as a stack of fragments filling the window's content area, starting with
 * LoginFragment. It observes the view model's loginSimpleResult: an error shows a toast built from
 * its message, and a success shows a welcome toast and then finishes with RESULT_OK half a second
 * later. The back key steps from RegisterFragment to PasswordFragment to LoginFragment, and closes
 * the activity from LoginFragment. While the activity is started, its window keeps the screen on.
 */
package com.lenovo.stv.ail.login

import android.os.Bundle
import android.os.Handler
import android.util.Log
import android.view.Gravity
import android.view.KeyEvent
import android.view.View
import android.view.WindowManager
import android.widget.TextView
import android.widget.Toast
import android.app.Activity
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Observer
import com.lenovo.stv.ail.login.data.LoginResult
import com.lenovo.stv.ail.login.view.LoginFragment
import com.lenovo.stv.ail.login.view.PasswordFragment
import com.lenovo.stv.ail.login.view.RegisterFragment
import com.lenovo.stv.ail.login.viewmodel.LoginViewModel

class LoginActivity : FragmentActivity() {
    private val TAG = "LoginActivity"

    val loginViewModel: LoginViewModel by lazy {
        LoginViewModel.get(application)
    }

    /**
     * Picks one message by precedence: a non-empty displayName wins, then the exact error
     * "timeout", then any error containing the host-resolution text, then the raw error. With both
     * arguments empty it returns early and no toast appears. For example, err = "Unable to resolve
     * host x" yields the network-check message.
     */
    private fun showCustomToast(displayName: String = "", err: String = "") {
        Log.i(TAG, "1. showCustomToast: displayName = $displayName, err = $err")
        val msg = when {
            displayName.isNotEmpty() -> getString(R.string.welcome, displayName)
            err == "timeout" -> "登录超时，请检查网络连接!"
            err.contains("Unable to resolve host") -> {
                "请检查网络连接!"
            }
            err.isNotEmpty() -> {
                err
            }
            else -> return
        }
        Log.i(TAG, "2. showCustomToast: displayName = $displayName, err = $err, msg = $msg")
        val toast = Toast(this)
        val view = layoutInflater.inflate(R.layout.acc_custom_toast, null).apply {
            val text: TextView = findViewById(R.id.acc_toast_text)
            // w and h are only logged; they do not change the toast's size.
            val w = resources.getDimensionPixelSize(R.dimen.px600)
            val h = resources.getDimensionPixelSize(R.dimen.px240)
            Log.i(TAG, "2. showCustomToast: w = $w, h = $h")
            text.text = msg
        }

        with(toast) {
            this.view = view
            setGravity(Gravity.CENTER, 0, 0)
            duration = Toast.LENGTH_SHORT
            show()
        }
    }

    /**
     * Treats the last fragment in the manager's list as the one on screen, and returns null when
     * none has been added yet.
     */
    private fun getCurFragment() : Fragment? {
        val fragments = supportFragmentManager.fragments
        if (fragments.isNotEmpty()) {
            return fragments.last()
        }
        return null
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        window.decorView.apply {
            // Only logs focus changes and the parent of the newly focused view; it changes no
            // state.
            viewTreeObserver.addOnGlobalFocusChangeListener{
                    oldFocus: View?, newFocus: View? ->
                Log.i(TAG, "oldFocus: $oldFocus ,newFocus: $newFocus")
                newFocus?.run {
                    Log.i(TAG, "view tree: $parent")
                }
            }
        }

        loginViewModel.loginSimpleResult.observe(this, Observer { result: LoginResult? ->
            if (result == null) {
                return@Observer
            }

            // Error and success are checked independently, so a result carrying both would show
            // two toasts.
            result.error?.run {
                showCustomToast(err = message)
            }

            result.success?.run {
                showCustomToast(displayName = userName)
                // 登录成功后稍作延迟再返回结果并关闭页面
                Handler().postDelayed({
                    setResult(Activity.RESULT_OK)
                    finish()
                }, 500)
            }
        })
        switchFragment(LoginFragment())
    }

    override fun onDestroy() {
        super.onDestroy()
        loginViewModel.loginSimpleResult.removeObservers(this)
        loginViewModel.removeObserver()
    }

    /**
     * The flag makes acquire and release idempotent, so FLAG_KEEP_SCREEN_ON is added or cleared
     * only once per pair; onStart and onStop pair them so the screen stays on only while the
     * activity is visible.
     */
    var isAcquiredWakeLock = false
    fun acquireWakeLock(activity: Activity) {
        if (isAcquiredWakeLock)
            return

        activity.window.apply {
            addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        }
        isAcquiredWakeLock = true
    }

    fun releaseWakeLock(activity: Activity) {
        if (isAcquiredWakeLock) {
            activity.window.apply {
                clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
            }
            isAcquiredWakeLock = false
        }
    }

    override fun onStart() {
        super.onStart()
        acquireWakeLock(this)
    }

    override fun onStop() {
        super.onStop()
        releaseWakeLock(this)
    }

    override fun onKeyUp(keyCode: Int, event: KeyEvent?): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            val curFragment = getCurFragment()
            Log.i(TAG, curFragment.toString())
            // Back from LoginFragment closes the activity; from PasswordFragment it opens a new
            // LoginFragment, and from RegisterFragment a new PasswordFragment. Any other fragment
            // stays on screen, yet the key is still consumed because true is returned.
            if (curFragment is LoginFragment) {
                finish()
            } else {
                val fragment = when(curFragment) {
                    is PasswordFragment -> {
                        LoginFragment()
                    }
                    is RegisterFragment -> {
                        PasswordFragment()
                    }
                    else -> null
                }
                fragment?.run { switchFragment(this) }
            }
            return true
        }
        return super.onKeyUp(keyCode, event)
    }

    /**
     * Replaces whatever fills android.R.id.content with target and records the transaction on the
     * back stack; getCurFragment is read before commit, so the fragment it hides is the one being
     * replaced.
     */
    fun switchFragment(target: Fragment) {
        val fm = supportFragmentManager.beginTransaction()
        fm.addToBackStack(null)
        fm.replace(android.R.id.content, target)
        fm.show(target)
        getCurFragment()?.run {
            fm.hide(this)
        }
        fm.commit()
    }
}
