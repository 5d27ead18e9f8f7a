/*
 * Stores a device's report of the IPC streams it listens to as its latest "ipc" report through
 * saveReport.
 */
package com.jl.modules.sys.service;

import com.jl.modules.sys.entity.QdDeviceEntity;

/**
 * 设备IPC流媒体
 */
public interface QdDeviceIPCService extends QdDeviceReportService {
    /**
     * 设备正在监听的IPC流媒体上报
     */
    default void deviceIPC(String data, QdDeviceEntity device) {
        saveReport("ipc", data, device);
    }
}
