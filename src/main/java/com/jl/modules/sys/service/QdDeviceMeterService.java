/*
 * Stores a smart meter report as the device's latest "meter" report through saveReport.
 */
package com.jl.modules.sys.service;

import com.jl.modules.sys.entity.QdDeviceEntity;

/**
 * 智能电表
 */
public interface QdDeviceMeterService extends QdDeviceReportService {
    /**
     * 智能电表
     */
    default void deviceMeter(String data, QdDeviceEntity device) {
        saveReport("meter", data, device);
    }
}
