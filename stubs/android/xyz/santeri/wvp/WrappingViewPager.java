// Stand-in for a small view-pager library that no registry here serves: a ViewPager whose height
// follows its current page.
package xyz.santeri.wvp;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

public class WrappingViewPager extends ViewPager {
    private View currentPage;

    public WrappingViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Called by the adapter when the page on screen changes. */
    public void onPageChanged(View page) {
        if (page != currentPage) {
            currentPage = page;
            requestLayout();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (currentPage != null) {
            currentPage.measure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(currentPage.getMeasuredHeight(), MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
