/*
 * Checks a server for a newer app build, asks the user, downloads the package and hands it to the
 * system installer. onUpdateHelp posts the check request; a positive reply fills the companion's
 * shared fields and calls doNewVersionUpdate, which shows VersionDialog. Confirming there runs
 * downloadAPK, which opens VersionDownFileDialog and starts a DownloadThread. That thread streams
 * the file in getFileFromServer and posts messages to handler, which shows progress, installs, or
 * offers a retry on the main thread. onUpdateHelp must run first because it sets mContext, and
 * installApk needs that context to be an Activity.
 */
package com.beltenor.omnienjoy.projector.utils

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.os.Handler
import android.os.Message
import android.text.TextUtils
import androidx.core.content.FileProvider
import com.google.gson.Gson
import com.beltenor.common.Common
import com.beltenor.common.L
import com.beltenor.common.PreferenceUtils
import com.beltenor.engine.api.BaseRequest
import com.beltenor.engine.util.HttpUtils
import com.beltenor.omnienjoy.projector.R
import com.beltenor.omnienjoy.projector.dialog.VersionDialog
import com.beltenor.omnienjoy.projector.dialog.VersionDownFileDialog
import com.beltenor.omnienjoy.projector.entity.MemberInfoEntity
import com.beltenor.omnienjoy.projector.view.CustomToast
import java.io.BufferedInputStream
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL
import java.util.Calendar
import java.util.HashMap
import java.util.Locale
import kotlin.LazyThreadSafetyMode
import org.json.JSONObject

/**
 * Callers reach it through the lazily created companion instance, so its fields carry over from
 * one check to the next.
 */
class UpdateVersionUtil {
    val TAG = "UpdateVersionUtil"
    /**
     * Request code passed to startActivityForResult when the installer is launched.
     */
    val CODE_REQ_INSTALL = 1001
    /**
     * Message codes the download thread posts to handler; each one selects a branch in
     * handleMessage.
     */
    val UPDARE_TOKEN = 41
    val INSTALL_TOKEN = 49
    val DOWNLOAD_ERROR = 50
    /**
     * Bytes written so far in the current download; getFileFromServer resets and grows it on the
     * worker thread, and handler reads it for the progress bar.
     */
    var total = 0
    var mContext: Context? = null
    private var dialog: VersionDialog? = null
    var installFile: File? = null
    private var isAuto = false
    var versionDownFileDialog: VersionDownFileDialog? = null
    private var downloadThread: DownloadThread? = null
    /**
     * Set to false by downloadAPK and to true by DownloadThread.onDestroy; the copy loop and the
     * progress branch both check it.
     */
    var isCancelDownload = false
    /**
     * Time of the last progress update, used by the 200 ms throttle below.
     */
    var longTime: Long = 0

    @SuppressLint("HandlerLeak")
    private val handler: Handler = object : Handler() {
        override fun handleMessage(msg: Message) {
            when (msg.what) {
                UPDARE_TOKEN -> {
                    // Progress is shown only when the server sent a positive appSize; with apkSize
                    // 0 the dialog never gets updates.
                    if (apkSize > 0) {
                        if (isCancelDownload) {
                            L.d(TAG, "cancelDownload.......")
                            return
                        }
                        // Throttle progress updates to at most one every 200 ms
                        if (System.currentTimeMillis() - longTime < 200)
                            return
                        longTime = System.currentTimeMillis()
                        versionDownFileDialog?.update(total, apkSize)
                    }
                }

                INSTALL_TOKEN -> {
                    // installFile is set by getFileFromServer before it posts INSTALL_TOKEN.
                    if (!installFile!!.exists()) return
                    L.d(TAG, "filePath=" + installFile.toString())
                    versionDownFileDialog?.dismiss()
                    installApk(installFile!!)
                }

                DOWNLOAD_ERROR -> {
                    // If the network is still up, the confirm button becomes a retry that starts a
                    // new thread and keeps the same dialog; otherwise a toast is shown and the
                    // dialog closes.
                    if (Common.isNetConnection(mContext)) {
                        versionDownFileDialog!!.setConfirmButton(
                            mContext?.getString(R.string.retry)) { startDownload() }
                    } else {
                        CustomToast.getInstance().showToastShort(R.string.txt_no_wifi)
                        versionDownFileDialog?.dismiss()
                    }
                }
            }
        }
    }

    @Throws(IOException::class)
    private fun getFileFromServer(strPath: String) {
        // When external storage is not mounted, nothing is downloaded and no message is posted.
        if (Environment.getExternalStorageState() == Environment.MEDIA_MOUNTED) {
            val url = URL(strPath)
            val conn = url.openConnection() as HttpURLConnection
            conn.connectTimeout = 5000
            val bis = conn.inputStream

            val apk_length = strPath.lastIndexOf("/") + 1
            L.e(TAG, "apk_length=$apk_length,packageName=" + mContext?.packageName)

            var appName = ""
            if (apk_length > 1) {
                try {
                    appName = strPath.substring(apk_length)
                    L.i(TAG, "appName:$appName")
                } catch (e: Exception) {
                }
            }

            // The target is the app's own Downloads directory, and any older file with the same
            // name is deleted so the write starts empty.
            installFile = File(
                mContext?.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS),
                appName
            )
            if (installFile!!.exists()) {
                installFile!!.delete()
                L.i(TAG, "del file------:" + installFile?.absolutePath)
            }
            val fos = FileOutputStream(installFile)
            val `is` = BufferedInputStream(bis)
            try {
                // 1 MiB buffer; each successful read posts one UPDARE_TOKEN, which handler
                // throttles.
                val buf = ByteArray(1024 * 1024)
                var len = 0
                total = 0
                while (`is`.read(buf).also {
                        len = it
                    } != -1) {
                    // The cancel flag is checked after a read returns, so the chunk just read is
                    // dropped and never written.
                    if (isCancelDownload) break
                    fos.write(buf, 0, len)
                    total += len
                    handler.sendEmptyMessage(UPDARE_TOKEN)
                    // Stops once the server-announced size is reached, even if the stream has
                    // more; with apkSize 0 it reads to end of stream.
                    if (apkSize > 0 && total >= apkSize) {
                        break
                    }
                }
            } finally {
                // Streams close even when a write throws; the exception then reaches
                // DownloadThread.run, which posts DOWNLOAD_ERROR.
                fos.close()
                `is`.close()
                bis.close()
                conn.disconnect()
            }
            // A cancelled download never triggers installation.
            if (!isCancelDownload) handler.sendEmptyMessage(INSTALL_TOKEN)
        }
    }

    private fun doNewVersionUpdate() {
        // Builds today's date as eight zero-padded digits (year, month, day), adding 1 because
        // Calendar months start at 0. Saving it marks the day a prompt was shown, which automatic
        // checks in onUpdateHelp compare against.
        val c = Calendar.getInstance(Locale.CHINA)
        val olderTime = String.format(
            Locale.CHINA, "%04d%02d%02d",
            c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1, c[Calendar.DAY_OF_MONTH]
        )
        L.d(TAG, "olderTime:$olderTime")
        setVersionTime(olderTime)
        try {
            if (mContext != null) {
                if (dialog != null) {
                    dialog?.dismiss()
                }
                dialog = VersionDialog(mContext, "1.0.23.89",
                    versionName + "." + versionCode, description)
                // The dialog cannot be dismissed by back, and with enforce set no cancel button is
                // added, so update is the only way out.
                dialog?.setCancelable(false)
                dialog?.setConfirmButton(
                    mContext?.getString(R.string.update)
                ) {
                    dialog?.dismiss()
                    downloadAPK()
                }
                if (!enforce) {
                    L.d(TAG, "enforce:$enforce")
                    dialog?.setCancelButton(
                        mContext?.getString(R.string.cancel)) { dialog?.dismiss() }
                }
            }
        } catch (e: Exception) {
            // Any exception while building the dialog is caught here and only logged.
            L.e(TAG, "context-----leaked--------is null ")
        }
    }

    private fun downloadAPK() {
        // Without this reset, a cancel from an earlier download would stop the new loop at once
        // and block the install.
        isCancelDownload = false
        versionDownFileDialog = VersionDownFileDialog(mContext)
        versionDownFileDialog?.setEnforce(enforce)
        versionDownFileDialog?.setCancelable(false)
        versionDownFileDialog?.setCancelButton(
            mContext?.getString(R.string.cancel)) {
            L.d(TAG, "cancelDownload")
            versionDownFileDialog?.dismiss()
            // onDestroy sets the cancel flag and interrupts the thread; the copy loop sees the
            // flag only after its current read returns.
            downloadThread?.onDestroy()
            versionDownFileDialog?.setProgress(0)
        }
        startDownload()
    }

    /**
     * mContext is cast to Activity to launch the installer, so onUpdateHelp must have been given
     * an Activity.
     */
    fun installApk(file: File?) {
        val intent = Intent()
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        intent.action = Intent.ACTION_VIEW
        var apkUri: Uri?
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            apkUri = Uri.fromFile(file)
        } else {
            L.d(TAG, "file_ss=$file")
            apkUri = FileProvider.getUriForFile(mContext!!,
                "${mContext?.packageName}.fileProvider", file!!)
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION or Intent.FLAG_GRANT_WRITE_URI_PERMISSION)
        }
        L.d(TAG, "apkUri=$apkUri")
        intent.setDataAndType(apkUri, "application/vnd.android.package-archive")
        (mContext!! as Activity).startActivityForResult(intent, CODE_REQ_INSTALL)
    }

    /**
     * 下载线程
     */
    inner class DownloadThread : Thread() {
        /**
         * Works on the outer downloadThread field, which points to the most recently started
         * thread.
         */
        fun onDestroy() {
            isCancelDownload = true
            downloadThread?.interrupt()
        }

        override fun run() {
            super.run()
            try {
                // Reads the shared companion downloadUrl; any failure, including a bad URL or an
                // I/O error, ends as DOWNLOAD_ERROR.
                getFileFromServer(downloadUrl)
            } catch (e: Exception) {
                e.printStackTrace()
                handler.sendEmptyMessage(DOWNLOAD_ERROR)
            }
        }
    }

    /**
     * Each call creates and starts a new thread and replaces the reference held in downloadThread.
     */
    fun startDownload() {
        downloadThread = DownloadThread()
        downloadThread!!.start()
    }

    fun getSaveVersionTime(): String {
        // Returns an empty string when no date has been saved; uppercasing leaves the digit string
        // unchanged.
        val saveString = PreferenceUtils.getString(SAVE_VERSION_TIME, "")
        return saveString.uppercase(Locale.getDefault())
    }

    fun onUpdateHelp(context: Context, auto: Boolean) {
        isAuto = auto
        mContext = context
        L.i(TAG, " code= 89 name= 1.0.23")
        val map = HashMap<String, String>()
        map["channelId"] = "TV_DANGBEI"
        // The user name comes from stored member JSON; when nothing is stored an empty name is
        // sent.
        val memberInfoJson: String = PreferenceUtils.getString("member_info", "")
        if (!TextUtils.isEmpty(memberInfoJson)) {
            val userInfoEntity = Gson().fromJson(memberInfoJson, MemberInfoEntity::class.java)
            val userName = userInfoEntity.userName
            map["userName"] = userName
        } else {
            map["userName"] = ""
        }
        val baseRequest = BaseRequest<Map<String, String>>()
        baseRequest.setData(map)

        val appUpdateJSON = Gson().toJson(baseRequest)
        L.d(TAG, "appUpdateJSON:$appUpdateJSON")

        HttpUtils.getInstance().postJson("ota/appUpdate", appUpdateJSON,
            object : HttpUtils.HttpCallback() {
                override fun onError(msg: String?) {
                    super.onError(msg)
                    L.d(TAG, "onError msg=$msg")
                }

                override fun onSuccess(data: String?) {
                    L.d(TAG, "onSuccess data=$data")
                    try {
                        val parseObject = JSONObject(data)
                        // Any code other than 200 shows an error toast, but only for a manual
                        // check.
                        val code = parseObject.getInt("code")
                        if (code == 200) {
                            val s = parseObject.getString("data")
                            L.i(TAG, "------>$s")

                            val dataObject = JSONObject(s)
                            val updatesAvailable =
                                dataObject.getInt("updatesAvailable")
                            L.i(TAG, "updatesAvailable=$updatesAvailable")

                            // A non-zero flag overwrites the shared companion fields, and the
                            // branch always returns, so no "newest version" toast follows even
                            // when the version is not newer.
                            if (updatesAvailable != 0) {
                                appname = dataObject.getString("appName")
                                versionCode = dataObject.getInt("appVersionCode")
                                versionName = dataObject.getString("appVersionName")
                                description = dataObject.getString("updateContents")
                                downloadUrl = dataObject.getString("downloadUrl")
                                enforce = dataObject.getInt("isForce") == 1
                                // The server's appVersionCode must exceed 89: 90 goes on to the
                                // prompt, while 89 or lower ends silently.
                                if (89 < versionCode) {
                                    try {
                                        // A missing or non-numeric appSize is ignored, and apkSize
                                        // keeps whatever value it held before.
                                        val size = dataObject.getString("appSize")
                                        L.i(TAG, "------>size=$size")
                                        if (!TextUtils.isEmpty(size) && size != "") {
                                            apkSize = size.toInt()
                                        }
                                    } catch (e: Exception) {
                                    }

                                    if (!TextUtils.isEmpty(downloadUrl)) {
                                        if (auto) {
                                            // Automatic checks prompt at most once per day
                                            val versionTime = getSaveVersionTime()
                                            val c = Calendar.getInstance(Locale.CHINA)
                                            val current = String.format(
                                                Locale.CHINA, "%04d%02d%02d",
                                                c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1,
                                                c.get(Calendar.DAY_OF_MONTH))
                                            L.d(
                                                TAG, "current=$current,  versionTime=$versionTime")
                                            // An automatic check stops when the saved date equals
                                            // today. Because doNewVersionUpdate saves the date, at
                                            // most one automatic prompt appears per day, while
                                            // manual checks always prompt.
                                            if (!TextUtils.isEmpty(versionTime) && current == versionTime) return
                                        }
                                        doNewVersionUpdate()
                                    }
                                }
                                return
                            }
                            if (auto) {
                                return
                            }
                            // Reached only for a manual check when the server reports no update.
                            CustomToast.getInstance().showToastShort(R.string.newest_version)
                        } else {
                            if (auto) {
                                return
                            }
                            CustomToast.getInstance().showToastShort(R.string.new_version_info_error)
                        }
                    } catch (e: Exception) {
                    }
                }
            })
    }

    fun setVersionTime(olderTime: String?) {
        // Saved under SAVE_VERSION_TIME, which getSaveVersionTime reads back.
        PreferenceUtils.applyString(SAVE_VERSION_TIME, olderTime)
    }

    companion object {
        private const val SAVE_VERSION_TIME = "save_versionShowTime"
        /**
         * JvmName exposes the getter as instance() to Java; synchronized lazy creates one instance
         * on first access.
         */
        @get:JvmName("instance")
        val instance: UpdateVersionUtil by lazy(mode = LazyThreadSafetyMode.SYNCHRONIZED) { UpdateVersionUtil() }

        // the form the callers use
        fun getInstance() = instance

        /**
         * Update details shared by every instance: filled from the server reply and read by the
         * dialogs and the download thread.
         */
        var downloadUrl = ""
        var appname = ""
        var versionCode = 0
        var versionName = ""
        var description = ""
        var enforce = false
        /**
         * 0 means the size is unknown, which turns off progress updates and the size-based stop in
         * the copy loop.
         */
        var apkSize = 0
    }
}
