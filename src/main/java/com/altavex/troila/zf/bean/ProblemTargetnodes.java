/*
 * Response listing flow steps; each Data step has a name, sort order, area and organization types,
 * and a list of organizations.
 */
package com.altavex.troila.zf.bean;

import java.util.ArrayList;

/**
 * 流程图节点
 */
public class ProblemTargetnodes {
    public Header header;
    public ArrayList<Data> data;

    /**
     * Same two fields as ApiHeader.Header but declared separately, so the two types are not
     * interchangeable.
     */
    public class Header{
        public String message;
        public String code;
    }

    public class Data{
        public int areaType;
        public ArrayList<OrganizationList> organizationList;
        public String stepName;
        public String id;
        public int organizationType;
        public int sort;

        public class OrganizationList{
            public String name;//机关名称
            public String id;//机关ID

        }
    }
}
