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

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        super.setPrimaryItem(container, position, object);
        if (container instanceof WrappingViewPager && object instanceof Fragment) {
            ((WrappingViewPager) container).onPageChanged(((Fragment) object).getView());
        }
    }
}
