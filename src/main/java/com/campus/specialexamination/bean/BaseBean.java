/*
 * Immutable id and name pair; RiskTypeList fills these from the server's risk type list.
 */
package com.campus.specialexamination.bean;

public class BaseBean {

    private final String id;
    private final String name;

    public BaseBean(String id, String name) {
        this.id = id;
        this.name = name;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
