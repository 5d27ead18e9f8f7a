/*
 * Turns a device's per-output reports into output rows and sends the E2 command that switches one
 * output. The two report methods differ only in how many payload bytes make one channel and which
 * entity field the value goes into. The storing itself is done by the inherited saveChannels.
 */
package com.jl.modules.sys.service;

import com.jl.modules.netty.utils.NettyUtils;
import com.jl.modules.sys.dao.QdDeviceOutDao;
import com.jl.modules.sys.entity.QdDeviceEntity;
import com.jl.modules.sys.entity.QdDeviceOutEntity;
import lombok.AllArgsConstructor;
import org.springframework.stereotype.Service;

/**
 * 设备输出
 */
@Service
@AllArgsConstructor
public class QdDeviceOutService extends QdDeviceChildService<QdDeviceOutDao, QdDeviceOutEntity> {
    private final NettyUtils nettyUtils;

    /**
     * 设备电源：每字节一路输出的状态
     */
    public void devicePower(String data, QdDeviceEntity device) {
        // One byte per output: payload 0100 gives output 1 status 1 and output 2 status 0, with
        // current left null.
        saveChannels(data, device, "pno", 1, (pno, status) -> new QdDeviceOutEntity(pno, status, null));
    }

    /**
     * 设备输出电流：每两字节一路输出的电流
     */
    public void deviceCurrent(String data, QdDeviceEntity device) {
        // Two bytes per output: payload 00640032 gives currents 100 and 50 for outputs 1 and 2,
        // with status left null.
        saveChannels(data, device, "pno", 2, (pno, current) -> new QdDeviceOutEntity(pno, null, current));
    }

    /**
     * 输出控制：下发E2（序号、状态），设备成功时返回到“E2_序号”，失败时返回到“E2”
     */
    public boolean nettyUpdateDeviceOutStatus(String sn, Integer pno, Integer status) {
        // Two keys are passed: sn:E2_pno, e.g. SN1:E2_7, where a successful answer lands, and
        // sn:E2 for a failure; the result is true only when command returns 0.
        return nettyUtils.command(sn, "E2", NettyUtils.hex(pno) + NettyUtils.hex(status), sn + ":E2_" + pno, sn + ":E2") == 0;
    }
}
