// Stand-in for a small view-pager library that no registry here serves: a fragment pager adapter
// that tells its WrappingViewPager which page is on screen.
package xyz.santeri.wvp;

import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

public abstract class WrappingFragmentStatePagerAdapter extends FragmentStatePagerAdapter {
    public WrappingFragmentStatePagerAdapter(FragmentManager fm) {
        super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
    }

    private Fragment primary;

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        super.setPrimaryItem(container, position, object);
        primary = (Fragment) object;
    }

    /** The primary page's view exists once the update is committed. */
    @Override
    public void finishUpdate(ViewGroup container) {
        super.finishUpdate(container);
        if (container instanceof WrappingViewPager && primary != null) {
            ((WrappingViewPager) container).onPageChanged(primary.getView());
        }
    }
}
