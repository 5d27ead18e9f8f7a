/*
 * Stores a device's fire status report as its latest "fire" report through saveReport.
 */
package com.jl.modules.sys.service;

import com.jl.modules.sys.entity.QdDeviceEntity;

/**
 * 消防状态
 */
public interface QdDeviceFireService extends QdDeviceReportService {
    /**
     * 消防状态
     */
    default void deviceFire(String data, QdDeviceEntity device) {
        saveReport("fire", data, device);
    }
}
