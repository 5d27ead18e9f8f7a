/*
 * Unchecked exception with a message, thrown by NettyUtils.command when a device is not connected
 * or does not reply.
 */
package com.jl.common.exception;

/**
 * 自定义异常
 */
public class RRException extends RuntimeException {
    public RRException(String msg) {
        super(msg);
    }
}
