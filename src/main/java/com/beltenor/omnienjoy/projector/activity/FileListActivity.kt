/*
 * Lists the files on the device's storage volumes in a RecyclerView and opens image, video and
 * audio entries in BrowseActivity. onCreate registers a receiver for media and USB events, sets up
 * the adapter and checks runtime storage permissions. Once the permission step ends,
 * onStorageManager either sends the user to the all-files-access settings screen on Android 11 and
 * later or scans straight away. Each scan, in getFilePath, clears the list, asks StorageManager
 * for its volume paths and has getFiles list each folder on the IO dispatcher. Results are
 * appended on the main thread only while their scan is still the newest. Mount, unmount and USB
 * events start a fresh scan, and the receiver is unregistered in onDestroy.
 */
package com.beltenor.omnienjoy.projector.activity

import android.Manifest
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.os.storage.StorageManager
import android.provider.Settings
import android.view.View
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.beltenor.common.L
import com.beltenor.omnienjoy.projector.R
import com.beltenor.omnienjoy.projector.adapter.FilesInfoAdapter
import com.beltenor.omnienjoy.projector.databinding.ActivityFileListBinding
import com.beltenor.omnienjoy.projector.dialog.AlertDialog
import com.beltenor.omnienjoy.projector.entity.FileDataEntity
import com.beltenor.omnienjoy.projector.utils.FileTool
import com.beltenor.omnienjoy.projector.view.CustomToast
import java.io.File
import java.lang.reflect.InvocationTargetException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext

class FileListActivity : BaseActivity() {
    private lateinit var binding: ActivityFileListBinding
    /**
     * Passed with the runtime permission request; onRequestPermissionsResult does not check it and
     * moves on to onStorageManager whatever the grant results are.
     */
    private val REQUEST_CODE = 123
    val TAG = "TAG_FileListActivity"
    var adapter : FilesInfoAdapter? = null
    /**
     * Incremented by every getFilePath call and captured by each getFiles job. For example, scan 1
     * launches jobs holding 1, then a mount broadcast starts scan 2; a scan-1 job that finishes
     * later sees 1 != 2 and drops its entries.
     */
    private var scanGeneration = 0
    /**
     * 申请权限
     */
    private val PERMISSIONS = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
        // From API 33 the media read permissions are added; onCheckPermissions requests only those
        // not yet granted.
        arrayOf(
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_MEDIA_IMAGES,
            Manifest.permission.READ_MEDIA_VIDEO,
            Manifest.permission.READ_MEDIA_AUDIO
        )

    }else{
        arrayOf(
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
        )
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityFileListBinding.inflate(layoutInflater)
        setContentView(binding.root)
        // Registered before any scan, so a media event can trigger getFilePath at any point while
        // the activity lives; onDestroy unregisters it.
        registerReceiver()
        val layoutManager = LinearLayoutManager(this)
        layoutManager.orientation = RecyclerView.VERTICAL
        binding.rvFile.layoutManager= layoutManager
        adapter = FilesInfoAdapter(this)
        binding.rvFile.adapter = adapter
        // The list starts empty; entries arrive later, one folder at a time, through getFiles.
        adapter?.setNewInstance(ArrayList())
        onCheckPermissions()
        // Marks the tapped row, derives a MIME type from the file path and routes by that type.
        // The ACTION_VIEW intent built below is only logged; the screen that opens is
        // BrowseActivity, which gets the file URI as data and the type as the "type" extra.
        adapter?.setOnItemClickCallBack(object : FilesInfoAdapter.OnItemClickCallBack {
            override fun onItem(position: Int, item: FileDataEntity) {
                adapter?.setPosition(position)
                val type = FileTool.getTypeMime(item.filePath)
                val intent = Intent()
                intent.action = Intent.ACTION_VIEW
                intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                val uri: Uri = Uri.fromFile(File(item.filePath))
                intent.setDataAndType(uri, type)
                L.d(TAG,"uri:$uri,type:$type")
                try{
                    intent.setDataAndType(uri,type)
                    if(type!!.contains("image/*")||type.contains("video/*")||type.contains("audio/*")){
                        val intentBrowse = Intent(this@FileListActivity, BrowseActivity::class.java)
                        intentBrowse.data = uri
                        intentBrowse.putExtra("type",type)
                        startActivity(intentBrowse)
                    }else{
                        CustomToast.getInstance().showToastShort("无法打开该文件")
                    }
                }catch (e:Exception){
                    L.e(TAG,"Exception:"+e.message)
                    e.printStackTrace()
                    if(type!!.contains("image/*")||type.contains("video/*")||type.contains("audio/*")){
                        val intentBrowse = Intent(this@FileListActivity, BrowseActivity::class.java)
                        intentBrowse.data = uri
                        intentBrowse.putExtra("type",type)
                        startActivity(intentBrowse)
                    }else{
                        CustomToast.getInstance().showToastShort("无法打开该文件")
                    }
                }



            }
        })

    }

    /**
     * “允许管理所有文件” 开启后，直接生成播放列表
     * 去系统设置页，引导用户设置 MANAGE_APP_ALL_FILES_ACCESS_PERMISSION
     */
    private fun onStorageManager(){
        // On Android 11 and later without all-files access, files are loaded only after returning
        // from settings, or when the settings screen cannot be launched.
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.R && !Environment.isExternalStorageManager()){
            // Only a confirm button is set here. Without it, neither the settings screen nor the
            // scan is started from this dialog.
            val dialog = AlertDialog(this)
            dialog.setTitle(getString(R.string.txt_open_file_access_permission))
            dialog.setConfirmButton(
                getString(R.string.txt_to_set)) {
                // 去往设置文件权限界面
                dialog.dismiss()
                try {
                    val intent = Intent(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION)
                    intent.data = Uri.parse("package:" + packageName)
                    // Request code 1003 is matched in onActivityResult, which rescans whatever the
                    // result code is.
                    startActivityForResult(intent, 1003)
                } catch (e: Exception) {
                    L.e(TAG, "Exception e:" + e.message)
                    // If the settings screen cannot be launched, the scan runs anyway with
                    // whatever access the app already has.
                    getFilePath()
                }
            }
        }else{
            getFilePath()
        }
    }

    private fun getFilePath() {
        // The adapter is not notified of this clear. The view refreshes when a current-generation
        // getFiles job calls notifyDataSetChanged.
        adapter?.data?.clear()
        scanGeneration++
        val mStorageManager = getSystemService(Context.STORAGE_SERVICE) as StorageManager
        try {
            // getVolumePaths is not part of the public SDK, so it is looked up by reflection. Any
            // failure ends in the outer catch and leaves the list empty.
            val getVolumePathsMethod = StorageManager::class.java.getMethod("getVolumePaths")
            getVolumePathsMethod.isAccessible = true
            var paths: Array<String>? = null
            try {
                // If the call throws, paths stays null and the !! below throws too; the outer
                // catch absorbs that.
                paths = getVolumePathsMethod.invoke(mStorageManager) as Array<String>
            } catch (e: InvocationTargetException) {
                e.printStackTrace()
            }
            for (i in paths!!.indices) {
                var path = paths[i].trim()
                L.d(TAG, "path---->$path")
                // The primary volume is not listed at its root. For example, if the external
                // storage directory is /storage/emulated/0, that entry becomes
                // /storage/emulated/0/OMNIEnjoy, or else the app-specific files dir plus
                // /OMNIEnjoy. If neither exists, the volume is skipped. Other volumes are listed
                // at their root.
                if(path.startsWith(Environment.getExternalStorageDirectory().path)){
                    var filePath = Environment.getExternalStorageDirectory().toString() + "/OMNIEnjoy"
                    var file = File(filePath)
                    if (file.exists()) {
                        path = file.absolutePath
                    }else{
                        filePath = getExternalFilesDir(null).toString()  + "/OMNIEnjoy"
                        file = File(filePath)
                        if (file.exists()) {
                            path = file.absolutePath
                        } else {
                            continue
                        }
                    }
                }

                // Each folder gets its own job, so the entries of several volumes can arrive in
                // any order. Only direct children are listed; subfolders appear as entries and are
                // not scanned.
                getFiles(path)

            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }


    private fun getFiles(filePath:String){
        val generation = scanGeneration
        runBlocking {
            // runBlocking does not wait for a GlobalScope job, so getFilePath returns before the
            // listing arrives. Each folder's entries are appended later on the main thread,
            // unless a newer scan has started in the meantime.
            GlobalScope.launch(Dispatchers.Main) {
                val lists = ArrayList<FileDataEntity>()
                withContext(Dispatchers.IO) {
                    val file = File(filePath)
                    L.d(TAG, "filePath:$file")
                    // listFiles returns null when the path is not a readable directory. Then no
                    // entries are added, but a current job still notifies the adapter.
                    val files = file.listFiles()
                    if (files != null) {
                        for (f in files) {
                            val item = FileDataEntity(f.name, f.path)
                            lists.add(item)
                        }
                    }
                }
                if (generation == scanGeneration) {
                    adapter?.addData(lists)
                    adapter?.notifyDataSetChanged()
                }
            }
        }
    }

    /**
     * Only the view with id img_left is handled; it closes the screen.
     */
    fun onClick(view: View) {
        when (view.id) {
            R.id.img_left -> {
                this.finish()
            }
        }
    }

    //动态申请存储权限
    private fun onCheckPermissions() {
        val permissionList: MutableList<String> = ArrayList()
        for (permission in PERMISSIONS) {
            if (ContextCompat.checkSelfPermission(
                    this,
                    permission
                ) != PackageManager.PERMISSION_GRANTED
            ) {
                // 没有
                permissionList.add(permission)
            }
        }
        // When every permission is already granted, no dialog appears and the flow goes straight
        // to the all-files check.
        if (permissionList.isNotEmpty()) {
            // 进行授权
            ActivityCompat.requestPermissions(
                this,
                permissionList.toTypedArray(),
                REQUEST_CODE
            )
        } else {
            // 已经授权过
            onStorageManager()
        }
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        //申请存储权限的回调
        L.e(TAG, "onRequestPermissionsResult->requestCode:${requestCode} ${grantResults.size}")
        // Runs after the user answers, whether permissions were granted or denied.
        onStorageManager()
    }

    val myBroadcastReceiver = MyBroadcastReceiver()
    private fun registerReceiver() {
        val intentFilter = IntentFilter()
        intentFilter.addAction(Intent.ACTION_MEDIA_MOUNTED)
        intentFilter.addAction(Intent.ACTION_MEDIA_UNMOUNTED)
        intentFilter.addAction(Intent.ACTION_MEDIA_REMOVED)
        intentFilter.addAction("android.hardware.usb.action.USB_DEVICE_ATTACHED")
        intentFilter.addAction("android.hardware.usb.action.USB_DEVICE_DETACHED")
        // Media broadcasts carry file: data URIs, so this filter needs the scheme. A filter with a
        // data scheme does not match intents without data, and the USB device actions carry none,
        // which is why they are also registered on the separate usbFilter below.
        intentFilter.addDataScheme("file")
        //注册广播
        val usbFilter = IntentFilter()
        usbFilter.addAction("android.hardware.usb.action.USB_DEVICE_ATTACHED")
        usbFilter.addAction("android.hardware.usb.action.USB_DEVICE_DETACHED")
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
            // From API 34, context-registered receivers need an explicit exported flag; exported
            // lets these system broadcasts reach the receiver.
            registerReceiver(myBroadcastReceiver, intentFilter, RECEIVER_EXPORTED)
            registerReceiver(myBroadcastReceiver, usbFilter, RECEIVER_EXPORTED)
        } else {
            registerReceiver(myBroadcastReceiver, intentFilter)
            registerReceiver(myBroadcastReceiver, usbFilter)
        }
    }

    /**
     * Each of the five registered actions is logged and then triggers a full rescan; any other
     * action returns without scanning.
     */
    inner class MyBroadcastReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            val action = intent.action
            L.d(TAG,"action:$action")
            if (Intent.ACTION_MEDIA_MOUNTED == action) {
                // The data URI is present because only the file-scheme filter delivers the media
                // actions.
                val path = intent.data!!.path
                L.d(TAG, "USBDevice Mounted: $path")
            } else if (Intent.ACTION_MEDIA_UNMOUNTED == action) {
                val path = intent.data!!.path
                L.d(TAG, "USBDevice UNMOUNTED: $path")
            } else if (Intent.ACTION_MEDIA_REMOVED == action) {
                val path = intent.data!!.path
                L.d(TAG, "USBDevice Removed: $path")
            } else if ("android.hardware.usb.action.USB_DEVICE_ATTACHED" == action) {
                L.d(TAG, "UsbManager Removed")
            } else if ("android.hardware.usb.action.USB_DEVICE_DETACHED" == action) {
                L.d(TAG, "UsbManager DETACHED")
            } else {
                return
            }
            getFilePath()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: android.content.Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        //跳转到管理所有文件权限页面，弹回刷新页面
        if (requestCode == 1003) {
            getFilePath()
        }
    }

    override fun onDestroy() {
        try {
            // The exception is swallowed so that a failed unregister still lets super.onDestroy
            // run.
            unregisterReceiver(myBroadcastReceiver)
        } catch (e: Exception) {
        }

        super.onDestroy()
    }


}
