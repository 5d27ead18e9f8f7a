/*
 * MyBatis-Plus mapper for the control-point rows in qd_device_fan.
 */
package com.jl.modules.sys.dao;

import com.baomidou.mybatisplus.mapper.BaseMapper;
import com.jl.modules.sys.entity.QdDeviceFanEntity;

public interface QdDeviceFanDao extends BaseMapper<QdDeviceFanEntity> {
}
