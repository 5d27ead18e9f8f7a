/*
 * Keeps two latest isolation records per device, the internal-network one under kind
 * "pbxQuarantine" and the device one under "quarantine", through the shared saveReport.
 */
package com.jl.modules.sys.service;

import com.jl.modules.sys.entity.QdDeviceEntity;

/**
 * 隔离记录
 */
public interface QdDevicePbxQuarantineService extends QdDeviceReportService {
    /**
     * 内网隔离记录
     */
    default void pbxQuarantine(String data, QdDeviceEntity device) {
        saveReport("pbxQuarantine", data, device);
    }

    /**
     * 隔离记录上报
     */
    default void deviceQuarantine(String data, QdDeviceEntity device) {
        saveReport("quarantine", data, device);
    }
}
