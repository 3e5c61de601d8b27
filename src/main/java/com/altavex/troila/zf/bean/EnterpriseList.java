/*
 * One page of enterprise summaries: data holds Eata rows, alongside the recordsTotal,
 * recordsFiltered and draw counters.
 */
package com.altavex.troila.zf.bean;

import java.util.ArrayList;

/**
 * 企业信息列表
 */
public class EnterpriseList {
    public int recordsTotal;
    public int draw;
    public ArrayList<Eata> data;
    public int recordsFiltered;

    /**
     * A short subset of the EnterpriseDetails fields, with districtCN and district as a single
     * area pair instead of the split area levels.
     */
    public class Eata {
        public String batchDate;//批次日期
        public String enterpriseOrgCode;//事业单位代码
        public String statisType;//统计类型
        public String colorType;//风险评估颜色代码
        public String imgPath;//头像图片路径
        public String contacterMobelphone;//手机
        public String districtCN;//地区
        public String district;//地区编码
        public String infoId;//ID
        public String enterpriseId;//企业ID
        public String contacterName;//联络人姓名
        public String enterpriseName;//企业名称
        public String legalRepresentative;//法定代表人
        public String statisTypeCn;//统计类型中文
        public String colorTypeCn;//风险评估颜色代码中文
    }
}
