package multimedia.video.collage.maker.fragment;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * Builds the tab pages: a video tab at position 0 and image tabs everywhere else.
 */
public class TabPagerAdapter extends FragmentStatePagerAdapter {

    CharSequence Titles[]; // This will Store the Titles of the Tabs which are Going to be passed when the adapter is created
    int NumbOfTabs; // Store the number of tabs, this will also be passed when the adapter is created
    ImageLoader imgLoader;
    Context mContext;

    public TabPagerAdapter(FragmentManager mgr) {
        super(mgr);
    }


    public TabPagerAdapter(FragmentManager fm, CharSequence mTitles[], int mNumbOfTabs) {
        super(fm);

        this.Titles = mTitles;
        this.NumbOfTabs = mNumbOfTabs;
    }

    public TabPagerAdapter(FragmentManager fm, CharSequence mTitles[], int mNumbOfTabs, Context mContext, ImageLoader imgLoader) {
        super(fm);

        this.Titles = mTitles;
        this.NumbOfTabs = mNumbOfTabs;
        this.mContext = mContext;
        this.imgLoader = imgLoader;
    }

    @Override
    public Fragment getItem(int position) {

        // A new fragment is built on every call. The context and loader are set only by the
        // five-argument constructor.
        if (position == 0) {return new VideoFragment(mContext,imgLoader);} else {return new ImageFragment(mContext,imgLoader);}

    }

    @Override
    public CharSequence getPageTitle(int position) {return Titles[position];}

    /**
     * This is the count passed in. It must not exceed the length of Titles, since getPageTitle
     * indexes that array.
     */
    @Override
    public int getCount() {
        return NumbOfTabs;
    }
}
