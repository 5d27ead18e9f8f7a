/*
 * Row of qd_device_fan, holding a numbered control point (setno) and its status; the constructor
 * takes them in that order.
 */
package com.jl.modules.sys.entity;

import com.baomidou.mybatisplus.annotations.TableName;
import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * 设备门电控
 */
@Data
@NoArgsConstructor
@AllArgsConstructor
@TableName("qd_device_fan")
public class QdDeviceFanEntity extends QdDeviceChildEntity {
    private Integer setno;
    private Integer status;
}
