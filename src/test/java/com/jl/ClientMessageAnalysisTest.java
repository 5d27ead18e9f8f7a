/*
 * Sends JSON requests, each picked by its code field, to the cloud client handler and checks the
 * answers against rows seeded straight through JDBC. ask sends one request and returns its answer,
 * while tell only sends, and the answer to a told request is read later from cloudIn. Control
 * requests need a live device connection, which the Device helper opens for a serial; the bytes it
 * answers with decide what the handler reports. Accounts and order numbers get nanoTime suffixes,
 * and counts are compared with the database, so rows left by earlier runs don't break the checks.
 */
package com.jl;

import com.alibaba.fastjson.JSONObject;
import com.jl.modules.netty.client.ClientMessageAnalysis;
import io.netty.channel.ChannelHandlerContext;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;

import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CyclicBarrier;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.mockito.Mockito.mock;

/**
 * JSON requests sent as the cloud platform to the program's cloud client, checked in its answers.
 */
class ClientMessageAnalysisTest extends PeersTest {
    /**
     * Called directly in the grab race to run collectWorkOrder without the network.
     */
    @Autowired
    ClientMessageAnalysis clientMessageAnalysis;

    /** A device with a region, an IP, two inputs (one in alarm) and an open alert. */
    String seededDevice() {
        String sn = newDevice("{}");
        long id = deviceId(sn);
        jdbc.update("INSERT INTO qd_region (region_name) VALUES ('East')");
        // MAX(region_id) picks the region just inserted, assuming ids only grow.
        jdbc.update("UPDATE qd_device SET region_id = (SELECT MAX(region_id) FROM qd_region) WHERE device_id = ?", id);
        jdbc.update("INSERT INTO qd_device_ip (device_id, serial_number, ip, port) VALUES (?, ?, '10.0.0.9', 7000)", id, sn);
        jdbc.update("INSERT INTO qd_device_ac (device_id, serial_number, pno, status) VALUES (?, ?, 1, 1), (?, ?, 2, 0)", id, sn, id, sn);
        // Only channel 1 has state 1, which the device info answer counts as alertIn 1.
        jdbc.update("INSERT INTO qd_device_alert_in (device_id, serial_number, pno, state) VALUES (?, ?, 1, 1), (?, ?, 2, 0)", id, sn, id, sn);
        // One open alert (status 1), seen as alertList 1 in device info and as totalCount 1 for
        // code 15.
        jdbc.update("INSERT INTO qd_alert (device_id, device_sn, status, alert_type, create_time) VALUES (?, ?, 1, 1, NOW())", id, sn);
        return sn;
    }

    @Test
    void loginChecksThePassword() throws Exception {
        // The nanoTime suffix keeps the account unique in a database reused across runs.
        String account = "u" + System.nanoTime();
        jdbc.update("INSERT INTO qd_account (account, password, name) VALUES (?, 'pw', 'Li')", account);
        JSONObject ok = ask("{\"code\":2,\"account\":\"" + account + "\",\"password\":\"pw\",\"clientId\":\"c\"}");
        assertEquals(1, ok.getIntValue("dataCode"));
        assertEquals("Li", ok.getJSONObject("accountEntity").getString("name"));
        // The password must not appear anywhere in the answer's JSON.
        assertFalse(ok.toString().contains("password"));
        JSONObject wrong = ask("{\"code\":2,\"account\":\"" + account + "\",\"password\":\"x\",\"clientId\":\"c\"}");
        // A wrong password answers dataCode 0 and no account.
        assertEquals(0, wrong.getIntValue("dataCode"));
        assertNull(wrong.get("accountEntity"));
    }

    @Test
    void deviceInfoGathersInputsIpRegionAndAlarmCounts() throws Exception {
        String sn = seededDevice();
        JSONObject answer = ask("{\"code\":4,\"deviceNo\":\"" + sn + "\"}");
        JSONObject info = answer.getJSONObject("deviceInfo");
        assertEquals("10.0.0.9:7000", info.getString("ipStr"));
        assertEquals("East", info.getString("regionNameList"));
        assertEquals(2, info.getJSONArray("inPut").size());
        // alertOut is 0 because no output alerts were seeded.
        assertEquals(JSONObject.parseObject("{\"alertIn\":1,\"alertOut\":0,\"alertList\":1}"), answer.getJSONObject("alertCount"));
    }

    @Test
    void listsArePagedPerDevice() throws Exception {
        String sn = seededDevice();
        // A second device without rows shows that per-device lists count only the serial asked
        // for, while the code 5 device list counts every row.
        newDevice(null);
        // With limit 1 and two input rows, page 2 holds the second row, so totalPage is 2 and its
        // pno is 2.
        JSONObject inputs = ask("{\"code\":13,\"deviceNo\":\"" + sn + "\",\"page\":2,\"limit\":1}").getJSONObject("inPut");
        assertEquals(2, inputs.getIntValue("totalCount"));
        assertEquals(2, inputs.getIntValue("totalPage"));
        assertEquals(2, inputs.getJSONArray("list").getJSONObject(0).getIntValue("pno"));
        // Code 10 lists both alert_in rows, whether in alarm or not.
        assertEquals(2, ask("{\"code\":10,\"deviceNo\":\"" + sn + "\"}").getJSONObject("alertIn").getIntValue("totalCount"));
        assertEquals(1, ask("{\"code\":15,\"deviceSn\":\"" + sn + "\"}").getJSONObject("alert").getIntValue("totalCount"));
        // No outputs were seeded for this device, so the list is empty.
        assertEquals(0, ask("{\"code\":12,\"deviceNo\":\"" + sn + "\"}").getJSONObject("outPut").getIntValue("totalCount"));
        JSONObject devices = ask("{\"code\":5,\"limit\":1}").getJSONObject("deviceList");
        assertEquals(jdbc.queryForObject("SELECT COUNT(*) FROM qd_device", Integer.class), devices.getIntValue("totalCount"));
        // getString returns null for a missing field, so this checks that openConfig is present as
        // an empty string.
        assertEquals("", devices.getJSONArray("list").getJSONObject(0).getString("openConfig"));
    }

    @Test
    void controlIsAnsweredByTheDevice() throws Exception {
        String sn = newDevice(null);
        jdbc.update("INSERT INTO qd_device_out (device_id, serial_number, pno, status) VALUES (?, ?, 7, 1)", deviceId(sn), sn);
        jdbc.update("INSERT INTO qd_device_fan (device_id, serial_number, setno, status) VALUES (?, ?, 1, 0)", deviceId(sn), sn);
        String door = "{\"code\":7,\"deviceNo\":\"" + sn + "\",\"setno\":\"1\",\"status\":\"1\"}";
        // No connection exists yet for this serial, and the door command answers setDoorType 2.
        assertEquals(2, ask(door).getIntValue("setDoorType"));
        try (Device device = new Device(sn)) {
            // The device's login stores version 2.0; waiting for it means the channel is
            // registered before commands go out.
            await(() -> "2.0".equals(jdbc.queryForObject("SELECT version FROM qd_device WHERE serial_number = ?", String.class, sn)));
            tell(door);
            device.answer("00");
            // The device answered 00, and the handler's later reply on cloudIn reports success as
            // 1.
            assertEquals(1, JSONObject.parseObject(cloudIn.readLine()).getIntValue("setDoorType"));
            tell("{\"code\":9,\"deviceNo\":\"" + sn + "\",\"setno\":\"1\",\"status\":\"1\"}");
            device.answer("00");
            assertEquals(1, JSONObject.parseObject(cloudIn.readLine()).getIntValue("setFanType"));
            tell("{\"code\":14,\"deviceNo\":\"" + sn + "\",\"pno\":\"3\",\"status\":\"2\",\"type\":\"2\"}");
            device.answer("00");
            assertEquals(1, JSONObject.parseObject(cloudIn.readLine()).getIntValue("setOutPutType"));
            tell("{\"code\":14,\"deviceNo\":\"" + sn + "\",\"pno\":\"7\",\"status\":\"1\",\"type\":\"1\"}");
            device.answer("05");
            // The non-zero answer 05 is reported as setOutPutType 2.
            assertEquals(2, JSONObject.parseObject(cloudIn.readLine()).getIntValue("setOutPutType"));
            // This time the device does not answer, and the reply is setFanType 3.
            assertEquals(3, ask("{\"code\":9,\"deviceNo\":\"" + sn + "\",\"setno\":\"1\",\"status\":\"0\"}").getIntValue("setFanType"));
        }
        // After the device closes, the output row reads status 2 and the fan row keeps status 1
        // from the answered code 9 command, not 0 from the unanswered one.
        assertEquals("2,1", jdbc.queryForObject("SELECT CONCAT(o.status, ',', f.status) FROM qd_device_out o, qd_device_fan f"
                + " WHERE o.serial_number = ? AND f.serial_number = o.serial_number", String.class, sn));
    }

    @Test
    void workOrdersListDetailGrabAndIndex() throws Exception {
        String sn = seededDevice();
        // The race below uses MAX(id) and the id just below it, taken to be these two accounts.
        jdbc.update("INSERT INTO qd_account (account, name) VALUES (?, 'A'), (?, 'B')", "a" + System.nanoTime(), "b" + System.nanoTime());
        long account = jdbc.queryForObject("SELECT MAX(id) FROM qd_account", Long.class);
        String free = "F" + System.nanoTime();
        // Order free has type 2 and alert type 1; the second row has type 1 and alert type 2.
        jdbc.update("INSERT INTO qd_work_order (order_no, device_id, order_type, status, alert_type, create_time) VALUES (?, ?, 2, 1, 1, NOW()), (?, ?, 1, 1, 2, NOW())",
                free, deviceId(sn), free + "b", deviceId(sn));
        // orderTypes "1" limits the list to type 1, so totalCount must match the database count of
        // type-1 orders.
        JSONObject list = ask("{\"code\":17,\"orderTypes\":\"1\",\"limit\":100}").getJSONObject("orderList");
        assertEquals(jdbc.queryForObject("SELECT COUNT(*) FROM qd_work_order WHERE order_type = 1", Integer.class), list.getIntValue("totalCount"));
        JSONObject detail = ask("{\"code\":18,\"orderNo\":\"" + free + "\"}").getJSONObject("orderDetail");
        // Alert type 1 gets its name through the message bundle.
        assertEquals("输入告警", detail.getJSONObject("orderInfo").getString("alarmName"));
        assertEquals("10.0.0.9", detail.getJSONObject("deviceInfo").getString("ip"));
        String grab = "{\"code\":19,\"orderNo\":\"" + free + "\",\"accountId\":\"" + account + "\"}";
        assertEquals("抢单成功!", ask(grab).getString("msg"));
        // Grabbing the same order again is refused with collectOrderType 2.
        assertEquals(2, ask(grab).getIntValue("collectOrderType"));
        // two accounts grabbing the same order at once: only one gets it
        for (int i = 0; i < 10; i++) {
            String order = "G" + System.nanoTime();
            jdbc.update("INSERT INTO qd_work_order (order_no, device_id, order_type, status, create_time) VALUES (?, ?, 2, 1, NOW())", order, deviceId(sn));
            CyclicBarrier start = new CyclicBarrier(2);
            // Both futures wait at the barrier so the two collectWorkOrder calls start together.
            List<CompletableFuture<JSONObject>> grabs = List.of(account, account - 1).stream().map(id -> CompletableFuture.supplyAsync(() -> {
                JSONObject request = JSONObject.parseObject("{\"orderNo\":\"" + order + "\",\"accountId\":\"" + id + "\"}");
                try {
                    start.await();
                } catch (Exception e) {
                    throw new IllegalStateException(e);
                }
                // The handler writes its result into the request object, which the future then
                // returns.
                clientMessageAnalysis.collectWorkOrder(mock(ChannelHandlerContext.class), request);
                return request;
            })).toList();
            // One success and one refusal sum to 1 + 2 = 3, while two successes would give 2, so
            // the sum shows exactly one account won; the order number is the failure message.
            assertEquals(3, grabs.stream().mapToInt(answer -> answer.join().getIntValue("collectOrderType")).sum(), order);
        }
        JSONObject index = ask("{\"code\":20,\"accountId\":\"" + account + "\"}").getJSONObject("orderIndex");
        // untreated must equal the account's orders with status 1.
        assertEquals(jdbc.queryForObject("SELECT COUNT(*) FROM qd_work_order WHERE account_id = ? AND status = 1", Integer.class, account),
                index.getIntValue("untreated"));
    }

    @Test
    void heartbeatConnectionAboutAndPasswordAreStored() throws Exception {
        tell("{\"code\":1,\"msg\":\"beat\"}");
        // A code 1 heartbeat stores its text in sys_config under CLOUD_CLIENT_NAME.
        await(() -> jdbc.queryForObject("SELECT param_value FROM sys_config WHERE param_key = 'CLOUD_CLIENT_NAME'", String.class).contains("beat"));
        tell("{\"code\":0,\"msg\":\"hello\"}");
        // Code 0 stores a JSON config that contains the message, with cloudClientType 1.
        JSONObject config = JSONObject.parseObject(await(() -> jdbc.queryForList(
                "SELECT param_value FROM sys_config WHERE param_value LIKE '%hello%'", String.class).stream().findFirst().orElse(null)));
        assertEquals(1, config.getIntValue("cloudClientType"));
        tell("{\"code\":3,\"clientId\":\"c9\",\"password\":\"new\"}");
        // Code 99 has no meaning here; the following ask must still get its answer.
        tell("{\"code\":99}");
        assertEquals(1, ask("{\"code\":16}").getJSONObject("about").getIntValue("id"));
        // Code 3 stores the new password in Redis under the key for user -1 and client c9.
        assertEquals("new", JSONObject.parseObject(redis.opsForValue().get("api:user:-1:c9")).getString("password"));
    }
}
