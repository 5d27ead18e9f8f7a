/*
 * MyBatis-Plus mapper giving CRUD access to cloud account rows.
 */
package com.jl.modules.sys.dao;

import com.baomidou.mybatisplus.mapper.BaseMapper;
import com.jl.modules.sys.entity.QdAccountEntity;

public interface QdAccountDao extends BaseMapper<QdAccountEntity> {
}
