// Stand-in for the Weibo SDK (not served by any registry here; the Weibo client is a host app that
// is not here). shareMessage hands the message to the Weibo client's share screen with
// startActivityForResult; the result the client sends back goes through doResultIntent:
// "_weibo_resp_errcode" 0 is complete, 1 cancel, anything else (or no extra) an error.
package com.sina.weibo.sdk.openapi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.common.UiError;
import com.sina.weibo.sdk.share.WbShareCallback;

public class WBAPIFactory {
    public static final String ACTION_SHARE = "com.sina.weibo.sdk.action.ACTION_SDK_REQ_ACTIVITY";
    public static final String EXTRA_ERROR_CODE = "_weibo_resp_errcode";
    public static final int REQUEST_CODE_SHARE = 10001;

    public static IWBAPI createWBAPI(Context context) {
        return new IWBAPI() {
            private AuthInfo authInfo;

            @Override
            public void registerApp(Context appContext, AuthInfo info) {
                authInfo = info;
            }

            @Override
            public void shareMessage(WeiboMultiMessage message, boolean clientOnly) {
                Intent intent = new Intent(ACTION_SHARE).setPackage("com.sina.weibo")
                        .putExtra("_weibo_appKey", authInfo == null ? null : authInfo.getAppKey());
                if (message.textObject != null) {
                    intent.putExtra("_weibo_message_text", message.textObject.text);
                }
                if (message.mediaObject != null) {
                    intent.putExtra("_weibo_message_title", message.mediaObject.title)
                            .putExtra("_weibo_message_url", message.mediaObject.actionUrl)
                            .putExtra("_weibo_message_thumb", message.mediaObject.thumbData);
                }
                ((Activity) context).startActivityForResult(intent, REQUEST_CODE_SHARE);
            }

            @Override
            public void doResultIntent(Intent data, WbShareCallback callback) {
                int code = data == null ? -1 : data.getIntExtra(EXTRA_ERROR_CODE, -1);
                if (code == 0) {
                    callback.onComplete();
                } else if (code == 1) {
                    callback.onCancel();
                } else {
                    callback.onError(new UiError(code, "share failed"));
                }
            }
        };
    }
}
