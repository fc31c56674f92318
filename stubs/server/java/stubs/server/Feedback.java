// Stand-in for the app's backend server: one feedback a user sent from the settings.
package stubs.server;

import java.util.List;

/** 意见反馈 */
public final class Feedback {

    public final String userId;
    public final String content;
    /** 类型："1"–"4"，未选时 "6" */
    public final String type;
    public final String telPhone;
    /** 图片地址，按 img_ 序号 */
    public final List<String> images;

    Feedback(String userId, String content, String type, String telPhone, List<String> images) {
        this.userId = userId;
        this.content = content;
        this.type = type;
        this.telPhone = telPhone;
        this.images = images;
    }
}
