/*
 * Lets a filter option expose its ID and display name.
 */
package com.lorbelix.kuaijiqianxian.imp;

public interface FilterCondition {
    //条件id和名字
    String filterID();

    String filterName();
}
