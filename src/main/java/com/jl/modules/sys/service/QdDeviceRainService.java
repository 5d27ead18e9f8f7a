/*
 * Stores a rain gauge report as the device's latest "rain" value through saveReport.
 */
package com.jl.modules.sys.service;

import com.jl.modules.sys.entity.QdDeviceEntity;

/**
 * 雨量计
 */
public interface QdDeviceRainService extends QdDeviceReportService {
    /**
     * 雨量计
     */
    default void deviceRain(String data, QdDeviceEntity device) {
        saveReport("rain", data, device);
    }
}
