/*
 * Appends the newline that ends each message on the cloud link. The StringEncoder in NettyClient's
 * pipeline turns the string into UTF-8 bytes.
 */
package com.jl.modules.netty.client;

import io.netty.channel.ChannelHandlerContext;

/**
 * 云平台连接工具
 */
public class ClientUtils {
    /**
     * 向云平台发送一条消息（一行JSON）
     */
    public static void clientSendData(ChannelHandlerContext ctx, String data) {
        ctx.writeAndFlush(data + "\n");
    }
}
