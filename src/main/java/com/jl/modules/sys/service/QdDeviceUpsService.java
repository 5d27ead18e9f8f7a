/*
 * Stores a device's UPS report as its latest "ups" value through saveReport.
 */
package com.jl.modules.sys.service;

import com.jl.modules.sys.entity.QdDeviceEntity;

/**
 * 设备UPS
 */
public interface QdDeviceUpsService extends QdDeviceReportService {
    /**
     * 设备UPS信息
     */
    default void deviceUps(String data, QdDeviceEntity device) {
        saveReport("ups", data, device);
    }
}
