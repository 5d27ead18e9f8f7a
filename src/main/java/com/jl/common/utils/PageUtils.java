/*
 * Runs a paged query through a MyBatis-Plus service. It copies the page's total, size, page count,
 * current page and records into a plain result object.
 */
package com.jl.common.utils;

import com.alibaba.fastjson.util.TypeUtils;
import com.baomidou.mybatisplus.mapper.Wrapper;
import com.baomidou.mybatisplus.plugins.Page;
import com.baomidou.mybatisplus.service.IService;
import lombok.AllArgsConstructor;
import lombok.Data;

import java.util.List;
import java.util.Map;

/**
 * 分页结果
 */
@Data
@AllArgsConstructor
public class PageUtils {
    private long totalCount;
    private int pageSize;
    private long totalPage;
    private int currPage;
    private List<?> list;

    /**
     * 按参数page、limit（默认1、10）分页查询
     */
    public static <T> PageUtils query(IService<T> service, Map<String, Object> params, Wrapper<T> wrapper) {
        // fastjson's castToInt accepts numbers or numeric strings, so a page sent as the text "2"
        // also works.
        int page = params.get("page") == null ? 1 : TypeUtils.castToInt(params.get("page"));
        int limit = params.get("limit") == null ? 10 : TypeUtils.castToInt(params.get("limit"));
        // selectPage fills the total and the records. The paging itself depends on the
        // PaginationInterceptor bean that the application class registers.
        Page<T> result = service.selectPage(new Page<>(page, limit), wrapper);
        return new PageUtils(result.getTotal(), result.getSize(), result.getPages(), result.getCurrent(), result.getRecords());
    }
}
