/*
 * Response model for Test.testH: an images list and a tooltips object, each inner type holding one
 * string field.
 */
package com.altavex.troila.zf.bean;

import java.util.ArrayList;

public class TestBean {
    public ArrayList<Images> images;
    public Tooltips tooltips;

    /**
     * Images and Tooltips define no toString, so each prints as its class name and hash code.
     */
    @Override
    public String toString() {
        return "TestBean{" +
                "images=" + images +
                ", tooltips=" + tooltips +
                '}';
    }

    public class Tooltips {
        public String loading;
    }

    public class Images {
        public String startdate;
    }
}
