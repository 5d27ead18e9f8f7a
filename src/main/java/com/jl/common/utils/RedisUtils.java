/*
 * Wraps Spring's StringRedisTemplate. Strings are stored unchanged and other objects as fastjson
 * JSON, and reads return the raw string for callers to parse.
 */
package com.jl.common.utils;

import com.alibaba.fastjson.JSON;
import lombok.AllArgsConstructor;
import org.springframework.data.redis.core.StringRedisTemplate;
import org.springframework.stereotype.Component;

import java.util.Arrays;

/**
 * Redis工具类：字符串原样保存，其他值保存为JSON
 */
@Component
@AllArgsConstructor
public class RedisUtils {
    private final StringRedisTemplate redisTemplate;

    /**
     * 写入
     */
    public void set(String key, Object value) {
        // A String is not JSON-encoded, so get returns it without quotes. An Integer 0 is stored
        // as "0", which NettyUtils.command parses back with Integer.parseInt.
        redisTemplate.opsForValue().set(key, value instanceof String ? (String) value : JSON.toJSONString(value));
    }

    /**
     * 读取，不存在时为null
     */
    public String get(String key) {
        return redisTemplate.opsForValue().get(key);
    }

    /**
     * 是否存在
     */
    public boolean hasKey(String key) {
        // hasKey returns a Boolean object, so it is compared with TRUE rather than unboxed, which
        // keeps a null result from throwing.
        return Boolean.TRUE.equals(redisTemplate.hasKey(key));
    }

    /**
     * 删除
     */
    public void delete(String... keys) {
        // All given keys are removed in one multi-key delete.
        redisTemplate.delete(Arrays.asList(keys));
    }
}
