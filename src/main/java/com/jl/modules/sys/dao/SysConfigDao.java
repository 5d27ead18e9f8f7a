/*
 * MyBatis-Plus mapper giving CRUD access to sys_config parameter rows.
 */
package com.jl.modules.sys.dao;

import com.baomidou.mybatisplus.mapper.BaseMapper;
import com.jl.modules.sys.entity.SysConfigEntity;

public interface SysConfigDao extends BaseMapper<SysConfigEntity> {
}
