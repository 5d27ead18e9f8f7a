/*
 * Accepts device TCP connections and cuts each byte stream into frames using a length field. Each
 * frame becomes an upper-case hex string that is routed by its command byte to MessageAnalysis.
 * Every connection's pipeline holds a LengthFieldBasedFrameDecoder and then one handler, which
 * converts and dispatches frames and reports disconnects. The server binds during Spring startup,
 * and its event loop group is shut down when the container closes.
 */
package com.jl.modules.netty;

import io.netty.bootstrap.ServerBootstrap;
import io.netty.buffer.ByteBuf;
import io.netty.buffer.ByteBufUtil;
import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.ChannelInitializer;
import io.netty.channel.EventLoopGroup;
import io.netty.channel.SimpleChannelInboundHandler;
import io.netty.channel.nio.NioEventLoopGroup;
import io.netty.channel.socket.SocketChannel;
import io.netty.channel.socket.nio.NioServerSocketChannel;
import io.netty.handler.codec.LengthFieldBasedFrameDecoder;
import lombok.AllArgsConstructor;
import lombok.extern.slf4j.Slf4j;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;

import javax.annotation.PostConstruct;
import javax.annotation.PreDestroy;

/**
 * 设备TCP服务：按长度字段（第6、7字节，其后内容和2字节校验和）切帧，转为大写十六进制交给MessageAnalysis
 */
@Slf4j
@Component
@AllArgsConstructor
public class NettyServer {
    private final MessageAnalysis messageAnalysis;
    @Value("${netty.port}")
    private final int port;
    /**
     * One group serves as both the acceptor and the I/O loop, because group(group) is given a
     * single argument. It lives as long as the bean and is stopped in stop().
     */
    private final EventLoopGroup group = new NioEventLoopGroup();

    /**
     * 随容器启动
     */
    @PostConstruct
    public void start() throws InterruptedException {
        // bind(port).sync() blocks startup until the port is bound, and rethrows the failure if
        // binding fails, so bean creation fails with it.
        new ServerBootstrap().group(group).channel(NioServerSocketChannel.class).childHandler(new ChannelInitializer<SocketChannel>() {
            @Override
            protected void initChannel(SocketChannel ch) {
                // A frame is 8 header bytes, plus the content length read big-endian from bytes
                // 6–7, plus 2. With offset 6, length 2, adjustment 2 and nothing stripped, the
                // whole frame including the header reaches the handler; for example, a length of
                // 0003 gives 8+3+2 = 13 bytes.
                ch.pipeline().addLast(new LengthFieldBasedFrameDecoder(65546, 6, 2, 2, 0), new SimpleChannelInboundHandler<ByteBuf>() {
                    @Override
                    protected void channelRead0(ChannelHandlerContext ctx, ByteBuf msg) {
                        // hexDump yields two lower-case characters per byte, and upper-casing
                        // makes codes match labels such as "0A". SimpleChannelInboundHandler
                        // releases msg after this method returns, so only the string may be kept.
                        analysis(ctx, ByteBufUtil.hexDump(msg).toUpperCase());
                    }

                    @Override
                    public void channelInactive(ChannelHandlerContext ctx) {
                        // Runs whenever any connection closes, including connections whose device
                        // never logged in.
                        messageAnalysis.saveWaterPumpRunTime(ctx);
                    }
                });
            }
        }).bind(port).sync();
        log.info("设备TCP服务已启动，端口：{}", port);
    }

    /**
     * 随容器关闭
     */
    @PreDestroy
    public void stop() {
        // Closes the listening socket and every device connection that the group serves.
        group.shutdownGracefully();
    }

    /**
     * 类型7为设备对平台指令的响应，其他按指令编号分发
     */
    private void analysis(ChannelHandlerContext ctx, String data) {
        // The status is byte 2 (hex characters 4–5); for example, a frame starting AA5503 has
        // status 3. Only the reply and upgrade paths use it.
        int status = Integer.parseInt(data.substring(4, 6), 16);
        // The command number is byte 5 (hex characters 10–11).
        String code = data.substring(10, 12);
        // Character 9 is the low hex digit of byte 4. A frame whose byte 4 ends in 7 is treated as
        // a reply: its status and code go to addRedisKey, and the report switch is skipped.
        if (data.charAt(9) == '7') {
            messageAnalysis.addRedisKey(ctx, data, status, code);
            return;
        }
        // Each report command maps to exactly one MessageAnalysis method, so a new device command
        // needs its own case here.
        switch (code) {
            case "01" -> messageAnalysis.deviceVersions(ctx, data);
            case "02" -> messageAnalysis.deviceInfo(ctx, data);
            case "03" -> messageAnalysis.deviceLATInfo(ctx, data);
            case "04" -> messageAnalysis.deviceTemp(ctx, data);
            case "05" -> messageAnalysis.deviceAc(ctx, data);
            case "06" -> messageAnalysis.devicePower(ctx, data);
            case "07" -> messageAnalysis.deviceWaterPump(ctx, data);
            case "08" -> messageAnalysis.deviceOutSet(ctx, data);
            case "09" -> messageAnalysis.deviceCurrent(ctx, data);
            case "0A" -> messageAnalysis.deviceLeakage(ctx, data);
            case "0B" -> messageAnalysis.deviceSelectRate(ctx, data);
            case "0C" -> messageAnalysis.deviceDoor(ctx, data);
            case "0D" -> messageAnalysis.deviceHjjc(ctx, data);
            case "0E" -> messageAnalysis.deviceSensorVol(ctx, data);
            case "0F" -> messageAnalysis.deviceSensorCurrent(ctx, data);
            case "10" -> messageAnalysis.deviceWarnIn(ctx, data);
            case "11" -> messageAnalysis.deviceWarnOut(ctx, data);
            case "12" -> messageAnalysis.deviceLink(ctx, data);
            case "13" -> messageAnalysis.pbxQuarantine(ctx, data);
            case "14" -> messageAnalysis.deviceMac(ctx, data);
            case "15" -> messageAnalysis.deviceMacIp(ctx, data);
            case "16" -> messageAnalysis.deviceQuarantine(ctx, data);
            case "17" -> messageAnalysis.deviceIPC(ctx, data);
            case "18" -> messageAnalysis.deviceAir(ctx, data);
            case "19" -> messageAnalysis.deviceUps(ctx, data);
            case "1A" -> messageAnalysis.deviceElectric(ctx, data);
            case "1B" -> messageAnalysis.deviceZch(ctx, data);
            case "1C" -> messageAnalysis.deviceMeter(ctx, data);
            case "1D" -> messageAnalysis.deviceCircuitBreaker(ctx, data);
            case "1E" -> messageAnalysis.deviceCircuitBreakerConfig(ctx, data);
            case "1F" -> messageAnalysis.deviceSolar(ctx, data);
            case "20" -> messageAnalysis.deviceRain(ctx, data);
            case "21" -> messageAnalysis.deviceFire(ctx, data);
            case "22" -> messageAnalysis.deviceKwh(ctx, data);
            case "23" -> messageAnalysis.deviceLiangQing(ctx, data);
            // Upgrade is the only report handler that also receives the status and code.
            case "24" -> messageAnalysis.upgrade(ctx, data, status, code);
            // Unknown codes are logged and dropped, and the connection stays open.
            default -> log.warn("未知指令编号{}，已丢弃：{}", code, data);
        }
    }
}
