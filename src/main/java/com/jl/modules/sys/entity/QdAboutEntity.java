/*
 * Row of the qd_about table, holding an id key and a free-text content column.
 */
package com.jl.modules.sys.entity;

import com.baomidou.mybatisplus.annotations.TableId;
import com.baomidou.mybatisplus.annotations.TableName;
import lombok.Data;

/**
 * 关于
 */
@Data
@TableName("qd_about")
public class QdAboutEntity {
    @TableId
    private Long id;
    private String content;
}
