/*
 * MyBatis-Plus mapper giving CRUD access to device rows in qd_device.
 */
package com.jl.modules.sys.dao;

import com.baomidou.mybatisplus.mapper.BaseMapper;
import com.jl.modules.sys.entity.QdDeviceEntity;

public interface QdDeviceDao extends BaseMapper<QdDeviceEntity> {
}
