/*
 * Builds the Redis key strings that the device and cloud code share, each a colon-separated prefix
 * plus an identifier, so writers and readers agree on names.
 */
package com.jl.common.utils;

/**
 * Redis的键
 */
public class RedisKeys {
    /**
     * 连接id对应的设备序列号
     */
    public static String getDeviceMacNoByClientId(String clientId) {
        return "device:client:" + clientId;
    }

    /**
     * 设备缓存
     */
    public static String getDeviceKey(String sn) {
        return "device:info:" + sn;
    }

    /**
     * 设备温湿度列表
     */
    public static String getLiangQingListKey(String sn) {
        return "device:liangqing:" + sn;
    }

    /**
     * 设备某类上报的最新内容
     */
    public static String getDeviceReportKey(String kind, String sn) {
        // kind is inserted as given; for example, kind "air" and sn "A1" give device:air:A1. Kinds
        // named client, info, liangqing or pump therefore share keys with the methods around this
        // one.
        return "device:" + kind + ":" + sn;
    }

    /**
     * 设备水泵状态和运行时长
     */
    public static String getWaterPumpKey(String sn) {
        return "device:pump:" + sn;
    }

    /**
     * 云平台用户
     */
    public static String getApiUserSelectDevice(String key) {
        return "api:user:" + key;
    }
}
