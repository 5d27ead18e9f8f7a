/*
 * Shared base for the services of per-channel device tables. It pages through one device's rows
 * and turns a report frame's content into one update-or-insert per channel. Subclasses fix the
 * mapper and row type through the generics and call saveChannels with their number column and row
 * constructor.
 */
package com.jl.modules.sys.service;

import com.baomidou.mybatisplus.mapper.BaseMapper;
import com.baomidou.mybatisplus.mapper.EntityWrapper;
import com.baomidou.mybatisplus.mapper.Wrapper;
import com.baomidou.mybatisplus.service.impl.ServiceImpl;
import com.jl.common.utils.PageUtils;
import com.jl.modules.netty.utils.NettyUtils;
import com.jl.modules.sys.entity.QdDeviceChildEntity;
import com.jl.modules.sys.entity.QdDeviceEntity;

import java.util.Map;
import java.util.function.BiFunction;

/**
 * 设备各通道记录的公共服务
 */
public abstract class QdDeviceChildService<M extends BaseMapper<T>, T extends QdDeviceChildEntity> extends ServiceImpl<M, T> {
    /**
     * 分页查询设备（参数deviceId）的记录
     */
    public PageUtils queryPage(Map<String, Object> params) {
        // deviceId selects the rows, and page and limit from the same map pick the slice through
        // PageUtils.
        return PageUtils.query(this, params, new EntityWrapper<T>().eq("device_id", params.get("deviceId")));
    }

    /**
     * 上报内容每width字节为一个通道（序号从1起）的值，由row组成记录后按设备和序号列noColumn更新，没有则新增
     */
    protected void saveChannels(String data, QdDeviceEntity device, String noColumn, int width, BiFunction<Integer, Integer, T> row) {
        String payload = NettyUtils.payload(data);
        // Only whole channels are read. With width 2, a 5-byte payload (10 hex characters) yields
        // channels 1 and 2, and the final byte is ignored; an empty payload stores nothing.
        for (int no = 1; no * width * 2 <= payload.length(); no++) {
            // Reads width bytes as one unsigned big-endian hex number; for example, width 2 and
            // "01F4" give 500.
            T entity = row.apply(no, Integer.parseInt(payload.substring((no - 1) * width * 2, no * width * 2), 16));
            entity.setDeviceId(device.getDeviceId());
            entity.setSerialNumber(device.getSerialNumber());
            // A channel is identified by the device id plus the number column, so both must match
            // for an existing row to be updated.
            Wrapper<T> where = new EntityWrapper<T>().eq("device_id", device.getDeviceId()).eq(noColumn, no);
            if (selectCount(where) > 0) {
                update(entity, where);
            } else {
                insert(entity);
            }
        }
    }
}
