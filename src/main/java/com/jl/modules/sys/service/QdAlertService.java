/*
 * Serves device alert records through MyBatis-Plus and lists the alerts of one device a page at a
 * time.
 */
package com.jl.modules.sys.service;

import com.baomidou.mybatisplus.mapper.EntityWrapper;
import com.baomidou.mybatisplus.service.impl.ServiceImpl;
import com.jl.common.utils.PageUtils;
import com.jl.modules.sys.dao.QdAlertDao;
import com.jl.modules.sys.entity.QdAlertEntity;
import org.springframework.stereotype.Service;

import java.util.Map;

/**
 * 设备告警记录
 */
@Service
public class QdAlertService extends ServiceImpl<QdAlertDao, QdAlertEntity> {
    /**
     * 分页查询设备（参数deviceId）的告警记录
     */
    public PageUtils queryPage(Map<String, Object> params) {
        // Filters the device_id column by the deviceId in params, while page and limit in the same
        // map choose the slice. For example, deviceId 5, page 2 and limit 10 return that device's
        // rows 11–20.
        return PageUtils.query(this, params, new EntityWrapper<QdAlertEntity>().eq("device_id", params.get("deviceId")));
    }
}
