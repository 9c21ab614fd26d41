/*
 * Bottom-aligned list of actions wrapped around AlertDialog.Builder. Calls must come in order:
 * builder() creates the builder that setCancelable and setSheetItems write to, and show() builds
 * the dialog from it. Calling those before builder() throws a NullPointerException. The
 * outside-touch flag is kept separately because it is applied to the built dialog, not to the
 * builder.
 */
package com.campus.view.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.view.Gravity;

import java.util.List;

/**
 * 描述：底部弹出的操作选项对话框
 */
public class ActionSheetDialog {

    public interface OnItemClickListener {
        void onClick(int which);
    }

    private final Context context;
    private AlertDialog.Builder builder;
    private AlertDialog dialog;
    private boolean canceledOnTouchOutside;

    /**
     * The type argument is not used.
     */
    public ActionSheetDialog(Context context, int type) {
        this.context = context;
    }

    public ActionSheetDialog builder() {
        builder = new AlertDialog.Builder(context);
        return this;
    }

    public ActionSheetDialog setCancelable(boolean cancelable) {
        builder.setCancelable(cancelable);
        return this;
    }

    public ActionSheetDialog setCanceledOnTouchOutside(boolean cancel) {
        canceledOnTouchOutside = cancel;
        return this;
    }

    public ActionSheetDialog setSheetItems(List<SheetItem> items, final OnItemClickListener listener) {
        String[] names = new String[items.size()];
        for (int i = 0; i < names.length; i++) {
            // Row labels keep the order of the given list.
            names[i] = items.get(i).name;
        }
        // A click on row i reports index i, matching the position in the list passed in.
        builder.setItems(names, (d, which) -> listener.onClick(which));
        return this;
    }

    public void show() {
        dialog = builder.create();
        dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
        dialog.getWindow().setGravity(Gravity.BOTTOM);
        dialog.show();
    }

    /**
     * Returns false before show has ever been called.
     */
    public boolean isShowing() {
        return dialog != null && dialog.isShowing();
    }
}
