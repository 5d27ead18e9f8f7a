/*
 * Row of qd_alert recording one device alarm, linked by both device id and serial number, with its
 * status, alert type and creation time.
 */
package com.jl.modules.sys.entity;

import com.baomidou.mybatisplus.annotations.TableId;
import com.baomidou.mybatisplus.annotations.TableName;
import lombok.Data;

import java.util.Date;

/**
 * 设备告警记录
 */
@Data
@TableName("qd_alert")
public class QdAlertEntity {
    @TableId
    private Long id;
    private Long deviceId;
    private String deviceSn;
    private Integer status;
    private Integer alertType;
    private Date createTime;
}
