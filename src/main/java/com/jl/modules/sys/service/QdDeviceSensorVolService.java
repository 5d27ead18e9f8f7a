/*
 * Stores a sensor voltage report as the device's latest "sensorVol" value through saveReport.
 */
package com.jl.modules.sys.service;

import com.jl.modules.sys.entity.QdDeviceEntity;

/**
 * 六合一传感器电压
 */
public interface QdDeviceSensorVolService extends QdDeviceReportService {
    /**
     * 六合一传感器电压
     */
    default void deviceSensorVol(String data, QdDeviceEntity device) {
        saveReport("sensorVol", data, device);
    }
}
