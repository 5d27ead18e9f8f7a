package com.jl.modules.sys.entity;

import com.baomidou.mybatisplus.annotations.TableId;
import com.baomidou.mybatisplus.annotations.TableName;
import lombok.Data;

/**
 * 云平台账号
 */
@Data
@TableName("qd_account")
public class QdAccountEntity {
    @TableId
    private Long id;
    private String account;
    private String password;
    private String name;
    private String phone;
}
