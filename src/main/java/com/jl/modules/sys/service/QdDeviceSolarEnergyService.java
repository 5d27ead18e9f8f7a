/*
 * Stores a solar energy report as the device's latest "solar" value through saveReport.
 */
package com.jl.modules.sys.service;

import com.jl.modules.sys.entity.QdDeviceEntity;

/**
 * 光伏能量
 */
public interface QdDeviceSolarEnergyService extends QdDeviceReportService {
    /**
     * 光伏能量
     */
    default void deviceSolar(String data, QdDeviceEntity device) {
        saveReport("solar", data, device);
    }
}
