/*
 * MyBatis-Plus mapper for the per-channel input rows in qd_device_ac.
 */
package com.jl.modules.sys.dao;

import com.baomidou.mybatisplus.mapper.BaseMapper;
import com.jl.modules.sys.entity.QdDeviceAcEntity;

public interface QdDeviceAcDao extends BaseMapper<QdDeviceAcEntity> {
}
