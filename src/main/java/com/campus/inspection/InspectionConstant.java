/*
 * Fixed switch that says whether a problem needs a category choice; it always returns true.
 */
package com.campus.inspection;

public class InspectionConstant {

    /**
     * 描述：问题是否需要选择分类
     */
    public static boolean needSelectQuestionType() {
        return true;
    }
}
