/*
 * Stores the rate a device selected as its latest "rate" report through saveReport.
 */
package com.jl.modules.sys.service;

import com.jl.modules.sys.entity.QdDeviceEntity;

/**
 * 设备资费
 */
public interface QdDeviceRateService extends QdDeviceReportService {
    /**
     * 设备选择资费
     */
    default void deviceSelectRate(String data, QdDeviceEntity device) {
        saveReport("rate", data, device);
    }
}
