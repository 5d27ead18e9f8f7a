package com.jl.modules.sys.service;

import com.baomidou.mybatisplus.service.impl.ServiceImpl;
import com.jl.modules.sys.dao.QdAboutDao;
import com.jl.modules.sys.entity.QdAboutEntity;
import org.springframework.stereotype.Service;

/**
 * 关于
 */
@Service
public class QdAboutService extends ServiceImpl<QdAboutDao, QdAboutEntity> {
}
