/*
 * Flat record of one enterprise's profile. Every field is a String, including numbers and dates
 * such as registerFunds and foundingTimeStr, so callers must parse them. Many values come as a
 * code plus a Cn-suffixed display field, for example tradeType and tradeTypeCn. Register and locus
 * addresses are each split into Provinec, City, District, Steet and Whole area fields, again with
 * Cn counterparts. QuestionReplcyDetails embeds this type as its enterprise field.
 */
package com.altavex.troila.zf.bean;

/**
 * 企业基本信息
 */
public class EnterpriseDetails {
    public String colorType;//风险评估颜色代码
    public String enterpriseOrgCode;//事业单位代码
    public String registerZone;//注册固定电话区号
    public String locusPostCode;//经营地址邮政编码
    public String enterpriseSizeCn;//企业规模
    public String fillinPerson;//填报人
    public String stakeStateCn;//股权状态
    /**
     * Area fields for the locus address; each has a Cn partner, such as locusAreaDistrictCn.
     */
    public String locusAreaDistrict;
    public String batchDate;//批次日期
    public String tradeType;//行业门类代码
    public String foundingTimeStr;//成立时间
    /**
     * Registered address area fields, split by level like the locus ones, with Cn name partners.
     */
    public String registerAreaProvinec;
    public String icRegisterNumber;//工商登记号
    public String statisTypeCn;//统计类型
    public String locusAreaSteetCn;
    public String legalRepresentative;//法定代表人
    public String taxRegisterNumber;//地税登记号
    public String enterpriseWebsite;//企业网址
    public String colorTypeCn;//风险评估颜色名称
    public String enterpriseName;//企业名称
    public String socialCreditNumber;//统一社会信用代码
    public String operateStateCn;//经营状态名称
    public String contacterEmail;//邮箱
    public String contactFax;//传真
    public String contactPhone;//联系电话
    public String registerPostCode;//注册邮政编码
    public String locusZone;//经营地址固定区号
    public String registerAreaProvinecCn;
    public String registerAreaDistrict;
    public String mainBusiness;//主营业务
    /**
     * Stored as a String rather than a boolean, so compare its value as text.
     */
    public String pastFlg;//近3个月无变动
    public String registerAreaCity;
    public String registerAreaDistrictCn;
    public String registerAreaCityCn;
    public String privatelyOperatedCn;//经济性质名称
    public String registerAreaSteet;
    public String infoId;//ID
    public String locusBuilding;//经营地址楼号
    public String locusAreaCityCn;
    public String registerBuilding;//注册地址楼号
    /**
     * Code form of the scale; enterpriseSizeCn holds the display name.
     */
    public String enterpriseSize;//企业规模
    public String registerFunds;//注册资金
    public String statisDistrictCn;//信息维护区域名称
    public String privatelyOperated;//经济性质
    public String locusAreaProvinecCn;
    public String enterpriseId;//企业ID
    public String registerTypeCn;//注册类型名称
    public String stakeState;//股权状态代码
    public String registerAreaWholeCn;
    public String statisDistrict;//信息维护区域
    public String registerType;//注册类型
    public String statisPerson;//统计申报人
    public String locusAreaWhole;
    public String operateState;//经营状态
    public String statisType;//统计类型代码
    public String locusAreaCity;
    public String locusAreaWholeCn;
    public String registerAddress;//注册地址
    public String tradeTypeCn;//行业门类
    public String locusAreaSteet;
    public String imgPath;//图片路径
    public String subordinateRelation;//隶属关系代码
    public String locusAddress;//经营地址
    public String locusAreaDistrictCn;
    public String subordinateRelationCn;//隶属关系名称
    public String registerAreaWhole;
    public String contacterMobelphone;//手机
    public String locusAreaProvinec;
    public String registerAreaSteetCn;
    public String contacterName;//联络人姓名
    public String contacterJob;//职务
}
