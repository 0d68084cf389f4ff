/*
 * Supplies eight fixed tabs for a ViewPager, creating one category fragment per position and
 * titling each tab with a category name read from the category table. getCount and getItem agree
 * on positions 0 to 7, and any other position passed to getItem falls back to LatestStories. The
 * title for position i labels the fragment that getItem(i) returns, so the category table's order
 * has to match the order of the cases.
 */
package com.valbetia.aecnewstoday.adapters;

import android.app.Activity;
import android.content.res.Resources;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.valbetia.aecnewstoday.database.wordpressDBUtil.CategoryTableUtitlity;
import com.valbetia.aecnewstoday.fragment.tabfragment.Editorial;
import com.valbetia.aecnewstoday.fragment.tabfragment.Featured;
import com.valbetia.aecnewstoday.fragment.tabfragment.LatestStories;
import com.valbetia.aecnewstoday.fragment.tabfragment.Law;
import com.valbetia.aecnewstoday.fragment.tabfragment.Leisure;
import com.valbetia.aecnewstoday.fragment.tabfragment.News;
import com.valbetia.aecnewstoday.fragment.tabfragment.PhotoAndVideo;
import com.valbetia.aecnewstoday.fragment.tabfragment.Property;

public class TabsPagerAdapter extends FragmentPagerAdapter {
    private Activity activity;


    public TabsPagerAdapter(FragmentManager fm) {
        // With BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT, only the selected tab's fragment reaches
        // RESUMED; the others stop at STARTED.
        super(fm, FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);

    }

    @Override
    public Fragment getItem(int i) {
        switch (i)
        {
            case 0:
                return new LatestStories();
            case 1:
                return new News();
            case 2:
                return new Editorial();
            case 3:
                return new Featured();
            case 4:
                return new Law();
            case 5:
                return new Property();
            case 6:
                return new Leisure();
            case 7:
                return new PhotoAndVideo();
            default:
                return new LatestStories();
        }
    }

    @Override
    public CharSequence getPageTitle(int position)
    {
        int columns = (int) (Resources.getSystem().getDisplayMetrics().widthPixels/ Resources.getSystem().getDisplayMetrics().density)/10/8;
        // The name is looked up by tab position; when the table has no name for it, the tab shows
        // Default.
        String category_name = CategoryTableUtitlity.getCategoryValuesName(activity, position);
        if (category_name == null)
            category_name = "Default";
        return category_name;
    }


    @Override
    public int getCount() {
        // Must stay in step with the cases in getItem; a larger count would add extra
        // LatestStories tabs.
        return 8;
    }
}
