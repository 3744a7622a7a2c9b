/*
 * Shows the membership screen for the logged-in user and drives buying a TV membership. Cached
 * user and member JSON from preferences fill the header. member/products fills a three-column
 * grid, and one item is preselected through checkPay. Buying goes through order/create, then
 * either shows the returned wechatMpPay string as a QR code or calls payOrder, which stores
 * orderNo and shows the paymentInfo QR code. After that, the Handler `handle` runs the loop:
 * message 0 polls order/paymentResult, message 1 cancels the order, and message 2 asks
 * XiaoMiaoUtil for a result. All of these share orderNo, paymentCount, dialog and payEntity.
 */
package com.beltenor.omnienjoy.projector.activity

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.text.Html
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.widget.Toast
import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.GridLayoutManager
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.beltenor.common.AndroidUtil
import com.beltenor.common.AppConfigure
import com.beltenor.common.L
import com.beltenor.common.PreferenceUtils
import com.beltenor.engine.util.HttpUtils
import com.beltenor.engine.util.QrCodeUtil
import com.beltenor.omnienjoy.projector.R
import com.beltenor.omnienjoy.projector.adapter.MemberTypesAdapter
import com.beltenor.omnienjoy.projector.databinding.ActivityMemberBinding
import com.beltenor.omnienjoy.projector.dialog.AlertDialog
import com.beltenor.omnienjoy.projector.dialog.PayQrCodeDialog
import com.beltenor.omnienjoy.projector.dialog.QrCodeDialog
import com.beltenor.omnienjoy.projector.entity.ActionEntity
import com.beltenor.omnienjoy.projector.entity.MemberEntity
import com.beltenor.omnienjoy.projector.entity.MemberInfoEntity
import com.beltenor.omnienjoy.projector.entity.MemberTypeEntity
import com.beltenor.omnienjoy.projector.entity.OrderEntity
import com.beltenor.omnienjoy.projector.entity.UserInfo
import com.beltenor.omnienjoy.projector.listenner.IUpdateMemberCallBack
import com.beltenor.omnienjoy.projector.utils.ErrorCode
import com.beltenor.omnienjoy.projector.utils.LocalLoginUtil
import com.beltenor.omnienjoy.projector.utils.MemberUseUtil
import com.beltenor.omnienjoy.projector.utils.PictureUtil
import com.beltenor.omnienjoy.projector.utils.XiaoMiaoUtil
import com.beltenor.omnienjoy.projector.view.CircleImageDrawable
import com.beltenor.omnienjoy.projector.view.CustomToast
import com.nostra13.universalimageloader.core.ImageLoader
import org.json.JSONObject

/**
 * Every request below wraps its fields in a BaseRequest whose userId comes from userInfo, and is
 * sent as Gson JSON through HttpUtils.postJson.
 */
class MemberActivity : BaseActivity() {
    private val TAG = "tag_" + MemberActivity::class.java.simpleName

    /**
     * Parsed in onCreate from the "user_info" preference; when it is null, every request goes out
     * with a null userId.
     */
    private var userInfo: UserInfo? = null

    private lateinit var binding: ActivityMemberBinding

    /**
     * The member type last passed to checkPay; createOrder reads its memberId and does nothing
     * while this is still null.
     */
    private var payEntity: MemberTypeEntity? = null

    private var memberTypesAdapter: MemberTypesAdapter? = null

    /**
     * Time of the last accepted grid click; clicks that come sooner than 800 ms after it are
     * dropped.
     */
    private var olderClickTime: Long = 0L

    /**
     * Toggled only by the ivChecked click, where it picks which checkbox icon is shown.
     */
    private var isRead = false

    /**
     * The current payment QR dialog; showQrcode replaces it each time, and paymentResult dismisses
     * it once an order ends.
     */
    private var dialog: PayQrCodeDialog? = null

    /**
     * Set only by payOrder; cancelOrderNo and paymentResult return at once while it is empty.
     */
    private var orderNo = ""

    /**
     * Counts replies of orderState 1 from order/paymentResult; reset by payOrder and
     * cancelOrderNo, and polling stops once it reaches 30.
     */
    private var paymentCount = 0

    /**
     * Posts order/cancel for the current orderNo. A 200 reply, and also a reply that fails to
     * parse, ends in LocalLoginUtil.updateUser(); any other code goes to ErrorCode.
     */
    private fun cancelOrderNo() {
        if (TextUtils.isEmpty(orderNo) || orderNo == "") return
        val data: MutableMap<String?, Any?> = mutableMapOf()
        val baseRequest = com.beltenor.engine.api.BaseRequest<Any>()
        baseRequest.userId = userInfo?.userId

        data["orderNo"] = orderNo
        baseRequest.setData(data)
        val jsonStr = Gson().toJson(baseRequest)
        L.d(TAG, "jsonStr:$jsonStr")
        // Reset before the request, so the next order's polling starts from zero whatever the
        // reply is.
        paymentCount = 0
        HttpUtils.getInstance().postJson("order/cancel", jsonStr, object : HttpUtils.HttpCallback() {
            override fun onError(errorCode: String?) {
                super.onError(errorCode)
                // An error string containing "401" is trimmed and read as an Int error code; any
                // other error just refreshes the user.
                if (errorCode?.contains("401") == true)
                    ErrorCode.ErrorString(errorCode.trim().toInt())
                else
                    LocalLoginUtil.getInstance().updateUser()
            }

            override fun onSuccess(data: String?) {
                L.d(TAG, "cancelOrderNo data:$data")
                try {
                    val json = JSONObject(data!!)
                    val code: Int = json.getInt("code")
                    if (code == 200) {
                        LocalLoginUtil.getInstance().updateUser()
                    } else {
                        ErrorCode.ErrorString(code)
                    }
                } catch (e: Exception) {
                    LocalLoginUtil.getInstance().updateUser()
                }
            }
        })
    }

    private fun haunPay(payInfo: String?) {
        val url =
            "https://service.example/OMNIEnjoy/res/download-page/OMNIEnjoy.html?$payInfo"
        L.d(TAG, "haunPay payment:$url")

        val payParams = Uri.parse(url)
        val appPayKey = payParams.getQueryParameter("appPayKey")!!.trim()
        val noticeUrl = payParams.getQueryParameter("noticeUrl")!!.trim()
        val orderNo = payParams.getQueryParameter("orderNo")!!.trim()
        val orderType = payParams.getQueryParameter("orderType")!!.trim()
        val productCount = payParams.getQueryParameter("productCount")!!.trim()
        val productDescribe = payParams.getQueryParameter("productDescribe")!!.trim()
        val productName = payParams.getQueryParameter("productName")!!.trim()
        val productPrice = payParams.getQueryParameter("productPrice")!!.trim()
        val signType = payParams.getQueryParameter("signType")!!.trim()
        val validateType = payParams.getQueryParameter("validateType")!!.trim()
        L.d(TAG, "haunPay validateType:$validateType")
        val intent = Intent(this, HuanPayActivity::class.java)

        intent.putExtra("productName", productName)
        intent.putExtra("productCount", productCount)
        intent.putExtra("productPrice", productPrice)
        intent.putExtra("appSerialNo", orderNo)
        intent.putExtra("appPayKey", appPayKey)
        intent.putExtra("userId", userInfo?.userId)
        intent.putExtra("signType", signType)
        intent.putExtra("validateType", validateType)
        intent.putExtra("noticeUrl", noticeUrl)
        intent.putExtra("huan", 1)
        startActivityForResult(intent, 0)
    }

    /**
     * Handles only request code 0 with RESULT_OK. A missing "state" extra, or any nonzero state,
     * counts as paid and starts polling after 1 s through message 0. A state of 0 shows the
     * failure toast and sends message 1 to cancel the order.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (0 == requestCode && Activity.RESULT_OK == resultCode) {
            val payState = data?.getIntExtra("state", 0)
            if (payState == null || 0 != payState) {
                L.d(TAG, "支付成功")
                handle.sendEmptyMessageDelayed(0, 1000L)
            } else {
                CustomToast.getInstance().showToastShort("支付失败")
                handle.sendEmptyMessage(1)
                L.d(TAG, "支付失败")
            }
        }
    }

    /**
     * Asks the server for the state of orderNo; each reply either ends the loop or posts message 0
     * again, which calls back into this method.
     */
    private fun paymentResult() {
        if (TextUtils.isEmpty(orderNo) || orderNo == "") return
        val data: MutableMap<String?, Any?> = mutableMapOf()
        val baseRequest = com.beltenor.engine.api.BaseRequest<Any>()
        baseRequest.userId = userInfo?.userId

        data["orderNo"] = orderNo
        baseRequest.setData(data)
        val jsonStr = Gson().toJson(baseRequest)
        L.d(TAG, "jsonStr:$jsonStr")
        HttpUtils.getInstance()
            .postJson("order/paymentResult", jsonStr, object : HttpUtils.HttpCallback() {
                override fun onError(errorCode: String?) {
                    super.onError(errorCode)
                    if (errorCode?.contains("401") == true) {
                        ErrorCode.ErrorString(errorCode.trim().toInt())
                    } else {
                        // Errors other than 401 retry after 1 s and do not add to paymentCount, so
                        // they count toward no limit.
                        handle.sendEmptyMessageDelayed(0, 1000L)
                    }
                }

                override fun onSuccess(data: String?) {
                    L.d(TAG, "paymentResult data:$data")
                    try {
                        val json = JSONObject(data)
                        val code: Int = json.getInt("code")
                        if (code == 200) {
                            val data = json.getString("data")

                            val json = JSONObject(data)

                            val orderState: Int = json.getInt("orderState")
                            // States 0 and 4 show the failure toast and close the dialog, and
                            // state 2 marks success. Any state not listed does nothing, which also
                            // ends the polling.
                            when (orderState) {
                                0, 4 -> {
                                    CustomToast.getInstance().showToastShort("支付失败")
                                    dialog?.dismiss()
                                }

                                1 -> {
                                    // Example: thirty replies of state 1 in a row raise the count
                                    // from 1 to 30. Replies 1–29 each schedule another poll 3 s
                                    // later, and the 30th closes the dialog, so pending polling
                                    // lasts about 90 s.
                                    paymentCount++
                                    if (paymentCount < 30) {
                                        handle.sendEmptyMessageDelayed(0, 3000L)
                                    } else {
                                        dialog?.dismiss()
                                    }
                                }

                                2 -> {
                                    CustomToast.getInstance().showToastShort("支付成功")
                                    // Clears the cached member JSON before updateUser asks
                                    // LocalLoginUtil to refresh it; changeView re-renders from it
                                    // in the callback.
                                    PreferenceUtils.applyString("member_info", "")
                                    updateUser()
                                    dialog?.dismiss()
                                }
                            }
                        } else {
                            ErrorCode.ErrorString(code)
                        }
                    } catch (e: Exception) {
                        // A reply that fails to parse also retries after 1 s without counting.
                        handle.sendEmptyMessageDelayed(0, 1000L)
                    }
                }
            })
    }

    /**
     * Created along with the activity, so its messages run on the thread that built it. Codes: 0
     * polls the payment result, 1 cancels the order, 2 queries XiaoMiaoUtil. Returning false lets
     * Handler's own handleMessage run too.
     */
    val handle = Handler { message ->
        when (message.what) {
            0 -> {
                paymentResult()
            }

            1 -> {
                cancelOrderNo()
            }

            2 -> {
                xiaomiPayment()
            }
        }
        false
    }

    /**
     * Builds a new dialog holding paymentInfo as a QR code of dp_240 by dp_240. Its cancel and pay
     * callbacks start the right check: message 2 when xiaomi is true, otherwise message 0. Any
     * exception here is swallowed, and the dialog field then holds the partly set up dialog.
     */
    private fun showQrcode(paymentInfo: String, xiaomi: Boolean = false) {
        try {
            dialog = PayQrCodeDialog(this)
            val qrCode = QrCodeUtil.generateQRCode(
                paymentInfo,
                AppConfigure.getContext().resources.getDimension(R.dimen.dp_240).toInt(),
                AppConfigure.getContext().resources.getDimension(R.dimen.dp_240).toInt()
            )
            // Not cancelable, so it closes only through its own callbacks or through the dismiss
            // calls in paymentResult.
            dialog?.setCancelable(false)
            dialog?.setQrcode(qrCode)
            dialog?.setOnPayCallBack(object : PayQrCodeDialog.OnPayCallBack {
                // On cancel, a non-xiaomi order is polled at once, while the xiaomi check waits
                // 100 ms.
                override fun onCancel() {
                    if (xiaomi) {
                        handle.sendEmptyMessageDelayed(2, 100L)
                    } else {
                        handle.sendEmptyMessage(0)
                    }
                }

                override fun onPayClick() {
                    handle.sendEmptyMessageDelayed(if (xiaomi) 2 else 0, 100L)
                }
            })
        } catch (e: Exception) {
        }
    }

    /**
     * Renders the header from the "member_info" preference and does nothing while that preference
     * is empty. updateUser's callback calls this again, so it must tolerate being called
     * repeatedly.
     */
    @SuppressLint("NewApi")
    private fun changeView() {
        val info = PreferenceUtils.getString("member_info", "")

        if (!TextUtils.isEmpty(info)) {
            val member = Gson().fromJson(info, MemberInfoEntity::class.java)
            L.e(TAG, "changeView MemberEntity = $member")
            val avatar = member.avatar
            // The literal text "null" is treated the same as an empty avatar and shows the default
            // icon.
            if (!TextUtils.isEmpty(avatar) && avatar != "null") {
                var bitmap: Bitmap? = null
                // The avatar is first tried as base64. If decoding throws or returns null, the
                // same string is handed to ImageLoader as an image URI.
                try {
                    bitmap = AndroidUtil.base642Bitmap(avatar)
                } catch (e: Exception) {

                }
                if (bitmap == null) {
                    ImageLoader.getInstance()
                        .displayImage(avatar, binding.ivHeard, PictureUtil.getHeadOptions())
                } else {
                    // A decoded bitmap is drawn clipped to a circle with a radius of dip2px(34).
                    val roundedBitmapDrawable =
                        CircleImageDrawable(bitmap, AndroidUtil.dip2px(34f).toFloat())

                    binding.ivHeard.setImageDrawable(roundedBitmapDrawable)
                }
            } else {
                binding.ivHeard.setImageResource(R.drawable.svg_login_icon)
            }
            var userName = member.alias
            L.d(TAG, "wx_user_info userName:$userName")
            // The alias wins unless it is empty or the literal "null", in which case userName is
            // used.
            if (TextUtils.isEmpty(userName) || userName == "" || userName == "null") {
                userName = member.userName
            }
            // When both alias and userName are empty, neither the name nor the membership status
            // is updated.
            if (!TextUtils.isEmpty(userName) && userName != "") {
                if (AndroidUtil.isPhoneNumber(userName)) {
                    // substring(7, 11) needs at least 11 characters. Example: "12345678901" keeps
                    // characters 0–2 and 7–10 and becomes "123****8901".
                    val first3 = userName.substring(0, 3)
                    val last4 = userName.substring(7, 11)
                    userName = "$first3****$last4"
                    binding.txtUserName?.text = userName
                } else if (AndroidUtil.isEmail(userName)) {
                    val pattern = Regex("(\\w?)(\\w+)(\\w)(@\\w+\\.[a-z]+(\\.[a-z]+)?)")
                    userName = pattern.replace(userName, "$1****$3$4")
                    binding.txtUserName?.text = userName
                } else {
                    binding.txtUserName?.text = userName
                }
                try {
                    // Membership status comes from the first member entry whose productCategory is
                    // "product_tv". An empty list, no such entry, or any exception gives the
                    // not-available text with the VIP icon hidden.
                    if (member.members.isEmpty()) {
                        binding.ivVipSmall?.visibility = View.GONE
                        binding.tvMemberType?.text = getString(R.string.txt_member_not_available)
                    } else {
                        val dto = member.members.firstOrNull { it.productCategory == "product_tv" }
                        if (dto != null) {
                            binding.tvMemberType?.text =
                                getString(R.string.txt_member_valid_date).format(dto.memberExpirationDate)
                            binding.ivVipSmall?.visibility = View.VISIBLE
                        } else {
                            binding.ivVipSmall?.visibility = View.GONE
                            binding.tvMemberType?.text = getString(R.string.txt_member_not_available)
                        }
                    }
                } catch (e: Exception) {
                    binding.ivVipSmall?.visibility = View.GONE
                    binding.tvMemberType?.text = getString(R.string.txt_member_not_available)
                }
            }
        }
    }

    /**
     * Prices are in hundredths. Example: a price of 3000 with a favorablePrice of 1990 gives spare
     * (3000 − 1990) / 100.00 = 10.1 and pay 19.9 before double2String formats them; only pay
     * reaches the button.
     */
    private fun checkPay(payEntity: MemberTypeEntity) {
        this.payEntity = payEntity
        val spare = AndroidUtil.double2String((payEntity.price - payEntity.favorablePrice) / 100.00)

        val pay = AndroidUtil.double2String((payEntity.favorablePrice) / 100.00)
        L.d(TAG, "spare=$spare ,pay=$pay ")
        binding.btnPay.text = getString(R.string.txt_sure_pay).format(pay)
    }

    private fun createOrder() {
        val data: MutableMap<String?, Any?> = mutableMapOf()
        val baseRequest = com.beltenor.engine.api.BaseRequest<Any>()
        baseRequest.userId = userInfo?.userId
        // A member type must already be chosen through checkPay; otherwise no order is created. btn_pay
        // can reach here before queryMemberTypes has filled payEntity.
        data["memberId"] = payEntity?.memberId ?: return
        // Fixed request values sent with every order; the server's reply decides the payment path
        // below.
        data["payChannel"] = 2
        data["payment"] = 0
        baseRequest.setData(data)
        val jsonStr = Gson().toJson(baseRequest)
        L.d(TAG, "createOrder jsonStr:$jsonStr")
        HttpUtils.getInstance().postJson("order/create", jsonStr, object : HttpUtils.HttpCallback() {
            // Only 401 errors are mapped to a message; other failures are handled by the base
            // callback alone.
            override fun onError(errorCode: String?) {
                super.onError(errorCode)
                if (errorCode?.contains("401") == true)
                    ErrorCode.ErrorString(errorCode.trim().toInt())
            }

            override fun onSuccess(data: String?) {
                L.d(TAG, "createOrder data:$data")
                try {
                    val json = JSONObject(data)
                    val code: Int = json.getInt("code")
                    if (code == 200) {
                        val jsonData = json.getString("data")
                        val payEntity: OrderEntity = Gson().fromJson(jsonData, OrderEntity::class.java)

                        // With payment 6 the wechatMpPay string is shown directly as a QR code.
                        // orderNo and paymentCount are set only in payOrder, so this path leaves
                        // them as they were.
                        if (payEntity.payment == 6) {
                            showQrcode(payEntity.wechatMpPay)
                        } else {
                            payOrder(payEntity)
                        }
                    } else {
                        ErrorCode.ErrorString(code)
                    }
                } catch (e: Exception) {

                }
            }
        })
    }

    /**
     * Stores the new orderNo, so polling and cancelling now act on this order, then posts
     * order/pay and shows data.paymentInfo as a QR code. A parse failure is only logged, and no
     * dialog appears.
     */
    private fun payOrder(entity: OrderEntity) {
        val data: MutableMap<String?, Any?> = mutableMapOf()
        val baseRequest = com.beltenor.engine.api.BaseRequest<Any>()
        orderNo = entity.orderNo
        // a new order's payment is polled up to 30 times
        paymentCount = 0
        baseRequest.userId = userInfo?.userId

        data["orderNo"] = orderNo
        baseRequest.setData(data)
        val jsonStr = Gson().toJson(baseRequest)
        L.d(TAG, "jsonStr:$jsonStr")
        HttpUtils.getInstance().postJson("order/pay", jsonStr, object : HttpUtils.HttpCallback() {
            override fun onError(errorCode: String?) {
                super.onError(errorCode)
                if (errorCode?.contains("401") == true)
                    ErrorCode.ErrorString(errorCode.trim().toInt())
            }

            override fun onSuccess(data: String?) {
                L.d(TAG, "payOrder data:$data")
                try {
                    val json = JSONObject(data)
                    val code: Int = json.getInt("code")
                    if (code == 200) {
                        val jsonData = json.getString("data")
                        val payInfo = JSONObject(jsonData)
                        val paymentInfo = payInfo.getString("paymentInfo")
                        showQrcode(paymentInfo)
                    } else {
                        ErrorCode.ErrorString(code)
                    }
                } catch (e: Exception) {
                    L.e(TAG, "Exception e:${e.message}")
                    e.printStackTrace()
                }
            }
        })
    }

    /**
     * Loads the "product_tv" products. Only the first returned MemberEntity is used: its
     * productDesc is shown as HTML and its products fill the grid. An empty list, or a reply that
     * fails to parse, leaves payEntity null, so btn_pay creates no order.
     */
    private fun queryMemberTypes() {
        val data: MutableMap<String?, Any?> = mutableMapOf()
        val baseRequest = com.beltenor.engine.api.BaseRequest<Any>()
        data["productCategory"] = "product_tv"
        baseRequest.userId = userInfo?.userId
        baseRequest.setData(data)
        val jsonStr = Gson().toJson(baseRequest)
        L.d(TAG, "jsonStr:$jsonStr")
        HttpUtils.getInstance()
            .postJson("member/products", jsonStr, object : HttpUtils.HttpCallback() {
                override fun onError(errorCode: String?) {
                    super.onError(errorCode)
                }

                override fun onSuccess(data: String?) {
                    L.d(TAG, "data:$data")
                    try {
                        val json = JSONObject(data)
                        val data = json.getString("data")

                        val memberEntities: ArrayList<MemberEntity> =
                            Gson().fromJson(
                                data,
                                object : TypeToken<List<MemberEntity>>() {}.type
                            )

                        if (memberEntities.size > 0) {
                            val member = memberEntities[0]
                            binding.tvProductDesc?.text = Html.fromHtml(member.productDesc)
                            // Reverses the products list in place before the adapter receives it,
                            // so grid position 0 is the last product the server sent.
                            member.products.reverse()
                            memberTypesAdapter?.setNewInstance(member.products as MutableList<MemberTypeEntity>?)
                            var find = false
                            // Preselects the first product that is recommended (isRecommend 1 or
                            // the special recommendLabel) and calls checkPay on it so the pay
                            // button shows its price. When none match, index 0 is used.
                            for (index in 0 until (memberTypesAdapter?.data!!.size ?: 0)) {
                                val dto = memberTypesAdapter?.data!![index]
                                if (dto != null && dto.isRecommend == 1 || dto.recommendLabel == "超值") {
                                    memberTypesAdapter?.setPosition(index)
                                    checkPay(dto)
                                    find = true
                                    break
                                }
                            }
                            if (!find) {
                                val dto = memberTypesAdapter?.data!!.firstOrNull()
                                if (dto != null) {
                                    memberTypesAdapter?.setPosition(0)
                                    checkPay(dto)
                                }
                            }

                        }
                    } catch (e: Exception) {

                    }
                }

            })
    }

    /**
     * Shows the first activity's rich description as left-aligned HTML. Null features or an empty
     * activity list show txt_inactive centred. A first activity with an empty description shows
     * txt_inactive but stays left-aligned.
     */
    private fun getAction() {
        MemberUseUtil.getInstance().getActions(object : MemberUseUtil.OnActionCallBack {
            override fun onCheck(features: ActionEntity.FeaturesDTO?) {
                L.d(TAG, "features:$features")
                if (features != null) {
                    if (features.activities.size > 0) {
                        val dto = features.activities[0]
                        if (TextUtils.isEmpty(dto.activityRichDesc)) {
                            binding.tvActivityRichDesc.text =
                                Html.fromHtml(getString(R.string.txt_inactive))
                        } else {
                            binding.tvActivityRichDesc.text =
                                Html.fromHtml(dto.activityRichDesc)
                        }
                        binding.tvActivityRichDesc.gravity = Gravity.LEFT
                    } else {
                        binding.tvActivityRichDesc.text =
                            Html.fromHtml(getString(R.string.txt_inactive))
                        binding.tvActivityRichDesc.gravity = Gravity.CENTER
                    }
                } else {
                    binding.tvActivityRichDesc.text = Html.fromHtml(getString(R.string.txt_inactive))
                    binding.tvActivityRichDesc.gravity = Gravity.CENTER
                }
            }
        })
    }

    /**
     * Asks XiaoMiaoUtil for the payment status. Statuses 0, 1 and 3 hand over to
     * order/paymentResult polling through message 0, and every other status cancels the current
     * order.
     */
    private fun xiaomiPayment() {
        XiaoMiaoUtil.getInstance().payResult(object : XiaoMiaoUtil.OnResultCallback {
            var count = 0

            override fun onResult(status: Int) {
                when (status) {
                    0, 1, 3 -> {
                        handle.sendEmptyMessage(0)
                    }

                    else -> {
                        cancelOrderNo()
                    }
                }
            }
        })
    }

    private fun xiaomiCreatePayLink(shortkey: String) {
        XiaoMiaoUtil.getInstance()
            .onCreateShortkey(shortkey, object : XiaoMiaoUtil.OnPayLinkCallback {
                override fun onResult(result: String) {
                    L.d(TAG, "xiaomiCreatePayLink result:$result")
                    showQrcode(result, true)
                }
            })
    }

    /**
     * The binding must be set before changeView and the callbacks use it. changeView first shows
     * whatever is cached, and updateUser then refreshes it and shows it again. queryMemberTypes
     * and getAction fill the rest on their own.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityMemberBinding.inflate(layoutInflater)
        setContentView(binding.root)
        val info = PreferenceUtils.getString("user_info", "")
        if (!TextUtils.isEmpty(info) || info == "") {
            userInfo = Gson().fromJson(info, UserInfo::class.java)
        }
        val layoutManager = GridLayoutManager(this, 3)
        binding.rvMemberType.layoutManager = layoutManager
        memberTypesAdapter = MemberTypesAdapter(this)
        binding.rvMemberType.adapter = memberTypesAdapter
        changeView()
        updateUser()
        queryMemberTypes()
        getAction()

        // Selecting a tile immediately selects it, updates the price and creates an order.
        memberTypesAdapter?.setOnItemClickCallBack(object : MemberTypesAdapter.OnItemClickCallBack {
            override fun onItem(position: Int, entity: MemberTypeEntity) {
                // Example: a click at t = 1000 ms is accepted, one at 1500 ms is dropped (500 <
                // 800) and leaves olderClickTime at 1000, and one at 1900 ms is accepted.
                if (System.currentTimeMillis() - olderClickTime < 800) {
                    return
                }
                olderClickTime =
                    System.currentTimeMillis()
                memberTypesAdapter?.setPosition(position)
                checkPay(entity)
                createOrder()
            }
        })
    }

    override fun onDestroy() {
        super.onDestroy()
        // Removes every pending poll, cancel or XiaoMiao message so none of them run after the
        // activity is gone; this does not stop requests already sent.
        handle.removeCallbacksAndMessages(null)
    }

    /**
     * Dispatches on the clicked view's id; ids not listed are ignored.
     */
    fun onClick(view: View) {
        when (view.id) {
            R.id.img_left -> {
                finish()
            }

            R.id.tvLogout -> {
                val alertDialog = AlertDialog(this)
                alertDialog.setTitle(getString(R.string.txt_sure_logout))
                alertDialog.setConfirmButton(getString(R.string.txt_confirm)) {
                    alertDialog.dismiss()
                    // The screen closes only when logout reports exactly "success"; any other
                    // value shows an error toast and keeps the screen open.
                    LocalLoginUtil.getInstance().logout(object : IUpdateMemberCallBack {
                        override fun onUpdateMember(memberInfo: String) {
                            if ("success" == memberInfo) {
                                finish()
                            } else {
                                Toast.makeText(this@MemberActivity, "退出登录异常", Toast.LENGTH_SHORT).show()
                            }
                        }
                    })
                }
            }

            R.id.btn_pay -> {
                createOrder()
            }

            R.id.tvContactClient -> {
                val qrCodeDialog = QrCodeDialog(this)
                qrCodeDialog.setTitle(getString(R.string.txt_contact_support))
                try {
                    val url = "https://service.example/mp?p=omnienjoy"
                    // The contact QR code is 480×480 px, and QrCodeUtil.circle rounds it using the
                    // dp_7_5 dimension.
                    val qrCode = QrCodeUtil.generateQRCode(url, 480, 480)
                    val qrCodeCircle = QrCodeUtil.circle(
                        qrCode,
                        resources.getDimension(R.dimen.dp_7_5)
                    )
                    // The square source is recycled once circle has produced a bitmap from it;
                    // only qrCodeCircle goes to the dialog, and any exception leaves the dialog
                    // without a code.
                    qrCode.recycle()
                    qrCodeDialog.setQrcode(qrCodeCircle)
                } catch (e: Exception) {
                }
            }

            R.id.tvReadSure -> {
                startActivity(
                    Intent(this, PDFActivity::class.java)
                        .putExtra("title", getString(R.string.txt_member_agreement))
                        .putExtra(
                            "url",
                            "https://service.example/omnienjoy/pages/OMNIEnjoyMembershipAgreement.pdf"
                        )
                )
            }

            R.id.ivChecked -> {
                // Each click flips the flag and swaps the icon between the checked and default
                // round drawables.
                isRead = !isRead
                findViewById<AppCompatImageView>(R.id.ivChecked)
                    .setImageResource(if (isRead) R.drawable.ic_round_checked else R.drawable.ic_round_default)
            }
        }
    }

    /**
     * Passes true to LocalLoginUtil.updateUser and re-renders through changeView whatever
     * memberInfo string comes back.
     */
    private fun updateUser() {
        LocalLoginUtil.getInstance().updateUser(true, object : IUpdateMemberCallBack {
            override fun onUpdateMember(memberInfo: String) {
                L.d(TAG, "onUpdateMember memberInfo:$memberInfo")
                changeView()
            }
        })
    }
}
