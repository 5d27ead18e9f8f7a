/*
 * Stores a device's input alarm report as one qd_device_alert_in row per input.
 */
package com.jl.modules.sys.service;

import com.jl.modules.sys.dao.QdDeviceAlertInDao;
import com.jl.modules.sys.entity.QdDeviceEntity;
import com.jl.modules.sys.entity.QdDeviceAlertInEntity;
import org.springframework.stereotype.Service;

/**
 * 设备输入告警
 */
@Service
public class QdDeviceAlertInService extends QdDeviceChildService<QdDeviceAlertInDao, QdDeviceAlertInEntity> {
    /**
     * 采集告警：每字节一路输入的告警状态
     */
    public void deviceWarnIn(String data, QdDeviceEntity device) {
        // Rows are matched by device and pno; for example, payload 0001 sets input 1's state to 0
        // and input 2's state to 1.
        saveChannels(data, device, "pno", 1, QdDeviceAlertInEntity::new);
    }
}
