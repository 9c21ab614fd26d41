/*
 * Mutable problem record that InspectionOperator fills and SaveProblemOperator sends and updates.
 */
package com.campus.specialexamination.bean;

/**
 * 描述：检查问题
 */
public class ExamProblemBean {

    public String id;
    public String checkschoolid;
    public String contentid;
    public String contentName;
    public String remark;
    public String problemType;
    public String problemTypeCode = "";
    public int riskstatus;
    /**
     * Always four slots. An empty string marks an unused slot, a local path marks a picture still
     * to upload, and an http address marks one already uploaded.
     */
    public String[] srcPicture = {"", "", "", ""};
}
