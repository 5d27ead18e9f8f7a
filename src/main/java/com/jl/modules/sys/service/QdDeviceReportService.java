package com.jl.modules.sys.service;

import com.jl.modules.sys.entity.QdDeviceEntity;

/**
 * 设备上报：每类上报的内容保存为该设备这一类的最新值
 */
public interface QdDeviceReportService {
    /**
     * 保存设备某类上报的内容
     */
    void saveReport(String kind, String data, QdDeviceEntity device);
}
