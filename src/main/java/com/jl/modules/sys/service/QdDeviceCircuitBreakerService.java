/*
 * Default methods that pass a device's circuit-breaker report and its configuration report to
 * saveReport, under the kinds circuitBreaker and circuitBreakerConfig.
 */
package com.jl.modules.sys.service;

import com.jl.modules.sys.entity.QdDeviceEntity;

/**
 * 设备断路器
 */
public interface QdDeviceCircuitBreakerService extends QdDeviceReportService {
    /**
     * 设备上报断路器
     */
    default void deviceCircuitBreaker(String data, QdDeviceEntity device) {
        saveReport("circuitBreaker", data, device);
    }

    /**
     * 设备上报断路器配置参数
     */
    default void deviceCircuitBreakerConfig(String data, QdDeviceEntity device) {
        saveReport("circuitBreakerConfig", data, device);
    }
}
