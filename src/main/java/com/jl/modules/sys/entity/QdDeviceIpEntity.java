/*
 * Row of qd_device_ip giving one ip and port for a device, keyed by the shared id.
 */
package com.jl.modules.sys.entity;

import com.baomidou.mybatisplus.annotations.TableName;
import lombok.Data;

/**
 * 设备IP
 */
@Data
@TableName("qd_device_ip")
public class QdDeviceIpEntity extends QdDeviceChildEntity {
    private String ip;
    private Integer port;
}
