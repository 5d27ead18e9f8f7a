/*
 * Stores the data of an hjjc report as the device's latest "hjjc" value through saveReport.
 */
package com.jl.modules.sys.service;

import com.jl.modules.sys.entity.QdDeviceEntity;

/**
 * 环境检测
 */
public interface QdDeviceHjjcService extends QdDeviceReportService {
    /**
     * 环境检测
     */
    default void deviceHjjc(String data, QdDeviceEntity device) {
        saveReport("hjjc", data, device);
    }
}
