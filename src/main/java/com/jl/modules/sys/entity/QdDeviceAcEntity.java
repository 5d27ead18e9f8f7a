/*
 * Row of qd_device_ac for one input channel. The Lombok constructor's (pno, status) order matches
 * the (number, value) pair that saveChannels passes.
 */
package com.jl.modules.sys.entity;

import com.baomidou.mybatisplus.annotations.TableName;
import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * 设备输入
 */
@Data
@NoArgsConstructor
@AllArgsConstructor
@TableName("qd_device_ac")
public class QdDeviceAcEntity extends QdDeviceChildEntity {
    private Integer pno;
    private Integer status;
}
