/*
 * Base for per-device rows, holding the shared id key, the owning device id and the serial number.
 */
package com.jl.modules.sys.entity;

import com.baomidou.mybatisplus.annotations.TableId;
import lombok.Data;

/**
 * 属于某台设备的记录
 */
@Data
public abstract class QdDeviceChildEntity {
    @TableId
    private Long id;
    private Long deviceId;
    private String serialNumber;
}
