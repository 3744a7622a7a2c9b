package com.beltenor.omnienjoy.projector.activity

import android.content.Intent
import android.os.Bundle
import com.beltenor.common.L
import com.beltenor.omnienjoy.projector.databinding.ActivityHuanPayBinding

/**
 * Pays an order through the Huan TV payment SDK: MemberActivity starts it with the order's extras
 * and gets RESULT_OK back with the int "state" the SDK reports (0: not paid).
 */
class HuanPayActivity : BaseActivity() {
    private val TAG = "HuanPayActivity"
    private lateinit var binding: ActivityHuanPayBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityHuanPayBinding.inflate(layoutInflater)
        setContentView(binding.root)
        binding.webview.pay(intent.extras ?: Bundle()) { state ->
            L.d(TAG, "pay state:$state")
            setResult(RESULT_OK, Intent().putExtra("state", state))
            finish()
        }
    }
}
