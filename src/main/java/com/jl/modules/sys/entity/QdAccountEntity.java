/*
 * Row of qd_account holding a cloud account's login name, password, display name and phone.
 * fastjson leaves the password out whenever the entity is serialized to JSON.
 */
package com.jl.modules.sys.entity;

import com.alibaba.fastjson.annotation.JSONField;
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
    /**
     * 不随账号返回给云平台
     */
    @JSONField(serialize = false)
    private String password;
    private String name;
    private String phone;
}
