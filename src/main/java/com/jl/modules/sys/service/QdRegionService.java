package com.jl.modules.sys.service;

import com.baomidou.mybatisplus.service.impl.ServiceImpl;
import com.jl.modules.sys.dao.QdRegionDao;
import com.jl.modules.sys.entity.QdRegionEntity;
import org.springframework.stereotype.Service;

/**
 * 区域
 */
@Service
public class QdRegionService extends ServiceImpl<QdRegionDao, QdRegionEntity> {
}
