/*
 * Combines one problem record (QuestionList.Data), its enterprise's EnterpriseDetails and the
 * processing flow into a single reply detail response. The flow is a list of steps. Each step
 * records the operating and target organizations, direction, state, answer and handling time. Five
 * boolean flags sit beside them, each marking a different action the screen may allow.
 */
package com.altavex.troila.zf.bean;

import java.util.ArrayList;

/**
 * 困难问题回复
 */
public class QuestionReplcyDetails {
    public ArrayList<ProblemFlowStepEntityList> flow;
    public QuestionList.Data problem;
    public EnterpriseDetails enterprise;
    /**
     * The five can* flags are independent booleans, so more than one may be true at once.
     */
    public boolean cansendhdb;//标记界面是否可填写报红办并报送
    public boolean cansubmit;//标记界面是否可填写办理情况并提交发送下级
    public boolean candisabled;//标记界面是否可填写办理情况并提交不予受理
    public boolean canresolve;//标记界面是否可填写办理情况并提交已解决
    public boolean cansend;//标记界面是否可填写办理情况并提交结案方案并进入填报阶段

    public class ProblemFlowStepEntityList {
        /**
         * Stored as an int; only 0 and 1 are documented.
         */
        public int targetDirection;//0 下行  1 上行
        public int sort;
        public String operationOrganizationId;//操作机关id
        public String reason;//结案原因
        public String id;//源id
        /**
         * State is free text rather than a code, so compare it as a string.
         */
        public String state;//类型（作废，待办理，已办理）
        public String nodeId;//机关id
        public String updateTimestr;
        public String operationArea;//操作区域
        public String targetOrganizationName;
        public String targetOrganizationId;
        public String answerContent;
        public String answerName;
        public String chargePhone;//联系电话
        public String chargeName;//联系人
        public String operationOrganizationName;//操作机关名字
        public String handleDay;//办理用时
        public String operationUserId;//操作用户id
        public String entityId;//动态实体id
        /**
         * Prints all 19 step fields. operationArea appears under the label operationDistrict, and
         * a null field prints as 'null' in quotes, for example reason='null'.
         */
        @Override
        public String toString() {
            return "ProblemFlowStepEntityList{" +
                    "answerContent='" + answerContent + '\'' +
                    ", chargePhone='" + chargePhone + '\'' +
                    ", targetDirection=" + targetDirection +
                    ", sort=" + sort +
                    ", operationOrganizationId='" + operationOrganizationId + '\'' +
                    ", reason='" + reason + '\'' +
                    ", updateTimestr='" + updateTimestr + '\'' +
                    ", state='" + state + '\'' +
                    ", operationDistrict='" + operationArea + '\'' +
                    ", entityId='" + entityId + '\'' +
                    ", id='" + id + '\'' +
                    ", nodeId='" + nodeId + '\'' +
                    ", targetOrganizationName='" + targetOrganizationName + '\'' +
                    ", targetOrganizationId='" + targetOrganizationId + '\'' +
                    ", answerName='" + answerName + '\'' +
                    ", operationUserId='" + operationUserId + '\'' +
                    ", chargeName='" + chargeName + '\'' +
                    ", operationOrganizationName='" + operationOrganizationName + '\'' +
                    ", handleDay='" + handleDay + '\'' +
                    '}';
        }
    }
}
