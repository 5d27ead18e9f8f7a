/*
 * Looks up a text by key in the i18n/messages bundle, using the locale of the current thread's
 * context.
 */
package com.jl.common.utils;

import org.springframework.context.i18n.LocaleContextHolder;

import java.util.ResourceBundle;

/**
 * 国际化文本，取自i18n/messages
 */
public class I18nUtil {
    /**
     * 按键取文本
     */
    public static String getMessage(String key) {
        // ResourceBundle.getString throws MissingResourceException when the key is absent.
        return ResourceBundle.getBundle("i18n/messages", LocaleContextHolder.getLocale()).getString(key);
    }
}
