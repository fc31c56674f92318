/*
 * Turns incoming Tencent IM messages into a status-bar notification plus a sound and vibration,
 * following the user's alert settings. onNewMessage filters each message and, when an alert is
 * due, calls sendMsgNotification. That method builds the notification text and a tap target from
 * getIntent; onNewMessage then calls viberateAndPlayTone, which throttles and plays the alert. One
 * shared instance holds the context, the sound and vibration switches and the time of the last
 * alert. The switches are read from stored settings when the instance is built and are changed
 * later through the update methods.
 */
package com.zenvirix.module.tencentim;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.media.AudioManager;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.zenvirix.module.tencentim.model.ConversationInfo;
import com.zenvirix.module.tencentim.ui.ConversationActivity;
import com.lorbelix.kuaijiqianxian.R;
import com.lorbelix.kuaijiqianxian.activity.MainActivity;
import com.lorbelix.kuaijiqianxian.activity.RSplashActivity;
import com.lorbelix.kuaijiqianxian.utils.SystemUtils;
import com.lorbelix.kuaijiqianxian.utils.UserInfoUtils;
import com.tencent.imsdk.TIMConversation;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMElem;
import com.tencent.imsdk.TIMGroupManager;
import com.tencent.imsdk.TIMGroupReceiveMessageOpt;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMTextElem;
import com.tencent.imsdk.TIMUserProfile;
import com.tencent.imsdk.TIMValueCallBack;
import com.tencent.imsdk.ext.group.TIMGroupSelfInfo;
import com.tencent.qcloud.tim.uikit.modules.chat.base.ChatInfo;

import java.util.List;

public class MessageNotificationManager {

    /**
     * Fixed notification id, so each new message notification replaces the one before it rather
     * than stacking.
     */
    private int NOTIFICATION_FLAG = 1;
    private Context mContext;

    /**
     * Time in milliseconds of the last alert; viberateAndPlayTone compares it with SOUND_INTERVAL.
     */
    private long lastSoundTime = 0;
    private static final int SOUND_INTERVAL = 2000;
    /**
     * "1" turns the alert on and any other value turns it off; the constructor overwrites both
     * fields with the stored settings.
     */
    private String soundState = "1";
    private String shockState = "1";
 

    /**
     * The holder class builds the instance when it is first loaded, which happens on the first
     * call to getInstance or init.
     */
    private static class SingletonHolder {
        static MessageNotificationManager mInstance = new MessageNotificationManager();
    }

    public static MessageNotificationManager getInstance() {
        return SingletonHolder.mInstance;
    }

    public MessageNotificationManager() {

        // Reads through TencentContext's shared instance, which stays null until
        // TencentContext.init, so that init must run before this class is first touched. A missing
        // sound setting means on; a missing vibration setting means off.
        soundState = UserInfoUtils.getUserInfo(TencentContext.getInstance(), "notify_sound");
        if(TextUtils.isEmpty(soundState)) {
            soundState = "1";
        }

        shockState = UserInfoUtils.getUserInfo(TencentContext.getInstance(), "notify_shock");
        if(TextUtils.isEmpty(shockState)) {
            shockState = "0";
        }
    }

    /**
     * Stores the context used to fetch strings, build notifications and reach system services;
     * call it before messages arrive.
     */
    public static void init(Context context) {
        SingletonHolder.mInstance.mContext = context;
    }

    public void onNewMessage(final TIMMessage message) {//收消息事件

        final TIMConversation conversation = message.getConversation();
        TIMConversationType type = conversation.getType();
        // Only one-to-one and group chats raise alerts, and never for messages this user sent.
        if (type != TIMConversationType.C2C && type != TIMConversationType.Group) {
            return;
        }
        if(message.isSelf()) {
            return;
        }
        if(type == TIMConversationType.Group) {//群聊

            // Whether to alert in a group depends on the user's receive option there, which the
            // SDK returns asynchronously. The check and the alert therefore both run inside the
            // callback, and an error means no alert.
            TIMGroupManager.getInstance().getSelfInfo(conversation.getPeer(), new TIMValueCallBack<TIMGroupSelfInfo>() {
                @Override
                public void onError(int i, String s) {

                }

                @Override
                public void onSuccess(TIMGroupSelfInfo timGroupSelfInfo) {
                    Log.i("chen", "onSuccess==" + timGroupSelfInfo.getRecvOpt());
                    if(TIMGroupReceiveMessageOpt.ReceiveAndNotify == timGroupSelfInfo.getRecvOpt()) {//开启接收消息并提示哦
                        // Even with notify on, there is no alert while that group's chat screen is
                        // the one open.
                        if (isInConversationPager(conversation.getType().value(), conversation.getPeer())) {
                            return;
                        }
                        sendMsgNotification(message);
                        viberateAndPlayTone();
                    }
                }
            });
        }
        else {//一对一通讯
            // No alert while this conversation is the one currently open, or while it is on do-not-disturb.
            if (isInConversationPager(conversation.getType().value(), conversation.getPeer()) || isNoDisturb(conversation.getPeer())) {
                return;
            }
            sendMsgNotification(message);
            viberateAndPlayTone();
        }
    }

    /**
     * 发送通知栏消息
     * @param message 消息
     */
    private void sendMsgNotification(final TIMMessage message) {//接收通知信息
        final TIMConversation conversation = message.getConversation();
        // Only the first element shapes the text, so a message mixing text and an image is
        // described by whichever element comes first.
        final TIMElem element = message.getElement(0);
        // A one-element array lets the anonymous callback below assign the title. The title starts
        // as the sender id, is replaced by the sender nickname when that is non-empty, and becomes
        // the group name for groups.
        final String[] contentTitle = {""};
        contentTitle[0] = message.getSender();
        if (TIMConversationType.C2C == conversation.getType()) {
            if (!TextUtils.isEmpty(message.getSenderNickname())) {
                contentTitle[0] = message.getSenderNickname();
            }
            message.getSenderProfile(new TIMValueCallBack<TIMUserProfile>() {
                @Override
                public void onSuccess(TIMUserProfile timUserProfile) {
                    contentTitle[0] = timUserProfile.getNickName();
                }

                @Override
                public void onError(int i, String s) {

                }
            });
        } else {
            contentTitle[0] = conversation.getGroupName();
        }

        String contentText;
        // Text is shown as is, and image, video and file map to fixed strings. Any other type
        // replaces both the title and the text with a generic new-message hint.
        switch (element.getType()){
            case Text:
                contentText = ((TIMTextElem)element).getText();
                break;
            case Image:
                contentText = mContext.getString(R.string.message_image);
                break;
            case Video:
                contentText = mContext.getString(R.string.message_video);
                break;
            case File:
                contentText = mContext.getString(R.string.message_file);
                break;
            default:
                contentText = mContext.getString(R.string.message_new_hint);
                contentTitle[0] = mContext.getString(R.string.message_new);
                break;
        }

        Notification.Builder builder = new Notification.Builder(mContext)
                .setAutoCancel(true)
                .setContentTitle(contentTitle[0])
                .setContentText(contentText)
                .setSmallIcon(R.mipmap.logo)
                .setLargeIcon(BitmapFactory.decodeResource(mContext.getResources(),R.mipmap.logo))
                .setWhen(System.currentTimeMillis())
                .setDefaults(Notification.DEFAULT_LIGHTS);

        NotificationManager nm = NotificationUtil.getNotificationManager(mContext);
        // On Android 8 and later a notification needs a channel. This one is silent because
        // viberateAndPlayTone plays the sound itself, and creating an existing channel again
        // leaves it unchanged.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel("com.lorbelix.kuaijiqianxian", mContext.getString(R.string.message_new),
                    NotificationManager.IMPORTANCE_HIGH);
            channel.setSound(null, null);
            if (nm != null) {
                nm.createNotificationChannel(channel);
            }
            builder.setChannelId("com.lorbelix.kuaijiqianxian");
        }
        Intent intent = getIntent(mContext, message);
        if(intent == null) {
            return;
        }

        // FLAG_UPDATE_CURRENT with a fixed request code makes the pending intent carry the extras
        // of the newest message, matching the replaced notification.
        PendingIntent contentIntent = PendingIntent.getActivity(mContext, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        builder.setFullScreenIntent(contentIntent, true);
        Notification notification = builder.build();
        notification.contentIntent = contentIntent;
        // Assigning flags replaces the whole field, leaving only auto-cancel, so a tap dismisses
        // the notification.
        notification.flags = Notification.FLAG_AUTO_CANCEL;

        nm.notify(NOTIFICATION_FLAG, notification);
    }

    private Intent getIntent(Context context, TIMMessage message){//通知跳转

        // A tap while the app is in the background opens the splash screen, whatever the
        // conversation.
        if(SystemUtils.isInBackground(context)){
            Intent intent = new Intent(mContext, RSplashActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            return intent;
        }

        TIMConversation conversation = message.getConversation();
        TIMConversationType type = conversation.getType();
        Log.i("chen", "TIMConversationType==" + type);
        Intent intent = null;
        ChatInfo chatInfo;
        switch (type) {
            case Invalid:
                break;
            // A one-to-one chat is identified by the sender's id; a group is identified by the
            // group id, since the sender is only one member.
            case C2C:
                intent = new Intent(context, ConversationActivity.class);
                chatInfo = new ChatInfo();
                chatInfo.setType(type);
                chatInfo.setId(message.getSender());
                chatInfo.setChatName(message.getSenderNickname());

                intent.putExtra("model", chatInfo);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                break;
            case Group:
                intent = new Intent(context, ConversationActivity.class);
                chatInfo = new ChatInfo();
                chatInfo.setType(type);
                chatInfo.setId(conversation.getPeer());
                chatInfo.setChatName(conversation.getGroupName());

                intent.putExtra("model", chatInfo);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                break;
            case System:
                break;
        }

        // Invalid and System conversations, and any type without a case, fall back to the main
        // screen.
        if(intent == null) {
            intent = new Intent(context, MainActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        return intent;
    }

    /**
     * 是不是在会话页面中
     * @param conversationType 当前会话类型
     * @param targetId 会话id
     * @return 聊天框则true,否则false
     */
    private boolean isInConversationPager(int conversationType, String targetId) {
        // TencentContext keeps at most one open conversation, so checking the first entry covers
        // the whole list. Example: with group g1 open, a group message from g1 returns true, while
        // a one-to-one message from a peer g1 does not, because the types differ.
        List<ConversationInfo> list = TencentContext.getInstance().getCurrentConversationList();
        if (list.isEmpty()) {
            return false;
        }
        // 只比较第一个当前会话
        ConversationInfo info = list.get(0);
        return targetId.equals(info.getTargetId()) && conversationType == info.getConversationType();
    }


    /**
     * 音频状态改变
     * @param soundState 音频状态改变
     */
    public void updateSoundState(String soundState) {
        // Changes only the in-memory switch; the constructor reads the saved setting again only
        // when the instance is built.
        this.soundState = soundState;
    }

    /**
     * 震动状态改变
     * @param shockState 震动状态改变
     */
    public void updateShockState(String shockState) {
        this.shockState = shockState;
    }

    /**
     * 播放音乐
     */
    public void viberateAndPlayTone() {

        // Alerts closer together than SOUND_INTERVAL are dropped. After an alert at 10000 ms, a
        // message at 11500 ms is silent (1500 < 2000), and one at 12100 ms plays again. The time
        // is saved before the silent-mode check, so a message in silent mode still starts a new
        // window.
        if (System.currentTimeMillis() - lastSoundTime < SOUND_INTERVAL) {
            return;
        }
        lastSoundTime = System.currentTimeMillis();
        //处于静音
        if (NotificationUtil.getRingerMode(mContext) == AudioManager.RINGER_MODE_SILENT) {
            return;
        }

        // An empty name selects the default notification ringtone.
        sound("1".equals(soundState), "");
        vibrate("1".equals(shockState));

    }

    private void sound(boolean sound, String notifyName) {
        if (sound) {
            // Any failure to load or play the ringtone is caught and printed, so a sound problem
            // does not stop the vibration that follows.
            try {
                Ringtone r = null;
                if (TextUtils.isEmpty(notifyName)) {
                    Uri notification = RingtoneManager
                            .getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
                    r = RingtoneManager.getRingtone(mContext, notification);
                } else {
                    r = getRingtoneByTitle(notifyName);
                }
                if (!r.isPlaying()) {
                    r.play();
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void vibrate(boolean vibrate) {
        if (vibrate) {
            // The pattern is in milliseconds: start at once, vibrate 180, pause 80, vibrate 120.
            // The -1 plays it once without repeating.
            NotificationUtil.getVibrator(mContext).vibrate(
                    new long[] { 0, 180, 80, 120 }, -1);
        }

    }

    /**
     * Scans the notification ringtones in order and returns the first whose title equals the name
     * exactly; it returns null when none match.
     */
    private Ringtone  getRingtoneByTitle(String title){
        Ringtone r = null;
        RingtoneManager mRingtoneManager = new RingtoneManager(mContext);
        mRingtoneManager.setType(RingtoneManager.TYPE_NOTIFICATION);
        Cursor cursor = mRingtoneManager.getCursor();
        int count = cursor.getCount();
        for (int i = 0; i < count; i++) {
            if(title.equals(mRingtoneManager.getRingtone(i).getTitle(mContext))){
                r = mRingtoneManager.getRingtone(i);
                break;
            }
        }
        return r;

    }
    /**
     * 根据手机状态设置通知铃声
     */
    private Notification setAlarmParams(Notification notification) {

        // Maps the ringer mode onto the notification. Silent clears sound and vibration, vibrate
        // keeps vibration only, and normal adds default vibration to whatever sound is set.
        AudioManager audioManager = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);

        switch (audioManager.getRingerMode()) {
            case AudioManager.RINGER_MODE_SILENT:
                //静音模式下，不播放铃声和震动
                notification.sound = null;
                notification.vibrate = null;
                break;
            case AudioManager.RINGER_MODE_VIBRATE:
                //震动模式下，开启震动
                notification.defaults |= Notification.DEFAULT_VIBRATE;
                notification.sound = null;
                break;
            case AudioManager.RINGER_MODE_NORMAL:
                //普通模式下，开启震动
                notification.defaults |= Notification.DEFAULT_VIBRATE;
                break;
            default:
                break;
        }

        return notification;
    }

    private boolean isNoDisturb(String peer) {
        // The do-not-disturb switch is stored per peer, under a key built from the peer id; only
        // the value "1" counts as on.
        return "1".equals(UserInfoUtils.getUserInfo(mContext, UserInfoUtils.chatDisturbKey(mContext, peer)));
    }
}
