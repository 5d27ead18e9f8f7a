/*
 * Sends framed device reports through the Device helper to the running device server and checks
 * their effect in database tables and Redis keys. Handling is asynchronous, so each test ends its
 * frames with one whose effect it can await, then closes the device and asserts. This relies on
 * the frames of one connection being handled in order, so that the awaited last frame implies the
 * earlier ones are done.
 */
package com.jl;

import com.alibaba.fastjson.JSON;
import org.junit.jupiter.api.Test;
import org.springframework.util.FileSystemUtils;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Map;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * Device frames sent to the real device server, checked in the tables and Redis keys they change.
 */
class MessageAnalysisTest extends PeersTest {

    @Test
    void loginInfoAndLocationUpdateTheDevice() throws Exception {
        String sn = newDevice(null);
        try (Device device = new Device(sn)) {
            // Payload 1F90 is port 8080, stored together with the connection's address 127.0.0.1.
            device.report("02", "1F90");
            // The location travels as the hex of the text "116.4,39.9".
            device.report("03", HEX.formatHex("116.4,39.9".getBytes()));
            // The air report is sent last, and its Redis key is awaited before the asserts.
            device.report("18", "01");
            await(() -> redis.hasKey("device:air:" + sn));
        }
        // Version 2.0 comes from the Device helper's login, location from the 03 frame.
        assertEquals(Map.of("version", "2.0", "lon", "116.4", "lat", "39.9"),
                jdbc.queryForMap("SELECT version, lon, lat FROM qd_device WHERE serial_number = ?", sn));
        assertEquals(Map.of("ip", "127.0.0.1", "port", 8080, "device_id", deviceId(sn)),
                jdbc.queryForMap("SELECT ip, port, device_id FROM qd_device_ip WHERE serial_number = ?", sn));
        // the device read after the update, and cached, has the new location
        assertEquals("39.9", JSON.parseObject(redis.opsForValue().get("device:info:" + sn)).getString("lat"));
    }

    @Test
    void channelReportsUpdateOrInsertOneRowPerChannel() throws Exception {
        String sn = newDevice(null);
        try (Device device = new Device(sn)) {
            // Frame 05 with 010001 then 0001: the rows end as 1:0, 2:1, 3:1, so the later frame
            // overwrites only the channels it carries and channel 3 keeps its 1.
            device.report("05", "010001");
            device.report("05", "0001");
            // Frame 06, one byte per output, gives output 1 status 1 and output 2 status 0.
            device.report("06", "0100");
            // Frame 09, two bytes per output, gives currents 0064 = 100 and 0032 = 50 on the same
            // output rows.
            device.report("09", "00640032");
            device.report("0C", "01");
            // 0001 gives input alarm channel 1 state 0 and channel 2 state 1.
            device.report("10", "0001");
            device.report("11", "01");
            // The alert_out row from the last frame is what gets awaited.
            await(() -> jdbc.queryForList("SELECT * FROM qd_device_alert_out WHERE serial_number = ?", sn).size() == 1);
        }
        assertEquals("1:0,2:1,3:1", rows("SELECT pno, status FROM qd_device_ac WHERE serial_number = ? ORDER BY pno", sn));
        assertEquals("1:1:100,2:0:50", rows("SELECT pno, status, current FROM qd_device_out WHERE serial_number = ? ORDER BY pno", sn));
        assertEquals("1:1", rows("SELECT setno, status FROM qd_device_door WHERE serial_number = ?", sn));
        assertEquals("1:0,2:1", rows("SELECT pno, state FROM qd_device_alert_in WHERE serial_number = ? ORDER BY pno", sn));
        assertEquals("1:1", rows("SELECT pno, state FROM qd_device_alert_out WHERE serial_number = ?", sn));
    }

    @Test
    void eachReportKindKeepsItsLatestPayload() throws Exception {
        // meterThree is enabled in the open config so frame 1C is stored; the meter test below
        // sends 1C to a device without it.
        String sn = newDevice("{\"function\":{\"meterThree\":true}}");
        String[][] kinds = {{"04", "temp"}, {"08", "outSet"}, {"0A", "leakage"}, {"0B", "rate"}, {"0D", "hjjc"},
                {"0E", "sensorVol"}, {"0F", "sensorCurrent"}, {"12", "link"}, {"13", "pbxQuarantine"}, {"14", "mac"},
                {"15", "macIp"}, {"16", "quarantine"}, {"17", "ipc"}, {"18", "air"}, {"19", "ups"}, {"1A", "electric"},
                {"1B", "zch"}, {"1C", "meterThree"}, {"1D", "circuitBreaker"}, {"1E", "circuitBreakerConfig"},
                {"1F", "solar"}, {"20", "rain"}, {"21", "fire"}, {"22", "kwh"}};
        try (Device device = new Device(sn)) {
            for (String[] kind : kinds) {
                // Each kind gets a distinct payload, 00 followed by its frame code, so a value
                // stored under the wrong kind is caught.
                device.report(kind[0], "00" + kind[0]);
            }
            // Frame 23 is decoded rather than stored raw: 09C4 = 2500 gives temp 25.0 and 0032 =
            // 50 gives hum 50 for sensor 1, while 0064 = 100 gives 1.0 and 0010 = 16 gives hum 16
            // for sensor 2.
            device.report("23", "09C4003200640010");
            await(() -> redis.hasKey("device:liangqing:" + sn));
        }
        for (String[] kind : kinds) {
            // Each key device:<kind>:<sn> must hold exactly the payload last sent for it; the kind
            // is the failure message.
            assertEquals("00" + kind[0], redis.opsForValue().get("device:" + kind[1] + ":" + sn), kind[1]);
        }
        assertEquals(JSON.parse("[{\"no\":1,\"temp\":25.0,\"hum\":50},{\"no\":2,\"temp\":1.0,\"hum\":16}]"),
                JSON.parse(redis.opsForValue().get("device:liangqing:" + sn)));
    }

    @Test
    void meterWithoutConfigAndUnknownSerialChangeNothing() throws Exception {
        String sn = newDevice(null);
        try (Device device = new Device(sn); Device unknown = new Device("NOSUCH" + sn)) {
            // 1C to a device without an open config must not create a meter key.
            device.report("1C", "01");
            // Frames from an unregistered serial must change neither tables nor Redis.
            unknown.report("05", "01");
            unknown.report("18", "01");
            // FF is not a known frame type, and the 18 frame after it must still be handled.
            device.report("FF", "01");
            device.report("18", "02");
            await(() -> redis.hasKey("device:air:" + sn));
            // The unknown device has its own connection, so the awaited frame on the known one
            // does not prove its frames were handled; the sleep gives them time.
            Thread.sleep(300);
        }
        assertFalse(redis.hasKey("device:meter:" + sn));
        assertFalse(redis.hasKey("device:air:NOSUCH" + sn));
        assertTrue(jdbc.queryForList("SELECT * FROM qd_device_ac WHERE serial_number = ?", "NOSUCH" + sn).isEmpty());
    }

    @Test
    void waterPumpAddsRunTimeWhenStoppedOrDisconnected() throws Exception {
        String sn = newDevice(null);
        String key = "device:pump:" + sn;
        try (Device device = new Device(sn)) {
            // First run: 01 starts the pump, and after more than 1.1 s, 00 stops it and adds 1
            // second.
            device.report("07", "01");
            await(() -> redis.hasKey(key));
            Thread.sleep(1100);
            device.report("07", "00");
            await(() -> redis.opsForValue().get(key).contains("\"state\":0"));
            // Second run: started again and left running until the connection closes.
            device.report("07", "01");
            await(() -> redis.opsForValue().get(key).contains("startTime"));
            Thread.sleep(1100);
        }
        // Closing the connection takes the disconnect path, which removes startTime and adds the
        // second run's 1 second.
        await(() -> !redis.opsForValue().get(key).contains("startTime"));
        // Whole seconds from two runs of just over 1.1 s make 1 + 1 = 2.
        assertEquals(2, JSON.parseObject(redis.opsForValue().get(key)).getIntValue("runTime"));
    }

    @Test
    void upgradeSendsThePacketAskedFor() throws Exception {
        byte[] firmware = new byte[600];
        // Byte 512 is the first byte of packet 1, marked 5A; the 600-byte file leaves 88 bytes for
        // that packet.
        firmware[512] = 0x5A;
        Files.write(Paths.get("target/test-firmware.bin"), firmware);
        try (Device device = new Device(newDevice(null))) {
            device.report("24", "0001");
            String reply = device.read();
            // Characters 10 to 12 of the reply hold the frame type.
            assertEquals("24", reply.substring(10, 12));
            // The content sits after a 16-character header and before a 4-character trailer: the
            // packet number, then 5A and 87 zero bytes.
            assertEquals("0001" + "5A" + "00".repeat(87), reply.substring(16, reply.length() - 4));
            device.report("24", "0002");
            reply = device.read();
            // Packet 2 starts past the end of the file, so only its number comes back.
            assertEquals("0002", reply.substring(16, reply.length() - 4));
        }
    }

    @Test
    void deviceResponsesStoreTheirStatus() throws Exception {
        String sn = newDevice(null);
        // Keys left from earlier runs are cleared so only this run's answers are seen.
        redis.delete(java.util.List.of(sn + ":D1", sn + ":E2_3", sn + ":E2"));
        try (Device device = new Device(sn)) {
            // The first argument becomes the stored status, so this D1 answer stores "1" under
            // sn:D1.
            device.send("01", "07", "D1", "0100");
            // An E2 answer with status 00 and payload 03 for output 3 goes to sn:E2_3, leaving
            // sn:E2 unset.
            device.send("00", "07", "E2", "0301");
            await(() -> redis.hasKey(sn + ":E2_3"));
        }
        assertEquals("1", redis.opsForValue().get(sn + ":D1"));
        assertEquals("0", redis.opsForValue().get(sn + ":E2_3"));
        assertNull(redis.opsForValue().get(sn + ":E2"));
    }

    @Test
    void configurationAnswerIsSavedOrReportedAsFailed() throws Exception {
        String sn = newDevice(null);
        Path dir = Paths.get("target/f1");
        // With target/f1 missing, the first F1 answer cannot be written and stores "1"; once the
        // directory exists, the second is saved to conf.txt and stores "0".
        FileSystemUtils.deleteRecursively(dir);
        try (Device device = new Device(sn)) {
            device.send("00", "07", "F1", "4142");
            assertEquals("1", await(() -> redis.opsForValue().get(sn + ":F1")));
            Files.createDirectories(dir);
            redis.delete(sn + ":F1");
            device.send("00", "07", "F1", "4142");
            assertEquals("0", await(() -> redis.opsForValue().get(sn + ":F1")));
        }
        assertEquals("4142", Files.readString(dir.resolve("conf.txt")));
    }

    /** The rows of a query as "a:b,c:d". */
    String rows(String sql, String sn) {
        // Joins each row's column values with ':' and the rows with ',', in query order; a null
        // column prints as "null".
        return String.join(",", jdbc.queryForList(sql, sn).stream()
                .map(row -> String.join(":", row.values().stream().map(String::valueOf).toList())).toList());
    }
}
