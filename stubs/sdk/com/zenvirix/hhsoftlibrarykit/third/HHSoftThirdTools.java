// Stand-in for the QQ and WeChat login and share services that the maker's HHSoftThirdTools wraps
// (their SDKs, app ids and accounts can't be had here). Login answers with an openid that stays the
// same per channel on this install (kept in SharedPreferences); share hands the content to Android's
// ACTION_SEND chooser. Results are posted through EventBus as Event.ThirdLoginEvent and
// Event.ThirdShareEvent, on the main thread.
package com.zenvirix.hhsoftlibrarykit.third;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.zenvirix.hhsoftlibrarykit.third.qq.HHSoftQQUserInfo;
import com.zenvirix.hhsoftlibrarykit.third.wechat.HHSoftWeChatUserInfo;

import org.greenrobot.eventbus.EventBus;

import java.util.UUID;

/**
 * 第三方登录、分享
 */
public class HHSoftThirdTools {
    private static final String PREFERENCE_NAME = "hhsoft_third";
    /** 分享渠道：QQ 好友（0、1 为微信会话、朋友圈） */
    private static final int CHANNEL_QQ = 2;

    private final Handler handler = new Handler(Looper.getMainLooper());

    /**
     * 第三方登录方式
     */
    public enum ThirdLoginType {
        QQ,
        WECHAT
    }

    private static class SingletonHolder {
        static HHSoftThirdTools mInstance = new HHSoftThirdTools();
    }

    public static HHSoftThirdTools getInstance() {
        return SingletonHolder.mInstance;
    }

    /**
     * 第三方登录，随后在主线程发出 ThirdLoginEvent
     */
    public void thirdLogin(Activity activity, final ThirdLoginType type) {
        final String openid = getOpenid(activity, type);
        handler.post(() -> {
            Object info;
            if (type == ThirdLoginType.QQ) {
                HHSoftQQUserInfo qqUserInfo = new HHSoftQQUserInfo();
                qqUserInfo.setOpenid(openid);
                info = qqUserInfo;
            } else {
                HHSoftWeChatUserInfo weChatUserInfo = new HHSoftWeChatUserInfo();
                weChatUserInfo.setOpenid(openid);
                info = weChatUserInfo;
            }
            EventBus.getDefault().post(new Event.ThirdLoginEvent(type, info));
        });
    }

    /**
     * 登录页的 onActivityResult：替身登录不经过其他页面，无需处理
     */
    public void handleThirdLoginResult(int requestCode, int resultCode, Intent data) {
    }

    /**
     * 第三方分享，可在子线程调用：交给系统分享选择框，随后在主线程发出 ThirdShareEvent
     * （打开选择框为成功，无法打开为失败）
     *
     * @param channel 0 微信会话，1 微信朋友圈，2 QQ 好友
     */
    public void thirdShare(int channel, final HHSoftShareInfo info) {
        final Activity activity = info.getActivity();
        if (activity == null) {
            handler.post(() -> postShareResult(Event.ThirdShareEvent.RESULT_FAILED));
            return;
        }
        boolean imageOnly = channel == CHANNEL_QQ ? info.getQqShareType() == 1 : info.getWechatShareType() == 1;
        Intent send = new Intent(Intent.ACTION_SEND);
        String imageUri = null;
        if (imageOnly && info.getThumpBitmap() != null) {
            imageUri = MediaStore.Images.Media.insertImage(activity.getContentResolver(),
                    info.getThumpBitmap(), info.getShareTitle(), info.getShareDesc());
        }
        if (imageUri != null) {
            send.setType("image/*");
            send.putExtra(Intent.EXTRA_STREAM, Uri.parse(imageUri));
            send.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            send.setType("text/plain");
            send.putExtra(Intent.EXTRA_SUBJECT, info.getShareTitle());
            send.putExtra(Intent.EXTRA_TEXT, joinText(info));
        }
        final Intent chooser = Intent.createChooser(send, info.getShareTitle());
        handler.post(() -> {
            try {
                // Success is posted as soon as the chooser starts, before any app is picked or
                // anything is sent. The QQ and WeChat SDKs instead report through their own
                // callbacks after the user comes back from their app.
                activity.startActivity(chooser);
                postShareResult(Event.ThirdShareEvent.RESULT_SUCCESS);
            } catch (ActivityNotFoundException e) {
                postShareResult(Event.ThirdShareEvent.RESULT_FAILED);
            }
        });
    }

    private void postShareResult(int result) {
        EventBus.getDefault().post(new Event.ThirdShareEvent(result));
    }

    /** 标题、描述、链接，空的不要，分行 */
    private static String joinText(HHSoftShareInfo info) {
        StringBuilder text = new StringBuilder();
        for (String part : new String[]{info.getShareTitle(), info.getShareDesc(), info.getLinkUrl()}) {
            if (!TextUtils.isEmpty(part)) {
                if (text.length() > 0) {
                    text.append('\n');
                }
                text.append(part);
            }
        }
        return text.toString();
    }

    /** 本机该渠道的 openid：第一次登录时生成并保存 */
    private static synchronized String getOpenid(Activity activity, ThirdLoginType type) {
        SharedPreferences preferences = activity.getApplicationContext()
                .getSharedPreferences(PREFERENCE_NAME, Activity.MODE_PRIVATE);
        String key = "openid_" + type.name();
        String openid = preferences.getString(key, null);
        if (openid == null) {
            // The openid is made on this device as a random UUID and kept per channel, whereas a
            // real QQ or WeChat login gets it from the platform for the account that authorizes.
            // So here the same person gets a different openid on each install.
            openid = UUID.randomUUID().toString().replace("-", "").toUpperCase();
            preferences.edit().putString(key, openid).apply();
        }
        return openid;
    }
}
