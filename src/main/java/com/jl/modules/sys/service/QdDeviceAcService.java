/*
 * Stores a device's input report as one qd_device_ac row per channel, updating existing rows in
 * place.
 */
package com.jl.modules.sys.service;

import com.jl.modules.sys.dao.QdDeviceAcDao;
import com.jl.modules.sys.entity.QdDeviceEntity;
import com.jl.modules.sys.entity.QdDeviceAcEntity;
import org.springframework.stereotype.Service;

/**
 * 设备输入
 */
@Service
public class QdDeviceAcService extends QdDeviceChildService<QdDeviceAcDao, QdDeviceAcEntity> {
    /**
     * 设备交流：每字节一路输入的状态
     */
    public void deviceAc(String data, QdDeviceEntity device) {
        // Width 1 makes each payload byte one input, so payload 0100 stores pno 1 with status 1
        // and pno 2 with status 0.
        saveChannels(data, device, "pno", 1, QdDeviceAcEntity::new);
    }
}
