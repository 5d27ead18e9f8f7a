/*
 * Stores a type-two smart meter report as the device's latest "meterTwo" value through saveReport.
 */
package com.jl.modules.sys.service;

import com.jl.modules.sys.entity.QdDeviceEntity;

/**
 * 智能电表（二型）
 */
public interface QdDeviceMeterTwoService extends QdDeviceReportService {
    /**
     * 智能电表（二型）
     */
    default void deviceMeterTwo(String data, QdDeviceEntity device) {
        saveReport("meterTwo", data, device);
    }
}
