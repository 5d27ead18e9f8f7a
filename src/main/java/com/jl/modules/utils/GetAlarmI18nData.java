/*
 * Fills in the localized alarm name of each work order in a list, taken from the message bundle by
 * alert type.
 */
package com.jl.modules.utils;

import com.jl.common.utils.I18nUtil;
import com.jl.modules.sys.entity.QdWorkOrderEntity;
import org.springframework.stereotype.Component;

import java.util.List;

/**
 * 告警名称国际化
 */
@Component
public class GetAlarmI18nData {
    /**
     * 按告警类型设置工单的告警名称
     */
    public void formWorkOrder(List<QdWorkOrderEntity> list) {
        for (QdWorkOrderEntity order : list) {
            // Orders without an alert type keep whatever alarm name they had.
            if (order.getAlertType() != null) {
                // The key is "alarm.type." plus the type, so type 1 looks up alarm.type.1, which
                // the tests expect to read 输入告警.
                order.setAlarmName(I18nUtil.getMessage("alarm.type." + order.getAlertType()));
            }
        }
    }
}
