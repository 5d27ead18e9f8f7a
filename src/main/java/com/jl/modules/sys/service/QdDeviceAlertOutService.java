/*
 * Stores a device's output alarm report as one qd_device_alert_out row per output.
 */
package com.jl.modules.sys.service;

import com.jl.modules.sys.dao.QdDeviceAlertOutDao;
import com.jl.modules.sys.entity.QdDeviceEntity;
import com.jl.modules.sys.entity.QdDeviceAlertOutEntity;
import org.springframework.stereotype.Service;

/**
 * 设备输出告警
 */
@Service
public class QdDeviceAlertOutService extends QdDeviceChildService<QdDeviceAlertOutDao, QdDeviceAlertOutEntity> {
    /**
     * 输出告警：每字节一路输出的告警状态
     */
    public void deviceWarnOut(String data, QdDeviceEntity device) {
        // Rows are matched by device and pno; for example, payload 0100 sets output 1's state to 1
        // and output 2's state to 0.
        saveChannels(data, device, "pno", 1, QdDeviceAlertOutEntity::new);
    }
}
