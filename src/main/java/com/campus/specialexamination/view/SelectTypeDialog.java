/*
 * Single-choice dialog built on a plain ListView. setFirstAndData sets the given names as content
 * and checks the default row. The first tap on any row closes the dialog and reports the tapped
 * index to the listener.
 */
package com.campus.specialexamination.view;

import android.app.Dialog;
import android.content.Context;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.List;

/**
 * 描述：分类单选对话框
 */
public class SelectTypeDialog extends Dialog {

    public interface OnSelectListener {
        void onEnter(int position);
    }

    private OnSelectListener onSelectListener;

    public SelectTypeDialog(Context context) {
        super(context);
    }

    /**
     * 描述：设置选项，first为默认选中项
     */
    public SelectTypeDialog setFirstAndData(int first, List<String> names) {
        ListView listView = new ListView(getContext());
        listView.setId(android.R.id.list);
        listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        listView.setAdapter(new ArrayAdapter<String>(getContext(),
                android.R.layout.simple_list_item_single_choice, names));
        // The check only marks the default; tapping that same row still reports it as a choice.
        listView.setItemChecked(first, true);
        // The dialog is dismissed before the callback runs; with no listener set, a tap only
        // closes it.
        listView.setOnItemClickListener((parent, view, position, id) -> {
            dismiss();
            if (onSelectListener != null) {
                onSelectListener.onEnter(position);
            }
        });
        setContentView(listView);
        return this;
    }

    /**
     * May be set before or after setFirstAndData, because the click handler reads the field at tap
     * time.
     */
    public void setOnSelectListener(OnSelectListener onSelectListener) {
        this.onSelectListener = onSelectListener;
    }
}
