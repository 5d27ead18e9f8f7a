/*
 * MyBatis-Plus mapper for the device address rows in qd_device_ip.
 */
package com.jl.modules.sys.dao;

import com.baomidou.mybatisplus.mapper.BaseMapper;
import com.jl.modules.sys.entity.QdDeviceIpEntity;

public interface QdDeviceIpDao extends BaseMapper<QdDeviceIpEntity> {
}
