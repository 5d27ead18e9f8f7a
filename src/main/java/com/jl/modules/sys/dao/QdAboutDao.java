/*
 * MyBatis-Plus mapper for qd_about rows, registered by the application's mapper scan.
 */
package com.jl.modules.sys.dao;

import com.baomidou.mybatisplus.mapper.BaseMapper;
import com.jl.modules.sys.entity.QdAboutEntity;

public interface QdAboutDao extends BaseMapper<QdAboutEntity> {
}
