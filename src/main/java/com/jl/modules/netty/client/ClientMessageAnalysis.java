/*
 * Answers JSON requests from a cloud-platform client that arrive on a Netty channel. Most handlers
 * read fields from the incoming JSONObject, query or update device, door, output, alert and
 * work-order records through the injected services, write the result back into that same
 * JSONObject, and echo it over the channel with ClientUtils.clientSendData. Many handlers return
 * without replying when the device, order or account lookup finds nothing. addRedisKey instead
 * records a device's reply status in Redis, and heartbeat and clientConnection overwrite the
 * CLOUD_CLIENT_NAME config row with the incoming message.
 */
package com.jl.modules.netty.client;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.baomidou.mybatisplus.mapper.EntityWrapper;
import com.jl.common.exception.RRException;
import com.jl.common.utils.I18nUtil;
import com.jl.common.utils.PageUtils;
import com.jl.common.utils.RedisKeys;
import com.jl.common.utils.RedisUtils;
import com.jl.modules.netty.utils.NettyUtils;
import com.jl.modules.sys.entity.QdAboutEntity;
import com.jl.modules.sys.entity.QdAccountEntity;
import com.jl.modules.sys.entity.QdDeviceAcEntity;
import com.jl.modules.sys.entity.QdDeviceEntity;
import com.jl.modules.sys.entity.QdDeviceFanEntity;
import com.jl.modules.sys.entity.QdDeviceIpEntity;
import com.jl.modules.sys.entity.QdDeviceOutEntity;
import com.jl.modules.sys.entity.QdRegionEntity;
import com.jl.modules.sys.entity.QdWorkOrderEntity;
import com.jl.modules.sys.entity.SysConfigEntity;
import com.jl.modules.sys.service.QdAboutService;
import com.jl.modules.sys.service.QdAccountService;
import com.jl.modules.sys.service.QdAlertService;
import com.jl.modules.sys.service.QdDeviceAcService;
import com.jl.modules.sys.service.QdDeviceAlertInService;
import com.jl.modules.sys.service.QdDeviceAlertOutService;
import com.jl.modules.sys.service.QdDeviceDoorService;
import com.jl.modules.sys.service.QdDeviceFanService;
import com.jl.modules.sys.service.QdDeviceIpService;
import com.jl.modules.sys.service.QdDeviceOutService;
import com.jl.modules.sys.service.QdDeviceService;
import com.jl.modules.sys.service.QdRegionService;
import com.jl.modules.sys.service.QdWorkOrderService;
import com.jl.modules.sys.service.SysConfigService;
import com.jl.modules.utils.GetAlarmI18nData;

import io.netty.channel.ChannelHandlerContext;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import lombok.AllArgsConstructor;
import lombok.extern.slf4j.Slf4j;
import org.springframework.stereotype.Component;

/**
 * Spring singleton whose Lombok-generated constructor takes every final field, so all dependencies
 * are constructor-injected; it holds no mutable state, so handlers share state only through Redis
 * and the database.
 */
@Slf4j
@Component
@AllArgsConstructor
public class ClientMessageAnalysis {
    private final RedisUtils redisUtils;
    private final QdAccountService qdAccountService;
    private final QdDeviceService qdDeviceService; //设备表
    private final QdDeviceDoorService qdDeviceDoorService;
    private final QdDeviceFanService qdDeviceFanService;
    private final QdDeviceIpService qdDeviceIpService;
    private final QdRegionService qdRegionService;
    private final QdDeviceAcService qdDeviceAcService;
    private final QdDeviceAlertInService qdDeviceAlertInService;
    private final QdDeviceAlertOutService qdDeviceAlertOutService;
    private final QdDeviceOutService qdDeviceOutService;
    private final QdAlertService qdAlertService;
    private final SysConfigService sysConfigService; //参数表
    private final NettyUtils nettyUtils; //netty工具类
    private final QdAboutService qdAboutService;
    private final QdWorkOrderService qdWorkOrderService;
    private final GetAlarmI18nData getAlarmI18nData; //i18n工具类

    public void addRedisKey(ChannelHandlerContext ctx, String data, int status, String code){
        // The channel id is mapped to a device number through Redis; a channel with no mapping, or
        // a blank one, is ignored without logging.
        String macno = redisUtils.get(RedisKeys.getDeviceMacNoByClientId(ctx.pipeline().channel().id().toString()));

        if(macno == null || macno.trim().isEmpty()) return;
        log.info("【设备号：{}】【指令编号：{}】【状态：{}】响应上报内容：{}", macno,code,status,data);
        // Character 9 of the report is parsed as one hex digit, and only the value 7 leads to a
        // store; data shorter than 10 characters throws StringIndexOutOfBoundsException here.
        if(7 == Integer.parseInt(data.substring(9,10),16)) {
            // Even with that digit equal to 7, characters 4 and 5 being "00" skip the store.
            if("00".equals(data.substring(4,6))) return;
            // Key is device number, colon, command code; for device "A1" and code "12" the status
            // is stored under "A1:12".
            redisUtils.set(macno + ":" + code, status);
        }
    }

    /**
     * 修改云平台登录密码
     */
    public void updateClientPassWord(ChannelHandlerContext ctx, JSONObject jsonObject){
        // Key is built from "-1:" plus the clientId, and the whole request object is stored, so
        // every field the client sent is kept.
        String key = RedisKeys.getApiUserSelectDevice(-1+":"+jsonObject.getString("clientId"));
        redisUtils.set(key,jsonObject);
    }

    /**
     * 云平台心跳
     */
    public void heartbeat(ChannelHandlerContext ctx, JSONObject jsonObject){
        // Needs the CLOUD_CLIENT_NAME row to exist; a null result makes the next line throw
        // NullPointerException.
        SysConfigEntity configEntity = sysConfigService.selectOne(new EntityWrapper<SysConfigEntity>().eq("param_key", "CLOUD_CLIENT_NAME"));
        JSONObject jsonConfig = JSONObject.parseObject(configEntity.getParamValue());
        // The value written back is the incoming message with the old cloudClientType copied in,
        // so every other field of the previous value is replaced.
        jsonObject.put("cloudClientType",jsonConfig.get("cloudClientType"));
        jsonConfig.put("msg",jsonObject.get("msg"));
        configEntity.setParamValue(jsonObject.toString());
        sysConfigService.update(configEntity);
    }

    /**
     * 云平台客户端连接
     */
    public void clientConnection(ChannelHandlerContext ctx, JSONObject jsonObject){
        // Same config overwrite as heartbeat, keeping only cloudClientType from the old value.
        SysConfigEntity configEntity = sysConfigService.selectOne(new EntityWrapper<SysConfigEntity>().eq("param_key", "CLOUD_CLIENT_NAME"));
        JSONObject jsonConfig = JSONObject.parseObject(configEntity.getParamValue());
        jsonObject.put("cloudClientType",jsonConfig.get("cloudClientType"));
        jsonConfig.put("msg",jsonObject.get("msg"));
        configEntity.setParamValue(jsonObject.toString());
        sysConfigService.update(configEntity);
    }

    /**
     * 登录
     */
    public void login(ChannelHandlerContext ctx, JSONObject jsonObject){
        // get(...).toString() throws NullPointerException when account, clientId or password is
        // absent, and no reply is sent.
        String account = jsonObject.get("account").toString();
        String clientId = jsonObject.get("clientId").toString();
        String password = jsonObject.get("password").toString();
        QdAccountEntity accountEntity = qdAccountService.selectOne(new EntityWrapper<QdAccountEntity>().eq("account", account));
        //返回
        JSONObject accountJson = new JSONObject();
        // The reply starts as a failure (dataCode 0) and is switched to success only on a match,
        // so an unknown account and a wrong password give the same answer.
        accountJson.put("code",2);
        accountJson.put("dataCode",0);
        accountJson.put("clientId",clientId);
        accountJson.put("msg","账号/密码错误!");
        accountJson.put("account",account);
        accountJson.put("accountEntity",null);
        // Exact String comparison against the stored password.
        if(accountEntity != null && accountEntity.getPassword().equals(password)){
            accountJson.put("dataCode",1);
            accountJson.put("msg","登录成功!");
            accountJson.put("accountEntity",accountEntity);
        }
        // A fresh object is sent rather than the request, so only clientId and account come back
        // from the input.
        ClientUtils.clientSendData(ctx,accountJson.toString());
    }

    /**
     * 获取设备简要信息
     */
    public void deviceInfo(ChannelHandlerContext ctx, JSONObject jsonObject){
        // A missing deviceNo throws NullPointerException before any reply.
        String deviceNo = jsonObject.get("deviceNo").toString();
        QdDeviceEntity deviceEntity = qdDeviceService.getDeviceBySN(deviceNo);
        JSONObject entityJson = null;
        if(deviceEntity != null){
            // openConfig is blanked only on this in-memory entity before it is serialised; nothing
            // here saves the entity.
            deviceEntity.setOpenConfig("");
            //获取IP
            QdDeviceIpEntity ipEntity = qdDeviceIpService.selectOne(new EntityWrapper<QdDeviceIpEntity>().eq("serial_number",deviceEntity.getSerialNumber()));
            if(ipEntity != null){
                deviceEntity.setIpStr(ipEntity.getIp()+":"+ipEntity.getPort());
            }
            //获取区域名称
            if(deviceEntity.getRegionId() != null){
                QdRegionEntity regionEntity = qdRegionService.selectById(deviceEntity.getRegionId());
                if(regionEntity != null) deviceEntity.setRegionNameList(regionEntity.getRegionName()); //区域名称
            }

            //门输入列表
            List<QdDeviceAcEntity> acList = qdDeviceAcService.selectList(new EntityWrapper<QdDeviceAcEntity>().eq("serial_number",deviceEntity.getSerialNumber()));
            // Converted to a JSONObject so the inPut list can sit beside the entity's own fields.
            entityJson = (JSONObject) JSONObject.toJSON(deviceEntity);
            entityJson.put("inPut",acList);

            //事件总数
            int alertIn = qdDeviceAlertInService.selectCount(new EntityWrapper().eq("serial_number",deviceEntity.getSerialNumber()).eq("state",1));
            // Counts rows with state 1 in the alert-in and alert-out tables, and rows with status
            // 1 in the alert table, for this serial number.
            int alertOut = qdDeviceAlertOutService.selectCount(new EntityWrapper().eq("serial_number",deviceEntity.getSerialNumber()).eq("state",1));
            int alertList = qdAlertService.selectCount(new EntityWrapper().eq("device_sn",deviceEntity.getSerialNumber()).eq("status",1));
            //封装成新的JSON
            Map<String,Object> map = new HashMap<>();
            map.put("alertIn",alertIn);
            map.put("alertOut",alertOut);
            map.put("alertList",alertList);
            jsonObject.put("alertCount",map);
        }

        // For an unknown device a reply is still sent, unlike the list handlers; deviceInfo is
        // null, which fastjson's default toString leaves out, and alertCount is never added.
        jsonObject.put("deviceInfo",entityJson);
        ClientUtils.clientSendData(ctx,jsonObject.toString());
    }

    /**
     * 获取设备列表
     */
    public void deviceList(ChannelHandlerContext ctx, JSONObject jsonObject){
        // The whole request object serves as the paging and filter parameters.
        PageUtils pageUtils = qdDeviceService.queryPage(jsonObject);
        List<QdDeviceEntity> list = (List<QdDeviceEntity>) pageUtils.getList();
        for (QdDeviceEntity entity : list) {
            // openConfig is blanked on each row of the page before it is sent.
            entity.setOpenConfig("");
        }
        pageUtils.setList(list);
        jsonObject.put("deviceList",pageUtils);
        ClientUtils.clientSendData(ctx,jsonObject.toString());
    }

    /**
     * 获取门状态列表
     */
    public void deviceDoor(ChannelHandlerContext ctx, JSONObject jsonObject){
        String deviceNo = jsonObject.getString("deviceNo");
        QdDeviceEntity deviceEntity = qdDeviceService.getDeviceBySN(deviceNo);
        if(deviceEntity == null) return;
        // deviceId is put into the request as a String so queryPage filters by it; an unknown
        // serial number ends the call with no reply.
        jsonObject.put("deviceId",deviceEntity.getDeviceId().toString());
        PageUtils doorPage = qdDeviceDoorService.queryPage(jsonObject);
        jsonObject.put("deviceDoor",doorPage);
        ClientUtils.clientSendData(ctx,jsonObject.toString());
    }

    /**
     * 门状态设置
     */
    public void deviceDoorSet(ChannelHandlerContext ctx, JSONObject jsonObject){
        String deviceNo = jsonObject.getString("deviceNo");
        // setno and status are parsed outside the try, so a missing or non-numeric value throws
        // NumberFormatException and no reply is sent.
        Integer setno = Integer.parseInt(jsonObject.getString("setno"));
        Integer status = Integer.parseInt(jsonObject.getString("status"));
        try {
            boolean b = qdDeviceDoorService.nettySetDoor(deviceNo, setno, status);
            if (b) {
                jsonObject.put("setDoorType", 1);
                jsonObject.put("msg", "操作成功!");

            } else {
                jsonObject.put("setDoorType", 2);
                jsonObject.put("msg", "控制失败!");
            }
        }catch (RRException e){
            jsonObject.put("setDoorType", 2);
            jsonObject.put("msg", "操作失败设备无响应!");
        }
        ClientUtils.clientSendData(ctx,jsonObject.toString());

    }

    /**
     * 获取门电控状态列表
     */
    public void deviceFan(ChannelHandlerContext ctx, JSONObject jsonObject){
        String deviceNo = jsonObject.getString("deviceNo");
        QdDeviceEntity deviceEntity = qdDeviceService.getDeviceBySN(deviceNo);
        if(deviceEntity == null) return;
        // Same lookup-then-page pattern as deviceDoor; an unknown device gets no reply.
        jsonObject.put("deviceId",deviceEntity.getDeviceId().toString());
        PageUtils fanPage = qdDeviceFanService.queryPage(jsonObject);
        jsonObject.put("deviceFan",fanPage);
        ClientUtils.clientSendData(ctx,jsonObject.toString());
    }

    /**
     * 门电控状态设置
     */
    public void deviceFanSet(ChannelHandlerContext ctx, JSONObject jsonObject){
        String deviceNo = jsonObject.getString("deviceNo");
        String status = jsonObject.getString("status");
        Integer setno = Integer.parseInt(jsonObject.getString("setno"));
        try {
            boolean b = qdDeviceFanService.nettyUpdateFanSwitch(deviceNo, status, setno);
            if (b) {
                //修改状态
                QdDeviceFanEntity fanEntity = qdDeviceFanService.selectOne(new EntityWrapper<QdDeviceFanEntity>().eq("serial_number", deviceNo).eq("setno", setno));
                // The stored fan record is changed only after the device confirmed the command; a
                // non-numeric status throws NumberFormatException from Integer.valueOf.
                if (fanEntity != null) {
                    fanEntity.setStatus(Integer.valueOf(status));
                    qdDeviceFanService.updateById(fanEntity);
                }
                jsonObject.put("setFanType", 1);
                jsonObject.put("msg", "操作成功!");

            } else {
                jsonObject.put("setFanType", 2);
                jsonObject.put("msg", "控制失败!");
            }
        }catch (RRException e){
            // No response is reported as 3, distinct from 2 for a refused command, unlike
            // deviceDoorSet.
            jsonObject.put("setFanType", 3);
            jsonObject.put("msg", "操作失败设备无响应!");
        }
        ClientUtils.clientSendData(ctx,jsonObject.toString());
    }

    /**
     * 获取门输入列表
     */
    public void deviceAlertIn(ChannelHandlerContext ctx, JSONObject jsonObject){
        String deviceNo = jsonObject.getString("deviceNo");
        QdDeviceEntity deviceEntity = qdDeviceService.getDeviceBySN(deviceNo);
        if(deviceEntity == null) return;
        // Alert-in page for the resolved device; unknown device means no reply.
        jsonObject.put("deviceId",deviceEntity.getDeviceId().toString());
        PageUtils alertIn = qdDeviceAlertInService.queryPage(jsonObject);
        jsonObject.put("alertIn",alertIn);
        ClientUtils.clientSendData(ctx,jsonObject.toString());
    }

    /**
     * 获取门输出故障列表
     */
    public void deviceAlertOut(ChannelHandlerContext ctx, JSONObject jsonObject){
        String deviceNo = jsonObject.getString("deviceNo");
        QdDeviceEntity deviceEntity = qdDeviceService.getDeviceBySN(deviceNo);
        if(deviceEntity == null) return;
        // Alert-out page for the resolved device; unknown device means no reply.
        jsonObject.put("deviceId",deviceEntity.getDeviceId().toString());
        PageUtils alertOut = qdDeviceAlertOutService.queryPage(jsonObject);
        jsonObject.put("alertOut",alertOut);
        ClientUtils.clientSendData(ctx,jsonObject.toString());
    }

    /**
     * 获取门输出列表
     */
    public void deviceOutPut(ChannelHandlerContext ctx, JSONObject jsonObject){
        String deviceNo = jsonObject.getString("deviceNo");
        QdDeviceEntity deviceEntity = qdDeviceService.getDeviceBySN(deviceNo);
        if(deviceEntity == null) return;
        // Output page for the resolved device; unknown device means no reply.
        jsonObject.put("deviceId",deviceEntity.getDeviceId().toString());
        PageUtils outPut = qdDeviceOutService.queryPage(jsonObject);
        jsonObject.put("outPut",outPut);
        ClientUtils.clientSendData(ctx,jsonObject.toString());
    }

    /**
     * 获取输入列表
     */
    public void deviceInPut(ChannelHandlerContext ctx, JSONObject jsonObject){
        String deviceNo = jsonObject.getString("deviceNo");
        QdDeviceEntity deviceEntity = qdDeviceService.getDeviceBySN(deviceNo);
        if(deviceEntity == null) return;
        // Input page from the AC table for the resolved device; unknown device means no reply.
        jsonObject.put("deviceId",deviceEntity.getDeviceId().toString());
        PageUtils inPut = qdDeviceAcService.queryPage(jsonObject);
        jsonObject.put("inPut",inPut);
        ClientUtils.clientSendData(ctx,jsonObject.toString());
    }

    /**
     * 输出控制
     */
    public void deviceOutPutSet(ChannelHandlerContext ctx, JSONObject jsonObject){
        String deviceNo = jsonObject.getString("deviceNo");
        Integer status = Integer.parseInt(jsonObject.getString("status"));
        Integer pno = Integer.parseInt(jsonObject.getString("pno"));
        String outType = jsonObject.getString("type");
        // For type "2" the number is shifted past the device's AC outputs, e.g. pno 3 with
        // acOutCount 8 becomes 11; an unknown device returns with no reply.
        if("2".equals(outType)){
            //输入输出
            QdDeviceEntity device = qdDeviceService.getDeviceBySN(deviceNo);
            if (device == null) return;
            pno = pno + device.getAcOutCount();
        }

        try {
            boolean b = qdDeviceOutService.nettyUpdateDeviceOutStatus(deviceNo, pno, status);
            if (b) {
                //修改状态
                QdDeviceOutEntity outEntity = qdDeviceOutService.selectOne(new EntityWrapper<QdDeviceOutEntity>().eq("serial_number", deviceNo).eq("pno", pno));
                // Updated only after the device confirms, using the shifted pno.
                if (outEntity != null) {
                    outEntity.setStatus(1);
                    // The stored status is 2 only when 2 was requested; any other requested value,
                    // e.g. 0, is stored as 1.
                    if (status == 2) {
                        outEntity.setStatus(2);
                    }
                    qdDeviceOutService.updateById(outEntity);
                }
                jsonObject.put("setOutPutType", 1);
                jsonObject.put("msg", "操作成功!");

            } else {
                jsonObject.put("setOutPutType", 2);
                jsonObject.put("msg", "控制失败!");
            }
        }catch (RRException e){
            jsonObject.put("setOutPutType", 3);
            jsonObject.put("msg", "操作失败设备无响应!");
        }
        ClientUtils.clientSendData(ctx,jsonObject.toString());
    }

    /**
     * 设备告警记录
     */
    public void deviceAlert(ChannelHandlerContext ctx, JSONObject jsonObject){
        // This handler reads the serial number from "deviceSn", not "deviceNo" as the others do.
        String deviceNo = jsonObject.getString("deviceSn");
        QdDeviceEntity deviceEntity = qdDeviceService.getDeviceBySN(deviceNo);
        if(deviceEntity == null) return;
        jsonObject.put("deviceId",deviceEntity.getDeviceId().toString());
        PageUtils alert = qdAlertService.queryPage(jsonObject);
        jsonObject.put("alert",alert);
        ClientUtils.clientSendData(ctx,jsonObject.toString());
    }

    /**
     * 获取关于信息
     */
    public void aboutInfo(ChannelHandlerContext ctx, JSONObject jsonObject){
        // Always the row with id "1"; when it is absent no reply is sent.
        QdAboutEntity about = qdAboutService.selectById("1");
        if(about == null) return;
        jsonObject.put("about",about);
        ClientUtils.clientSendData(ctx,jsonObject.toString());
    }

    /**
     * 获取工单列表
     */
    public void orderList(ChannelHandlerContext ctx, JSONObject jsonObject){
        String orderType = jsonObject.getString("orderTypes");
        if(orderType != null && !orderType.trim().isEmpty()){
            // A comma list such as "1,2" replaces the string in the request with the List [1, 2];
            // a non-numeric or space-padded element like " 2" throws NumberFormatException.
            String[] orderTypes = orderType.split(",");
            //转int 数组
            Integer[] arr = Arrays.stream(orderTypes).map(Integer::valueOf).toArray(Integer[]::new);
            //数组转List
            List<Integer> list = Arrays.asList(arr);
            jsonObject.put("orderTypes",list);
        }
        PageUtils orderList = qdWorkOrderService.queryPage(jsonObject);
        jsonObject.put("orderList",orderList);
        ClientUtils.clientSendData(ctx,jsonObject.toString());
    }

    /**
     * 获取工单详情
     */
    public void orderInfo(ChannelHandlerContext ctx, JSONObject jsonObject){
        String orderNo = jsonObject.getString("orderNo");
        QdWorkOrderEntity workOrder = qdWorkOrderService.selectOne(new EntityWrapper<QdWorkOrderEntity>().eq("order_no", orderNo));
        // An unknown order number ends the call with no reply.
        if(workOrder == null) return;
        //获取设备信息
        Map<String, String> map = new HashMap<>();

        // The IP row is found by device_id here, whereas deviceInfo uses serial_number.
        QdDeviceIpEntity ipEntity = qdDeviceIpService.selectOne(new EntityWrapper<QdDeviceIpEntity>().eq("device_id", workOrder.getDeviceId()));
        String ip = ipEntity == null ? null : ipEntity.getIp();
        // The device row must exist, because address, lon and lat are read from it without a
        // check.
        QdDeviceEntity qdDeviceEntity = qdDeviceService.selectById(workOrder.getDeviceId());
        String tel = "";
        if(workOrder.getAccountId() != null){
            QdAccountEntity qdAccountEntity = qdAccountService.selectById(workOrder.getAccountId());
            if(qdAccountEntity != null){
                tel = qdAccountEntity.getPhone();
                workOrder.setAccountName(qdAccountEntity.getName());
            }
        }

        //封装设备信息
        map.put("ip", ip == null ? "" : ip);
        // Null address, lon, lat, ip or tel are sent as empty strings.
        map.put("address",qdDeviceEntity.getAddress() == null ? "" : qdDeviceEntity.getAddress());
        map.put("lon",qdDeviceEntity.getLon() == null ? "" : qdDeviceEntity.getLon());
        map.put("lat",qdDeviceEntity.getLat() == null ? "" : qdDeviceEntity.getLat());
        map.put("tel", tel == null ? "" : tel);
        // createTime must be set; it is formatted with the pattern yyyy-MM-dd HH:mm:ss.
        workOrder.setCreateTimeStr(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(workOrder.getCreateTime()));

        //完成时间
        if(! (workOrder.getFinishTime() == null || workOrder.getFinishTime().equals(""))){
            // finishTimeStr is filled only when a finish time exists; otherwise it stays as
            // loaded.
            workOrder.setFinishTimeStr(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(workOrder.getFinishTime()));
        }
        //返回数据
        JSONObject json = new JSONObject();
        //转行List存入
        List<QdWorkOrderEntity> list = Collections.singletonList(workOrder);
        // formWorkOrder takes a list, so the single order is wrapped; changes it makes to the
        // element are read back through list.get(0).
        getAlarmI18nData.formWorkOrder(list);
        json.put("orderInfo",list.get(0));
        json.put("deviceInfo",map);
        jsonObject.put("orderDetail",json);
        // WriteMapNullValue keeps keys whose value is null in the output instead of dropping them.
        ClientUtils.clientSendData(ctx,JSONObject.toJSONString(jsonObject,SerializerFeature.WriteMapNullValue));
    }

    /**
     * 抢单
     */
    public void collectWorkOrder(ChannelHandlerContext ctx, JSONObject jsonObject){
        QdWorkOrderEntity workOrder = qdWorkOrderService.selectOne(new EntityWrapper<QdWorkOrderEntity>().eq("order_no", jsonObject.getString("orderNo")));
        // Defaults to failed1; it stays in force when the account is not found or the conditional
        // update matches no row.
        jsonObject.put("msg",I18nUtil.getMessage("grabbing.failed1"));
        jsonObject.put("collectOrderType",2);
        // failed2 covers a missing order, a type other than 2, an order already assigned, or a
        // status other than 1.
        if(workOrder == null || workOrder.getOrderType() != 2 || workOrder.getAccountId() != null || workOrder.getStatus() != 1){
            jsonObject.put("msg",I18nUtil.getMessage("grabbing.failed2"));
            jsonObject.put("collectOrderType",2);
        }else {
            //获取账号信息
            QdAccountEntity account = qdAccountService.selectById(jsonObject.getString("accountId"));
            if(account != null){
                // Only the in-memory copy is changed here; the isNull condition below decides
                // whether it reaches the database, and a lost race leaves failed1.
                workOrder.setAccountId(account.getId());
                //仅在工单仍未分配时更新，同时抢同一工单只有一个成功
                if(qdWorkOrderService.update(workOrder, new EntityWrapper<QdWorkOrderEntity>().eq("id", workOrder.getId()).isNull("account_id"))){
                    jsonObject.put("msg",I18nUtil.getMessage("grabbing.successful"));
                    jsonObject.put("collectOrderType",1);
                }
            }
        }
        ClientUtils.clientSendData(ctx,jsonObject.toString());
    }


    /**
     * 获取工单首页数据
     */
    public void orderIndex(ChannelHandlerContext ctx, JSONObject jsonObject){
        // An unknown accountId gets no reply at all.
        QdAccountEntity account = qdAccountService.selectById(jsonObject.getString("accountId"));
        if(account != null){
            int untreated = 0; //未处理工单数量
            int complete = 0; //完成工单数量
            //未处理的未分配工单数量
            int notAccount = qdWorkOrderService.selectCount(new EntityWrapper<QdWorkOrderEntity>().eq("order_type", 2).eq("status", 1).isNull("account_id"));
            // Ascending create_time order, so the up to three pending orders kept below are the
            // oldest.
            List<QdWorkOrderEntity> list = qdWorkOrderService.selectList(new EntityWrapper<QdWorkOrderEntity>().eq("account_id", account.getId()).orderBy("create_time"));
            //前三条未处理工单
            List<QdWorkOrderEntity> order = new ArrayList<>();
            for (QdWorkOrderEntity e : list) {
                // Status 1 counts as untreated and every other status as complete; for statuses
                // 1,3,1,1,1 this gives untreated 4, complete 1 and the first three status-1
                // orders.
                if(e.getStatus() == 1) {
                    untreated++;
                    if (order.size() <3) order.add(e);
                } else {
                    complete++;
                }
            }
            // Only the listed pending orders are passed through formWorkOrder, not the full list.
            getAlarmI18nData.formWorkOrder(order);

            //封装工单数据
            JSONObject json = new JSONObject();
            json.put("untreated",untreated);
            json.put("complete",complete);
            // noAccount counts orders matching collectWorkOrder's grab conditions: type 2, status
            // 1 and no account.
            json.put("noAccount",notAccount);
            json.put("order",order);
            jsonObject.put("orderIndex",json);
            ClientUtils.clientSendData(ctx,JSONObject.toJSONString(jsonObject,SerializerFeature.WriteMapNullValue));
        }
    }
}
