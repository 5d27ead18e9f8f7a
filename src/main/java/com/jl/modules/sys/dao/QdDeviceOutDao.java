/*
 * MyBatis-Plus mapper for the per-output rows in qd_device_out.
 */
package com.jl.modules.sys.dao;

import com.baomidou.mybatisplus.mapper.BaseMapper;
import com.jl.modules.sys.entity.QdDeviceOutEntity;

public interface QdDeviceOutDao extends BaseMapper<QdDeviceOutEntity> {
}
