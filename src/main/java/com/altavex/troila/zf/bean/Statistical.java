/*
 * Response wrapping a single url string for the statistics site.
 */
package com.altavex.troila.zf.bean;

/**
 * 统计网站
 */
public class Statistical {
    public String url;
}
