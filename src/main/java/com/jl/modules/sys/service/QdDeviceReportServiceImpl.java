/*
 * Single bean behind every report interface listed here, so each of their default methods ends in
 * the one saveReport below. It writes the hex payload of the frame to Redis under a key built from
 * the report kind and the device serial number. A Redis set replaces the old value, so only the
 * latest report of each kind is kept per device.
 */
package com.jl.modules.sys.service;

import com.jl.common.utils.RedisKeys;
import com.jl.common.utils.RedisUtils;
import com.jl.modules.netty.utils.NettyUtils;
import com.jl.modules.sys.entity.QdDeviceEntity;
import lombok.AllArgsConstructor;
import org.springframework.stereotype.Service;

/**
 * 各类设备上报共用的保存：上报内容（十六进制）存入redis，按类别和序列号分键
 */
@Service
@AllArgsConstructor
public class QdDeviceReportServiceImpl implements
        QdDeviceAirService,
        QdDeviceCircuitBreakerService,
        QdDeviceElectricService,
        QdDeviceFireService,
        QdDeviceHjjcService,
        QdDeviceIPCService,
        QdDeviceKwhService,
        QdDeviceLeakageService,
        QdDeviceMacService,
        QdDeviceMeterService,
        QdDeviceMeterThreeService,
        QdDeviceMeterTwoService,
        QdDeviceOutSetService,
        QdDevicePbxQuarantineService,
        QdDevicePbxService,
        QdDeviceRainService,
        QdDeviceRateService,
        QdDeviceSensorCurrService,
        QdDeviceSensorVolService,
        QdDeviceSolarEnergyService,
        QdDeviceUpsService,
        QdDeviceZchService {
    /**
     * The only state; reports are not written to the database here.
     */
    private final RedisUtils redisUtils;

    @Override
    public void saveReport(String kind, String data, QdDeviceEntity device) {
        // device must be non-null since its serial builds the key; the tests read keys like
        // device:temp:SN1, which holds 0004 after a temperature frame with payload 0004.
        redisUtils.set(RedisKeys.getDeviceReportKey(kind, device.getSerialNumber()), NettyUtils.payload(data));
    }
}
