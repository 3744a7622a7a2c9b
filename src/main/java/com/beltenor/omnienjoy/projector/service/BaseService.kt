/*
 * Runs in the background as the receiver's hub for projection: it hooks callbacks into SDKEngine,
 * RaopServer, DLNASessionManager and ScreenRecordManager, and turns their events into activity
 * launches, service starts and sticky SystemEvents on EventBus. The handler's message 0 starts NSD
 * advertising and message 1 starts the DLNA renderer. onCreate, the Wi-Fi receiver and the restart
 * event post these messages or delay them, clearing pending ones before posting again. Mirror
 * state reaches the UI as sticky TYPE_MIRROR_STATE events, and RuntimeInfo.airplayIsStart is set
 * and cleared from both the engine callback and the RaopServer callback. onCreate registers two
 * broadcast receivers and the EventBus subscriber; onDestroy unregisters them and tears down NSD,
 * the P2P group, transfers, the mirror session and screen recording.
 */
package com.beltenor.omnienjoy.projector.service

import android.Manifest
import android.annotation.SuppressLint
import android.app.Service
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.media.AudioManager
import android.net.NetworkInfo
import android.net.wifi.WifiManager
import android.os.Build
import android.os.Handler
import android.os.IBinder
import android.util.Log
import androidx.core.content.ContextCompat
import com.android.cast.dlna.dmr.DLNARendererService
import com.android.cast.dlna.dmr.service.DLNASessionManager
import com.android.cast.dlna.dmr.service.IDLNANewSession
import com.android.cast.dlna.media.MediaType
import com.android.cast.dlna.media.MediaUtils
import com.google.gson.Gson
import com.beltenor.airplay.RaopServer
import com.beltenor.airplay.event.AirplayEvent
import com.beltenor.audio.OpusUtils
import com.beltenor.common.AppConfigure
import com.beltenor.common.Common
import com.beltenor.common.L
import com.beltenor.common.NetManager
import com.beltenor.engine.AudioManage
import com.beltenor.engine.SDKEngine
import com.beltenor.engine.SDKEngineCallBack
import com.beltenor.engine.SysControlManage
import com.beltenor.engine.VideoManage
import com.beltenor.engine.cmd.CMDBuilder
import com.beltenor.engine.entity.BtPairEntity
import com.beltenor.engine.entity.Device
import com.beltenor.engine.entity.MirrorCastEntity
import com.beltenor.engine.util.NSDServer
import com.beltenor.engine.util.RuntimeInfoUtil
import com.beltenor.manager.WifiP2PGroupHelper
import com.beltenor.manager.BluetoothIntentUtils
import com.beltenor.medialib.ByteUtils
import com.beltenor.medialib.NalUtils
import com.beltenor.medialib.ScreenRecordManager
import com.beltenor.medialib.ScreenRecordManager.ScreenRecordCallback
import com.beltenor.medialib.ScreenRecordManager.ScreenRecordCallback.StateEnum
import com.beltenor.omnienjoy.projector.Constants
import com.beltenor.omnienjoy.projector.R
import com.beltenor.omnienjoy.projector.RuntimeInfo
import com.beltenor.omnienjoy.projector.activity.DeviceConnectedActivity
import com.beltenor.omnienjoy.projector.activity.DlnaAudioPlayerActivity
import com.beltenor.omnienjoy.projector.activity.DlnaIMGPlayerActivity
import com.beltenor.omnienjoy.projector.activity.DlnaPlayerActivity
import com.beltenor.omnienjoy.projector.activity.MirrorPlayerActivity
import com.beltenor.omnienjoy.projector.event.SystemEvent
import com.beltenor.omnienjoy.projector.utils.HidControlUtil
import com.beltenor.omnienjoy.projector.utils.NotificationUtil
import com.beltenor.omnienjoy.projector.utils.TransferUtil
import com.beltenor.omnienjoy.projector.view.CustomToast
import com.beltenor.transport.TransportSdk
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class BaseService : Service() {
	/**
	 * Time in milliseconds at which video_change last received an encoded frame; 0 means no frame
	 * has arrived yet, so the first call only records the time.
	 */
	private var lastVideoTime = 0L
	/**
	 * Set on the first CONNECTED network broadcast and cleared on DISCONNECTED, so a burst of
	 * CONNECTED broadcasts restarts NSD only once per connection.
	 */
	private var isWifiEnable = false
	internal val TAG = BaseService::class.java.simpleName
	/**
	 * Null on hardware without Bluetooth; onCreate and onDestroy both test it, so
	 * btBroadcastReceiver is unregistered only when it was registered.
	 */
	private val bluetoothAdapter = BluetoothAdapter.getDefaultAdapter()

	/**
	 * Built on the looper of the creating thread, which for a service's field initialiser is the
	 * main thread. Returning false from the callback lets the Handler's own handleMessage run too,
	 * which does nothing for a plain Handler.
	 */
	private val handler = Handler { msg ->
		when (msg.what) {
			0 -> {
				L.d(TAG, "去启动NSDServer")
				// The prefix is added only once: a name "Room" is advertised with the prefix put
				// in front, while a name that already carries the prefix passes through unchanged.
				NSDServer.getInstance().startNSDServer(
					this@BaseService,
					// a generated name already starts with the prefix
					AppConfigure.getBtName().let { if (it.startsWith("享屏-")) it else String.format("享屏-%s", it) },
					AppConfigure.getPort(),
					2,
					89
				)
			}
			1 -> {
				L.d(TAG, "去启动DLNA")
				// Starting an already running service only delivers another onStartCommand to it,
				// so a repeated message 1 does not create a second renderer.
				applicationContext.startService(
					Intent(
						this@BaseService,
						DLNARendererService::class.java
					)
				)
			}
		}
		false
	}

	/**
	 * Returns a capability code: 2 when the literal test below holds; otherwise 0 if the device
	 * lacks a touch screen or Bluetooth, and 1 when it has both.
	 */
	fun getHidState(): Int {
		if ("omnienjoy_TV_DANGBEI".contains("omnienjoy_TV")) {
			return 2
		} else {
			val isTouchEnable = Common.isDeviceTouchScreen(this)
			if (!isTouchEnable) {
				return 0
			}
			val hasBL = Common.isBluetoothSupported(this)
			if (!hasBL) {
				return 0
			}
		}
		return 1
	}

	/**
	 * Asks WifiP2PGroupHelper to remove the P2P group, with the result reported to the listener;
	 * onCreate and onDestroy both call it.
	 */
	private fun removeAp() {
		WifiP2PGroupHelper.instance.removeGroup(BaseServiceGroupRemoveListener())
	}

	/**
	 * Tells the engine to send the mirror with the H.264 flag and posts sticky mirror state 1,
	 * then branches on videoCaptureMode. Mode 1 starts audio playback and opens
	 * MirrorPlayerActivity. Any other mode hands the video size and fps to RaopServer instead.
	 */
	private fun sendCast(device: Device, entity: MirrorCastEntity) {
		SDKEngine.INSTANCE.sendMirror(entity, Constants.isH264())
		EventBus.getDefault().postSticky(SystemEvent(SystemEvent.TYPE_MIRROR_STATE, 1))
		if (entity.videoCaptureMode == 1) {
			val audioConfig = entity.audioConfig
			if (audioConfig != null) {
				// The Opus channel count and sample rate are set before playback starts. With a
				// null audioConfig no audio is played, but the player activity is still opened.
				OpusUtils.channelCount = audioConfig.channelCount
				OpusUtils.sampleRate = audioConfig.sampleRate
				// Only a depth of exactly 32 selects startPlay32; any other depth, such as 16,
				// uses startPlay.
				if (audioConfig.bitDepth == 32) {
					AudioManage.getInstance().startPlay32(
						AppConfigure.getContext().getSystemService(Context.AUDIO_SERVICE) as AudioManager,
						device.deviceId
					)
				} else {
					AudioManage.getInstance().startPlay(
						AppConfigure.getContext().getSystemService(Context.AUDIO_SERVICE) as AudioManager,
						device.deviceId
					)
				}
			}
			// Overwrites the peer's codec with 1 before the intent reads it. When videoConfig is
			// null, the videoCodec extra is null.
			if (Constants.isH264()) {
				entity.videoConfig?.videoCodec = 1
			}
			// FLAG_ACTIVITY_NEW_TASK is required to start an activity from a Service context.
			// SINGLE_TOP hands the intent to an instance already on top through onNewIntent
			// instead of stacking a second one.
			startActivity(
				Intent(
					this,
					MirrorPlayerActivity::class.java
				).putExtra("has_time", true)
					.putExtra("dev_type", device.os)
					.putExtra("videoCodec", entity.videoConfig?.videoCodec)
					.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP or Intent.FLAG_ACTIVITY_NEW_TASK)
			)
		} else {
			if (!"omnienjoy_TV_DANGBEI".contains("omnienjoy_TV") && BluetoothAdapter.getDefaultAdapter() != null) {
				HidControlUtil.getInstance().setSafeDis(entity.distanceY)
			}
			// Size and fps come from videoConfig and become null extras when it is absent.
			startService(
				Intent(
					this,
					RaopServer::class.java
				).putExtra(
					"name",
					resources.getString(R.string.app_name) + "-" + AppConfigure.getBtName()
				).putExtra("size", entity.videoConfig?.videoSize)
					.putExtra("fps", entity.videoConfig?.videoFps)
			)
		}
	}

	/**
	 * Binding is not supported: the service is only ever started, and any bindService call fails
	 * here.
	 */
	override fun onBind(intent: Intent): IBinder? {
		throw UnsupportedOperationException("Not yet implemented")
	}

	override fun onCreate() {
		super.onCreate()
		L.i(TAG, "BaseService->onCreate")
		// Any existing Wi-Fi P2P group is removed first.
		removeAp()
		// Notification channels exist only from API 26 on, so older versions skip this.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			NotificationUtil.createNotificationChannel(this, "享屏运行中")
		}
		// A positive init result posts a sticky TYPE_QRCODE, so a screen that subscribes later
		// still receives it. Each callback below that wraps its body in runBlocking holds the
		// engine's calling thread until that body finishes.
		if (SDKEngine.INSTANCE.init(object : SDKEngineCallBack {
				override fun onDeviceStateChange(device: Device, isConnected: Boolean) {
					L.i(
						TAG,
						"onDeviceStateChange " + Gson().toJson(device) + " isConnected:" + isConnected
					)
					// Blocks the calling thread for 200 ms, then checks whether the device dropped
					// and no media channels remain. Only then, and only while recording runs, is
					// recording stopped; runCatching swallows any exception from the stop.
					runBlocking {
						delay(200)
						//没有设备连接了
						if (!isConnected && TransportSdk.getInstance().mediaChannels.size == 0) {
							runCatching {
								if (ScreenRecordManager.getInstance().running.get()) {
									ScreenRecordManager.getInstance().stopRecording()
									SysControlManage.getInstance().onDestroy()
								}
							}
						}
					}
				}

				@SuppressLint("NewApi")
				override fun onMirrorRequest(device: Device, mirrorCastEntity: MirrorCastEntity) {
					// sendCast runs to completion on the engine's callback thread before the
					// callback returns.
					runBlocking {
						sendCast(device, mirrorCastEntity)
					}
				}

				override fun onMirrorStateChange(device: Device, isConnected: Boolean) {
					L.i(
						TAG,
						"onMirrorStateChange isConnected:$isConnected"
					)
					runBlocking {
						// On connect, TYPE_BT_ENABLED is posted only when the TV is not already
						// recording its own screen; onSystemEventBus turns it into the
						// connected-device screen. On disconnect, sticky state 0 is posted whether
						// or not stopping the recording throws.
						if (isConnected) {
							if (!ScreenRecordManager.getInstance().running.get()) {
								EventBus.getDefault().post(SystemEvent(SystemEvent.TYPE_BT_ENABLED, device))
							}
						} else {
							//通知屏幕投射结束
							try {
								if (ScreenRecordManager.getInstance().running.get()) {
									ScreenRecordManager.getInstance().stopRecording()
									SysControlManage.getInstance().onDestroy()
								}
								L.i(TAG, "onMirrorStateChange isConnected:false")
								EventBus.getDefault().postSticky(SystemEvent(SystemEvent.TYPE_MIRROR_STATE, 0))
							} catch (e: Exception) {
								EventBus.getDefault().postSticky(SystemEvent(SystemEvent.TYPE_MIRROR_STATE, 0))
							}

						}
					}
				}

				//airplay投屏和取消事件通知
				override fun onAirplayStateChange(
					device: Device,
					varHeight: Int,
					varWidth: Int,
					varOri: Int,
					oscColor: Int,
					isConnected: Boolean
				) {
					L.i(
						TAG,
						"onAirplayStateChange isConnected:$isConnected"
					)
					runBlocking {
						if (isConnected) {
							// This guard keeps a second RaopServer start from happening while a
							// cast is already flagged; onStartOrStop sets the flag on 1005.
							if (!RuntimeInfo.airplayIsStart) {
								// The engine passes the request's video_size and video_fps as
								// varHeight and varWidth: RaopServer reads them as size and fps.
								startService(
									Intent(
										this@BaseService,
										RaopServer::class.java
									).putExtra(
										"name",
										resources.getString(R.string.app_name) + "-" + AppConfigure.getBtName()
									).putExtra("size", varHeight)
										.putExtra("fps", varWidth)
								)
							}
						} else { //通知airplay投屏断开
							// These resets match the 1006 branch of the AirPlay callback, so
							// either source can end the cast.
							RuntimeInfo.airplayIsStart = false
							RuntimeInfo.isShowIOSPwdView = false
							EventBus.getDefault().post(SystemEvent(SystemEvent.TYPE_MIRROR_STATE, 0))
						}
					}
				}

				override fun onTcpRetryConnect(device: Device, isSucess: Boolean) {
					// Sticky, so a screen opened after the retry still sees whether it succeeded.
					EventBus.getDefault().postSticky(
						if (isSucess) {
							SystemEvent(SystemEvent.TYPE_CONNECTED)
						} else {
							SystemEvent(SystemEvent.TYPE_RETRY_CONNECT)
						}
					)
				}

				override fun onHidJudge(device: Device, mac: String, varHid: Int) {
					// A value of 0 is answered to the engine as 1, and any other value is echoed
					// unchanged. The test below still uses the original value: for varHid 0 the
					// engine receives 1, but no device is bound and no player opens. Only an
					// incoming 1 binds the MAC and launches the player with codec 0.
					runBlocking {
						when (varHid) {
							0 -> {
								SDKEngine.INSTANCE.onHidJudge(1)
							}
							else -> {
								SDKEngine.INSTANCE.onHidJudge(varHid)
							}
						}
						if (varHid == 1) {
							HidControlUtil.getInstance().setBluetoothDevice(mac)
							EventBus.getDefault().postSticky(SystemEvent(SystemEvent.TYPE_MIRROR_STATE, 1))
							startActivity(
								Intent(
									this@BaseService,
									MirrorPlayerActivity::class.java
								).putExtra("has_time", true)
									.putExtra("dev_type", device.os)
									.putExtra("videoCodec", 0)
									.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP or Intent.FLAG_ACTIVITY_NEW_TASK)
							)
						}
					}
				}

				//屏幕方向变换通知
				override fun onMirrorOriChange(
					ori: Int,
					varWidth: Int,
					varHeight: Int,
					refreash: Boolean
				) {
					if (!"omnienjoy_TV_DANGBEI".contains("omnienjoy_TV") && BluetoothAdapter.getDefaultAdapter() != null) {
						HidControlUtil.getInstance().setOri(ori, refreash)
					}
				}

				override fun onRemoteControl(state: Int, varWidth: Int, varHeight: Int) {
					L.i(
						TAG,
						"BaseService onRemoteControl state:$state video_size:$varWidth video_fps:$varHeight"
					)
					runBlocking {
						// State 1 with 1280 and 30 calls startRecording(1280, 30) and passes
						// video_size 1280 and video_fps 30 to the player. Any other state only
						// posts sticky state 0.
						if (state == 1) {
							// The request's two numbers are the capture's width and frame rate.
							ScreenRecordManager.getInstance().startRecording(varWidth, varHeight)
							EventBus.getDefault().postSticky(SystemEvent(SystemEvent.TYPE_MIRROR_STATE, 1))
							startActivity(
								Intent(
									this@BaseService,
									MirrorPlayerActivity::class.java
								).putExtra("has_time", true)
									.putExtra("video_size", varWidth)
									.putExtra("video_fps", varHeight)
									.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP or Intent.FLAG_ACTIVITY_NEW_TASK)
							)
						} else {
							EventBus.getDefault().postSticky(SystemEvent(SystemEvent.TYPE_MIRROR_STATE, 0))
						}
					}
				}

				override fun onAdjusting(state: Int) {
					runBlocking {
						// The callback thread waits on runBlocking until this body completes.
						this@BaseService.launchBackToSquareOne(state)
					}
				}

				override fun onAdjustingStep(step: Int, varWidth: Int, varHeight: Int) {
					runBlocking {
						this@BaseService.launchAdjustingStep(step, varWidth, varHeight)
					}
				}

				override fun setDir(dir: DoubleArray) {
					runBlocking {
						// Stores the array reference itself in the shared CMDBuilder field, so
						// later changes to the caller's array are visible there.
						CMDBuilder.dirInfo = dir
					}
				}

				override fun onScreen(device: Device, state: Int) {
					EventBus.getDefault().postSticky(SystemEvent(SystemEvent.TYPE_SCREEN_STATE, state))
				}

				@SuppressLint("MissingPermission")
				override fun onCMD201() {
					// Without an adapter, no reply is sent at all. Otherwise each bonded device
					// becomes one entry with mac and deviceName, so two bonded devices give a JSON
					// array of two objects.
					if (BluetoothAdapter.getDefaultAdapter() != null) {
						val pairedDevices: Set<BluetoothDevice> = BluetoothAdapter.getDefaultAdapter().bondedDevices
						val entityList: MutableList<BtPairEntity> = ArrayList()
						for (device in pairedDevices) {
							val entity = BtPairEntity()
							entity.mac = device.address
							entity.deviceName = device.name
							entityList.add(entity)
							L.i("bondDev "+device.name+" "+device.address)
						}
						val json = Gson().toJson(entityList)
						SDKEngine.INSTANCE.senCMD201(json)
					}
				}

				override fun onCMD1Verify() {
					// The checks run in order and the first failure wins: 3 means no touch screen,
					// 1 means no Bluetooth support, 4 means the adapter is off, and 0 means all
					// checks passed. For example, a touch device with Bluetooth switched off
					// replies 4.
					var sta = 0
					if (!Common.isDeviceTouchScreen(this@BaseService)) {
						sta = 3
					} else if (!Common.isBluetoothSupported(this@BaseService)) {
						sta = 1
					} else if (!BluetoothAdapter.getDefaultAdapter().isEnabled()) {
						sta = 4
					}
					SDKEngine.INSTANCE.senCMD1Verify(sta)
				}
			}) > 0
		) {
			EventBus.getDefault().postSticky(SystemEvent(SystemEvent.TYPE_QRCODE))
		}
		// the file-receiving server, on the two file ports it allocates
		startTransferSetup()
		// Message 0 advertises over NSD and message 1 starts the renderer. The explicit start
		// below also starts it; a second start only repeats onStartCommand.
		handler.sendEmptyMessage(0)
		handler.sendEmptyMessage(1)
		// The TV's own screen, sound, rotation and brightness go to the peer through this callback.
		ScreenRecordManager.getInstance().callback = screenRecordCallback
		applicationContext.startService(
			Intent(
				this,
				DLNARendererService::class.java
			)
		)
		// Each new DLNA session first stops any mirror, then picks a player by media type and
		// posts DLNA state 2, 3 or 4 for video, audio or image.
		DLNASessionManager.newSessionListener = object : IDLNANewSession {
			override fun newPlayer(context: Context, uri: String, data: String) {
				L.i(TAG, "BaseService onDLStateChange idlnaNewSession :$uri $data")
				SDKEngine.INSTANCE.stopMirror()
				val mediaInfo = MediaUtils.parseMediaInfo(uri, data)
				Constants.setShowDLNA(true)
				var intentPlayer = Intent()
				when (mediaInfo.mediaType) {
					MediaType.TYPE_VIDEO -> {
						EventBus.getDefault().post(SystemEvent(SystemEvent.TYPE_DLNA_STATE, 2))
						intentPlayer = Intent(context, DlnaPlayerActivity::class.java)
					}
					MediaType.TYPE_AUDIO -> {
						EventBus.getDefault().post(SystemEvent(SystemEvent.TYPE_DLNA_STATE, 3))
						intentPlayer = Intent(context, DlnaAudioPlayerActivity::class.java)
					}
					MediaType.TYPE_IMAGE -> {
						EventBus.getDefault().post(SystemEvent(SystemEvent.TYPE_DLNA_STATE, 4))
						intentPlayer = Intent(context, DlnaIMGPlayerActivity::class.java)
					}
					else -> {
					}
				}
				// An unrecognised type leaves an empty Intent that no activity resolves.
				// startActivity then throws, and the catch shows the unsupported-playback toast.
				try {
					intentPlayer.putExtra("EXTRA_KEY_MEDIA_URL", uri)
					intentPlayer.putExtra("EXTRA_KEY_MEDIA_INFO", mediaInfo)
					intentPlayer.putExtra("EXTRA_KEY_MEDIA_DATA", data)
					intentPlayer.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
					context.startActivity(intentPlayer)
				} catch (ex: Exception) {
					CustomToast.getInstance().showToastShort(R.string.txt_do_not_support_playback)
				}
			}

			override fun stop() {
				// Clears the DLNA flag and posts state 0, the value the per-type branches above
				// never use.
				Constants.setShowDLNA(false)
				L.i(TAG, "BaseService onDLStateChange stop")
				EventBus.getDefault().post(SystemEvent(SystemEvent.TYPE_DLNA_STATE, 0))
			}
		}
		RaopServer.getInstance().setAirPlayerCallback(object : RaopServer.AirPlayerCallback {
			// count holds the frames since the last fps sample, olderWidth the last width logged,
			// and temp the time of the last fps sample; onRecvVideoData shadows temp with a local
			// buffer, hence this.temp there.
			var count = 0
			var olderWidth = 0.0f
			var temp: Long = 0
			override fun onScreenOnOrOff(state: Int) {
				EventBus.getDefault().postSticky(SystemEvent(SystemEvent.TYPE_SCREEN_STATE, state))
			}

			//开始airplay投屏和取消
			//1005=开始投屏；1006=取消投屏
			override fun onStartOrStop(cmd: Int) {
				when (cmd) {
					// 1005 marks the cast as started, tells the engine data arrived, and opens the
					// player with dev_type 1 and codec 1. 1006 reverses the flags and posts state
					// 0. Other codes are ignored.
					1005 -> {
						RuntimeInfo.airplayIsStart = true
						RuntimeInfo.isShowIOSPwdView = false
						SDKEngine.INSTANCE.airplayCastDataReceived(1)
						startActivity(
							Intent(
								this@BaseService,
								MirrorPlayerActivity::class.java
							).putExtra("has_time", true)
								.putExtra("dev_type", 1)
								.putExtra("videoCodec", 1)
								.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP or Intent.FLAG_ACTIVITY_NEW_TASK)
						)
					}
					1006 -> {
						SDKEngine.INSTANCE.airplayCastDataReceived(0)
						RuntimeInfo.airplayIsStart = false
						RuntimeInfo.isShowIOSPwdView = false
						EventBus.getDefault().post(SystemEvent(SystemEvent.TYPE_MIRROR_STATE, 0))
					}
				}
			}

			//分辨率改变
			override fun onSizeChange(width: Float, height: Float) {
				// Logs the queue size only when the width differs from the last one logged; the
				// height is not compared.
				if (olderWidth != width) {
					L.i(
						TAG,
						"onSizeChange h264Queue.size:${
							VideoManage.getInstance().h264Queue.size
						}"
					)
					olderWidth = width
				}
			}

			override fun onHeartbeat() {
				RuntimeInfo.setHeartbeat()
			}

			override fun onRecvAudioData(pcm: ShortArray, length: Long): Boolean {
				// Returns true without using the PCM data.
				return true
			}

			override fun onRecvVideoData(
				nal: ByteArray,
				nalType: Int,
				dts: Long,
				pts: Long,
			) {
				// Frames tagged -1000 are logged and dropped before anything is queued.
				if (nalType == -1000) {
					L.d(TAG, "AirPlayerCallback->onRecvVideoData-> nalType:$nalType,dts=$dts ,pts=$pts")
					return
				}
				try {
					// Each queued entry is an 8-byte big-endian dts followed by the NAL bytes. A
					// 100-byte NAL becomes a 108-byte buffer, with bytes 0 to 7 holding the dts.
					// Any exception drops the frame silently.
					val temp = ByteArray(nal.size + 8)
					//dts
					val changeDts = ByteUtils.toBigEndianBytes(dts)
					System.arraycopy(changeDts, 0, temp, 0, 8)
					//数据帧
					System.arraycopy(nal, 0, temp, 8, nal.size)
					VideoManage.getInstance().h264Queue.put(
						temp
					)
					count++
					if (System.currentTimeMillis() - this.temp >= 3000) {
						this.temp = System.currentTimeMillis()
						RuntimeInfoUtil.getInstance().runtimeInfo.setFps(count / 3)
						count = 0
					}
				} catch (e: Exception) {
				}
			}
		})
		runBlocking {
			// A decoder init failure is only logged, and the service carries on.
			try {
				NalUtils.initDecoder(AppConfigure.getContext())
			} catch (e: Exception) {
				Log.e(TAG, "initDecoder failed", e)
			}
		}
		// Most of these actions are only logged by broadcastReceiver; only Wi-Fi network state and
		// Bluetooth adapter state change anything.
		val intentFilter = IntentFilter()
		intentFilter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION)
		intentFilter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION)
		intentFilter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED)
		intentFilter.addAction(Intent.ACTION_SCREEN_ON)
		intentFilter.addAction(Intent.ACTION_SCREEN_OFF)
		intentFilter.addAction(Intent.ACTION_POWER_CONNECTED)
		intentFilter.addAction(Intent.ACTION_POWER_DISCONNECTED)
		intentFilter.addAction("android.net.wifi.WIFI_AP_STATE_CHANGED")
		intentFilter.addAction("com.samsung.aottv.POWER_OFF")
		intentFilter.addAction("com.samsung.aottv.POWER_ON")
		// API 34 and up require an explicit exported flag for context-registered receivers whose
		// filter includes non-system broadcasts.
		if (Build.VERSION.SDK_INT >= 34) {
			registerReceiver(broadcastReceiver, intentFilter, RECEIVER_EXPORTED);
		} else {
			registerReceiver(broadcastReceiver, intentFilter)
		}
		if (bluetoothAdapter != null) {
			registerReceiver()
		}
		// Registered last. EventBus keeps one sticky event per class, so only the most recently
		// posted SystemEvent is replayed to onSystemEventBus on registration.
		EventBus.getDefault().register(this)
	}

	@Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
	@Synchronized
	fun onAirplayEventBus(event: AirplayEvent) {
		L.e("BaseService->onAirplayEventBus->onNEvent:${event.code}")
		// Removing the sticky event keeps it from being replayed to later subscribers; the event
		// is otherwise only logged.
		EventBus.getDefault().removeStickyEvent(event)
	}

	@Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
	@Synchronized
	fun onSystemEventBus(event: SystemEvent) {
		// Restarts discovery under the current name. RaopServer is restarted only for a device
		// whose os is 1, and without size or fps extras. NSD is re-advertised 2 s later.
		// removeCallbacksAndMessages also drops any pending delayed DLNA start from the Wi-Fi
		// receiver.
		if (event.cmd == SystemEvent.TYPE_RESTART_DLAN) {
			val device = SDKEngine.INSTANCE.getCurrentDevice()
			val type = device?.os ?: 0
			if (type == 1) {
				startService(
					Intent(
						this,
						RaopServer::class.java
					).putExtra(
						"name",
						resources.getString(R.string.app_name) + "-" + AppConfigure.getBtName()
					)
				)
			}
			L.d(TAG, "去重新启动DLNA")
			// A running renderer keeps its name: it is stopped first, so the start creates it anew
			// under the new name.
			applicationContext.stopService(Intent(this, DLNARendererService::class.java))
			applicationContext.startService(
				Intent(
					this,
					DLNARendererService::class.java
				)
			)
			NSDServer.getInstance().stopNSDServer()
			handler.removeCallbacksAndMessages(null)
			handler.sendEmptyMessageDelayed(0, 2000)
		} else if (event.cmd == SystemEvent.TYPE_BT_ENABLED) {
			// a phone is connected: the connected-device screen
			startActivity(Intent(this, DeviceConnectedActivity::class.java).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
		} else if (event.cmd == SystemEvent.TYPE_FOREGROUND) {
			val wf = event.value
			// Acts only for value 0 while the TV is not recording itself. Posting 1 then 0
			// delivers both to current subscribers and leaves 0 as the sticky value.
			if (wf == 0) {
				if (!ScreenRecordManager.getInstance().running.get()) {
					val currentDevice = SDKEngine.INSTANCE.getCurrentDevice()
					if (currentDevice != null) {
						SDKEngine.INSTANCE.stopMirror()
						stopService(Intent(this, RaopServer::class.java))
					}
					EventBus.getDefault().postSticky(SystemEvent(SystemEvent.TYPE_MIRROR_STATE, 1))
					EventBus.getDefault().postSticky(SystemEvent(SystemEvent.TYPE_MIRROR_STATE, 0))
				}
			}
		}
	}

	/**
	 * Overloads the platform registerReceiver with a no-argument version that listens only for ACL
	 * connect and disconnect.
	 */
	private fun registerReceiver() {
		val filter = IntentFilter()
		filter.addAction(BluetoothDevice.ACTION_ACL_CONNECTED)
		filter.addAction(BluetoothDevice.ACTION_ACL_DISCONNECTED)
		if (Build.VERSION.SDK_INT >= 34) {
			registerReceiver(btBroadcastReceiver, filter, RECEIVER_EXPORTED);
		} else {
			registerReceiver(btBroadcastReceiver, filter)
		}
	}

	/**
	 * Forwards the recorder's encoded video, audio and display changes to the current device
	 * through TransportSdk. With no device connected, the target id is null. Every send catches
	 * its exceptions, so a transport failure never reaches the recorder.
	 */
	internal val screenRecordCallback: ScreenRecordCallback = object : ScreenRecordCallback {
		fun cmd_change(str: String?) {
			try {
				L.i(TAG, "BaseService->cmd_change data:$str")
				val instance = TransportSdk.getInstance()
				val currentDevice = SDKEngine.INSTANCE.getCurrentDevice()
				var strValue: String? = null
				if (currentDevice != null) {
					strValue = currentDevice.deviceId
				}
				instance.sendCmdMessage(strValue, str?.toByteArray())
			} catch (e: Exception) {
			}
		}

		override fun video_change(bs: ByteArray?) {
			if (this@BaseService.lastVideoTime == 0L) {
				this@BaseService.lastVideoTime = System.currentTimeMillis()
			} else {
				val currentTimeMillis = System.currentTimeMillis()
				val interval = currentTimeMillis - this@BaseService.lastVideoTime
				this@BaseService.lastVideoTime = currentTimeMillis
			}
			try {
				L.i(TAG, "BaseService->video_change size:" + (bs?.size))
				val instance = TransportSdk.getInstance()
				val currentDevice = SDKEngine.INSTANCE.getCurrentDevice()
				val strValue = currentDevice?.deviceId
				// A null frame throws at bs!!, and the catch drops it.
				instance.sendVideoMessage(strValue, bs!!)
			} catch (e: Exception) {
			}
		}

		override fun audio_change(bs: ByteArray?) {
			try {
				L.i(TAG, "BaseService->audio_change ")
				val instance = TransportSdk.getInstance()
				val currentDevice = SDKEngine.INSTANCE.getCurrentDevice()
				val strValue = currentDevice?.deviceId
				instance.sendAudioMessage(strValue, bs!!)
			} catch (e: Exception) {
			}
		}

		override fun screen_change(screen: Int) {
			try {
				L.i(TAG, "BaseService->screen_change  ")
				val instance = TransportSdk.getInstance()
				val currentDevice = SDKEngine.INSTANCE.getCurrentDevice()
				val strValue = currentDevice?.deviceId
				instance.sendCmdMessage(strValue, CMDBuilder.getScreen(screen))
			} catch (e: Exception) {
			}
		}

		override fun rotation_change(orientation: Int, displayRotation: Int, rotation: Int) {
			try {
				L.i(TAG, "BaseService->rotation_change  ")
				val instance = TransportSdk.getInstance()
				val currentDevice = SDKEngine.INSTANCE.getCurrentDevice()
				instance.sendCmdMessage(
					currentDevice?.deviceId,
					CMDBuilder.getRotation(orientation)
				)
			} catch (e: Exception) {
			}
		}

		override fun brightness_change(bright: Int) {
			try {
				L.i(TAG, "BaseService->brightness_change  ")
				val instance = TransportSdk.getInstance()
				val currentDevice = SDKEngine.INSTANCE.getCurrentDevice()
				instance.sendCmdMessage(
					currentDevice?.deviceId,
					CMDBuilder.getBrightness(bright)
				)
			} catch (e: Exception) {
			}
		}

		override fun screen_state_change(en: StateEnum?) {
			L.i(TAG, "BaseService->screen_state_change state:$en")
			when (en) {
				// On success, control mode 1 is reported with the real screen size, and
				// screenStateChange runs in finally even when that report throws. Error and refuse
				// report mode 0; a null or any other state does nothing.
				StateEnum.STATE_SUCCESS -> {
					try {
						SDKEngine.INSTANCE.onSendSmartControl(
							1,
							ScreenRecordManager.getInstance().realScreenSize.width,
							ScreenRecordManager.getInstance().realScreenSize.height
						)
					} catch (e: Exception) {
					} finally {
						runBlocking {
							screenStateChange(this@BaseService)
						}
					}
				}
				StateEnum.STATE_ERROR, StateEnum.STATE_REFUSE -> try {
					SDKEngine.INSTANCE.onSendSmartControl(
						0,
						ScreenRecordManager.getInstance().realScreenSize.width,
						ScreenRecordManager.getInstance().realScreenSize.height
					)
				} catch (e: Exception) {
				}
				else -> {}
			}
		}
	}

	/**
	 * For an ACL connection, the device is read from the intent, through BluetoothIntentUtils on
	 * API 33 and up. When HidControlUtil judges it a phone, its address becomes the HID target.
	 */
	private val btBroadcastReceiver = object : BroadcastReceiver() {
		@SuppressLint("MissingPermission")
		override fun onReceive(context: Context?, intent: Intent?) {
			if (BluetoothDevice.ACTION_ACL_CONNECTED == intent?.action) {
				val device = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
					BluetoothIntentUtils.getBluetoothDevice(intent)
				} else {
					intent.getParcelableExtra<BluetoothDevice>(BluetoothDevice.EXTRA_DEVICE)
				}
				L.d(TAG,"蓝牙已连接")
				L.d(TAG,"连接蓝牙的名称: "+device?.name)
				L.d(TAG,"连接蓝牙的地址: "+device?.address)
				val isPhone = HidControlUtil.getInstance().isBluetoothDevicePhone(device!!)
				L.d(TAG,"连接蓝牙是否是手机: "+isPhone)
				if (isPhone){
					HidControlUtil.getInstance().setBluetoothDevice(device.address)
				}
			} else if (BluetoothDevice.ACTION_ACL_DISCONNECTED == intent?.action) {
				Log.d(TAG, "蓝牙连接已断开")
			}
		}
	}
	/**
	 * Wi-Fi connection changes drive discovery. The first CONNECTED broadcast restarts NSD, posts
	 * TYPE_QRCODE and, if the renderer is not running, schedules its start 10 s later.
	 * DISCONNECTED stops NSD and the renderer and posts TYPE_EMPTY_WIFI.
	 */
	private val broadcastReceiver = object : BroadcastReceiver() {
		@SuppressLint("NewApi")
		override fun onReceive(context: Context?, intent: Intent?) {
			val action: String? = intent?.action
			if ("android.net.wifi.WIFI_AP_STATE_CHANGED" == action) {
				// The AP extras are read with the regular Wi-Fi state keys, defaulting to 0, and
				// are only logged.
				val wifiState: Int = intent!!.getIntExtra(WifiManager.EXTRA_WIFI_STATE, 0)
				val lastWifiState: Int = intent.getIntExtra(WifiManager.EXTRA_PREVIOUS_WIFI_STATE, 0)
				L.i(TAG,"onReceive---------wifi_state =$wifiState ,previous_wifi_state=$lastWifiState")
			} else if(WifiManager.WIFI_STATE_CHANGED_ACTION == action){
				when(intent!!.getIntExtra(WifiManager.EXTRA_WIFI_STATE, WifiManager.WIFI_STATE_UNKNOWN)){
					WifiManager.WIFI_STATE_DISABLED -> {
						L.i(TAG,"onReceive---------wifi 关闭")
					}
					WifiManager.WIFI_STATE_ENABLED -> {
						L.i(TAG,"onReceive---------wifi 开启 ip:${NetManager.getConnectedIPAddress()}")
					}
				}
			}  else if (WifiManager.NETWORK_STATE_CHANGED_ACTION == action) {
				val info: NetworkInfo? = intent!!.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO)
				var state = info?.state
				if (state == NetworkInfo.State.CONNECTED) { //CONNECTED
					L.i(TAG,"onReceive---------onWifiEnabled ip:${NetManager.getConnectedIPAddress()}")
					// Two CONNECTED broadcasts in a row restart NSD once; the second is ignored
					// until a DISCONNECTED clears the flag.
					if (!isWifiEnable) {
						isWifiEnable = true
						NSDServer.getInstance().stopNSDServer()
						handler.removeCallbacksAndMessages(null)
						handler.sendEmptyMessage(0)
						EventBus.getDefault().postSticky(SystemEvent(SystemEvent.TYPE_QRCODE))
						if (!Common.isServiceExisted(this@BaseService, DLNARendererService::class.java.name)) {
							handler.sendEmptyMessageDelayed(1,10000)
						}
					}
				} else {
					// States other than CONNECTED and DISCONNECTED, such as CONNECTING, change
					// nothing.
					val wifiState = info?.state
					if (wifiState == NetworkInfo.State.DISCONNECTED) { //DISCONNECTED
						L.i(TAG,"onReceive---------onWifiDisabled")
						isWifiEnable = false
						NSDServer.getInstance().stopNSDServer()
						EventBus.getDefault().postSticky(SystemEvent(SystemEvent.TYPE_EMPTY_WIFI))
						applicationContext.stopService(
							Intent(
								this@BaseService,
								DLNARendererService::class.java
							)
						)
					}
				}
			}else if(BluetoothAdapter.ACTION_STATE_CHANGED == action){
				val blueState = intent!!.getIntExtra(BluetoothAdapter.EXTRA_STATE, 0)
				L.i("BaseService->hid action ACTION_STATE_CHANGED blueState:${blueState}")
				when (blueState) {
					// Both TURNING_OFF and OFF reach this branch. When BLUETOOTH_CONNECT is
					// granted, each one schedules its own enable call one second later.
					BluetoothAdapter.STATE_TURNING_OFF, BluetoothAdapter.STATE_OFF -> {
						val isBSJuage = ContextCompat.checkSelfPermission(this@BaseService, Manifest.permission.BLUETOOTH_CONNECT)
						if(isBSJuage == PackageManager.PERMISSION_GRANTED){
							L.e("BaseService->hid 蓝牙关闭 1秒后重新打开 end ")
							CoroutineScope(Dispatchers.IO).launch {
								delay(1000)
								BluetoothAdapter.getDefaultAdapter()?.enable()
							}
						}else{
							L.e("BaseService->hid 蓝牙关闭 无蓝牙权限 忽略 end ")
						}
					}
					BluetoothAdapter.STATE_TURNING_ON, BluetoothAdapter.STATE_ON -> {
						L.i("BaseService->hid action ACTION_STATE_CHANGED 蓝牙打开")
					}
				}
			}else if (Intent.ACTION_POWER_CONNECTED == action) {
				L.d(TAG,"ACTION_POWER_CONNECTED")
			} else if (Intent.ACTION_POWER_DISCONNECTED == action) {
				L.d(TAG,"ACTION_POWER_DISCONNECTED")
			} else if (Intent.ACTION_SCREEN_ON == action) {
				L.d(TAG,"ACTION_SCREEN_ON")
			} else if (Intent.ACTION_SCREEN_OFF == action) {
				L.d(TAG,"ACTION_SCREEN_OFF")
			}
		}
	}

	override fun onDestroy() {
		//清理广播
		try {
			if (bluetoothAdapter != null) {
				unregisterReceiver(btBroadcastReceiver)
			}
			unregisterReceiver(broadcastReceiver)
		} catch (e: Exception) {
			e.printStackTrace()
		}
		handler.removeCallbacksAndMessages(null)
		NSDServer.getInstance().stopNSDServer()
		removeAp()
		TransferUtil.getInstance().onDestroy()
		//在服务销毁的时候需要判断如果有在投屏需要通知断开
		if (SDKEngine.INSTANCE?.getCurrentDevice() != null) {
			SDKEngine.INSTANCE.stopMirror()
			SDKEngine.INSTANCE.disconnect()
			stopService(Intent(this, RaopServer::class.java))
		}
		// Posting 1 then 0 leaves 0 as the sticky mirror state for any later subscriber, as
		// onSystemEventBus does for TYPE_FOREGROUND.
		EventBus.getDefault().postSticky(SystemEvent(SystemEvent.TYPE_MIRROR_STATE, 1))
		EventBus.getDefault().postSticky(SystemEvent(SystemEvent.TYPE_MIRROR_STATE, 0))
		if (ScreenRecordManager.getInstance().running.get()) {
			ScreenRecordManager.getInstance().stopRecording()
			SysControlManage.getInstance().onDestroy()
		}
		EventBus.getDefault().unregister(this)
		L.d(TAG,"onDestroy() .....")
		super.onDestroy()
		L.d(TAG,"onDestroy() end")
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			NotificationUtil.setStop(this)
		}
	}

	/**
	 * START_STICKY makes the system recreate the service after killing it and call this with a
	 * null intent; the intent is ignored in every case.
	 */
	override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
		return START_STICKY
	}
}
