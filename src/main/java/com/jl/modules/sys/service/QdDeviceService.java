/*
 * Looks devices up by serial number through a Redis cache in front of the qd_device table and
 * handles the device frames that change that row: login, parameters, location, temperature and
 * firmware upgrade. getDeviceBySN is shared by all of them and fills the cache on a miss.
 * updateDevice is the only path here that writes qd_device, and it deletes the cached copy after
 * each update so the next read reloads from the database. deviceVersions also ties the channel to
 * its serial in Redis and registers the channel with NettyUtils.
 */
package com.jl.modules.sys.service;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.baomidou.mybatisplus.mapper.EntityWrapper;
import com.baomidou.mybatisplus.service.impl.ServiceImpl;
import com.jl.common.utils.PageUtils;
import com.jl.common.utils.RedisKeys;
import com.jl.common.utils.RedisUtils;
import com.jl.modules.netty.utils.NettyUtils;
import com.jl.modules.sys.dao.QdDeviceDao;
import com.jl.modules.sys.entity.QdDeviceEntity;
import com.jl.modules.sys.entity.QdDeviceIpEntity;
import io.netty.buffer.ByteBufUtil;
import io.netty.channel.ChannelHandlerContext;
import lombok.AllArgsConstructor;
import lombok.extern.slf4j.Slf4j;
import org.apache.commons.lang.StringUtils;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Service;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Map;

/**
 * 设备
 */
@Slf4j
@Service
@AllArgsConstructor
public class QdDeviceService extends ServiceImpl<QdDeviceDao, QdDeviceEntity> {
    private final RedisUtils redisUtils;
    private final NettyUtils nettyUtils;
    private final QdDeviceIpService qdDeviceIpService;
    /**
     * Temperature reports go through this shared report bean rather than into the device row.
     */
    private final QdDeviceReportService qdDeviceReportService;
    /**
     * 设备升级固件文件
     */
    @Value("${netty.upgrade-file}")
    private final String upgradeFile;

    /**
     * 按序列号获取设备，先读redis缓存，没有时查库并缓存
     */
    public QdDeviceEntity getDeviceBySN(String sn) {
        // A null serial returns null before any key is built.
        if (sn == null) {
            return null;
        }
        String json = redisUtils.get(RedisKeys.getDeviceKey(sn));
        // A cache hit is parsed back from JSON and shows the row as it was when cached, until
        // updateDevice deletes the key.
        if (json != null) {
            return JSON.parseObject(json, QdDeviceEntity.class);
        }
        // On a miss the row is looked up by serial_number; an unknown serial is not cached, so
        // every lookup of it reaches the database.
        QdDeviceEntity device = selectOne(new EntityWrapper<QdDeviceEntity>().eq("serial_number", sn));
        if (device != null) {
            redisUtils.set(RedisKeys.getDeviceKey(sn), device);
        }
        return device;
    }

    /**
     * 设备的开局配置，没有时为null
     */
    public JSONObject getOpenConfigBySN(String sn) {
        QdDeviceEntity device = getDeviceBySN(sn);
        // A missing device or a blank openConfig yields null rather than an empty object;
        // otherwise the column is parsed as JSON, and invalid JSON throws.
        return device == null || StringUtils.isBlank(device.getOpenConfig()) ? null : JSON.parseObject(device.getOpenConfig());
    }

    /**
     * 分页查询设备列表
     */
    public PageUtils queryPage(Map<String, Object> params) {
        // The empty wrapper adds no condition to the query.
        return PageUtils.query(this, params, new EntityWrapper<>());
    }

    /**
     * 设备登录（内容为“序列号,版本号”）：记录通道对应的序列号，保存版本号
     */
    public void deviceVersions(ChannelHandlerContext ctx, String data) {
        // Text such as "SN1,2.0" splits into serial and version; login[0] always exists because
        // split returns at least one element.
        String[] login = NettyUtils.payloadText(data).split(",");
        QdDeviceEntity device = getDeviceBySN(login[0]);
        // An unknown serial is only logged, so the channel is neither mapped nor registered.
        if (device == null) {
            log.warn("未知设备登录：{}", login[0]);
            return;
        }
        // Keyed by channel id, so code that holds only the channel can find the serial.
        redisUtils.set(RedisKeys.getDeviceMacNoByClientId(ctx.channel().id().toString()), login[0]);
        nettyUtils.register(login[0], ctx.channel());
        // A login without a version part leaves the stored version untouched.
        if (login.length > 1) {
            device.setVersion(login[1]);
            updateDevice(device);
        }
    }

    /**
     * 设备参数上报（内容前两字节为端口）：保存设备的IP和端口
     */
    public void deviceInfo(String data, String sn, String ip) {
        // Frames from an unknown serial are dropped without touching qd_device_ip.
        QdDeviceEntity device = getDeviceBySN(sn);
        if (device == null) {
            return;
        }
        // Reusing the existing row for this serial makes repeated reports update one row;
        // insertOrUpdate inserts only when none was found.
        QdDeviceIpEntity ipEntity = qdDeviceIpService.selectOne(new EntityWrapper<QdDeviceIpEntity>().eq("serial_number", sn));
        if (ipEntity == null) {
            ipEntity = new QdDeviceIpEntity();
        }
        ipEntity.setDeviceId(device.getDeviceId());
        ipEntity.setSerialNumber(sn);
        ipEntity.setIp(ip);
        // The first two payload bytes are the port in hex, e.g. 1F90 becomes 8080; a payload
        // shorter than four hex digits throws StringIndexOutOfBoundsException.
        ipEntity.setPort(Integer.parseInt(NettyUtils.payload(data).substring(0, 4), 16));
        qdDeviceIpService.insertOrUpdate(ipEntity);
    }

    /**
     * 设备定位（内容为“经度,纬度”）
     */
    public void deviceLATInfo(String data, QdDeviceEntity device) {
        // Text "116.4,39.9" gives lon 116.4 and lat 39.9; without a comma lonLat[1] throws
        // ArrayIndexOutOfBoundsException and nothing is saved.
        String[] lonLat = NettyUtils.payloadText(data).split(",");
        device.setLon(lonLat[0]);
        device.setLat(lonLat[1]);
        updateDevice(device);
    }

    /**
     * 温度
     */
    public void deviceTemp(String data, QdDeviceEntity device) {
        qdDeviceReportService.saveReport("temp", data, device);
    }

    /**
     * 设备升级：回复设备请求的包序号及其后至多512字节的固件，超出文件时只回复序号
     */
    public void upgrade(ChannelHandlerContext ctx, String data, QdDeviceEntity device) {
        // The requested packet number, kept as four hex digits so it can be echoed back unchanged.
        String index = NettyUtils.payload(data).substring(0, 4);
        byte[] firmware;
        try {
            // The file is read in full on every request; if the read fails, the failure is logged
            // and the device gets no reply.
            firmware = Files.readAllBytes(Paths.get(upgradeFile));
        } catch (IOException e) {
            log.error("【设备号：{}】升级文件读取失败：{}", device.getSerialNumber(), upgradeFile);
            return;
        }
        // Packet n starts at n*512, capped at the file length: for a 600-byte file, 0001 starts at
        // 512 and sends min(512, 88) = 88 bytes, while 0002 starts at 1024, is capped to 600 and
        // sends none, so the reply is only the number.
        int from = Math.min(Integer.parseInt(index, 16) * 512, firmware.length);
        // The reply is frame type 24; hexDump gives lowercase digits, which are upper-cased, so 5a
        // becomes 5A.
        NettyUtils.send(ctx.channel(), "24", index + ByteBufUtil.hexDump(firmware, from, Math.min(512, firmware.length - from)).toUpperCase());
    }

    /**
     * 保存设备并清除其缓存
     */
    private void updateDevice(QdDeviceEntity device) {
        // The cache entry is deleted rather than rewritten, so the next getDeviceBySN reloads and
        // re-caches the row from the database.
        updateById(device);
        redisUtils.delete(RedisKeys.getDeviceKey(device.getSerialNumber()));
    }
}
