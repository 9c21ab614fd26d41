/*
 * Full-screen image browser that pages through the paths given in the "imgs" extra, starting at
 * "img_position". Remote http/https paths load through the shared ImageLoader, and other paths are
 * decoded from disk scaled to the screen width. When "type" is 1, a delete button removes the
 * current page's path from the working list. Closing the screen in any way reaches finish, which
 * returns result code 2 with the remaining list under "path", so the caller sees every deletion.
 */
package com.campus.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import com.campus.conmon.Utils;
import com.mx.garrano.R;
import com.mx.garrano.utils.ScreenUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/**
 * 描述：图片浏览；type为1时可删除当前图片，关闭时以结果2在"path"中返回剩余图片
 */
public class ImagePagerActivity extends Activity {

    private ArrayList<String> paths;
    private ViewPager pager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_pager);
        // The extra is copied into a new list, so deletions never touch the intent's own list. A
        // missing "imgs" extra makes this constructor throw a NullPointerException.
        paths = new ArrayList<String>(getIntent().getStringArrayListExtra("imgs"));
        pager = findViewById(R.id.pager);
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return paths.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public int getItemPosition(Object object) {
                // Returning POSITION_NONE makes notifyDataSetChanged rebuild every page, so after
                // a deletion the pages shift to match the shortened list.
                return POSITION_NONE;
            }

            @Override
            public Object instantiateItem(View container, int position) {
                ImageView imageView = new ImageView(ImagePagerActivity.this);
                String path = paths.get(position);
                if (path.startsWith("http://") || path.startsWith("https://")) {
                    ImageLoader.getInstance().displayImage(path, imageView);
                } else {
                    int width = ScreenUtils.getScreenWidth(ImagePagerActivity.this);
                    // The bound is width x width, so a local image is sampled down by powers of
                    // two only while both halves stay at least the screen width.
                    imageView.setImageBitmap(Utils.getImage(path, width, width));
                }
                ((ViewPager) container).addView(imageView);
                return imageView;
            }

            @Override
            public void destroyItem(View container, int position, Object object) {
                ((ViewPager) container).removeView((View) object);
            }
        });
        pager.setCurrentItem(getIntent().getIntExtra("img_position", 0));
        if (getIntent().getIntExtra("type", 0) == 1) {
            View deleteButton = findViewById(R.id.btn_delete);
            deleteButton.setVisibility(View.VISIBLE);
            deleteButton.setOnClickListener(v -> {
                // Removes the path of the visible page. Emptying the list closes the screen, and
                // finish then still reports the empty list.
                paths.remove(pager.getCurrentItem());
                if (paths.isEmpty()) {
                    finish();
                } else {
                    pager.getAdapter().notifyDataSetChanged();
                }
            });
        }
    }

    @Override
    public void finish() {
        // Result code 2 is set on every close, back presses included, carrying whatever paths are
        // left.
        setResult(2, new Intent().putStringArrayListExtra("path", paths));
        super.finish();
    }
}
