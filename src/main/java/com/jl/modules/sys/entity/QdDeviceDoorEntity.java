/*
 * Row of qd_device_door for one door. saveChannels fills setno with the 1-based door number and
 * status with that door's reported byte.
 */
package com.jl.modules.sys.entity;

import com.baomidou.mybatisplus.annotations.TableName;
import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * 设备门禁
 */
@Data
@NoArgsConstructor
@AllArgsConstructor
@TableName("qd_device_door")
public class QdDeviceDoorEntity extends QdDeviceChildEntity {
    private Integer setno;
    private Integer status;
}
