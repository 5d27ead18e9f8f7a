/*
 * Persists system parameters; update writes the given entity by its id.
 */
package com.jl.modules.sys.service;

import com.baomidou.mybatisplus.service.impl.ServiceImpl;
import com.jl.modules.sys.dao.SysConfigDao;
import com.jl.modules.sys.entity.SysConfigEntity;
import org.springframework.stereotype.Service;

/**
 * 系统参数
 */
@Service
public class SysConfigService extends ServiceImpl<SysConfigDao, SysConfigEntity> {
    /**
     * 保存参数
     */
    public void update(SysConfigEntity config) {
        // Changes only an existing row with this id; updateById inserts nothing.
        updateById(config);
    }
}
