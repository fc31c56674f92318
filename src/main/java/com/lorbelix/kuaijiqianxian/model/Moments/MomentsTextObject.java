/*
 * A text post content type whose constructor ignores its JSON argument, so it holds no state.
 */
package com.lorbelix.kuaijiqianxian.model.Moments;

/**
 * 文字动态（文字在DynamicInfo的content里，txtJson没有要读的内容）
 */
public class MomentsTextObject extends MomentsContentObject {

    public MomentsTextObject(String txtJson) {
    }
}
