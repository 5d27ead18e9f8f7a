/*
 * Stores an internal-network monitoring report as the device's latest "link" value through
 * saveReport.
 */
package com.jl.modules.sys.service;

import com.jl.modules.sys.entity.QdDeviceEntity;

/**
 * 内网监测
 */
public interface QdDevicePbxService extends QdDeviceReportService {
    /**
     * 内网监测上报
     */
    default void deviceLink(String data, QdDeviceEntity device) {
        saveReport("link", data, device);
    }
}
