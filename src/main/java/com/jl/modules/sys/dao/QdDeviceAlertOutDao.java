/*
 * MyBatis-Plus mapper for the per-output alarm rows in qd_device_alert_out.
 */
package com.jl.modules.sys.dao;

import com.baomidou.mybatisplus.mapper.BaseMapper;
import com.jl.modules.sys.entity.QdDeviceAlertOutEntity;

public interface QdDeviceAlertOutDao extends BaseMapper<QdDeviceAlertOutEntity> {
}
