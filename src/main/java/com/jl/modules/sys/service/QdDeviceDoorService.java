/*
 * Stores door reports as one row per door and sends a door-state command to a connected device,
 * waiting through NettyUtils for the device's reply.
 */
package com.jl.modules.sys.service;

import com.jl.modules.netty.utils.NettyUtils;
import com.jl.modules.sys.dao.QdDeviceDoorDao;
import com.jl.modules.sys.entity.QdDeviceEntity;
import com.jl.modules.sys.entity.QdDeviceDoorEntity;
import lombok.AllArgsConstructor;
import org.springframework.stereotype.Service;

/**
 * 设备门禁
 */
@Service
@AllArgsConstructor
public class QdDeviceDoorService extends QdDeviceChildService<QdDeviceDoorDao, QdDeviceDoorEntity> {
    private final NettyUtils nettyUtils;

    /**
     * 门禁：每字节一个门的状态
     */
    public void deviceDoor(String data, QdDeviceEntity device) {
        saveChannels(data, device, "setno", 1, QdDeviceDoorEntity::new);
    }

    /**
     * 门状态设置：下发D1（门序号、状态），设备返回状态0为成功
     */
    public boolean nettySetDoor(String sn, Integer setno, Integer status) {
        // The payload is hex(setno) followed by hex(status); for example, door 1 with status 1
        // sends 0101. The reply is read from the Redis key sn:D1, and an unconnected or silent
        // device throws RRException instead of returning false.
        return nettyUtils.command(sn, "D1", NettyUtils.hex(setno) + NettyUtils.hex(status), sn + ":D1") == 0;
    }
}
