/*
 * Receives device report frames as hex strings, together with the Netty channel they came in on,
 * and routes each one to the service for that kind of device data. Almost every handler follows
 * the same path. It reads the device serial number that Redis maps to the channel id, loads the
 * device entity, returns quietly when there is none, and then passes the raw frame and the entity
 * to one service. Three handlers do more of their own work. addRedisKey stores command-response
 * status in Redis, deviceMeter chooses a meter service from the device's open config, and
 * deviceLiangQing decodes temperature and humidity pairs itself and caches them as a list.
 */
package com.jl.modules.netty;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.baomidou.mybatisplus.mapper.EntityWrapper;
import com.jl.common.utils.RedisKeys;
import com.jl.common.utils.RedisUtils;
import com.jl.modules.sys.entity.QdDeviceEntity;
import com.jl.modules.sys.service.QdDeviceAcService;
import com.jl.modules.sys.service.QdDeviceAirService;
import com.jl.modules.sys.service.QdDeviceAlertInService;
import com.jl.modules.sys.service.QdDeviceAlertOutService;
import com.jl.modules.sys.service.QdDeviceCircuitBreakerService;
import com.jl.modules.sys.service.QdDeviceDoorService;
import com.jl.modules.sys.service.QdDeviceElectricService;
import com.jl.modules.sys.service.QdDeviceFireService;
import com.jl.modules.sys.service.QdDeviceHjjcService;
import com.jl.modules.sys.service.QdDeviceIPCService;
import com.jl.modules.sys.service.QdDeviceKwhService;
import com.jl.modules.sys.service.QdDeviceLeakageService;
import com.jl.modules.sys.service.QdDeviceMacService;
import com.jl.modules.sys.service.QdDeviceMeterService;
import com.jl.modules.sys.service.QdDeviceMeterThreeService;
import com.jl.modules.sys.service.QdDeviceMeterTwoService;
import com.jl.modules.sys.service.QdDeviceOutService;
import com.jl.modules.sys.service.QdDeviceOutSetService;
import com.jl.modules.sys.service.QdDevicePbxQuarantineService;
import com.jl.modules.sys.service.QdDevicePbxService;
import com.jl.modules.sys.service.QdDeviceRainService;
import com.jl.modules.sys.service.QdDeviceRateService;
import com.jl.modules.sys.service.QdDeviceSensorCurrService;
import com.jl.modules.sys.service.QdDeviceSensorVolService;
import com.jl.modules.sys.service.QdDeviceService;
import com.jl.modules.sys.service.QdDeviceSolarEnergyService;
import com.jl.modules.sys.service.QdDeviceUpsService;
import com.jl.modules.sys.service.QdDeviceWaterPumpService;
import com.jl.modules.sys.service.QdDeviceZchService;

import io.netty.channel.ChannelHandlerContext;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import lombok.AllArgsConstructor;
import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;

/**
 * Lombok builds one constructor over every final field, so Spring injects each service through it,
 * and adding a field adds a constructor parameter; the static logger is left out of that
 * constructor.
 */
@Component
@AllArgsConstructor
public class MessageAnalysis {
    private static final Logger log = LoggerFactory.getLogger(MessageAnalysis.class);
    /**
     * Shared state for all handlers: it is read for the channel-id-to-serial mapping, and
     * addRedisKey and deviceLiangQing write their results into it.
     */
    private final RedisUtils redisUtils;
    /**
     * Resolves a serial number to a device entity, and also handles login, info, location,
     * temperature and upgrade frames directly.
     */
    private final QdDeviceService qdDeviceService;
    private final QdDeviceAcService qdDeviceAcService;
    private final QdDeviceOutService qdDeviceOutService;
    private final QdDeviceWaterPumpService qdDeviceWaterPumpService;
    private final QdDeviceOutSetService qdDeviceOutSetService;
    private final QdDeviceLeakageService qdDeviceLeakageService;
    private final QdDeviceRateService qdDeviceRateService;
    private final QdDeviceDoorService qdDeviceDoorService;
    private final QdDeviceHjjcService qdDeviceHjjcService;
    private final QdDeviceSensorVolService qdDeviceSensorVolService;
    private final QdDeviceSensorCurrService qdDeviceSensorCurrService;
    private final QdDeviceAlertInService qdDeviceAlertInService;
    private final QdDeviceAlertOutService qdDeviceAlertOutService;
    private final QdDevicePbxService qdDevicePbxService;
    private final QdDevicePbxQuarantineService qdDevicePbxQuarantineService;
    private final QdDeviceMacService qdDeviceMacService;
    private final QdDeviceIPCService qdDeviceIPCService;
    private final QdDeviceAirService qdDeviceAirService;
    private final QdDeviceUpsService qdDeviceUpsService;
    private final QdDeviceElectricService qdDeviceElectricService;
    private final QdDeviceZchService qdDeviceZchService;
    private final QdDeviceMeterService qdDeviceMeterService;
    private final QdDeviceMeterTwoService qdDeviceMeterTwoService;
    private final QdDeviceMeterThreeService qdDeviceMeterThreeService;
    private final QdDeviceCircuitBreakerService qdDeviceCircuitBreakerService;
    private final QdDeviceSolarEnergyService qdDeviceSolarEnergyService;
    private final QdDeviceRainService qdDeviceRainService;
    private final QdDeviceFireService qdDeviceFireService;
    private final QdDeviceKwhService qdDeviceKwhService;
    /**
     * F1指令返回的配置保存到的文件
     */
    @Value("${netty.conf-file}")
    private final String confFile;

    /**
     * 记录设备向平台返回的指令状态到redis
     */
    public void addRedisKey(final ChannelHandlerContext ctx, final String data, int status, final String code) {
        // The channel id is the only link from a connection to a device; without a stored serial
        // for it, the response cannot be attributed, so the method stops.
        String macno = redisUtils.get(RedisKeys.getDeviceMacNoByClientId(ctx.pipeline().channel().id().toString()));
        if (macno == null || macno.trim().isEmpty()) {
            return;
        }
        // Every response is logged, even those that the check below then declines to store.
        log.info("【设备号：{}】【指令编号：{}】【状态：{}】设备向平台响应上报内容：{}", macno, code, status, data);
        // Only frames whose hex digit at position 9 parses to 7 have their status recorded; a
        // frame shorter than 10 characters or with a non-hex digit there throws instead of being
        // skipped.
        if (0x07 == Integer.parseInt(data.substring(9, 10), 16)) {
            //F1指令返回成功时把配置内容保存到txt文件中
            if ("00".equals(data.substring(4, 6))) {
                if ("F1".equals(code)) {
                    // FileOutputStream opens without append, so each successful F1 response
                    // replaces the previous file content.
                    File file = new File(confFile);
                    FileOutputStream out = null;
                    try {
                        out = new FileOutputStream(file);
                    } catch (FileNotFoundException e) {
                        // If the file cannot be opened, out stays null, the write is skipped and
                        // a failure status is stored below.
                        e.printStackTrace();
                        status = 1;
                    }
                    if (out != null) {
                        FileChannel fileChannel = out.getChannel();
                        // The buffer is sized to the whole frame, which is always at least as long
                        // as the slice written into it.
                        ByteBuffer byteBuffer = ByteBuffer.allocate(data.getBytes().length);
                        // The stored configuration is the frame minus its first 16 and last 4
                        // characters; for example, a 40-character frame writes characters 16 to
                        // 35.
                        byteBuffer.put(data.substring(16, data.length() - 4).getBytes());
                        // The flip sets the limit to the bytes just put and resets the position,
                        // so the write sends only the configuration text and not the unused tail
                        // of the buffer.
                        byteBuffer.flip();
                        try {
                            fileChannel.write(byteBuffer);
                            out.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                            status = 1;
                        }
                    }
                }
                //F2指令暂不做任何处理
                if ("F2".equals(code)) {}
                //E2指令按序号分别记录状态
                if ("E2".equals(code)) {
                    // E2 responses are keyed per sequence number taken from characters 16–17, so
                    // "0A" with serial ABC gives key ABC:E2_10; the early return keeps the generic
                    // ABC:E2 key from also being written.
                    redisUtils.set(macno + ":" + code + "_" + Integer.parseInt(data.substring(16, 18), 16), status);
                    return;
                }
            }
            // Reached for every code whose digit-7 check passed, except a successful E2, including
            // F1 after its file write, with status 1 if that write failed.
            redisUtils.set(macno + ":" + code, status);
        }
    }

    /**
     * 设备参数上报
     */
    public void deviceInfo(final ChannelHandlerContext ctx, final String data) {
        String macno = redisUtils.get(RedisKeys.getDeviceMacNoByClientId(ctx.pipeline().channel().id().toString()));
        // The peer IP is taken from the channel's remote socket address, and it is computed even
        // when the serial lookup below comes back blank.
        String ip = ((InetSocketAddress) ctx.channel().remoteAddress()).getAddress().getHostAddress();
        // Unlike the other handlers, this one checks only that the serial is present and does not
        // load a device entity first.
        if (StringUtils.isNotBlank(macno)) {
            qdDeviceService.deviceInfo(data, macno, ip);
        }
    }

    /**
     * 设备登陆并传递版本号
     */
    public void deviceVersions(final ChannelHandlerContext ctx, final String data) {
        // No serial lookup happens here; the service receives the channel context itself, together
        // with the frame.
        qdDeviceService.deviceVersions(ctx, data);
    }

    /**
     * 设备定位和告警参数
     */
    public void deviceLATInfo(final ChannelHandlerContext ctx, final String data) {
        String macno = redisUtils.get(RedisKeys.getDeviceMacNoByClientId(ctx.pipeline().channel().id().toString()));
        // The lookup runs even when Redis held no serial for the channel, and a null entity is the
        // single guard for both cases in this and the following handlers.
        QdDeviceEntity deviceEntity = qdDeviceService.getDeviceBySN(macno);
        if (deviceEntity == null) {
            return;
        }
        // Location and alarm parameters are handled by the core device service instead of a
        // dedicated one.
        qdDeviceService.deviceLATInfo(data, deviceEntity);
    }

    /**
     * 温度
     */
    public void deviceTemp(final ChannelHandlerContext ctx, final String data) {
        String macno = redisUtils.get(RedisKeys.getDeviceMacNoByClientId(ctx.pipeline().channel().id().toString()));
        QdDeviceEntity deviceEntity = qdDeviceService.getDeviceBySN(macno);
        if (deviceEntity == null) {
            return;
        }
        // Temperature frames also go to the core device service.
        qdDeviceService.deviceTemp(data, deviceEntity);
    }

    /**
     * 设备交流
     */
    public void deviceAc(final ChannelHandlerContext ctx, final String data) {
        String macno = redisUtils.get(RedisKeys.getDeviceMacNoByClientId(ctx.pipeline().channel().id().toString()));
        QdDeviceEntity deviceEntity = qdDeviceService.getDeviceBySN(macno);
        if (deviceEntity == null) {
            return;
        }
        // Every handler below repeats the same channel-to-serial-to-entity guard and differs only
        // in which service receives the frame.
        qdDeviceAcService.deviceAc(data, deviceEntity);
    }

    /**
     * 设备电源
     */
    public void devicePower(final ChannelHandlerContext ctx, final String data) {
        String macno = redisUtils.get(RedisKeys.getDeviceMacNoByClientId(ctx.pipeline().channel().id().toString()));
        QdDeviceEntity deviceEntity = qdDeviceService.getDeviceBySN(macno);
        if (deviceEntity == null) {
            return;
        }
        // Power frames and output-current frames (deviceCurrent) share this output service,
        // through different methods.
        qdDeviceOutService.devicePower(data, deviceEntity);
    }

    /**
     * 水泵状态
     */
    public void deviceWaterPump(final ChannelHandlerContext ctx, final String data) {
        String macno = redisUtils.get(RedisKeys.getDeviceMacNoByClientId(ctx.pipeline().channel().id().toString()));
        QdDeviceEntity device = qdDeviceService.getDeviceBySN(macno);
        if (device == null) {
            return;
        }
        // The water pump service also receives saveWaterPumpRunTime calls, which carry no frame.
        qdDeviceWaterPumpService.deviceWaterPump(data, device);
    }

    /**
     * 设备输出设置
     */
    public void deviceOutSet(final ChannelHandlerContext ctx, final String data) {
        String macno = redisUtils.get(RedisKeys.getDeviceMacNoByClientId(ctx.pipeline().channel().id().toString()));
        QdDeviceEntity deviceEntity = qdDeviceService.getDeviceBySN(macno);
        if (deviceEntity == null) {
            return;
        }
        // Output settings go to their own service, separate from the output power and current
        // readings.
        qdDeviceOutSetService.deviceOutSet(data, deviceEntity);
    }

    /**
     * 设备输出电流
     */
    public void deviceCurrent(final ChannelHandlerContext ctx, final String data) {
        String macno = redisUtils.get(RedisKeys.getDeviceMacNoByClientId(ctx.pipeline().channel().id().toString()));
        QdDeviceEntity deviceEntity = qdDeviceService.getDeviceBySN(macno);
        if (deviceEntity == null) {
            return;
        }
        // Same output service as devicePower, using the current-parsing method.
        qdDeviceOutService.deviceCurrent(data, deviceEntity);
    }

    /**
     * 设备漏电流
     */
    public void deviceLeakage(final ChannelHandlerContext ctx, final String data) {
        String macno = redisUtils.get(RedisKeys.getDeviceMacNoByClientId(ctx.pipeline().channel().id().toString()));
        QdDeviceEntity deviceEntity = qdDeviceService.getDeviceBySN(macno);
        if (deviceEntity == null) {
            return;
        }
        // Leakage-current frames are forwarded unchanged, with the resolved entity.
        qdDeviceLeakageService.deviceLeakage(data, deviceEntity);
    }

    /**
     * 设备选择资费
     */
    public void deviceSelectRate(final ChannelHandlerContext ctx, final String data) {
        String macno = redisUtils.get(RedisKeys.getDeviceMacNoByClientId(ctx.pipeline().channel().id().toString()));
        QdDeviceEntity deviceEntity = qdDeviceService.getDeviceBySN(macno);
        if (deviceEntity == null) {
            return;
        }
        // The rate-selection frame is forwarded as is; any choice it carries is applied by the
        // rate service.
        qdDeviceRateService.deviceSelectRate(data, deviceEntity);
    }

    /**
     * 门禁
     */
    public void deviceDoor(final ChannelHandlerContext ctx, final String data) {
        String macno = redisUtils.get(RedisKeys.getDeviceMacNoByClientId(ctx.pipeline().channel().id().toString()));
        QdDeviceEntity deviceEntity = qdDeviceService.getDeviceBySN(macno);
        if (deviceEntity == null) {
            return;
        }
        // Door frames are forwarded unchanged, with the resolved entity.
        qdDeviceDoorService.deviceDoor(data, deviceEntity);
    }

    /**
     * 环境检测
     */
    public void deviceHjjc(final ChannelHandlerContext ctx, final String data) {
        String macno = redisUtils.get(RedisKeys.getDeviceMacNoByClientId(ctx.pipeline().channel().id().toString()));
        QdDeviceEntity deviceEntity = qdDeviceService.getDeviceBySN(macno);
        if (deviceEntity == null) {
            return;
        }
        // Environment-detection frames are forwarded unchanged, with the resolved entity.
        qdDeviceHjjcService.deviceHjjc(data, deviceEntity);
    }

    /**
     * 六合一传感器电压
     */
    public void deviceSensorVol(final ChannelHandlerContext ctx, final String data) {
        String macno = redisUtils.get(RedisKeys.getDeviceMacNoByClientId(ctx.pipeline().channel().id().toString()));
        QdDeviceEntity deviceEntity = qdDeviceService.getDeviceBySN(macno);
        if (deviceEntity == null) {
            return;
        }
        // Sensor voltage and sensor current (next handler) go to two separate services.
        qdDeviceSensorVolService.deviceSensorVol(data, deviceEntity);
    }

    /**
     * 六合一传感器电流
     */
    public void deviceSensorCurrent(final ChannelHandlerContext ctx, final String data) {
        String macno = redisUtils.get(RedisKeys.getDeviceMacNoByClientId(ctx.pipeline().channel().id().toString()));
        QdDeviceEntity deviceEntity = qdDeviceService.getDeviceBySN(macno);
        if (deviceEntity == null) {
            return;
        }
        // Sensor current frames are forwarded unchanged, with the resolved entity.
        qdDeviceSensorCurrService.deviceSensorCurrent(data, deviceEntity);
    }

    /**
     * 设备升级
     */
    public void upgrade(final ChannelHandlerContext ctx, final String data, final int status, final String code) {
        String macno = redisUtils.get(RedisKeys.getDeviceMacNoByClientId(ctx.pipeline().channel().id().toString()));
        QdDeviceEntity deviceEntity = qdDeviceService.getDeviceBySN(macno);
        if (deviceEntity == null) {
            return;
        }
        // The status and code parameters are accepted but not passed on; the upgrade service gets
        // the channel context so it can act on this connection.
        qdDeviceService.upgrade(ctx, data, deviceEntity);
    }

    /**
     * 采集告警
     */
    public void deviceWarnIn(final ChannelHandlerContext ctx, final String data) {
        String macno = redisUtils.get(RedisKeys.getDeviceMacNoByClientId(ctx.pipeline().channel().id().toString()));
        QdDeviceEntity deviceEntity = qdDeviceService.getDeviceBySN(macno);
        if (deviceEntity == null) {
            return;
        }
        // Collection-side alarms and output alarms (deviceWarnOut) are handled by separate alert
        // services.
        qdDeviceAlertInService.deviceWarnIn(data, deviceEntity);
    }

    /**
     * 输出告警
     */
    public void deviceWarnOut(final ChannelHandlerContext ctx, final String data) {
        String macno = redisUtils.get(RedisKeys.getDeviceMacNoByClientId(ctx.pipeline().channel().id().toString()));
        QdDeviceEntity deviceEntity = qdDeviceService.getDeviceBySN(macno);
        if (deviceEntity == null) {
            return;
        }
        // Output alarm frames are forwarded unchanged, with the resolved entity.
        qdDeviceAlertOutService.deviceWarnOut(data, deviceEntity);
    }

    /**
     * 内网监测上报
     */
    public void deviceLink(final ChannelHandlerContext ctx, final String data) {
        String macno = redisUtils.get(RedisKeys.getDeviceMacNoByClientId(ctx.pipeline().channel().id().toString()));
        QdDeviceEntity deviceEntity = qdDeviceService.getDeviceBySN(macno);
        if (deviceEntity == null) {
            return;
        }
        // Internal-network link reports go to the PBX service, while both quarantine handlers use
        // the separate quarantine service.
        qdDevicePbxService.deviceLink(data, deviceEntity);
    }

    /**
     * 内网隔离记录
     */
    public void pbxQuarantine(final ChannelHandlerContext ctx, final String data) {
        String macno = redisUtils.get(RedisKeys.getDeviceMacNoByClientId(ctx.pipeline().channel().id().toString()));
        QdDeviceEntity deviceEntity = qdDeviceService.getDeviceBySN(macno);
        if (deviceEntity == null) {
            return;
        }
        // This quarantine service also serves deviceQuarantine, through a different method.
        qdDevicePbxQuarantineService.pbxQuarantine(data, deviceEntity);
    }


    /**
     * 设备MAC地址上报
     */
    public void deviceMac(final ChannelHandlerContext ctx, final String data) {
        String macno = redisUtils.get(RedisKeys.getDeviceMacNoByClientId(ctx.pipeline().channel().id().toString()));
        QdDeviceEntity deviceEntity = qdDeviceService.getDeviceBySN(macno);
        if (deviceEntity == null) {
            return;
        }
        // MAC reports and MAC-with-IP reports (deviceMacIp) share the MAC service, through
        // separate methods.
        qdDeviceMacService.deviceMac(data, deviceEntity);
    }


    /**
     * Same guard as the other handlers, ending in the MAC service's IP-aware method.
     */
    public void deviceMacIp(final ChannelHandlerContext ctx, final String data) {
        String macno = redisUtils.get(RedisKeys.getDeviceMacNoByClientId(ctx.pipeline().channel().id().toString()));
        QdDeviceEntity deviceEntity = qdDeviceService.getDeviceBySN(macno);
        if (deviceEntity == null) {
            return;
        }
        qdDeviceMacService.deviceMacIp(data, deviceEntity);
    }

    /**
     * 隔离记录上报
     */
    public void deviceQuarantine(final ChannelHandlerContext ctx, final String data) {
        String macno = redisUtils.get(RedisKeys.getDeviceMacNoByClientId(ctx.pipeline().channel().id().toString()));
        QdDeviceEntity deviceEntity = qdDeviceService.getDeviceBySN(macno);
        if (deviceEntity == null) {
            return;
        }
        // Same quarantine service as pbxQuarantine, different method.
        qdDevicePbxQuarantineService.deviceQuarantine(data, deviceEntity);
    }

    /**
     * 设备正在监听的IPC流媒体上报
     */
    public void deviceIPC(final ChannelHandlerContext ctx, final String data) {
        String macno = redisUtils.get(RedisKeys.getDeviceMacNoByClientId(ctx.pipeline().channel().id().toString()));
        QdDeviceEntity deviceEntity = qdDeviceService.getDeviceBySN(macno);
        if (deviceEntity == null) {
            return;
        }
        // IPC stream frames are forwarded unchanged, with the resolved entity.
        qdDeviceIPCService.deviceIPC(data, deviceEntity);
    }

    /**
     * 设备空调信息
     */
    public void deviceAir(final ChannelHandlerContext ctx, final String data) {
        String macno = redisUtils.get(RedisKeys.getDeviceMacNoByClientId(ctx.pipeline().channel().id().toString()));
        QdDeviceEntity deviceEntity = qdDeviceService.getDeviceBySN(macno);
        if (deviceEntity == null) {
            return;
        }
        // Air-conditioner frames are forwarded unchanged, with the resolved entity.
        qdDeviceAirService.deviceAir(data, deviceEntity);
    }

    /**
     * 设备UPS信息
     */
    public void deviceUps(final ChannelHandlerContext ctx, final String data) {
        String macno = redisUtils.get(RedisKeys.getDeviceMacNoByClientId(ctx.pipeline().channel().id().toString()));
        QdDeviceEntity deviceEntity = qdDeviceService.getDeviceBySN(macno);
        if (deviceEntity == null) {
            return;
        }
        // UPS frames are forwarded unchanged, with the resolved entity.
        qdDeviceUpsService.deviceUps(data, deviceEntity);
    }

    /**
     * 设备电量信息上报
     */
    public void deviceElectric(final ChannelHandlerContext ctx, final String data) {
        String macno = redisUtils.get(RedisKeys.getDeviceMacNoByClientId(ctx.pipeline().channel().id().toString()));
        QdDeviceEntity deviceEntity = qdDeviceService.getDeviceBySN(macno);
        if (deviceEntity == null) {
            return;
        }
        // Electric-quantity frames are forwarded unchanged, with the resolved entity.
        qdDeviceElectricService.deviceElectric(data, deviceEntity);
    }

    /**
     * 设备智残救
     */
    public void deviceZch(final ChannelHandlerContext ctx, final String data) {
        String macno = redisUtils.get(RedisKeys.getDeviceMacNoByClientId(ctx.pipeline().channel().id().toString()));
        QdDeviceEntity deviceEntity = qdDeviceService.getDeviceBySN(macno);
        if (deviceEntity == null) {
            return;
        }
        // Frames for deviceZch are forwarded unchanged, with the resolved entity.
        qdDeviceZchService.deviceZch(data, deviceEntity);
    }

    /**
     * 智能电表
     */
    public void deviceMeter(final ChannelHandlerContext ctx, final String data) {
        String macno = redisUtils.get(RedisKeys.getDeviceMacNoByClientId(ctx.pipeline().channel().id().toString()));
        QdDeviceEntity deviceEntity = qdDeviceService.getDeviceBySN(macno);
        if (deviceEntity == null) {
            return;
        }
        // A meter frame carries no meter type of its own, so the device's open config decides
        // which parser reads it; without a config the frame is dropped.
        JSONObject config = qdDeviceService.getOpenConfigBySN(macno);
        if (config == null) {
            return;
        }
        // fastjson's getBooleanValue treats a missing flag as false, so only flags explicitly set
        // true select a meter type.
        boolean meter = config.getJSONObject("function").getBooleanValue("meter");
        boolean meterTwo = config.getJSONObject("function").getBooleanValue("meterTwo");
        boolean meterThree = config.getJSONObject("function").getBooleanValue("meterThree");
        // The first true flag wins, in the order meter, meterTwo, meterThree; with meter false and
        // both other flags true, only the MeterTwo service runs.
        if (meter) {
            qdDeviceMeterService.deviceMeter(data, deviceEntity);
        } else if (meterTwo) {
            qdDeviceMeterTwoService.deviceMeterTwo(data, deviceEntity);
        } else if (meterThree) {
            qdDeviceMeterThreeService.deviceMeterThree(data, deviceEntity);
        } else {
            // With every flag false, the frame is only logged and nothing is stored.
            log.warn("设备上报电表数据，但开局文件没有成功配置！报文内容：" + data);
        }
    }

    /**
     * 设备上报断路器
     */
    public void deviceCircuitBreaker(final ChannelHandlerContext ctx, final String data) {
        String macno = redisUtils.get(RedisKeys.getDeviceMacNoByClientId(ctx.pipeline().channel().id().toString()));
        QdDeviceEntity deviceEntity = qdDeviceService.getDeviceBySN(macno);
        if (deviceEntity == null) {
            return;
        }
        // Circuit-breaker readings and circuit-breaker configuration (next handler) share one
        // service, through separate methods.
        qdDeviceCircuitBreakerService.deviceCircuitBreaker(data, deviceEntity);
    }

    /**
     * 设备上报断路器配置参数
     */
    public void deviceCircuitBreakerConfig(final ChannelHandlerContext ctx, final String data) {
        String macno = redisUtils.get(RedisKeys.getDeviceMacNoByClientId(ctx.pipeline().channel().id().toString()));
        QdDeviceEntity deviceEntity = qdDeviceService.getDeviceBySN(macno);
        if (deviceEntity == null) {
            return;
        }
        // Configuration parameters use the service's config method, not the reading method above.
        qdDeviceCircuitBreakerService.deviceCircuitBreakerConfig(data, deviceEntity);
    }

    /**
     * 光伏能量
     */
    public void deviceSolar(final ChannelHandlerContext ctx, final String data) {
        String macno = redisUtils.get(RedisKeys.getDeviceMacNoByClientId(ctx.pipeline().channel().id().toString()));
        QdDeviceEntity deviceEntity = qdDeviceService.getDeviceBySN(macno);
        if (deviceEntity == null) {
            return;
        }
        // Solar energy frames are forwarded unchanged, with the resolved entity.
        qdDeviceSolarEnergyService.deviceSolar(data, deviceEntity);
    }

    /**
     * 雨量计
     */
    public void deviceRain(final ChannelHandlerContext ctx, final String data) {
        String macno = redisUtils.get(RedisKeys.getDeviceMacNoByClientId(ctx.pipeline().channel().id().toString()));
        QdDeviceEntity deviceEntity = qdDeviceService.getDeviceBySN(macno);
        if (deviceEntity == null) {
            return;
        }
        // Rain gauge frames are forwarded unchanged, with the resolved entity.
        qdDeviceRainService.deviceRain(data, deviceEntity);
    }

    /**
     * 消防状态
     */
    public void deviceFire(final ChannelHandlerContext ctx, final String data) {
        String macno = redisUtils.get(RedisKeys.getDeviceMacNoByClientId(ctx.pipeline().channel().id().toString()));
        QdDeviceEntity deviceEntity = qdDeviceService.getDeviceBySN(macno);
        if (deviceEntity == null) {
            return;
        }
        // Fire-state frames are forwarded unchanged, with the resolved entity.
        qdDeviceFireService.deviceFire(data, deviceEntity);
    }

    /**
     * 水泵运行时长保存
     */
    public void saveWaterPumpRunTime(final ChannelHandlerContext ctx) {
        String macno = redisUtils.get(RedisKeys.getDeviceMacNoByClientId(ctx.pipeline().channel().id().toString()));
        QdDeviceEntity deviceEntity = qdDeviceService.getDeviceBySN(macno);
        if (deviceEntity == null) {
            return;
        }
        // Run time is saved from the device entity alone; no frame content is involved.
        qdDeviceWaterPumpService.saveWaterPumpRunTime(deviceEntity);
    }

    /**
     * 接收组件上报的kwh参数信息
     */
    public void deviceKwh(final ChannelHandlerContext ctx, final String data) {
        String macno = redisUtils.get(RedisKeys.getDeviceMacNoByClientId(ctx.pipeline().channel().id().toString()));
        QdDeviceEntity deviceEntity = qdDeviceService.getDeviceBySN(macno);
        if (deviceEntity == null) {
            return;
        }
        // Frames for deviceKwh are forwarded unchanged, with the resolved entity.
        qdDeviceKwhService.deviceKwh(data, deviceEntity);
    }

    /**
     * 温湿度上报，结果列表存入redis
     */
    public void deviceLiangQing(final ChannelHandlerContext ctx, final String data) {
        String macno = redisUtils.get(RedisKeys.getDeviceMacNoByClientId(ctx.pipeline().channel().id().toString()));
        QdDeviceEntity deviceEntity = qdDeviceService.getDeviceBySN(macno);
        if (deviceEntity == null) {
            return;
        }
        //数据长度，每组温湿度占4字节
        int index = 12;
        // Characters 12–15 hold the payload length in bytes, and each pair takes 4 bytes (8 hex
        // characters); for example, "0008" gives len 8 and count 2.
        int len = Integer.parseInt(data.substring(index, index + 4), 16);
        // Integer division drops any remainder, so a length that is not a multiple of 4 leaves its
        // trailing bytes unread.
        int count = len / 4;
        // Moves past the length field, so the first pair starts at character 16.
        index += 4;
        QdDeviceEntity qdDeviceEntity;
        // The device is taken from its cached JSON in Redis when that key exists, and otherwise
        // from the database by serial_number; if no row is found, nothing is stored.
        if (!redisUtils.hasKey(RedisKeys.getDeviceKey(deviceEntity.getSerialNumber()))) {
            qdDeviceEntity = qdDeviceService.selectOne(new EntityWrapper<QdDeviceEntity>().eq("serial_number", deviceEntity.getSerialNumber()));
            if (qdDeviceEntity == null) {
                return;
            }
        } else {
            // The cached entity is used only for its serial number, which becomes the key of the
            // result list.
            qdDeviceEntity = JSON.parseObject(redisUtils.get(RedisKeys.getDeviceKey(deviceEntity.getSerialNumber())), QdDeviceEntity.class);
        }
        List<Map<String, Object>> list = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            Map<String, Object> map = new HashMap<>();
            // Pairs are numbered from 1 in the order they appear in the frame.
            map.put("no", i + 1);
            //温度
            map.put("temp", Integer.parseInt(data.substring(index, index + 4), 16) / 100.00);
            index += 4;
            //湿度
            map.put("hum", Integer.parseInt(data.substring(index, index + 4), 16));
            index += 4;
            list.add(map);
        }
        // A frame with zero pairs leaves any earlier list in Redis unchanged instead of
        // overwriting it with an empty one.
        if (list.size() > 0) {
            redisUtils.set(RedisKeys.getLiangQingListKey(qdDeviceEntity.getSerialNumber()), list);
        }
    }
}
