/*
 * Stores a device's electricity report as its latest "electric" report through the shared
 * saveReport.
 */
package com.jl.modules.sys.service;

import com.jl.modules.sys.entity.QdDeviceEntity;

/**
 * 设备电量
 */
public interface QdDeviceElectricService extends QdDeviceReportService {
    /**
     * 设备电量信息上报
     */
    default void deviceElectric(String data, QdDeviceEntity device) {
        saveReport("electric", data, device);
    }
}
