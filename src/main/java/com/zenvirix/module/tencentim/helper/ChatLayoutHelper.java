/*
 * Renders custom location messages in the Tencent IM chat list, and opens a detail page when one
 * is tapped. customizeChatLayout installs CustomMessageDraw as the layout's custom-message draw
 * listener. For each custom message, onDraw decodes the JSON payload into CustomMessageData and
 * inflates a location card. It fills the card with the title, description and image URL, and a tap
 * sends the same object to ChatLocationShowActivity.
 */
package com.zenvirix.module.tencentim.helper;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.zenvirix.hhsoftlibrarykit.utils.HHSoftImageUtils;
import com.zenvirix.module.tencentim.TencentContext;
import com.zenvirix.module.tencentim.ui.ChatLocationShowActivity;
import com.zenvirix.module.tencentim.view.TIMChatLayout;
import com.lorbelix.kuaijiqianxian.R;
import com.tencent.imsdk.TIMCustomElem;
import com.tencent.imsdk.TIMMessage;
import com.tencent.qcloud.tim.uikit.modules.chat.layout.message.holder.ICustomMessageViewGroup;
import com.tencent.qcloud.tim.uikit.modules.chat.layout.message.holder.IOnCustomMessageDrawListener;
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfo;

import java.io.Serializable;

public class ChatLayoutHelper {

    public static void customizeChatLayout(TIMChatLayout layout) {

        // Message item custom example
        layout.getMessageLayout().setOnCustomMessageDrawListener(new CustomMessageDraw());
    }


    /**
     * Custom message item view
     */
    public static class CustomMessageDraw implements IOnCustomMessageDrawListener {

        /**
         * Reads element 0 as the custom element and parses its bytes as JSON. Only TYPE_LOCATION
         * gets a view, and it is added to the parent before it is filled. Any other type returns
         * with nothing added to the container.
         */
        @Override
        public void onDraw(ICustomMessageViewGroup parent, MessageInfo messageInfo) {
            // The message entity of Tencent Cloud IM
            TIMMessage message = messageInfo.getTIMMessage();
            // Message content
            TIMCustomElem elem = (TIMCustomElem) message.getElement(0);
            // Get the message content and parse the json string
            String data = new String(elem.getData());
            CustomMessageData customMessageData = new Gson().fromJson(data, CustomMessageData.class);
            // Declare your own message type, add your own custom view for different message types
            View contentView;
            if (customMessageData.type == CustomMessageData.TYPE_LOCATION) {
                // Inflate your own message type, such as chat_item_custom_message_location. xml
                contentView = LayoutInflater.from(TencentContext.getInstance()).inflate(R.layout.chat_item_custom_message_location, null, false);
                // Add to the container of custom messages
                parent.addMessageContentView(contentView);
            } else {
                // Unknown types end here, so the lookups below always run on an inflated location
                // layout.
                return;
            }
            // Attach data, layout display
            TextView titleTv = (TextView) contentView.findViewById(R.id.tv_chat_location_title);
            TextView descriptionTv = (TextView) contentView.findViewById(R.id.tv_chat_location_desc);
            ImageView imageView = (ImageView) contentView.findViewById(R.id.iv_chat_location_image);
            titleTv.setText(customMessageData.getTitle());
            descriptionTv.setText(customMessageData.getDesc());
            // The placeholder drawable shows while the image loads from the URL carried in the
            // payload.
            HHSoftImageUtils.loadImage(TencentContext.getInstance(), R.drawable.default_img_5_2, customMessageData.getImageUrl(), imageView);
            // Bind listener
            contentView.setOnClickListener(view -> {
                // Jump to the designated page
                Intent intent = new Intent(TencentContext.getInstance(), ChatLocationShowActivity.class);
                // The whole parsed object goes along as a Serializable extra, which is why
                // CustomMessageData implements Serializable.
                intent.putExtra("model", customMessageData);
                // Android requires the new-task flag when the starting context is not an Activity.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                TencentContext.getInstance().startActivity(intent);
            });
        }
    }

    /**
     * Data of a custom location message
     */
    public static class CustomMessageData implements Serializable {
        /**
         * The only type value that onDraw turns into a view.
         */
        static final int TYPE_LOCATION = 1;

        /**
         * Gson builds this class through its no-argument constructor, so this initializer runs
         * first. A payload with no "type" field still counts as a location message, with type 1.
         */
        int type = TYPE_LOCATION;
        String title;
        String desc;
        String imageUrl;
        String lat;
        String lng;

        public String getTitle() {
            return title;
        }

        public String getDesc() {
            return desc;
        }

        public String getImageUrl() {
            return imageUrl;
        }

        public String getLat() {
            return lat;
        }

        public String getLng() {
            return lng;
        }
    }
}
