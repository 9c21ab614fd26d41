/*
 * Runs a full-screen intro pager and then sends the user to the login screen or the main tab.
 * onCreate loads the welcome images, wraps each one in its own inflated page and hands those pages
 * to a ViewPager through an anonymous adapter. MyOnPageChangeListener then drives updatePageDots,
 * and the last page reveals the start button. welcomeDrawables is shared state: it must be filled
 * before the pages are built and before any dot update, because both read its size to find the
 * page count and the last page. startbutton picks the next screen from the "from" extra and the
 * stored credentials.
 */
package com.mx.garrano.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;

import com.mx.garrano.R;
import com.mx.garrano.utils.PreferencesUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

public class PresentActivity extends Activity {
    private ViewPager viewPager;
    private ImageView firstPageDot;
    private ImageView secondPageDot;
    private ImageView thirdPageDot;
    private ImageView fourthPageDot;
    private Button startButton;

    private int currentPage = 0;
    /**
     * Taken from the "from" extra, which defaults to 0 when missing; 0 always leads to
     * LoginActivity, and any other value (StartActivity passes 1) checks the stored credentials
     * first.
     */
    private int fromType = 0;

    /**
     * Sets how many pages the pager has and which index counts as the last page for showing the
     * start button.
     */
    private Vector<Drawable> welcomeDrawables = new Vector<Drawable>();
    /**
     * Holds the four dot views in layout order, so that list index i is the dot for page i; dots
     * past the drawable count are hidden.
     */
    private List<ImageView> pageDots = new ArrayList<ImageView>();

    /**
     * Fills welcomeDrawables from R.array.welcome, clearing it first so repeated calls do not add
     * duplicates; a null or empty array falls back to the four bundled drawables w01 to w04, so
     * the pager never starts with zero pages.
     */
    private void loadWelcomeDrawables() {
        TypedArray typedArray = getResources().obtainTypedArray(R.array.welcome);
        welcomeDrawables.clear();
        if (typedArray == null || typedArray.length() == 0) {
            welcomeDrawables.add(getResources().getDrawable(R.drawable.w01));
            welcomeDrawables.add(getResources().getDrawable(R.drawable.w02));
            welcomeDrawables.add(getResources().getDrawable(R.drawable.w03));
            welcomeDrawables.add(getResources().getDrawable(R.drawable.w04));
            return;
        }
        for (int i = 0; i < typedArray.length(); i++) {
            welcomeDrawables.add(typedArray.getDrawable(i));
        }
        typedArray.recycle();
    }

    /**
     * Only onPageSelected acts; the scroll callbacks are left empty on purpose because the dots
     * change only once a page settles.
     */
    public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrollStateChanged(int state) {
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
            // Positions 0 to 3 are passed through unchanged to updatePageDots; any higher position
            // skips the dot update but is still recorded below.
            switch (position) {
                case 0:
                    updatePageDots(0);
                    break;
                case 1:
                    updatePageDots(1);
                    break;
                case 2:
                    updatePageDots(2);
                    break;
                case 3:
                    updatePageDots(3);
                    break;
            }
            currentPage = position;// 记录当前Page
        }

    }

    /**
     * With 4 drawables, index 3 is the last page, so the start button shows and every dot is
     * hidden; index 1 hides the button, shows dots 0 to 3 and gives dot 1 the page_now image and
     * the others the page image.
     */
    private void updatePageDots(int currentIndex) {
        if (currentIndex == welcomeDrawables.size() - 1) {
            startButton.setVisibility(View.VISIBLE);
            for (int i = 0; i < pageDots.size(); i++) {
                pageDots.get(i).setVisibility(View.GONE);
            }
        } else {
            startButton.setVisibility(View.GONE);
            for (int i = 0; i < pageDots.size(); i++) {
                if (i < welcomeDrawables.size()) {
                    pageDots.get(i).setVisibility(View.VISIBLE);
                } else {
                    pageDots.get(i).setVisibility(View.GONE);
                }
                if (i == currentIndex) {
                    pageDots.get(i).setImageDrawable(getResources().getDrawable(R.drawable.page_now));
                } else {
                    pageDots.get(i).setImageDrawable(getResources().getDrawable(R.drawable.page));
                }
            }
        }
    }

    /**
     * Sets only dot visibility, without a highlight; with 3 drawables, dots 0 to 2 show and the
     * fourth is GONE.
     */
    private void updateDotVisibility() {
        for (int i = 0; i < pageDots.size(); i++) {
            if (i < welcomeDrawables.size()) {
                pageDots.get(i).setVisibility(View.VISIBLE);
            } else {
                pageDots.get(i).setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before content is added, so this call has to stay
        // ahead of setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_present);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        fromType = getIntent().getIntExtra("from", 0);
        viewPager = findViewById(R.id.present_viewpager);
        viewPager.setOnPageChangeListener(new MyOnPageChangeListener());
        firstPageDot = findViewById(R.id.page0);
        secondPageDot = findViewById(R.id.page1);
        thirdPageDot = findViewById(R.id.page2);
        fourthPageDot = findViewById(R.id.page3);
        // The order of these adds fixes the dot index that updatePageDots compares against the
        // page position.
        pageDots.add(firstPageDot);
        pageDots.add(secondPageDot);
        pageDots.add(thirdPageDot);
        pageDots.add(fourthPageDot);
        // This must run before the loop below and before updateDotVisibility, since both depend on
        // the drawable count.
        loadWelcomeDrawables();
        try {
            for (int i = 0; i < welcomeDrawables.size(); i++) {
                // Each page gets its own freshly inflated view with no parent, so that the pager
                // can attach it itself; the image is set as the page background.
                View view = LayoutInflater.from(this)
                    .inflate(R.layout.whats1, null);
                view.setBackgroundDrawable(welcomeDrawables.get(i));
                views.add(view);
            }
            updateDotVisibility();
            startButton = findViewById(R.id.btn_start);
            startButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    startbutton();
                }
            });
            // The adapter builds no views; it attaches and detaches the prebuilt ones from the
            // views list by position and returns the view itself as the key, so the identity check
            // in isViewFromObject matches.
            final PagerAdapter pagerAdapter = new PagerAdapter() {
                public void destroyItem(View container, int position, Object object) {
                    ((ViewPager)container).removeView(views.get(position));
                }

                public int getCount() {
                    return views.size();
                }

                public Object instantiateItem(View container, int position) {
                    ((ViewPager)container).addView(views.get(position));
                    return views.get(position);
                }

                public boolean isViewFromObject(View view, Object object) {
                    return view == object;
                }

            };
            viewPager.setAdapter(pagerAdapter);
            // StartActivity stores the deep link's "welcome" value under this key; "0" means skip
            // the intro right after setup.
            if ("0".equals(PreferencesUtils.getSharePreStr(this, "welcome"))) {
                startbutton();
            }
        } catch (Error e) {
            startbutton();
        } catch (Exception e) {
            startbutton();
        }
    }

    /**
     * One page view per welcome drawable, where list index equals pager position; the adapter
     * reads it lazily, so it only has to be filled before the pager asks for pages.
     */
    private List<View> views = new ArrayList<View>();

    /**
     * Routes away from the intro and always finishes this activity, so Back does not return to it.
     */
    public void startbutton() {
        if (fromType == 0) {
            Intent intent = new Intent();
            intent.setClass(PresentActivity.this, LoginActivity.class);
            startActivity(intent);
            finish();
        } else {
            String username = PreferencesUtils.getSharePreStr(PresentActivity.this, "account_username")
                .trim();
            String pwd = PreferencesUtils.getSharePreStr(PresentActivity.this, "account_password")
                .trim();
            // A returning user needs both a non-empty trimmed username and a non-empty trimmed
            // password; otherwise the login screen opens.
            boolean isNotFirstStart = (pwd != null && pwd.length() > 0 && username != null && username.length() > 0);
            if (isNotFirstStart) {
                // The "/sec" directory under external storage is removed before the main tab
                // opens.
                String path = Environment.getExternalStorageDirectory() + "/sec";
                delete(path);
                startActivity(new Intent(PresentActivity.this, MainTabActivity.class));
                finish();

            } else {
                startActivity(new Intent(PresentActivity.this, LoginActivity.class));
                finish();
            }
        }
    }

    /**
     * Deletes depth-first, removing children before their directory, because File.delete does not
     * remove a non-empty directory; a path that does not exist matches neither branch and is left
     * alone, and failed deletes are ignored.
     */
    public void delete(String path) {
        if (path == null || path.length() == 0) {
            return;
        }
        File file = new File(path);
        if (file.isFile()) {
            file.delete();
        } else if (file.isDirectory()) {
            File[] files = file.listFiles();
            if (files == null || files.length == 0) {
                file.delete();
            } else {
                for (int i = 0; i < files.length; i++) {
                    delete(files[i].getAbsolutePath());
                }
                file.delete();
            }
        }
    }
}
