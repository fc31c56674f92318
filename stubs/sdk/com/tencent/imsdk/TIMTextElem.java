// Stand-in for the Tencent IM SDK (a cloud service with native code that can't be had here): the text element.
package com.tencent.imsdk;

/**
 * 文本消息元素
 */
public class TIMTextElem extends TIMElem {
    private String text = "";

    @Override
    public TIMElemType getType() {
        return TIMElemType.Text;
    }

    /** 文本 */
    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }
}
