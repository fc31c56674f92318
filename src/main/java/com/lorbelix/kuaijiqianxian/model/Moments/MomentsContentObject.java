package com.lorbelix.kuaijiqianxian.model.Moments;

import java.io.Serializable;

/**
 * 动态内容结构
 */
public abstract class MomentsContentObject implements Serializable{

}
