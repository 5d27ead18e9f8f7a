/*
 * Stores a type-three smart meter report as the device's latest "meterThree" value through
 * saveReport.
 */
package com.jl.modules.sys.service;

import com.jl.modules.sys.entity.QdDeviceEntity;

/**
 * 智能电表（三型）
 */
public interface QdDeviceMeterThreeService extends QdDeviceReportService {
    /**
     * 智能电表（三型）
     */
    default void deviceMeterThree(String data, QdDeviceEntity device) {
        saveReport("meterThree", data, device);
    }
}
