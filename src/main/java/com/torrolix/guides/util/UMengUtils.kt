/*
 * Registers the app with the WeChat and Weibo share SDKs and shows a bottom sheet that sends a web
 * link to a WeChat chat, WeChat Moments or Weibo. The SDK clients live in lateinit fields, so init
 * must run before share, or reading them throws UninitializedPropertyAccessException. share
 * inflates the sheet, and each button builds an SDK message around the given url, attaches the
 * launcher icon as PNG bytes from bitmapToByteArray, sends it and dismisses the sheet. The object
 * also implements the Weibo share callback interface.
 */
package com.torrolix.guides.util

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import androidx.fragment.app.FragmentActivity

import com.torrolix.guides.R
import com.torrolix.guides.widget.CommonBottomSheet
import com.sina.weibo.sdk.api.TextObject
import com.sina.weibo.sdk.api.WebpageObject
import com.sina.weibo.sdk.api.WeiboMultiMessage
import com.sina.weibo.sdk.auth.AuthInfo
import com.sina.weibo.sdk.common.UiError
import com.sina.weibo.sdk.openapi.IWBAPI
import com.sina.weibo.sdk.openapi.WBAPIFactory
import com.sina.weibo.sdk.share.WbShareCallback
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory

import java.io.ByteArrayOutputStream

/**
 * As a singleton, its fields are shared by every caller, and each share call replaces the sheet
 * stored in shareDialog.
 */
object UMengUtils : WbShareCallback {
    private lateinit var api:IWXAPI
    lateinit var wbApi:IWBAPI
    /**
     * The click listeners dismiss through this field, so they always close the sheet from the most
     * recent share call.
     */
    private lateinit var shareDialog: CommonBottomSheet
    fun init(context: Context){
        // The third argument asks the WeChat SDK to check the app signature, and the same app id
        // string is used for creation and every registration.
        api =  WXAPIFactory.createWXAPI(context, "YOUR_WECHAT_APP_ID", true);
        api.registerApp("YOUR_WECHAT_APP_ID");
        // When WeChat broadcasts its refresh action, the app id is registered again so the client
        // can keep sending requests.
        context.registerReceiver(object : BroadcastReceiver(){
            override fun onReceive(context: Context?, intent: Intent?) {
                api.registerApp("YOUR_WECHAT_APP_ID");
            }
        }, IntentFilter("com.tencent.mm.plugin.openapi.Intent.ACTION_REFRESH_WXAPP"));
        // The Weibo client needs this app key, redirect page and scope bundled in AuthInfo before
        // registerApp.
        val authInfo =  AuthInfo(context,"YOUR_WEIBO_APP_KEY" , "https://api.weibo.com/oauth2/default.html", "YOUR_WEIBO_AUTH_SCOPE");
        wbApi = WBAPIFactory.createWBAPI(context)
        wbApi.registerApp(context, authInfo)
    }

    /**
     * 分享
     */
    fun share(activity: FragmentActivity, url: String, content: String){
        // The lambda builds the sheet's content view, wires the four buttons and returns the view
        // on its last line.
        shareDialog = CommonBottomSheet({ inflater, container, savedInstanceState ->
            val view =  inflater.inflate(R.layout.dialog_share, container, false)
            view.findViewById<LinearLayout>(R.id.weixinghaoyou).setOnClickListener(object :View.OnClickListener{
                override fun onClick(v: View?) {
                    val webpage = WXWebpageObject()
                    webpage.webpageUrl = url
                    val msg = WXMediaMessage(webpage)
                    msg.title = "英国手册"
                    msg.description = "异国小白到英国通的距离，咱就差这本手册啦！"
                    val thumb = BitmapFactory.decodeResource(activity.getResources(),R.mipmap.ic_launcher)
                    msg.thumbData = bitmapToByteArray(thumb)
                    val req = SendMessageToWX.Req()
                    // The transaction tag is the current time in milliseconds plus a fixed suffix,
                    // so a time of 1234 gives "1234WebUrl".
                    req.transaction = System.currentTimeMillis().toString() + "WebUrl"
                    req.message = msg
                    // WXSceneSession sends the link to one chat chosen in WeChat.
                    req.scene = SendMessageToWX.Req.WXSceneSession
                    api.sendReq(req)
                    shareDialog.dismiss()
                }
            })
            view.findViewById<LinearLayout>(R.id.pengyouquan).setOnClickListener(object :View.OnClickListener{
                override fun onClick(v: View?) {
                    val webpage = WXWebpageObject()
                    webpage.webpageUrl = url
                    val msg = WXMediaMessage(webpage)
                    msg.title = "英国手册-异国小白到英国通的距离，咱就差这本手册啦！"
                    msg.description = "异国小白到英国通的距离，咱就差这本手册啦！"
                    val thumb = BitmapFactory.decodeResource(activity.getResources(),R.mipmap.ic_launcher)
                    msg.thumbData = bitmapToByteArray(thumb)
                    val req = SendMessageToWX.Req()
                    req.transaction = System.currentTimeMillis().toString() + "WebUrl"
                    req.message = msg
                    // WXSceneTimeline posts to Moments, where only the title is shown, so the
                    // title here joins both fixed texts.
                    req.scene = SendMessageToWX.Req.WXSceneTimeline
                    api.sendReq(req)
                    shareDialog.dismiss()
                }
            })
            view.findViewById<LinearLayout>(R.id.weibo).setOnClickListener(object :View.OnClickListener{
                override fun onClick(v: View?) {
                    // Weibo gets both a text body and a web-page card whose actionUrl is the
                    // shared url.
                    val message = WeiboMultiMessage()

                    val textObject = TextObject()
                    textObject.text = "我在英国手册里掌握了玩转英国的正确方式！从第一次入境英国到安定后的吃喝玩乐买，手把手的信息我猜你也需要> <"
                    message.textObject = textObject

                    val mediaObject = WebpageObject()
                    mediaObject.title = "英国手册"
                    mediaObject.description = "我在英国手册里掌握了玩转英国的正确方式！从第一次入境英国到安定后的吃喝玩乐买，手把手的信息我猜你也需要> <"
                    mediaObject.defaultText = "我在英国手册里掌握了玩转英国的正确方式！从第一次入境英国到安定后的吃喝玩乐买，手把手的信息我猜你也需要> <"
                    mediaObject.actionUrl = url
                    val bmp = BitmapFactory.decodeResource(activity.getResources(), R.mipmap.ic_launcher)
                    mediaObject.thumbData = bitmapToByteArray(bmp)
                    message.mediaObject = mediaObject
                    wbApi.shareMessage(message, true)
                    shareDialog.dismiss()
                }
            })
            view.findViewById<TextView>(R.id.share_cancle).setOnClickListener(object :View.OnClickListener{
                override fun onClick(v: View?) {
                    shareDialog.dismiss()
                }
            })
            view
        })
        shareDialog.show(activity.supportFragmentManager, "share")
    }

    /**
     * Compresses the bitmap to PNG and returns the bytes used as thumbnails by all three share
     * buttons.
     */
    internal fun bitmapToByteArray(bmp: Bitmap): ByteArray {
        val output = ByteArrayOutputStream()
        // PNG is lossless, so the quality value of 100 has no effect on the output.
        bmp.compress(Bitmap.CompressFormat.PNG, 100, output)
        // The bytes are copied out before the stream is closed, so a failure while closing only
        // prints a stack trace and still returns the result.
        val result = output.toByteArray()
        try {
            output.close()
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return result
    }

    override fun onComplete() {

    }

    override fun onError(p0: UiError?) {

    }

    override fun onCancel() {

    }
}
