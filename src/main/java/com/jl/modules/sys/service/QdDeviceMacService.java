/*
 * Keeps two separate latest reports per device, the MAC address under kind "mac" and the
 * MAC-plus-IP report under "macIp", each replacing only its own earlier value.
 */
package com.jl.modules.sys.service;

import com.jl.modules.sys.entity.QdDeviceEntity;

/**
 * 设备MAC地址
 */
public interface QdDeviceMacService extends QdDeviceReportService {
    /**
     * 设备MAC地址上报
     */
    default void deviceMac(String data, QdDeviceEntity device) {
        saveReport("mac", data, device);
    }

    /**
     * 设备MAC地址和IP上报
     */
    default void deviceMacIp(String data, QdDeviceEntity device) {
        saveReport("macIp", data, device);
    }
}
