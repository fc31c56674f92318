/*
 * Keeps one application-wide context wrapper and remembers which chat screen is open, so
 * MessageNotificationManager can skip alerts for it. Chat screens register and unregister their
 * conversation. getCurrentConversationList rebuilds ConversationInfo objects from the stored keys.
 */
package com.zenvirix.module.tencentim;

import android.content.Context;
import android.content.ContextWrapper;

import com.zenvirix.module.tencentim.model.ConversationInfo;

import java.util.ArrayList;
import java.util.List;

public class TencentContext extends ContextWrapper {

    private static TencentContext mContext = null;
    private List<String> mCurrentConversationList = (List<String>) new ArrayList<String>();

    public TencentContext(Context base) {
        super(base);
    }

    public static void init(Context context) {
        // Only the first call sets the instance; later calls keep the first context.
        if(mContext == null) {
            mContext = new TencentContext(context);
        }
    }

    public static TencentContext getInstance() {
        return mContext;
    }

    public void registerConversationInfo(ConversationInfo info) {
        if(info != null) {
            String key = info.getKey();
            // The list holds at most one key. Registering a new conversation replaces the previous
            // one, and registering the same one again changes nothing.
            if(!mCurrentConversationList.contains(key)) {
                mCurrentConversationList.clear();
                mCurrentConversationList.add(key);
            }
        }
    }

    public void unregisterConversationInfo(ConversationInfo info) {
        if(info != null) {
            String key = info.getKey();
            if(mCurrentConversationList.size() > 0) {
                // Removes the key only if it is the one stored, so closing an older screen after a
                // newer one registered leaves the newer entry in place.
                mCurrentConversationList.remove(key);
            }
        }
    }

    /**
     * 获得当前的所有会话信息。
     *
     * @return 当前会话信息列表
     */
    public List<ConversationInfo> getCurrentConversationList() {
        List<ConversationInfo> conversationInfoList = new ArrayList<>();
        int currentConversationSize = mCurrentConversationList.size();
        if (currentConversationSize > 0) {
            for (int i=0; i<currentConversationSize; i++){
                ConversationInfo info = ConversationInfo.obtain(mCurrentConversationList.get(i));
                conversationInfoList.add(info);
            }
        }
        return conversationInfoList;
    }
}
