/*
 * Sends the D2 switch command for one numbered switch to a device over its Netty connection and
 * reports whether the device answered with status 0. Everything else is inherited from
 * QdDeviceChildService.
 */
package com.jl.modules.sys.service;

import com.jl.modules.netty.utils.NettyUtils;
import com.jl.modules.sys.dao.QdDeviceFanDao;
import com.jl.modules.sys.entity.QdDeviceFanEntity;
import lombok.AllArgsConstructor;
import org.springframework.stereotype.Service;

/**
 * 设备门电控
 */
@Service
@AllArgsConstructor
public class QdDeviceFanService extends QdDeviceChildService<QdDeviceFanDao, QdDeviceFanEntity> {
    private final NettyUtils nettyUtils;

    /**
     * 门电控开关：下发D2（序号、状态），设备返回状态0为成功
     */
    public boolean nettyUpdateFanSwitch(String sn, String status, Integer setno) {
        // status arrives as a decimal string and is parsed before anything is sent, so a
        // non-numeric value throws NumberFormatException; sn:D2, e.g. "SN1:D2", is the key the
        // answer is expected under.
        return nettyUtils.command(sn, "D2", NettyUtils.hex(setno) + NettyUtils.hex(Integer.parseInt(status)), sn + ":D2") == 0;
    }
}
