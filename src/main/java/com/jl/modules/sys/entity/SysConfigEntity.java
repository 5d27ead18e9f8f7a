/*
 * Row of sys_config holding one system parameter as a key and value string pair.
 */
package com.jl.modules.sys.entity;

import com.baomidou.mybatisplus.annotations.TableId;
import com.baomidou.mybatisplus.annotations.TableName;
import lombok.Data;

/**
 * 系统参数
 */
@Data
@TableName("sys_config")
public class SysConfigEntity {
    @TableId
    private Long id;
    private String paramKey;
    private String paramValue;
}
