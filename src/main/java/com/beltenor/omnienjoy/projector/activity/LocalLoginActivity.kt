/*
 * Shows a login QR code and updates the screen as it is scanned and the login completes. onCreate
 * reads the isOOBE extra and passes onIWXQrcodeCallBack to LocalLoginUtil's singleton; onDestroy
 * removes it again. The callback's methods set the QR image and the scan status, and on login
 * success either open MainActivity (first-run flow) or return RESULT_OK to the caller. isOOBE also
 * decides whether the skip and back views lead to MainActivity.
 */
package com.beltenor.omnienjoy.projector.activity

import android.content.Intent
import android.graphics.Bitmap
import android.os.Bundle
import android.view.View
import com.beltenor.common.L
import com.beltenor.omnienjoy.projector.R
import com.beltenor.omnienjoy.projector.databinding.ActivityLocalLoginBinding
import com.beltenor.omnienjoy.projector.listenner.IWXQrcodeCallBack
import com.beltenor.omnienjoy.projector.utils.LocalLoginUtil

internal class LocalLoginActivity : BaseActivity() {
    private val TAG = "LocalLoginActivity"
    private lateinit var binding: ActivityLocalLoginBinding

    /**
     * True only when the starting intent carries isOOBE = 1, as OOBEActivity sends.
     */
    private var isOOBE: Boolean = false
    private  val onIWXQrcodeCallBack: IWXQrcodeCallBack = object : IWXQrcodeCallBack {
        override fun onAuthGotQrcode(qrcodeImgPath: String?, qrcodeImgBitmap: Bitmap?) {
            L.d(TAG, "onAuthGotQrcode qrcodeImgPath:" + qrcodeImgPath)
            binding.ivQrcode.setImageBitmap(qrcodeImgBitmap)
        }

        override fun onFail(msg: String?) {
            L.d(TAG, "onFail msg:" + msg)
        }

        override fun onAuthFinish(errCode: Int?, authCode: String?) {
            L.d(TAG, "onAuthGotQrcode errCode:" + errCode + ",authCode:" + authCode)
            // For error code 3 or 4 the success mark is hidden and the prompt goes back to
            // txt_use_wx_scan. Any other code, including null, leaves the view unchanged.
            if (errCode == 3 ||
                errCode == 4) {
                binding.ivSuccess.setVisibility(View.GONE)
                binding.tvWxScan.setText(getString(R.string.txt_use_wx_scan))
            }
        }

        override fun onLoginSuccess() {
            if (isOOBE) {
                startActivity(Intent(this@LocalLoginActivity, MainActivity::class.java))
            } else {
                // Sends the starting intent back unchanged as the result data.
                val intent: Intent = getIntent()
                this@LocalLoginActivity.setResult(RESULT_OK, intent)
            }
            finish()
        }

        override fun onQrcodeScanned() {
            L.d(TAG, "onQrcodeScanned")
            binding.ivSuccess.setVisibility(View.VISIBLE)
            binding.tvWxScan.setText(getString(R.string.txt_scan_success))
        }
    }

    fun onClick(view: View) {
        when (view.getId()) {
            // In first-run mode both txt_no_login and img_left open MainActivity before the screen
            // finishes. Otherwise they only finish, returning to the previous screen.
            R.id.txt_no_login -> if (isOOBE) {
                val intent: Intent =
                    Intent(this@LocalLoginActivity, MainActivity::class.java)
                startActivity(intent)
            }

            R.id.img_left -> if (isOOBE) {
                val intent: Intent =
                    Intent(this@LocalLoginActivity, MainActivity::class.java)
                startActivity(intent)
            }

            else -> return
        }
        finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityLocalLoginBinding.inflate(layoutInflater)
        setContentView(binding.getRoot())
        // A missing extra reads as 0, so isOOBE is false.
        isOOBE = getIntent().getIntExtra("isOOBE", 0) == 1
        LocalLoginUtil.getInstance().crateQrcode(onIWXQrcodeCallBack)
    }

    override fun onDestroy() {
        // Pairs with crateQrcode in onCreate.
        LocalLoginUtil.getInstance().removeCallBack()
        super.onDestroy()
    }

}
