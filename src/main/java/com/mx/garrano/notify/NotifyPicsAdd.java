/*
 * Picture picker that scans the public DCIM folder recursively for .jpg, .jpeg and .png files and
 * lists their file names with check boxes. At most "count" items (default 4) can be checked.
 * btn_ok posts the checked full paths joined with ";" as an IPitcureSelEvent and closes.
 * btn_camera closes with result code 1 without posting anything.
 */
package com.mx.garrano.notify;

import android.app.Activity;
import android.os.Bundle;
import android.os.Environment;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import com.mx.garrano.Interceptor.IPitcureSelEvent;
import com.mx.garrano.R;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 描述：从相册（DCIM）选择最多count张图片，以IPitcureSelEvent发出；选拍照时以结果1返回
 */
public class NotifyPicsAdd extends Activity {

    /**
     * Full paths in scan order; row i of the list shows the name of path i, so indices line up.
     */
    private final List<String> paths = new ArrayList<String>();
    private ListView listView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.notify_pics_add);
        final int count = getIntent().getIntExtra("count", 4);
        collectPictures(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM));
        List<String> names = new ArrayList<String>();
        for (String path : paths) {
            names.add(new File(path).getName());
        }
        listView = findViewById(R.id.lv_pics);
        listView.setAdapter(new ArrayAdapter<String>(this,
                android.R.layout.simple_list_item_multiple_choice, names));
        listView.setOnItemClickListener((parent, view, position, id) -> {
            // The tap has already checked the row, so going over the limit is undone at once.
            // Example: with count 4, a fifth check makes 5 > 4 and that row is unchecked again.
            if (listView.getCheckedItemCount() > count) {
                listView.setItemChecked(position, false);
                Toast.makeText(this, "最多选择" + count + "张图片", Toast.LENGTH_SHORT).show();
            }
        });
        findViewById(R.id.btn_camera).setOnClickListener(v -> {
            // Result code 1 is the only result this screen sets; the picture choice itself travels
            // by EventBus, not by result.
            setResult(1);
            finish();
        });
        findViewById(R.id.btn_ok).setOnClickListener(v -> {
            StringBuilder selected = new StringBuilder();
            for (int i = 0; i < paths.size(); i++) {
                if (listView.isItemChecked(i)) {
                    // Example: rows 0 and 2 checked give "path0;path2"; with nothing checked, an
                    // empty string is posted.
                    selected.append(selected.length() == 0 ? "" : ";").append(paths.get(i));
                }
            }
            EventBus.getDefault().post(new IPitcureSelEvent(selected.toString()));
            finish();
        });
    }

    private void collectPictures(File dir) {
        File[] files = dir.listFiles();
        // listFiles returns null for a missing or unreadable folder, which ends that branch
        // without error.
        if (files == null) {
            return;
        }
        for (File file : files) {
            // Lower-cased so that names such as IMG.JPG match too.
            String name = file.getName().toLowerCase();
            if (file.isDirectory()) {
                collectPictures(file);
            } else if (name.endsWith(".jpg") || name.endsWith(".jpeg") || name.endsWith(".png")) {
                paths.add(file.getPath());
            }
        }
    }
}
