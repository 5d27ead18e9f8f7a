/*
 * Row of qd_device for one device, keyed by deviceId, holding its serial number, version, address,
 * coordinates, region and configuration. ipStr and regionNameList are marked as non-columns, so
 * MyBatis-Plus leaves them out of inserts, updates and selects, and they stay null unless code
 * sets them.
 */
package com.jl.modules.sys.entity;

import com.baomidou.mybatisplus.annotations.TableField;
import com.baomidou.mybatisplus.annotations.TableId;
import com.baomidou.mybatisplus.annotations.TableName;
import lombok.Data;

/**
 * 设备
 */
@Data
@TableName("qd_device")
public class QdDeviceEntity {
    @TableId
    private Long deviceId;
    private String serialNumber;
    private String version;
    private String address;
    private String lon;
    private String lat;
    private Long regionId;
    /**
     * 输出控制type为2时，输出序号加上此数
     */
    private Integer acOutCount;
    /**
     * 开局配置（JSON）
     */
    private String openConfig;
    @TableField(exist = false)
    private String ipStr;
    @TableField(exist = false)
    private String regionNameList;
}
