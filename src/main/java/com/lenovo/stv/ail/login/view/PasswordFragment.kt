/*
 * Drives a sign-in screen that has two modes: account plus password, or account plus a one-time
 * captcha sent to the account. init wires the click, focus, editor-action and text-change
 * listeners and subscribes to the LoginViewModel. setupUiWithType then reshapes the same views for
 * the current type. Each text edit or button press calls loginDataChanged, and the observed
 * loginFormState becomes the cached loginState that the click handlers read. The soft keyboard is
 * shown when an input field is clicked and hidden when a button gains focus or a login succeeds.
 */
package com.lenovo.stv.ail.login.view

import android.content.Context
import android.graphics.Rect
import android.os.Bundle
import android.text.InputType
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.View.OnClickListener
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.Button
import android.widget.EditText
import android.widget.ImageButton
import android.widget.ProgressBar
import android.widget.TextView

import androidx.core.content.res.ResourcesCompat
import androidx.core.view.updateLayoutParams
import androidx.lifecycle.Observer

import com.lenovo.stv.ail.login.LoginActivity
import com.lenovo.stv.ail.login.R
import com.lenovo.stv.ail.login.afterTextChanged
import com.lenovo.stv.ail.login.model.LoginFormState
import com.lenovo.stv.ail.login.util.FocusUtil
import com.lenovo.stv.ail.login.viewmodel.LoginViewModel
import com.lenovo.stv.ail.login.widget.IconEditTextLayout

/**
 * The type starts as PASSWORD unless one is passed in. It changes only through the switch button,
 * which then rebuilds the UI.
 */
class PasswordFragment(private var type: Type = Type.PASSWORD) : BaseFragment() {
    private val TAG = "PasswordFragment"

    /**
     * Holds whether the password field is currently showing plain text. setupPasswordType writes
     * it, and the pwd_status button reads it to flip the state.
     */
    private var isShowPassword = false

    /**
     * Set by showSoftKeyboard and hideSoftKeyboard whatever the InputMethodManager call returned,
     * so it records the last request rather than the keyboard's real state.
     */
    var isShowSoftInput = false

    private val inputMethodManager: InputMethodManager by lazy {
        requireContext().getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
    }


    /**
     * Requires the host activity to be a LoginActivity; otherwise the cast fails on first use.
     */
    private val loginViewModel: LoginViewModel by lazy {
        (activity as LoginActivity).loginViewModel
    }


    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_pwd_main, null)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        init(view)
        setupUiWithType()


    }

    override fun onResume() {
        super.onResume()
        // Requests focus on the root view so that key navigation starts inside this fragment each
        // time it resumes.
        view?.requestFocus()
    }

    /**
     * Updated only by the loginFormState observer in init; stays null until the first non-null
     * state arrives, and the click handlers then skip validation.
     */
    private var loginState: LoginFormState? = null
    /**
     * Pushes the current field text and mode to the view model, which derives the form state that
     * arrives later through loginFormState.
     */
    private fun verifyUserInput() {
        loginViewModel.loginDataChanged(
            username = usernameTxt,
            password = passwordTxt,
            type = type
        )
    }


    /**
     * Read live from the EditText nested in the password layout on every access, so it is only
     * valid while the view exists.
     */
    private val passwordTxt: String
        get() = requireView().findViewById<IconEditTextLayout>(
            R.id.password
        ).findViewById<EditText>(R.id.input_edit).text.toString()

    private val usernameTxt: String
        get() = requireView().findViewById<IconEditTextLayout>(
            R.id.username,
        ).findViewById<EditText>(R.id.input_edit).text.toString()

    private fun updateUserInputStatus(
        statusTV: TextView, errorMsg: Int?,
        visible: Boolean = true
    ) {
        // Resolves a string resource id to text; a null id passes through as null and counts as
        // "no error".
        updateUserInputStatus(statusTV, errorMsg?.let { msg -> getString(msg) }, visible)
    }

    /**
     * Three outcomes: a non-null message shows the invalid icon with that text; no message with
     * visible=true shows the valid icon and empty text; no message with visible=false hides the
     * line but keeps its space.
     */
    private fun updateUserInputStatus(
        statusTV: TextView, errorMsg: String?,
        visible: Boolean = true
    ) {
        if (errorMsg != null || visible) {
            statusTV.visibility = View.VISIBLE
            statusTV.setCompoundDrawablesWithIntrinsicBounds(
                ResourcesCompat.getDrawable(
                    resources,
                    if (null == errorMsg) R.drawable.acc_state_valid else R.drawable.acc_state_invalid,
                    null
                ),
                null, null, null
            )
            statusTV.text = errorMsg ?: ""
        } else {
            statusTV.visibility = View.INVISIBLE
        }
        return
    }


    /**
     * The lambda overload runs only the branch for the current type, so side effects such as login
     * calls happen once.
     */
    private fun <R> withType(
        password: () -> R,
        captcha: () -> R
    ) = when (type) {
        Type.PASSWORD -> password.invoke()
        Type.CAPTCHA -> captcha.invoke()
    }

    /**
     * The value overload evaluates both arguments before choosing, e.g. both getString calls run
     * even though only one result is used.
     */
    private fun <R> withType(
        password: R,
        captcha: R
    ) = when (type) {
        Type.PASSWORD -> password
        Type.CAPTCHA -> captcha
    }


    /**
     * A lambda rather than a value, so the visible window frame is measured again on every call.
     */
    private val visibleHeight = {
        var rect = Rect()
        requireView().getWindowVisibleDisplayFrame(rect)
        rect.height()
    }

    private fun isSoftKeyboardShown(): Boolean {
        // Treats the keyboard as shown when an input layout has focus and the root view is more
        // than 200 px taller than the visible frame. For example, 1080 minus 700 gives 380, which
        // counts as shown.
        return (requireView().findViewById<IconEditTextLayout>(R.id.password).isFocused ||
                requireView().findViewById<IconEditTextLayout>(R.id.username).isFocused
                ) && requireView().height - visibleHeight() > 200
    }

    private fun showSoftKeyboard(view: View) {
        // Short-circuits: showSoftInput is called only when the keyboard is not already judged
        // visible, and result is true in that case.
        val result =
            isSoftKeyboardShown() || inputMethodManager.showSoftInput(view, InputMethodManager.SHOW_FORCED)
        isShowSoftInput = true
        Log.d(TAG, "showSoftKeyboard($view) called, result = $result")
    }

    private fun hideSoftKeyboard() {
        val result =
            inputMethodManager.hideSoftInputFromWindow(requireView().windowToken, 0)
        isShowSoftInput = false
        Log.d(TAG, "hideSoftKeyboard() called, result = $result")
    }

    private fun updateCaptchaButton(seconds: Int?) {
        requireView().findViewById<Button>(R.id.btn_send_captcha).apply {
            // The button is enabled only when the value is -1. Any other value is shown as a
            // countdown label and leaves the button disabled.
            isEnabled = (null != seconds && seconds == -1)
            text = if (null == seconds || seconds != -1) "${seconds}秒" else {
                getString(R.string.acc_txt_send_captcha)
            }
        }
    }

    /**
     * Looks views up through requireView, so it must run after the view is created, as
     * onViewCreated does.
     */
    private fun init(view: View) {
        requireView().findViewById<IconEditTextLayout>(R.id.username)
            .setTypeIcon(R.drawable.acc_phone_left_icon)
        requireView().findViewById<IconEditTextLayout>(R.id.password).findViewById<EditText>(R.id.input_edit).apply {
            // Replaced later by setupPasswordType, which setupUiWithType calls right after init.
            inputType = InputType.TYPE_TEXT_VARIATION_PASSWORD
            imeOptions = EditorInfo.IME_ACTION_DONE
            setImeActionLabel(resources.getString(R.string.action_sign_in_short), EditorInfo.IME_ACTION_DONE)
        }
        requireView().findViewById<IconEditTextLayout>(R.id.password)
            .setTypeIcon(R.drawable.acc_pwd_left_icon)

        // 点击监听
        val onClickListener = OnClickListener {
            // The send-captcha button sends a code only when the cached state reports no username
            // error, then moves focus to the code field.
            if (it === requireView().findViewById<Button>(R.id.btn_send_captcha)) {
                verifyUserInput()
                loginState?.apply {
                    updateUserInputStatus(requireView().findViewById(R.id.username_status), usernameError)
                    if (usernameError == null) {
                        loginViewModel.sendCaptcha(usernameTxt)
                        requireView().findViewById<IconEditTextLayout>(R.id.password).requestFocus()
                    }
                }
            } else if (it === requireView().findViewById<Button>(R.id.btn_login)) {
                verifyUserInput()
                loginState?.apply {

                    // The password status is passed visible=false, so a valid password hides its
                    // line while the username line shows the valid icon.
                    updateUserInputStatus(requireView().findViewById(R.id.username_status), usernameError)
                    updateUserInputStatus(requireView().findViewById(R.id.password_status), passwordError, false)
                    // Shows the spinner before the request. The loginSimpleResult observer hides
                    // it again.
                    if (isDataValid) {
                        requireView().findViewById<ProgressBar>(R.id.loading).visibility = View.VISIBLE
                        withType({
                            loginViewModel.loginByPassword(
                                username = usernameTxt,
                                password = passwordTxt
                            )
                        }, {
                            loginViewModel.loginByCaptcha(
                                username = usernameTxt,
                                captcha = passwordTxt
                            )
                        })
                    }
                }
            } else if (it === requireView().findViewById<Button>(R.id.btn_switch_login)) {
                // Flips between the two modes. The UI is rebuilt, which clears the password field,
                // and the form is validated again for the new mode.
                type = withType(Type.CAPTCHA, Type.PASSWORD)
                setupUiWithType()
                verifyUserInput()
            } else if (it === requireView().findViewById<TextView>(R.id.register_account) ||
                it === requireView().findViewById<TextView>(R.id.forget_password)
            ) {
                (activity as LoginActivity).switchFragment(RegisterFragment())
            }
        }

        //获取到焦点监听
        val focusHoverListener = object : FocusUtil.ShouldHoverListener() {
            // Reports false while the keyboard is judged visible, so the buttons are not hovered
            // while the user is typing.
            override fun shouldHovered(): Boolean {
                return !isSoftKeyboardShown()
            }
        }

        arrayListOf<TextView>(
            requireView().findViewById<Button>(R.id.btn_send_captcha),
            requireView().findViewById<Button>(R.id.btn_login),
            requireView().findViewById<Button>(R.id.btn_switch_login),
            requireView().findViewById<TextView>(R.id.register_account),
            requireView().findViewById<TextView>(R.id.forget_password),
        ).forEach {
            // Any button that gains focus dismisses the keyboard, and its hovered state mirrors
            // its focus.
            FocusUtil.inject(it, focusHoverListener) { view, hasFocus ->
                if (hasFocus) {
                    hideSoftKeyboard()
                }
                view.isHovered = hasFocus
            }
            it.setOnClickListener(onClickListener)
        }

        val onClickListenerForSoftKeyboard = OnClickListener { v: View ->
            when (v) {
                // The when compares the clicked view against each looked-up view with equals,
                // which for views means identity.
                requireView().findViewById<IconEditTextLayout>(R.id.password)
                    .findViewById<EditText>(R.id.input_edit) -> {
                    Log.i(TAG, "password onClick")
                    showSoftKeyboard(v)
                }
                requireView().findViewById<IconEditTextLayout>(R.id.username).findViewById<EditText>(R.id.input_edit) -> {
                    Log.i(TAG, "userName onClick")
                    showSoftKeyboard(v)
                }
                requireView().findViewById<ImageButton>(R.id.pwd_status) -> {
                    // Toggles plain or masked password text by negating the stored flag.
                    setupPasswordType(!isShowPassword)
                }

            }
        }
        (
            requireView().findViewById<IconEditTextLayout>(R.id.username).findViewById<EditText>(
                R.id.input_edit
            )
        ).afterTextChanged {
            // Every edit revalidates, keeping loginState current for the next button press.
            verifyUserInput()
        }
        requireView().findViewById<IconEditTextLayout>(R.id.username).findViewById<EditText>(R.id.input_edit)
            .setOnEditorActionListener { v, actionId, event ->
                return@setOnEditorActionListener when (actionId) {
                    EditorInfo.IME_ACTION_NEXT -> {
                        requireView().findViewById<IconEditTextLayout>(R.id.password).run {
                            // The result says whether focus moved, so the action is consumed only
                            // when the password field accepted it.
                            requestFocus() || requestFocusFromTouch()
                        }
                    }
                    EditorInfo.IME_ACTION_NONE -> false
                    else -> false
                }
            }

        requireView().findViewById<IconEditTextLayout>(R.id.username)
            .findViewById<EditText>(R.id.input_edit).setOnClickListener(onClickListenerForSoftKeyboard)
        (
            requireView().findViewById<IconEditTextLayout>(R.id.password)
                .findViewById<EditText>(R.id.input_edit)
        ).afterTextChanged {
            verifyUserInput()
        }
        requireView().findViewById<IconEditTextLayout>(R.id.password)
            .findViewById<EditText>(R.id.input_edit).setOnEditorActionListener { v, actionId, event ->
                return@setOnEditorActionListener when (actionId) {
                    // The keyboard's Done action goes through the same path as pressing the login
                    // button and is always consumed.
                    EditorInfo.IME_ACTION_DONE -> {
                        requireView().findViewById<Button>(R.id.btn_login).run {
                            performClick()
                            return@setOnEditorActionListener true
                        }
                    }
                    else -> false
                }
            }
        requireView().findViewById<IconEditTextLayout>(R.id.password)
            .findViewById<EditText>(R.id.input_edit).setOnClickListener(onClickListenerForSoftKeyboard)

        requireView().findViewById<ImageButton>(R.id.pwd_status)
            .setOnClickListener(onClickListenerForSoftKeyboard)


        loginViewModel.loginFormState.observe(viewLifecycleOwner, Observer {
            // Null emissions are ignored, so the previous loginState stays in place.
            val loginState = it ?: return@Observer
            this.loginState = loginState
        })

        loginViewModel.captchaState.observe(viewLifecycleOwner, Observer {
            // Each emitted value, including -1 and null, goes to updateCaptchaButton.
            updateCaptchaButton(it)
        })

        loginViewModel.loginSimpleResult.observe(viewLifecycleOwner, Observer {
            val loginResult = it

            // Hidden on every result, success or failure, so the spinner never stays on after a
            // response.
            requireView().findViewById<ProgressBar>(R.id.loading).visibility = View.GONE

            if (loginResult.success != null) {
                // The keyboard is closed only on success. Failures leave it as it is.
                hideSoftKeyboard()
            }
            val error = loginResult.error
            // The password status changes only when there is no error (valid icon) or when the
            // error text matches this one fixed message. Any other error leaves the line
            // unchanged.
            if (error == null || error.message == "密码错误，请重新输入！") {
                updateUserInputStatus(requireView().findViewById(R.id.password_status), error?.message)
            }
        })

    }

    enum class Type {
        PASSWORD,
        CAPTCHA
    }

    private fun setupUiWithType() {
        // Clears the code or password field, since its contents do not carry over between modes.
        requireView().findViewById<IconEditTextLayout>(R.id.password).run {
            findViewById<EditText>(R.id.input_edit).setText("")
        }
        withType({
            requireView().findViewById<TextView>(R.id.account_path).setText(R.string.account_path_password)
            requireView().findViewById<Button>(R.id.btn_switch_login).setText(R.string.account_path_captcha)
            // Password mode starts masked with the visibility toggle shown. Captcha mode below
            // shows plain text and hides the toggle.
            setupPasswordType(false)

            requireView().findViewById<IconEditTextLayout>(R.id.password)
                .updateLayoutParams<ViewGroup.LayoutParams> {
                    width = resources.getDimensionPixelSize(R.dimen.px700)
                }

            requireView().findViewById<ImageButton>(R.id.pwd_status).visibility = View.VISIBLE
            requireView().findViewById<Button>(R.id.btn_send_captcha).visibility = View.GONE
        }, {
            requireView().findViewById<TextView>(R.id.account_path).setText(R.string.account_path_captcha)
            requireView().findViewById<Button>(R.id.btn_switch_login).setText(R.string.account_path_password)
            setupPasswordType(true)

            requireView().findViewById<IconEditTextLayout>(R.id.password)
                .updateLayoutParams<ViewGroup.LayoutParams> {
                    // The code field is narrower in captcha mode, where the send-captcha button is
                    // shown beside it.
                    width = resources.getDimensionPixelSize(R.dimen.px425)
                }

            requireView().findViewById<ImageButton>(R.id.pwd_status).visibility = View.GONE
            requireView().findViewById<Button>(R.id.btn_send_captcha).visibility = View.VISIBLE

        })
        requireView().findViewById<IconEditTextLayout>(R.id.password).run {
            // Both hint strings are loaded and the one for the current type is used.
            findViewById<EditText>(R.id.input_edit).hint = withType(
                getString(R.string.prompt_password),
                getString(R.string.prompt_captcha)
            )
        }


        requireView().findViewById<IconEditTextLayout>(R.id.username).findViewById<EditText>(R.id.input_edit).hint =
            withType(
                getString(R.string.prompt_username),
                getString(R.string.prompt_username_captcha)
            )

        arrayListOf<TextView>(
            requireView().findViewById<TextView>(R.id.register_account),
            requireView().findViewById<TextView>(R.id.forget_password),
            requireView().findViewById<TextView>(R.id.split_line)
        ).forEach {
            // INVISIBLE rather than GONE, so in captcha mode these links keep their layout space.
            it.visibility = withType(View.VISIBLE, View.INVISIBLE)
        }
    }

    /**
     * Changes the toggle icon, the EditText inputType and the stored flag together.
     */
    private fun setupPasswordType(isShowPassword: Boolean) {

        requireView().findViewById<ImageButton>(R.id.pwd_status)
            .setBackgroundResource(
                if (isShowPassword) R.drawable.acc_pwd_status_show_selector
                else R.drawable.acc_pwd_status_hide_selector
            )
        // Masked text is always the text-password type. Shown text is plain text in password mode
        // and numeric in captcha mode.
        requireView().findViewById<IconEditTextLayout>(R.id.password)
            .findViewById<EditText>(R.id.input_edit).inputType =
            if (!isShowPassword) InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD
            else withType(InputType.TYPE_CLASS_TEXT, InputType.TYPE_CLASS_NUMBER)
        this.isShowPassword = isShowPassword
    }


}
