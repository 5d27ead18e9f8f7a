/*
 * Row of qd_region naming a region; QdDeviceEntity.regionId refers to its key.
 */
package com.jl.modules.sys.entity;

import com.baomidou.mybatisplus.annotations.TableId;
import com.baomidou.mybatisplus.annotations.TableName;
import lombok.Data;

/**
 * 区域
 */
@Data
@TableName("qd_region")
public class QdRegionEntity {
    @TableId
    private Long regionId;
    private String regionName;
}
