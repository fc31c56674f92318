/*
 * Declares an empty public class with no fields and no methods.
 */
package com.lorbelix.kuaijiqianxian.model.Moments;

public class ContentObject {
}
