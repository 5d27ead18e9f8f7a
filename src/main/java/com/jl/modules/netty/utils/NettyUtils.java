/*
 * Tracks the channel of each logged-in device by serial number and builds outgoing frames in the
 * header layout that NettyServer reads. command is a blocking request and reply: it clears the
 * reply keys in Redis, sends a frame, then polls those keys every 100 ms until a status appears or
 * the configured timeout passes. The static helpers format hex and extract a received frame's
 * content.
 */
package com.jl.modules.netty.utils;

import com.jl.common.exception.RRException;
import com.jl.common.utils.RedisUtils;
import io.netty.buffer.ByteBufUtil;
import io.netty.buffer.Unpooled;
import io.netty.channel.Channel;
import lombok.AllArgsConstructor;
import lombok.extern.slf4j.Slf4j;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;

import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 设备连接：按序列号保存已登录设备的通道，组帧并发送指令
 */
@Slf4j
@Component
@AllArgsConstructor
public class NettyUtils {
    private final RedisUtils redisUtils;
    /**
     * 控制指令等待设备响应的毫秒数
     */
    @Value("${netty.command-timeout}")
    private final long commandTimeout;
    /**
     * The map is concurrent because register is called from Netty threads while callers of command
     * read it. A newer login for the same sn replaces the older channel, and entries are never
     * removed here.
     */
    private final Map<String, Channel> channels = new ConcurrentHashMap<>();

    /**
     * 记录设备登录的通道
     */
    public void register(String sn, Channel channel) {
        channels.put(sn, channel);
    }

    /**
     * 向设备发送控制指令，等待设备响应写入keys中任一个的状态并返回；设备未连接或超时抛出RRException
     */
    public int command(String sn, String code, String payload, String... keys) {
        Channel channel = channels.get(sn);
        // A dropped connection keeps its entry in the map, so the channel's isActive state is
        // checked as well.
        if (channel == null || !channel.isActive()) {
            throw new RRException("设备未连接：" + sn);
        }
        // Old replies are deleted before sending, so a stale status cannot be taken as the answer
        // to this command.
        redisUtils.delete(keys);
        send(channel, code, payload);
        try {
            // The keys are read once per round, with a 100 ms sleep between rounds; a timeout of
            // 3000 gives about 30 rounds.
            for (long end = System.currentTimeMillis() + commandTimeout; System.currentTimeMillis() < end; Thread.sleep(100)) {
                // Keys are checked in the order given, and the first one found wins.
                for (String key : keys) {
                    String status = redisUtils.get(key);
                    if (status != null) {
                        // The stored value must be a decimal integer; any other text throws
                        // NumberFormatException to the caller.
                        return Integer.parseInt(status);
                    }
                }
            }
        } catch (InterruptedException e) {
            // Restores the interrupt flag, then falls through to the no-response exception.
            Thread.currentThread().interrupt();
        }
        throw new RRException("设备无响应：" + sn);
    }

    /**
     * 组帧发送：AA55、状态00、类型06、指令、内容长度、内容、校验和（之前所有字节之和的低16位）
     */
    public static void send(Channel channel, String code, String payload) {
        // The length field counts bytes, not hex characters. For example, code D1 with payload
        // 0101 gives length 0002 and the frame AA55000006D100020101.
        String frame = "AA55000006" + code + String.format("%04X", payload.length() / 2) + payload;
        byte[] bytes = ByteBufUtil.decodeHexDump(frame);
        int sum = 0;
        // Sums unsigned byte values; for the frame above, AA+55+06+D1+02+01+01 = 474 (0x1DA).
        for (byte b : bytes) {
            sum += b & 0xFF;
        }
        log.info("平台向设备下发：{}", frame);
        // writeShort appends the low 16 bits of sum in big-endian order, so 474 is sent as 01 DA.
        channel.writeAndFlush(Unpooled.buffer().writeBytes(bytes).writeShort(sum));
    }

    /**
     * 两位十六进制
     */
    public static String hex(int value) {
        // Only values from 0 to 255 give exactly two digits; 256 gives "100", which would change
        // the frame's layout.
        return String.format("%02X", value);
    }

    /**
     * 帧的内容部分（十六进制）
     */
    public static String payload(String data) {
        // Reads the byte length from hex characters 12–15 and returns that many bytes starting at
        // character 16, which leaves out the checksum. For example, length 0003 returns characters
        // 16–21.
        return data.substring(16, 16 + Integer.parseInt(data.substring(12, 16), 16) * 2);
    }

    /**
     * 帧的内容部分按ASCII文本读出
     */
    public static String payloadText(String data) {
        return new String(ByteBufUtil.decodeHexDump(payload(data)), StandardCharsets.US_ASCII);
    }
}
