/*
 * Choice row: id is sent on confirm, name is shown, and checked carries the selection between the
 * dialog and its caller.
 */
package com.campus.view.dialog;

public class SelectBean {

    public String id;
    public String name;
    public boolean checked;
}
