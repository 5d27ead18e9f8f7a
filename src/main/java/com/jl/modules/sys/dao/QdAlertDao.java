/*
 * MyBatis-Plus mapper giving CRUD access to device alert records.
 */
package com.jl.modules.sys.dao;

import com.baomidou.mybatisplus.mapper.BaseMapper;
import com.jl.modules.sys.entity.QdAlertEntity;

public interface QdAlertDao extends BaseMapper<QdAlertEntity> {
}
