/*
 * Stores a sensor current report as the device's latest "sensorCurrent" value through saveReport.
 */
package com.jl.modules.sys.service;

import com.jl.modules.sys.entity.QdDeviceEntity;

/**
 * 六合一传感器电流
 */
public interface QdDeviceSensorCurrService extends QdDeviceReportService {
    /**
     * 六合一传感器电流
     */
    default void deviceSensorCurrent(String data, QdDeviceEntity device) {
        saveReport("sensorCurrent", data, device);
    }
}
