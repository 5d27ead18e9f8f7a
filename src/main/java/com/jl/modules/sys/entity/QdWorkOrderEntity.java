/*
 * Row of qd_work_order linking an order number to a device and an account, with its type, status,
 * alert type and creation and finish times. The four fields marked exist = false (account name,
 * formatted times and alarm name) are left out of SQL and stay null unless code sets them.
 */
package com.jl.modules.sys.entity;

import com.baomidou.mybatisplus.annotations.TableField;
import com.baomidou.mybatisplus.annotations.TableId;
import com.baomidou.mybatisplus.annotations.TableName;
import lombok.Data;

import java.util.Date;

/**
 * 工单
 */
@Data
@TableName("qd_work_order")
public class QdWorkOrderEntity {
    @TableId
    private Long id;
    private String orderNo;
    private Long deviceId;
    private Long accountId;
    private Integer orderType;
    private Integer status;
    private Integer alertType;
    private Date createTime;
    private Date finishTime;
    @TableField(exist = false)
    private String accountName;
    @TableField(exist = false)
    private String createTimeStr;
    @TableField(exist = false)
    private String finishTimeStr;
    @TableField(exist = false)
    private String alarmName;
}
