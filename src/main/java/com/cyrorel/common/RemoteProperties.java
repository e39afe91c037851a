/*
 * Spring bean holding the JDBC URL from spring.datasource.url in a public field.
 */
package com.cyrorel.common;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;

/**
 * @Description: 数据源配置，url 即数据源的 JDBC 地址
 */
@Component
public class RemoteProperties {

    @Value("${spring.datasource.url}")
    public String url;
}
