package com.jl;

import com.alibaba.fastjson.JSONObject;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.data.redis.core.StringRedisTemplate;
import org.springframework.jdbc.core.JdbcTemplate;

import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.HexFormat;
import java.util.function.Supplier;

/**
 * Runs the whole program against MariaDB and Redis, with a test device on its device port and a test cloud
 * platform on the port it connects to.
 */
@SpringBootTest(properties = {"netty.port=18888", "cloud.port=19900", "netty.command-timeout=1000",
        "netty.upgrade-file=target/test-firmware.bin", "netty.conf-file=target/f1/conf.txt"})
abstract class PeersTest {
    static final HexFormat HEX = HexFormat.of().withUpperCase();
    static ServerSocket cloudServer;
    static BufferedReader cloudIn;
    static PrintWriter cloudOut;
    @Autowired
    JdbcTemplate jdbc;
    @Autowired
    StringRedisTemplate redis;

    static {
        try {
            cloudServer = new ServerSocket(19900);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** A new device row with a fresh serial number; returns the serial. */
    String newDevice(String openConfig) {
        String sn = "T" + System.nanoTime();
        jdbc.update("INSERT INTO qd_device (serial_number, ac_out_count, open_config) VALUES (?, 4, ?)", sn, openConfig);
        return sn;
    }

    long deviceId(String sn) {
        return jdbc.queryForObject("SELECT device_id FROM qd_device WHERE serial_number = ?", Long.class, sn);
    }

    /** Polls until the value is non-null and not false, for up to 5 seconds. */
    static <T> T await(Supplier<T> value) throws InterruptedException {
        for (int i = 0; i < 50; i++) {
            T v = value.get();
            if (v != null && !Boolean.FALSE.equals(v)) {
                return v;
            }
            Thread.sleep(100);
        }
        throw new AssertionError("timed out");
    }

    /** Sends one JSON line as the cloud platform. */
    static void tell(String json) throws Exception {
        if (cloudOut == null) {
            cloudServer.setSoTimeout(15000);
            Socket socket = cloudServer.accept();
            socket.setSoTimeout(5000);
            cloudIn = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8));
            cloudOut = new PrintWriter(socket.getOutputStream(), true, StandardCharsets.UTF_8);
        }
        cloudOut.println(json);
    }

    /** Sends one JSON line as the cloud platform and reads the answer. */
    static JSONObject ask(String json) throws Exception {
        tell(json);
        return JSONObject.parseObject(cloudIn.readLine());
    }

    /** A device connected to the device server and logged in with its serial. */
    static class Device implements AutoCloseable {
        final Socket socket = new Socket("localhost", 18888);
        final DataInputStream in = new DataInputStream(socket.getInputStream());

        Device(String sn) throws Exception {
            socket.setSoTimeout(5000);
            report("01", HEX.formatHex((sn + ",2.0").getBytes()));
        }

        void send(String status, String type, String code, String payload) throws Exception {
            String frame = "AA55" + status + "00" + type + code + String.format("%04X", payload.length() / 2) + payload;
            socket.getOutputStream().write(HEX.parseHex(frame + "0000"));
        }

        void report(String code, String payload) throws Exception {
            send("00", "01", code, payload);
        }

        /** Reads one frame as hex, and checks its header and checksum. */
        String read() throws Exception {
            byte[] frame = new byte[8];
            in.readFully(frame);
            byte[] rest = new byte[((frame[6] & 0xFF) << 8 | frame[7] & 0xFF) + 2];
            in.readFully(rest);
            String hex = HEX.formatHex(frame) + HEX.formatHex(rest);
            int sum = 0;
            for (byte b : HEX.parseHex(hex.substring(0, hex.length() - 4))) {
                sum += b & 0xFF;
            }
            if (!hex.startsWith("AA55000006") || sum != Integer.parseInt(hex.substring(hex.length() - 4), 16)) {
                throw new AssertionError("bad frame " + hex);
            }
            return hex;
        }

        /** Reads a command and answers it as the device does, with the given status. */
        void answer(String status) throws Exception {
            String frame = read();
            send(status, "07", frame.substring(10, 12), frame.substring(16, frame.length() - 4));
        }

        @Override
        public void close() throws Exception {
            socket.close();
        }
    }
}
