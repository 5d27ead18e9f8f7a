package com.jl.modules.sys.service;

import com.baomidou.mybatisplus.service.impl.ServiceImpl;
import com.jl.modules.sys.dao.QdAccountDao;
import com.jl.modules.sys.entity.QdAccountEntity;
import org.springframework.stereotype.Service;

/**
 * 云平台账号
 */
@Service
public class QdAccountService extends ServiceImpl<QdAccountDao, QdAccountEntity> {
}
