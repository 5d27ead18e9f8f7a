/*
 * MyBatis-Plus mapper giving CRUD access to region rows in qd_region.
 */
package com.jl.modules.sys.dao;

import com.baomidou.mybatisplus.mapper.BaseMapper;
import com.jl.modules.sys.entity.QdRegionEntity;

public interface QdRegionDao extends BaseMapper<QdRegionEntity> {
}
