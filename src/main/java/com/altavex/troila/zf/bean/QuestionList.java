package com.altavex.troila.zf.bean;

import java.util.ArrayList;

/**
 * 困难列表消息详情
 */
public class QuestionList {
    public int recordsTotal;
    public ArrayList<Data> data;
    /**
     * One problem entry. status is numeric, and statusstr and typename hold display text.
     */
    public class Data{
        public int type;
        public String reporterJob;//报告人职务
        public String districtCode;//区域代码
        public String enterpriseId;//所属企业id
        public String createrid;//创建人id
        public String id;//源id
        public int status;//问题点上报状态
        public String cityCode;//城市代码
        public String reporterTel;//报告人电话
        public String content;//内容
        public String submitTimestr;
        public String streetCode;//街道代码
        public String typename;
        public String statusstr;
        public String enterpriseName;//所属企业名称
        public String creater;//申报人姓名
        public String reporter;//报告人姓名
        public String reporterPhone;//报告人手机
        /**
         * 0 means not yet rated. Values 1 to 4 run from very satisfied down to dissatisfied.
         */
        public int appraise;//本单位办理结果评价(0:未评价 1:非常满意 2:基本满意 3:不太满意 4:不满意)
        public boolean candeal;//true：责任单位联系企业时企业有配合
        public boolean responsibleKnow;//true：责任单位对企业困难问题和诉求有反馈
    }
}
