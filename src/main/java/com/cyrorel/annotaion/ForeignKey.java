package com.cyrorel.annotaion;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * @Description: 外键注解
 */
//定义注解的生命周期：源码，编译时和运行时
@Retention(RetentionPolicy.RUNTIME)
public @interface ForeignKey {
}
