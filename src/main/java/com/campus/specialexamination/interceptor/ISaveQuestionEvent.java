/*
 * Immutable progress message for saving a problem, pairing a stage with its text.
 */
package com.campus.specialexamination.interceptor;

/**
 * 描述：保存问题的进度事件
 */
public class ISaveQuestionEvent {

    /**
     * Stages in posting order: start, then zero or more saving, then success or fail.
     */
    public enum ISaveStatus {
        start, saving, success, fail
    }

    private final ISaveStatus status;
    /**
     * Holds a message for the user, or the saved id when the status is success.
     */
    private final String content;

    public ISaveQuestionEvent(ISaveStatus status, String content) {
        this.status = status;
        this.content = content;
    }

    public ISaveStatus getStatus() {
        return status;
    }

    public String getContent() {
        return content;
    }
}
