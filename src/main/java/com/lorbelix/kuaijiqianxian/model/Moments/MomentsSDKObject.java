/*
 * Parses a JSON string from another source into a link, a title and a source label for a moment.
 * All parsing happens once in the constructor, and the getters only read the results.
 */
package com.lorbelix.kuaijiqianxian.model.Moments;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 三方信息
 */
public class MomentsSDKObject extends MomentsContentObject{
    /**
     * 跳转地址
     */
    private String linkUrl = "";
    /**
     * 内容标题
     */
    private String title = "";
    /**
     * 来源
     */
    private String fromSource = "";

    /**
     * The link is read only when wordsType is "6"; for any other type linkUrl stays "". optString
     * gives "" for missing keys, and a JSONException leaves every field at its "" default after
     * printing the stack trace.
     */
    public MomentsSDKObject(String wordsType, String jsonStr) {
        try {
            JSONObject obj = new JSONObject(jsonStr);
            if ("6".equals(wordsType)) {
                linkUrl = obj.optString("link_url");
            }
            title = obj.optString("title");
            fromSource = obj.optString("from_source");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public String getFromSource() {
        return fromSource;
    }

    public String getLinkUrl() {
        return linkUrl;
    }

    public String getTitle() {
        return title;
    }
}
