/*
 * Row of qd_device_alert_out for one output. saveChannels builds it through the (pno, state)
 * constructor, where state is the reported byte.
 */
package com.jl.modules.sys.entity;

import com.baomidou.mybatisplus.annotations.TableName;
import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * 设备输出告警，state为1时告警
 */
@Data
@NoArgsConstructor
@AllArgsConstructor
@TableName("qd_device_alert_out")
public class QdDeviceAlertOutEntity extends QdDeviceChildEntity {
    private Integer pno;
    private Integer state;
}
