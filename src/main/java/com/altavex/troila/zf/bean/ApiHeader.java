/*
 * Holds the code and message header that an API response carries.
 */
package com.altavex.troila.zf.bean;

/**
 * Api 头部
 */
public class ApiHeader {
    public Header header;

    public class Header{
        public String code;
        public String message;
    }
}
