package com.jl.modules.sys.service;

import com.baomidou.mybatisplus.service.impl.ServiceImpl;
import com.jl.modules.sys.dao.QdDeviceIpDao;
import com.jl.modules.sys.entity.QdDeviceIpEntity;
import org.springframework.stereotype.Service;

/**
 * 设备IP
 */
@Service
public class QdDeviceIpService extends ServiceImpl<QdDeviceIpDao, QdDeviceIpEntity> {
}
