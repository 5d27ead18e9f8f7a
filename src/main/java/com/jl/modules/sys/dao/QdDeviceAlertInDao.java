/*
 * MyBatis-Plus mapper for the per-input alarm rows in qd_device_alert_in.
 */
package com.jl.modules.sys.dao;

import com.baomidou.mybatisplus.mapper.BaseMapper;
import com.jl.modules.sys.entity.QdDeviceAlertInEntity;

public interface QdDeviceAlertInDao extends BaseMapper<QdDeviceAlertInEntity> {
}
