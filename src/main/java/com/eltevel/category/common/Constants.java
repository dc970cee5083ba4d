/*
 * Static settings shared by the category code: the "constants" resource bundle, loaded once when
 * the class initializes; a character-to-entity table filled by the static block; the default
 * encoding; and page sizes. If the bundle is missing, getBundle throws MissingResourceException
 * during class initialization, so the class cannot be used at all.
 */
package com.eltevel.category.common;

import java.util.HashMap;
import java.util.Map;
import java.util.ResourceBundle;

/**
 * Constants.
 *
 */
@SuppressWarnings("PMD")
public class Constants {

    /**
     * 读取constants配置文件.
     */
    public static final ResourceBundle CONSTANTS = ResourceBundle.getBundle("constants");
    /** 转义字符替换符号 */
    public static final Map<Character, String> SPECIAL_CHAR = new HashMap<Character, String>();
    

    /**
     * 默认编码.
     */
    public static final String DEFAULT_ENCODE = "GBK";
    
    /**
     * 默认分页条数.
     */
    public static final int PAGINGCOUNT = 30;
    
     /**
      * 个人空间一页显示条数.
      */
    public static final int PAGINGCOUNT4Person = 42;
    
    static {
        // SystemUtils.escapeXML uses this table to replace each character on its own, so "&" can
        // sit beside the other entries without double escaping and the order of these puts does
        // not matter.
        Constants.SPECIAL_CHAR.put(new Character('<'), "&lt;");
        Constants.SPECIAL_CHAR.put(new Character('>'), "&gt;");
        Constants.SPECIAL_CHAR.put(new Character('\''), "&#39;");
        Constants.SPECIAL_CHAR.put(new Character('"'), "&quot;");
        Constants.SPECIAL_CHAR.put(new Character('{'), "&#123;");
        Constants.SPECIAL_CHAR.put(new Character('}'), "&#125;");
        Constants.SPECIAL_CHAR.put(new Character('&'), "&amp;");
        Constants.SPECIAL_CHAR.put(new Character('@'), "&#64;");
    }

    /**
     * getConstants.
     * @param key key
     * @return String
     */
    public static String getConstants(String key) {
        // Any key absent from the bundle throws MissingResourceException rather than returning
        // null.
        return Constants.CONSTANTS.getString(key);
    }
}
