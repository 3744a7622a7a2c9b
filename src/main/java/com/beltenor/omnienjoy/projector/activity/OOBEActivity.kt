/*
 * Shows the first-run agreement screen and records the user's answer. onCreate tracks a show
 * event, gives the agree button initial focus, and adds focus listeners that enlarge the margin
 * and padding of the two document links while focused. onClick opens either document in
 * WebViewFullActivity, or finishes on disagree. On agree it stores the "oobe" flag that
 * LauncherActivity checks, tracks the click, and moves on to LocalLoginActivity in first-run mode.
 */
package com.beltenor.omnienjoy.projector.activity

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import com.beltenor.common.L
import com.beltenor.common.PreferenceUtils
import com.beltenor.omnienjoy.projector.R
import com.beltenor.omnienjoy.projector.databinding.ActivityOobeBinding
import com.beltenor.omnienjoy.projector.utils.CollectUtil

internal class OOBEActivity : BaseActivity() {
    private lateinit var binding: ActivityOobeBinding
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityOobeBinding.inflate(layoutInflater);
        setContentView(binding.getRoot());
        CollectUtil.getInstance().OOBETrack("show", "O0001")
        // Making the view focusable in touch mode as well lets requestFocus succeed even in touch
        // mode, so the agree button starts out focused.
        binding.txtAgree.setFocusable(true)
        binding.txtAgree.setFocusableInTouchMode(true)
        binding.txtAgree.requestFocus()

        binding.txtServiceAgreement.setOnFocusChangeListener(object : View.OnFocusChangeListener {
            override fun onFocusChange(v: View?, hasFocus: Boolean) {
                // The cast needs the view's parent to be a LinearLayout; any other parent makes it
                // throw ClassCastException.
                var marginLayoutParams: ViewGroup.MarginLayoutParams =
                    binding.txtServiceAgreement.getLayoutParams() as LinearLayout.LayoutParams
                // The dp_5 dimension in pixels, truncated by toInt; for example, 7.5 px becomes 7.
                val px = resources.getDimension(R.dimen.dp_5).toInt()
                // Focused: horizontal margins and padding on every side are px. Unfocused:
                // horizontal margins and padding drop to 0 but vertical padding stays px, so the
                // height does not change between states.
                if (hasFocus) {
                    marginLayoutParams.setMarginStart(px)
                    marginLayoutParams.setMarginEnd(px)
                    binding.txtServiceAgreement.setPadding(px, px, px, px)
                } else {
                    marginLayoutParams.setMarginStart(0)
                    marginLayoutParams.setMarginEnd(0)
                    binding.txtServiceAgreement.setPadding(0, px, 0, px)
                }
                // Setting the params again makes the changed margins take effect in the layout.
                binding.txtServiceAgreement.setLayoutParams(marginLayoutParams)
            }
        })

        binding.txtPrivacyPolicy.setOnFocusChangeListener(object : View.OnFocusChangeListener {
            override fun onFocusChange(v: View?, hasFocus: Boolean) {
                var marginLayoutParams: ViewGroup.MarginLayoutParams =
                    binding.txtPrivacyPolicy.getLayoutParams() as LinearLayout.LayoutParams
                val px = resources.getDimension(R.dimen.dp_5).toInt()
                // Unlike the service agreement listener, this one changes only the start margin;
                // the end margin is never touched.
                if (hasFocus) {
                    marginLayoutParams.setMarginStart(px)
                    binding.txtPrivacyPolicy.setPadding(px, px, px, px)
                } else {
                    marginLayoutParams.setMarginStart(0)
                    binding.txtPrivacyPolicy.setPadding(0, px, 0, px)
                }
                binding.txtPrivacyPolicy.setLayoutParams(marginLayoutParams)
            }
        })
    }

    fun onClick(view: View) {
        when (view.getId()) {
            // Both document links open on top of this screen without finishing it, so going back
            // returns here.
            R.id.txt_privacy_policy -> startActivity(
                Intent(
                    this, WebViewFullActivity::class.java
                ).putExtra(
                    "title", "云启软件隐私政策"
                ).putExtra(
                    "url",
                    "https://legal.vendor.example/pages/Privacy.html"
                )
            )

            R.id.txt_service_agreement -> startActivity(
                Intent(this, WebViewFullActivity::class.java).putExtra(
                    "title", "云启许可和服务协议"
                ).putExtra("url", "https://legal.vendor.example/pages/EULA.html")
            )

            R.id.txt_disagree -> {
                CollectUtil.getInstance().OOBETrack("click", "O0003")
                // The "oobe" flag stays unset, so LauncherActivity shows this screen again on the
                // next launch.
                finish()
            }

            R.id.txt_agree -> {
                PreferenceUtils.applyBoolean("oobe", true)
                // Reads the flag back right after writing it, only for the log line below.
                var isSaveOobe: Boolean = PreferenceUtils.getBoolean("oobe", false)
                L.i(
                    "LauncherActivity  " +
                            "--111---isSaveOobe:" + isSaveOobe
                )
                CollectUtil.getInstance().OOBETrack("click", "O0002")
                // The isOOBE extra of 1 makes LocalLoginActivity send the user to MainActivity
                // after login or when they skip.
                startActivity(
                    Intent(
                        this@OOBEActivity,
                        LocalLoginActivity::class.java
                    ).putExtra("isOOBE", 1)
                )
                // Finishing removes this screen, so back from the login screen does not return to
                // the agreement.
                finish()
            }

            else -> {}
        }
    }
}
