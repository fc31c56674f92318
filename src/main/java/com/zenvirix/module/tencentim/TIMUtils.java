package com.zenvirix.module.tencentim;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.zenvirix.hhsoftlibrarykit.proxy.HHSoftCallBack;
import com.lorbelix.kuaijiqianxian.activity.DiaLogActivity;
import com.lorbelix.kuaijiqianxian.utils.UserInfoUtils;
import com.tencent.imsdk.TIMCallBack;
import com.tencent.imsdk.TIMConversation;
import com.tencent.imsdk.TIMFriendshipManager;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.manager.BaseManager;

import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * Login helpers for the IM SDK that use the user id and signature stored through UserInfoUtils.
 */
public class TIMUtils {
    /**
     * 自动登录
     * @param context 上下文
     */
    public static void autoLogin(Context context) {
        String identifier = UserInfoUtils.getUserID(context);
        // Uses the locally cached login. On failure it falls back to a full login, and both
        // success paths push the profile and the unread count.
        TIMManager.getInstance().autoLogin(identifier, new TIMCallBack() {
            @Override
            public void onError(int code, String desc) {
                Log.i("chen", "autoLogin onError: " + code + "==" + desc);
                login(context);
            }

            @Override
            public void onSuccess() {
                Log.i("chen", "autoLogin onSuccess: ");
                modifySelfProfile(context);
            }
        });
    }

    /**
     * 登录
     * @param context 上下文
     */
    public static void login(Context context) {
        String identifier = UserInfoUtils.getUserID(context);
        String userSig = UserInfoUtils.getTIMUserSig(context);
        Log.i("chen", "login==userID==" + identifier);
        TIMManager.getInstance().login(identifier, userSig, new TIMCallBack() {
            @Override
            public void onError(int code, String desc) {
                // Only 6208 retries, by calling login again with the same stored id and signature.
                // Every other code, 6206 included, ends after logging.
                Log.i("chen", "login onError: " + code + "==" + desc);
                if(6206 == code) {//已经在其他设备上登录

                }
                else if(6208 == code) {//im凭证过期
                    login(context);
                }
            }

            @Override
            public void onSuccess() {
                Log.i("chen", "login onSuccess: ");
                modifySelfProfile(context);
            }
        });
    }

    /**
     * 登录
     * @param context 上下文
     * @param callBack 回调函数
     */
    public static void login(Context context, HHSoftCallBack callBack) {
        String identifier = UserInfoUtils.getUserID(context);
        String userSig = UserInfoUtils.getTIMUserSig(context);
        TIMManager.getInstance().login(identifier, userSig, new TIMCallBack() {
            @Override
            public void onError(int code, String desc) {
                Log.i("chen", "login onError: " + code + "==" + desc);
                callBack.callBack(false);
            }

            @Override
            public void onSuccess() {
                Log.i("chen", "login onSuccess: ");
                callBack.callBack(true);
            }
        });
    }

    /**
     * 是否已经登录了腾讯IM
     * @param context 上下文
     * @param back 回调函数
     */
    public static void isTencentLogined(Context context, HHSoftCallBack back) {
        // If not logged in, login is tried once. On failure the login dialog opens and back is
        // never called.
        if(!BaseManager.getInstance().isLogined()) {
            login(context, o -> {
                boolean isLogined = (boolean) o;
                if(isLogined) {
                    back.callBack(true);
                } else {
                    context.startActivity(new Intent(context, DiaLogActivity.class));//跳转登录对话框界面
                }
            });
        } else {
            back.callBack(true);
        }
    }

    /**
     * 退出登录
     */
    public static void logout(TIMCallBack callBack) {
        TIMManager.getInstance().logout(callBack);
    }


    /**
     * Runs after each successful login. It pushes nickname and avatar, requires confirmation for
     * friend requests, then posts the total unread count.
     */
    private static void modifySelfProfile(Context context) {
        HashMap<String, Object> profile = new HashMap<>();
        profile.put("Tag_Profile_IM_AllowType", "AllowType_Type_NeedConfirm");//加好友验证
        profile.put("Tag_Profile_IM_Nick", UserInfoUtils.getNickName(context));
        profile.put("Tag_Profile_IM_Image", UserInfoUtils.getHeadImg(context));
        TIMFriendshipManager.getInstance().modifySelfProfile(profile, new TIMCallBack() {
            @Override
            public void onSuccess() {//成功
                Log.i("chen", "modifySelfProfile==onSuccess==");
            }

            @Override
            public void onError(int code, String desc) {//错误码 code 和错误描述 desc，可用于定位请求失败原因
                Log.i("chen", "modifySelfProfile==onError==");
            }
        });
        postUnreadCount();
    }

    /**
     * Posts the total unread count, after login and whenever messages come or are read or a conversation is deleted.
     */
    public static void postUnreadCount() {
        List<TIMConversation> list = TIMManager.getInstance().getConversationList();
        if(null != list) {
            long num = 0;
            for (TIMConversation conversation:list) {
                num += conversation.getUnreadMessageNum();
            }
            // Summed as long, then cast. A total above Integer.MAX_VALUE would wrap in the event.
            EventBus.getDefault().post(new Event.MessagesUnreadCountEvent((int)num));
        }
    }
}
