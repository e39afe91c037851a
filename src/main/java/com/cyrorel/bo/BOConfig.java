package com.cyrorel.bo;

import com.cyrorel.annotaion.IgnoreClass;

/**
 * @Description: 软件系统配置类，忽略，占位用
 */
@IgnoreClass
public class BOConfig {
}
