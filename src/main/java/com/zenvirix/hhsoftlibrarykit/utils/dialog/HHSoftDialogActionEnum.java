package com.zenvirix.hhsoftlibrarykit.utils.dialog;

/**
 * 对话框按钮类型
 */
public enum HHSoftDialogActionEnum {
    /** 确定 */
    POSITIVE,
    /** 取消 */
    NEGATIVE
}
