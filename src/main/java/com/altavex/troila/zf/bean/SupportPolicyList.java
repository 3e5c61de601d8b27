package com.altavex.troila.zf.bean;

import java.util.ArrayList;

/**
 * 文档列表
 */
public class SupportPolicyList {
    /**
     * totalcount is the full count, while data may hold fewer entries.
     */
    public int totalcount;
    public ArrayList<SData> data;

    public class SData {
        public String startTime;//开始时间
        public String endTime;//结束时间
        public String sourceName;//来源部门名称
        public String applyReq;//申报要求code
        public String pro_req;//绩效要求code
        public String type;//类型
        public String partorgName;//组织名称
        public String content;//内容
        public String releaseTime;//发布时间
        public String mainTitle;//主标题
        public String applyReqName;//申报要求名称
        public String id;//ID
        public String htmlUrl;//HTML路径
        public String visitNum;//拜访量
        public String picUrl;//图片路径
        public String enterpriseScaleName;//企业规模名称
        public String isreprint;//是否转载
        public String summery;//摘要
    }
}
