/*
 * Boots the Spring application, registers the mappers in the sys dao package, and supplies a
 * MyBatis-Plus pagination interceptor so that selectPage calls, such as the one in PageUtils, run
 * as paged queries.
 */
package com.jl;

import com.baomidou.mybatisplus.plugins.PaginationInterceptor;
import org.mybatis.spring.annotation.MapperScan;
import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.context.annotation.Bean;

/**
 * 启动类：设备TCP服务和云平台客户端随容器启动
 */
@SpringBootApplication
@MapperScan("com.jl.modules.sys.dao")
public class JlApplication {
    public static void main(String[] args) {
        SpringApplication.run(JlApplication.class, args);
    }

    /**
     * 分页插件
     */
    @Bean
    public PaginationInterceptor paginationInterceptor() {
        return new PaginationInterceptor();
    }
}
