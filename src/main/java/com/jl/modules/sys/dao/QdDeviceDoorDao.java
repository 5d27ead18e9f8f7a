/*
 * MyBatis-Plus mapper for the per-door rows in qd_device_door.
 */
package com.jl.modules.sys.dao;

import com.baomidou.mybatisplus.mapper.BaseMapper;
import com.jl.modules.sys.entity.QdDeviceDoorEntity;

public interface QdDeviceDoorDao extends BaseMapper<QdDeviceDoorEntity> {
}
