/*
 * Bottom-aligned choice dialog over a list of SelectBean, configured with chained setters before
 * show. Selection state lives in the beans' checked flags, which the choice listeners write
 * directly, so the caller's own list reflects the choice. Pressing 确定 joins the checked ids with
 * "," and passes them to the listener. If none is checked, it shows a tip and stays open.
 */
package com.campus.view.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.view.Gravity;
import android.widget.Toast;

import java.util.List;

/**
 * 描述：底部选择对话框，确定时以","连接所选的id
 */
public class BottomSelectDialog extends DialogFragment {

    public interface SelectedListener {
        void selected(String ids);
    }

    private boolean selectMore;
    private String title;
    private boolean leftVisible = true;
    private String selectEmptyTip;
    /**
     * Must be set before show, because onCreateDialog reads it without a null check.
     */
    private List<SelectBean> data;
    private SelectedListener selectedListener;

    public BottomSelectDialog setSelectMore(boolean selectMore) {
        this.selectMore = selectMore;
        return this;
    }

    public BottomSelectDialog setTitle(String title) {
        this.title = title;
        return this;
    }

    public BottomSelectDialog setLeftVisible(boolean leftVisible) {
        this.leftVisible = leftVisible;
        return this;
    }

    public BottomSelectDialog setSelectEmptyTip(String selectEmptyTip) {
        this.selectEmptyTip = selectEmptyTip;
        return this;
    }

    public BottomSelectDialog setSelectData(List<SelectBean> data) {
        this.data = data;
        return this;
    }

    public BottomSelectDialog setSelectedListener(SelectedListener selectedListener) {
        this.selectedListener = selectedListener;
        return this;
    }

    public void show(FragmentManager manager) {
        show(manager, "BottomSelectDialog");
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        String[] names = new String[data.size()];
        boolean[] checked = new boolean[data.size()];
        for (int i = 0; i < names.length; i++) {
            names[i] = data.get(i).name;
            checked[i] = data.get(i).checked;
        }
        // A null listener is passed here because the real handler goes onto the button once the
        // dialog shows. That replaces AlertDialog's click handling, so confirm decides whether to
        // close.
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity()).setTitle(title)
                .setPositiveButton("确定", null);
        if (selectMore) {
            // Multi-choice starts from the beans' current checked flags and updates one bean per
            // tap.
            builder.setMultiChoiceItems(names, checked, (d, which, isChecked) -> data.get(which).checked = isChecked);
        } else {
            // Single choice shows nothing preselected (-1) and leaves the beans' flags alone until
            // a tap makes only the tapped bean checked. Example: if bean 2 was checked earlier and
            // 确定 is pressed without a tap, bean 2's id is still sent.
            builder.setSingleChoiceItems(names, -1, (d, which) -> {
                for (int i = 0; i < data.size(); i++) {
                    data.get(i).checked = i == which;
                }
            });
        }
        if (leftVisible) {
            builder.setNegativeButton("取消", null);
        }
        final AlertDialog dialog = builder.create();
        dialog.getWindow().setGravity(Gravity.BOTTOM);
        // Attached on show because getButton has no button to return before the dialog is shown.
        dialog.setOnShowListener(d -> dialog.getButton(AlertDialog.BUTTON_POSITIVE)
                .setOnClickListener(v -> confirm()));
        return dialog;
    }

    /**
     * 描述：未选择时提示并保持打开
     */
    private void confirm() {
        StringBuilder ids = new StringBuilder();
        for (SelectBean bean : data) {
            if (bean.checked) {
                // Ids follow list order, not tap order; for example, beans a (checked), b and c
                // (checked) give "a,c".
                ids.append(ids.length() == 0 ? "" : ",").append(bean.id);
            }
        }
        if (ids.length() == 0) {
            Toast.makeText(getActivity(), selectEmptyTip, Toast.LENGTH_SHORT).show();
            return;
        }
        dismiss();
        // selectedListener must be set; it receives the ids after the dialog is dismissed.
        selectedListener.selected(ids.toString());
    }
}
