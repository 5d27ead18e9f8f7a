/*
 * Keeps one TCP connection to the cloud platform. Each inbound line is decoded as UTF-8, parsed as
 * a JSON object and routed by its integer code to ClientMessageAnalysis, which is handed the
 * channel context to reply on. Connecting starts at Spring startup. When an attempt fails or an
 * open connection closes, a new attempt is scheduled five seconds later on the same single-thread
 * group, until that group starts shutting down on container close.
 */
package com.jl.modules.netty.client;

import com.alibaba.fastjson.JSONObject;
import io.netty.bootstrap.Bootstrap;
import io.netty.channel.ChannelFutureListener;
import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.ChannelInitializer;
import io.netty.channel.EventLoopGroup;
import io.netty.channel.SimpleChannelInboundHandler;
import io.netty.channel.nio.NioEventLoopGroup;
import io.netty.channel.socket.SocketChannel;
import io.netty.channel.socket.nio.NioSocketChannel;
import io.netty.handler.codec.LineBasedFrameDecoder;
import io.netty.handler.codec.string.StringDecoder;
import io.netty.handler.codec.string.StringEncoder;
import lombok.AllArgsConstructor;
import lombok.extern.slf4j.Slf4j;
import org.apache.commons.lang.StringUtils;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;

import javax.annotation.PostConstruct;
import javax.annotation.PreDestroy;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.TimeUnit;

/**
 * 云平台客户端：每行一条JSON消息，按code交给ClientMessageAnalysis；连接失败或断开后每5秒重连
 */
@Slf4j
@Component
@AllArgsConstructor
public class NettyClient {
    private final ClientMessageAnalysis clientMessageAnalysis;
    @Value("${cloud.host}")
    private final String host;
    @Value("${cloud.port}")
    private final int port;
    /**
     * One thread runs the channel I/O and the reconnect timer, so a scheduled connect runs on the
     * same thread that handles messages.
     */
    private final EventLoopGroup group = new NioEventLoopGroup(1);

    /**
     * 连接云平台
     */
    @PostConstruct
    public void connect() {
        // connect returns before the link is up, so startup neither waits for nor fails on the
        // cloud connection.
        new Bootstrap().group(group).channel(NioSocketChannel.class).handler(new ChannelInitializer<SocketChannel>() {
            @Override
            protected void initChannel(SocketChannel ch) {
                // Lines over 1 << 20 bytes (1 MiB) are rejected rather than buffered. The newline
                // is stripped before the string decoder sees the text.
                ch.pipeline().addLast(new LineBasedFrameDecoder(1 << 20), new StringDecoder(StandardCharsets.UTF_8),
                        new StringEncoder(StandardCharsets.UTF_8), new SimpleChannelInboundHandler<String>() {
                    @Override
                    protected void channelRead0(ChannelHandlerContext ctx, String msg) {
                        // Blank lines are skipped, since they would parse to no object and
                        // analysis would then have no JSON to read.
                        if (StringUtils.isNotBlank(msg)) {
                            analysis(ctx, JSONObject.parseObject(msg));
                        }
                    }
                });
            }
        }).connect(host, port).addListener((ChannelFutureListener) f -> f.channel().closeFuture().addListener(c -> {
            // Once stop() has begun, no reconnect is scheduled, and the loop ends.
            if (!group.isShuttingDown()) {
                // connect() runs again on the event loop thread and builds a fresh Bootstrap and
                // pipeline. Its listener repeats this cycle, so attempts continue every 5 s while
                // the platform is unreachable.
                group.schedule(this::connect, 5, TimeUnit.SECONDS);
            }
        }));
    }

    /**
     * 随容器关闭
     */
    @PreDestroy
    public void stop() {
        group.shutdownGracefully();
    }

    /**
     * 按code分发云平台消息
     */
    private void analysis(ChannelHandlerContext ctx, JSONObject json) {
        // getInteger returns null when "code" is absent. Null is mapped to -1 so that the switch
        // falls to default instead of failing on unboxing.
        Integer code = json.getInteger("code");
        switch (code == null ? -1 : code) {
            // Codes 0 to 20 each go to one handler; for example, {"code":2,...} is passed to
            // login.
            case 0 -> clientMessageAnalysis.clientConnection(ctx, json);
            case 1 -> clientMessageAnalysis.heartbeat(ctx, json);
            case 2 -> clientMessageAnalysis.login(ctx, json);
            case 3 -> clientMessageAnalysis.updateClientPassWord(ctx, json);
            case 4 -> clientMessageAnalysis.deviceInfo(ctx, json);
            case 5 -> clientMessageAnalysis.deviceList(ctx, json);
            case 6 -> clientMessageAnalysis.deviceDoor(ctx, json);
            case 7 -> clientMessageAnalysis.deviceDoorSet(ctx, json);
            case 8 -> clientMessageAnalysis.deviceFan(ctx, json);
            case 9 -> clientMessageAnalysis.deviceFanSet(ctx, json);
            case 10 -> clientMessageAnalysis.deviceAlertIn(ctx, json);
            case 11 -> clientMessageAnalysis.deviceAlertOut(ctx, json);
            case 12 -> clientMessageAnalysis.deviceOutPut(ctx, json);
            case 13 -> clientMessageAnalysis.deviceInPut(ctx, json);
            case 14 -> clientMessageAnalysis.deviceOutPutSet(ctx, json);
            case 15 -> clientMessageAnalysis.deviceAlert(ctx, json);
            case 16 -> clientMessageAnalysis.aboutInfo(ctx, json);
            case 17 -> clientMessageAnalysis.orderList(ctx, json);
            case 18 -> clientMessageAnalysis.orderInfo(ctx, json);
            case 19 -> clientMessageAnalysis.collectWorkOrder(ctx, json);
            case 20 -> clientMessageAnalysis.orderIndex(ctx, json);
            // Unknown codes are only logged, and no reply is sent.
            default -> log.warn("未知消息，已丢弃：{}", json);
        }
    }
}
