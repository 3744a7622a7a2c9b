/*
 * An about screen with a version label. onClick sends each tap by view id: one id closes the
 * screen, three open WebViewFullActivity with a title and a page address as extras, and one opens
 * a link in another app.
 */
package com.beltenor.omnienjoy.projector.activity

import android.annotation.SuppressLint
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import com.beltenor.omnienjoy.projector.R
import com.beltenor.omnienjoy.projector.databinding.ActivityAboutBinding

class AboutActivity : BaseActivity() {

    /**
     * No click listener is set in this class. onClick gets the clicked view and chooses the action
     * by its id. Any id not listed reaches the empty else branch, so the tap does nothing.
     */
    fun onClick(view: View){
        when (view.id){
            R.id.img_left -> {
                finish()
            }

            R.id.txt_service_agreement -> {
                startActivity(Intent(this, WebViewFullActivity::class.java).putExtra("title", "云映许可和服务协议").putExtra("url", "https://docs.vendor.example/pages/EULA.html"))
            }
            R.id.txt_privacy_policy -> {
                startActivity(Intent(this, WebViewFullActivity::class.java).putExtra("title", "云映软件隐私政策").putExtra("url", "https://docs.vendor.example/pages/Privacy.html"))
            }
            R.id.txt_open_source -> {
                startActivity(Intent(this, WebViewFullActivity::class.java).putExtra("title", getString(R.string.txt_open_source_data_title)).putExtra("url", "https://docs.vendor.example/pages/open_source_infos_tv.html"))
            }
            // This uses an implicit ACTION_VIEW intent instead of the in-app web view, so the
            // system chooses which installed app opens the link.
            R.id.txt_icp_link -> {
                startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("https://beian.miit.gov.cn/")))
            }
            else ->{

            }
        }
    }

    private lateinit var binding:ActivityAboutBinding

    @SuppressLint("SetTextI18n")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityAboutBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // The label is a fixed string and is not read from package info, so it does not follow the
        // build's real version.
        binding.txtVersion.text = "V 1.0.23"
    }
}
