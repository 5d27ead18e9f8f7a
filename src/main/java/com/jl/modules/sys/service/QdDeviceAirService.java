/*
 * Default method that passes a device's air-conditioner report to saveReport under the kind air.
 */
package com.jl.modules.sys.service;

import com.jl.modules.sys.entity.QdDeviceEntity;

/**
 * 设备空调
 */
public interface QdDeviceAirService extends QdDeviceReportService {
    /**
     * 设备空调信息
     */
    default void deviceAir(String data, QdDeviceEntity device) {
        saveReport("air", data, device);
    }
}
