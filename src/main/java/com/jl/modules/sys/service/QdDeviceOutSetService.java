/*
 * Stores a device's output settings report as its latest "outSet" value through saveReport.
 */
package com.jl.modules.sys.service;

import com.jl.modules.sys.entity.QdDeviceEntity;

/**
 * 设备输出设置
 */
public interface QdDeviceOutSetService extends QdDeviceReportService {
    /**
     * 设备输出设置
     */
    default void deviceOutSet(String data, QdDeviceEntity device) {
        saveReport("outSet", data, device);
    }
}
