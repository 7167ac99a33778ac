// Stand-in for the CoolViewPager widget, which the registry does not serve: the support
// library's ViewPager does the paging.
package com.huanhailiuxin.coolviewpager

import android.content.Context
import android.support.v4.view.ViewPager
import android.util.AttributeSet

class CoolViewPager(context: Context, attrs: AttributeSet? = null) : ViewPager(context, attrs) {
    interface OnPageChangeListener : ViewPager.OnPageChangeListener
}
