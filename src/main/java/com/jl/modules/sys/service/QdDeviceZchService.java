/*
 * Stores a device's zch report as its latest "zch" value through saveReport.
 */
package com.jl.modules.sys.service;

import com.jl.modules.sys.entity.QdDeviceEntity;

/**
 * 设备智残救
 */
public interface QdDeviceZchService extends QdDeviceReportService {
    /**
     * 设备智残救
     */
    default void deviceZch(String data, QdDeviceEntity device) {
        saveReport("zch", data, device);
    }
}
