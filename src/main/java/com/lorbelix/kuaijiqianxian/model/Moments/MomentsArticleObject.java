/*
 * Reads an article's id, title and URL out of a JSON string when the object is constructed.
 * obtainNewsInfo can then copy those three values into a NewsInfo.
 */
package com.lorbelix.kuaijiqianxian.model.Moments;

import com.lorbelix.kuaijiqianxian.model.NewsInfo;

import org.json.JSONException;
import org.json.JSONObject;

public class MomentsArticleObject extends MomentsContentObject {
    private String articleID;
    private String articleTitle;
    private String articleUrl;

    /**
     * Starts with "0" and "" defaults. These only survive when the JSON fails to parse; once
     * parsing succeeds, optString returns "" for any missing key, which overwrites the defaults.
     */
    public MomentsArticleObject(String json) {
        articleID = "0";
        articleTitle = "";
        articleUrl = "";
        try {
            JSONObject mJSONObject = new JSONObject(json);
            articleID = mJSONObject.optString("article_id");
            articleTitle = mJSONObject.optString("article_title");
            articleUrl = mJSONObject.optString("article_url");

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public String getArticleID() {
        return articleID;
    }

    public String getArticleTitle() {
        return articleTitle;
    }


    public String getArticleUrl() {
        return articleUrl;
    }

    /**
     * Builds a new NewsInfo on each call, mapping articleID to newsID, articleUrl to newsUrl and
     * articleTitle to newsTitle.
     */
    public NewsInfo obtainNewsInfo() {
        NewsInfo newsInfo = new NewsInfo();
        newsInfo.setNewsID(articleID);
        newsInfo.setNewsUrl(articleUrl);
        newsInfo.setNewsTitle(articleTitle);
        return newsInfo;
    }
}
