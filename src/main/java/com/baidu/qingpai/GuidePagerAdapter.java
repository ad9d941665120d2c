/*
 * Pages a fixed list of guide views in a ViewPager and wires the start button on the last page to
 * enterApp. enterApp reads the isFirstIn flag from the qingpaiconfig preferences. On the first run
 * it clears the flag, opens PaiPaiLeActivity and finishes the guide. On later runs it reopens
 * PaiPaiLeActivity when the fromSetting extra is true or missing, and otherwise just finishes the
 * guide.
 */
package com.baidu.qingpai;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.widget.Button;

import java.util.List;

class GuidePagerAdapter extends PagerAdapter {
    
    final PaiPaiLeGuide owner;
    
    private List<View> pages;
    
    /**
     * The raw List is stored as List<View>, so callers must pass only views, because each element
     * is added to and removed from the pager directly.
     */
    public GuidePagerAdapter(PaiPaiLeGuide owner,List pages) {
        this.owner = owner;
        this.pages = pages;
    } 

    @Override
    public int getCount() {
        return pages != null ? pages.size() : 0;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the page view itself as the key, so an identity comparison is
        // enough.
        return view == object;
    }

    @Override
    public void destroyItem(View container, int position, Object object) {
        ((ViewPager) container).removeView(pages.get(position));
    }

    @Override
    public Object instantiateItem(View container, int position) {
        ((ViewPager) container).addView(pages.get(position), 0);
        // The button is looked up through the pager after the last page is attached, so it is
        // found among that page's children.
        if (position == pages.size() - 1) {
            Button button = (Button) container
                    .findViewById(R.id.startruntime);
            button.setOnClickListener(new StartClickListener(this));
        }
        return pages.get(position);
    }

    final void enterApp() {
        SharedPreferences sp = owner.getSharedPreferences("qingpaiconfig",
                Context.MODE_PRIVATE);
        boolean isFirstIn = sp.getBoolean("isFirstIn", true);
        if (!isFirstIn) {
            boolean fromSetting = owner.getIntent().getBooleanExtra(
                    "fromSetting", true);
            Log.d("PaiPaiLeGuide", "setGuided fromSetting="
                    + fromSetting);
            if (fromSetting) {
                Intent intent = new Intent();
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.setClass(owner, PaiPaiLeActivity.class);
                owner.startActivity(intent);
            } else {
                owner.finish();
            }

        } else {
            SharedPreferences.Editor editor = sp.edit();
            editor.putBoolean("isFirstIn", false);
            // commit writes synchronously, so the flag is stored before the next activity starts.
            editor.commit();

            Intent intent = new Intent(owner, PaiPaiLeActivity.class);
            owner.startActivity(intent);
            owner.finish();
        }
    }

    @Override
    public void finishUpdate(View container) {

    }

    @Override
    public void restoreState(Parcelable state, ClassLoader loader) {

    }

    @Override
    public Parcelable saveState() {
        return null;
    }

    @Override
    public void startUpdate(View container) {

    }
}
