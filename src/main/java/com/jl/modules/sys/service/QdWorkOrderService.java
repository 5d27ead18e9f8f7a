/*
 * Pages through work orders, optionally limited to the order types the caller passes in params.
 */
package com.jl.modules.sys.service;

import com.baomidou.mybatisplus.mapper.EntityWrapper;
import com.baomidou.mybatisplus.service.impl.ServiceImpl;
import com.jl.common.utils.PageUtils;
import com.jl.modules.sys.dao.QdWorkOrderDao;
import com.jl.modules.sys.entity.QdWorkOrderEntity;
import org.springframework.stereotype.Service;

import java.util.Collection;
import java.util.Map;

/**
 * 工单
 */
@Service
public class QdWorkOrderService extends ServiceImpl<QdWorkOrderDao, QdWorkOrderEntity> {
    /**
     * 分页查询工单，给出orderTypes时只查这些类型
     */
    public PageUtils queryPage(Map<String, Object> params) {
        // When present, orderTypes must be a Collection; any other type throws ClassCastException.
        Collection<?> orderTypes = (Collection<?>) params.get("orderTypes");
        // With orderTypes absent the in condition is skipped and orders of every type are listed.
        return PageUtils.query(this, params, new EntityWrapper<QdWorkOrderEntity>().in(orderTypes != null, "order_type", orderTypes));
    }
}
