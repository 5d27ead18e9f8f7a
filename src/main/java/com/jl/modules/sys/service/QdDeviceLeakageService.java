/*
 * Stores a device's leakage current report as its latest "leakage" value; the shared saveReport
 * does the storing.
 */
package com.jl.modules.sys.service;

import com.jl.modules.sys.entity.QdDeviceEntity;

/**
 * 设备漏电流
 */
public interface QdDeviceLeakageService extends QdDeviceReportService {
    /**
     * 设备漏电流
     */
    default void deviceLeakage(String data, QdDeviceEntity device) {
        saveReport("leakage", data, device);
    }
}
