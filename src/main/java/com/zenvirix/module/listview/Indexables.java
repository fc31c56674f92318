package com.zenvirix.module.listview;

/**
 * 索引列表的条目：按索引字母分组
 */
public interface Indexables {
    /**
     * 获取索引字母（如"A"、"#"）
     */
    String getSpell();
}
