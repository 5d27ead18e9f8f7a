/*
 * Tracks per device whether a water pump runs and how long it has run in total, kept as one JSON
 * object in Redis. Both public methods go through savePump, which reads the object, changes it and
 * writes it back. A report passes the new state. The disconnect path passes null, so it closes a
 * run still in progress without changing the stored state.
 */
package com.jl.modules.sys.service;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.jl.common.utils.RedisKeys;
import com.jl.common.utils.RedisUtils;
import com.jl.modules.netty.utils.NettyUtils;
import com.jl.modules.sys.entity.QdDeviceEntity;
import lombok.AllArgsConstructor;
import org.springframework.stereotype.Service;

/**
 * 水泵：redis中保存状态state、本次运行开始时间startTime和累计运行秒数runTime
 */
@Service
@AllArgsConstructor
public class QdDeviceWaterPumpService {
    private final RedisUtils redisUtils;

    /**
     * 水泵状态（内容首字节，1为运行）
     */
    public void deviceWaterPump(String data, QdDeviceEntity device) {
        // Only the first payload byte counts, e.g. 01 gives state 1; any other value counts as not
        // running.
        savePump(device, Integer.parseInt(NettyUtils.payload(data).substring(0, 2), 16));
    }

    /**
     * 连接断开时保存仍在运行的水泵的运行时长
     */
    public void saveWaterPumpRunTime(QdDeviceEntity device) {
        savePump(device, null);
    }

    /**
     * 开始运行时记录开始时间；停止或断开（state为null）时把运行时长累计进runTime
     */
    private void savePump(QdDeviceEntity device, Integer state) {
        String key = RedisKeys.getWaterPumpKey(device.getSerialNumber());
        String json = redisUtils.get(key);
        JSONObject pump = json == null ? new JSONObject() : JSON.parseObject(json);
        Long start = pump.getLong("startTime");
        // Any state other than 1, and the null from a disconnect, counts as stopped.
        boolean running = state != null && state == 1;
        if (start != null && !running) {
            // Whole seconds are added and the fraction dropped, so a run of 1.1 s adds 1 and two
            // such runs make runTime 2.
            pump.put("runTime", pump.getLongValue("runTime") + (System.currentTimeMillis() - start) / 1000);
            pump.remove("startTime");
        } else if (start == null && running) {
            pump.put("startTime", System.currentTimeMillis());
        }
        // A disconnect leaves the last reported state in place.
        if (state != null) {
            pump.put("state", state);
        }
        redisUtils.set(key, pump);
    }
}
