/*
 * Immutable label for one ActionSheetDialog row; only its name is shown.
 */
package com.campus.view.dialog;

public class SheetItem {

    public final String name;

    public SheetItem(String name) {
        this.name = name;
    }
}
