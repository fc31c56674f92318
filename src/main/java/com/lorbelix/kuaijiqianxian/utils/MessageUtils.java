/*
 * Creates chat message IDs and timestamps, and turns stored message times back into numbers or
 * "MM-dd" labels. A time is stored either as a millisecond count string or in the "yyyy-MM-dd
 * HH:mm:ss SSS" form. Readers try the number first through TurnsUtils.getLong and fall back to
 * parsing that pattern.
 */
package com.lorbelix.kuaijiqianxian.utils;

import android.text.TextUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.UUID;

public class MessageUtils {

    //用于生成聊天消息的ID
    public static String createGuid() {
        UUID uuid = UUID.randomUUID();
        return uuid.toString();
    }

    /**
     * The ID is the current millisecond count followed by the last 5 characters of a random UUID
     * string. A UUID string always has 36 characters, so the substring branch always runs.
     */
    public static String createMsgID() {
        StringBuilder sb = new StringBuilder();
        String str = createGuid();
        if (str.length() > 4) {
            str = str.substring(str.length() - 5, str.length());
        }
        String time = sb.append(System.currentTimeMillis()).append(str).toString();
        return time;
    }

    public static String createMessageTime(){

        Date date = new Date();
        long l = date.getTime();
        return l+"";
    }
    public static long getMessageLongTime(String messageTime){

        // Returns 0 for empty input or when neither form parses, so 0 means the time is unknown.
        if(TextUtils.isEmpty(messageTime)){
            return 0;
        }
        long l = 0;
        l = TurnsUtils.getLong(messageTime,0);
        if(l == 0){
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss SSS");
            try {
                Date date = format.parse(messageTime);
                l = date.getTime();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return l;
    }

    public static boolean isInclude(String str , String a ){

        if(str.indexOf( a )!=-1)
            return true ;
        else
            return false ;
    }


    public static String getUIConversationTime(String messageTime){

        String uiString = "";
        if(!TextUtils.isEmpty(messageTime)){
            if(TurnsUtils.getLong(messageTime,0)!=0){
                Date dateConversationTime = new Date(TurnsUtils.getLong(messageTime,0));
                uiString = new SimpleDateFormat("MM-dd").format(dateConversationTime);
            }else{
                try {

                    SimpleDateFormat formatConversationTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss SSS");
                    Date date = formatConversationTime.parse(messageTime);
                    uiString = new SimpleDateFormat("MM-dd").format(date);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        // Empty or unparsable input falls back to today's date, so the label is never empty.
        if(TextUtils.isEmpty(uiString) ){
            Date date = new Date();
            uiString = new SimpleDateFormat("MM-dd").format(date);
        }
        return uiString;
    }
}
