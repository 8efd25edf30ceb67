/*
 * Pages full-screen through images whose URLs arrive in the "image_urls" extra, one
 * ImageDetailFragment per URL, starting at the "image_index" extra. An indicator built from the
 * "viewpager_indicator" string resource shows the 1-based page number and the page count. The
 * current page is saved in onSaveInstanceState, so a recreated activity returns to it.
 */
package com.valvavia.kf5sdk;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.Window;
import android.widget.TextView;
import android.widget.Toast;

import com.kf5sdk.fragment.ImageDetailFragment;
import com.kf5sdk.utils.ResourceIDFinder;
import com.kf5sdk.utils.Utils;

import java.util.List;

public class ImageActivity extends FragmentActivity implements View.OnClickListener {
    /**
     * Bundle key under which the current page is saved and read back.
     */
    private static final String STATE_POSITION = "STATE_POSITION";
    private ViewPager mPager;
    private int pagerPosition;
    private TextView indicator;
    private List<String> list;
    private String layoutName = "image_detail_pager";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Must run before the layout, view and string lookups by name below.
        ResourceIDFinder.init(ImageActivity.this);
        int layoutID = ResourceIDFinder.getResLayoutID(layoutName);
        /** 获取从上一个页面传递过来的变量**/
        pagerPosition = getIntent().getIntExtra("image_index", 0);
        list = getIntent().getStringArrayListExtra("image_urls");
        if (layoutID > 0) {
            setContentView(layoutID);
            // Copies the URL list into the array the pager adapter indexes by position.
            String[] imageUrls = new String[list.size()];
            for (int i = 0; i < list.size(); i++) {
                imageUrls[i] = list.get(i);
            }
            int viewpagerID = ResourceIDFinder.getResIdID("pager");
            if (viewpagerID == 0) {
                Utils.showIDToast(ImageActivity.this, layoutName, "pager", "ViewPager");
                return;
            }
            mPager = (ViewPager) findViewById(viewpagerID);
            ImagePagerAdapter mAdapter = new ImagePagerAdapter(getSupportFragmentManager(), imageUrls);
            mPager.setAdapter(mAdapter);
            int indicatorID = ResourceIDFinder.getResIdID("indicator");
            if (indicatorID == 0) {
                Utils.showIDToast(ImageActivity.this, layoutName, "indicator", "TextView");
                return;
            }
            indicator = (TextView) findViewById(indicatorID);
            // Build the indicator text for the first page
            CharSequence text = getString(ResourceIDFinder.getResStringID("viewpager_indicator"), 1, mPager.getAdapter()
                    .getCount());
            // Set the indicator text
            indicator.setText(text);
            // Listener for ViewPager page changes
            mPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                public void onPageScrollStateChanged(int arg0) {
                }

                public void onPageScrolled(int arg0, float arg1, int arg2) {
                }

                public void onPageSelected(int arg0) {
                    // arg0 is the 0-based page, so adding 1 gives the shown number; the third of
                    // five images formats with 3 and 5.
                    CharSequence text = getString(ResourceIDFinder.getResStringID("viewpager_indicator"), arg0 + 1, mPager.getAdapter().getCount());
                    indicator.setText(text);
                }

            });

            // A saved position overrides the intent's index, so after rotation the pager returns
            // to the page being viewed rather than the one first opened.
            if (savedInstanceState != null) {
                // 保留位置
                pagerPosition = savedInstanceState.getInt(STATE_POSITION);
            }
            // Moving to any page but the first fires onPageSelected, which rewrites the page-1
            // indicator set above. For example, index 2 of 4 images ends with the text for 3 and
            // 4.
            mPager.setCurrentItem(pagerPosition);
        } else {
            Toast.makeText(ImageActivity.this, "名为：" + layoutName + "的布局文件不存在!\n亲检查您的代码", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // mPager stays null when the layout or pager was missing, and then no position is saved.
        if (mPager != null) {
            outState.putInt(STATE_POSITION, mPager.getCurrentItem());
        }
    }

    /**
     * The state adapter removes fragments that leave the screen and keeps only their saved state,
     * so memory stays bounded when there are many images.
     */
    private class ImagePagerAdapter extends FragmentStatePagerAdapter {

        public String[] fileList;

        public ImagePagerAdapter(FragmentManager fm, String[] fileList) {
            super(fm);
            this.fileList = fileList;
        }

        @Override
        public int getCount() {
            // A null array yields zero pages.
            return fileList == null ? 0 : fileList.length;
        }

        @Override
        public Fragment getItem(int position) {
            String url = fileList[position];
            return ImageDetailFragment.newInstance(url);
        }

    }

    @Override
    public void onClick(View v) {
        v.getId();
    }
}
