/*
 * MyBatis-Plus mapper giving CRUD access to work order rows.
 */
package com.jl.modules.sys.dao;

import com.baomidou.mybatisplus.mapper.BaseMapper;
import com.jl.modules.sys.entity.QdWorkOrderEntity;

public interface QdWorkOrderDao extends BaseMapper<QdWorkOrderEntity> {
}
