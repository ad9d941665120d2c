/*
 * Shows a full-screen, portrait-only guide made of four inflated pages in a ViewPager, with a row
 * of indicator dots. onCreate builds the pages first, because initIndicators sizes its dot array
 * from the page list. The dot container is hidden once it has been set up.
 */
package com.baidu.qingpai;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

public class PaiPaiLeGuide extends Activity implements OnPageChangeListener {

	private ViewPager viewPager; // android-support-v4中的滑动组件
	private List<View> pages; // 滑动页面的集合
	private GuidePagerAdapter pagerAdapter;	
	private ImageView[] indicators; // 小圆点图片的集合
	private LinearLayout indicatorContainer;
	private int selectedIndex; // 当前选中的小圆点的位置
	
    /**
     * 初始化页面数据
     */
    private void initPages() {
    	
        LayoutInflater inflater = LayoutInflater.from(this);
        pages = new ArrayList<View>();
        pages.add(inflater.inflate(R.layout.paipaile_guide_one, null));
        pages.add(inflater.inflate(R.layout.paipaile_guide_two, null));
        pages.add(inflater.inflate(R.layout.paipaile_guide_three, null));
        pages.add(inflater.inflate(R.layout.paipaile_guide_four, null));
        
        // The adapter gets the same list that initIndicators reads for its size, so adding a page
        // here means the layout also needs another dot view.
        pagerAdapter = new GuidePagerAdapter(this, pages);
        
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        viewPager.setAdapter(pagerAdapter);
        viewPager.setOnPageChangeListener(this);
        
    }
    

    /**
     * 初始化指示小圆点
     */
    private void initIndicators() {
    	
        indicatorContainer = (LinearLayout) findViewById(R.id.ll);
        // Takes one ImageView child of the container per page, in order; the container needs at
        // least as many children as there are pages, because getChildAt returns null past the end.
        indicators = new ImageView[pages.size()];
        for (int i = 0; i < pages.size(); i++) {
            indicators[i] = (ImageView) indicatorContainer.getChildAt(i);
            indicators[i].setEnabled(true);
        }

        // A disabled dot marks the current page and enabled dots mark the rest, so index 0 starts
        // out selected.
        selectedIndex = 0;
        indicators[selectedIndex].setEnabled(false);
        indicatorContainer.setVisibility(View.GONE);
        
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
    	
        super.onCreate(savedInstanceState);
        // Orientation and window flags are set before setContentView; requestWindowFeature in
        // particular must precede it.
        setRequestedOrientation (ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		
		requestWindowFeature(Window.FEATURE_NO_TITLE);  
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        
        setContentView(R.layout.paipaile_guide);
        
        initPages();
        initIndicators();
        
    }

    @Override
    public void onPageScrollStateChanged(int state) {}

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}

    @Override
    public void onPageSelected(int position) {}
	
}
