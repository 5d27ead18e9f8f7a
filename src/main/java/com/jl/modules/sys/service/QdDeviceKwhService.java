/*
 * Stores a component's kwh parameter report as the device's latest "kwh" report through the shared
 * saveReport.
 */
package com.jl.modules.sys.service;

import com.jl.modules.sys.entity.QdDeviceEntity;

/**
 * 组件kwh参数
 */
public interface QdDeviceKwhService extends QdDeviceReportService {
    /**
     * 接收组件上报的kwh参数信息
     */
    default void deviceKwh(String data, QdDeviceEntity device) {
        saveReport("kwh", data, device);
    }
}
