/*
 * Supplies the discover tab for the main tab bar. When the class loads, its static block registers
 * a listener for message 2007002 at priority 7 and dispatches message 2007013. The tab info pairs
 * a new SquareFragment with type 6 and the discover text and icon.
 */
package com.baidu.tieba.square.square;

import android.content.Context;

import com.baidu.adp.framework.MessageManager;
import com.baidu.adp.framework.listener.CustomMessageListener;
import com.baidu.adp.framework.message.CustomResponsedMessage;
import com.baidu.adp.lib.layout.InflaterHelper;
import com.baidu.tbadk.mainTab.FragmentDelegate;
import com.baidu.tbadk.mainTab.FragmentTabIndicator;
import com.baidu.tbadk.mainTab.TabInfo;
import com.baidu.tieba.R;

public class SquareFragmentDelegateStatic extends FragmentDelegate {
    // Registers the square tab listener, then announces the delegate with message 2007013.
    static {
        CustomMessageListener listener = new SquareDelegateListener(2007002);
        listener.setPriority(7);
        MessageManager.getInstance().registerListener(listener);
        MessageManager.getInstance().dispatchResponsedMessage(new CustomResponsedMessage(2007013));
    }

    @Override
    public boolean isAvailable() {
        // Returns true with no condition, so nothing here depends on runtime state.
        return true;
    }

    @Override
    public TabInfo createTabInfo() {
        TabInfo tabInfo = new TabInfo();
        tabInfo.fragment = new SquareFragment();
        tabInfo.type = 6;
        tabInfo.textResId = R.string.discover;
        tabInfo.drawableResId = R.drawable.icon_tabbar_discover;
        return tabInfo;
    }

    @Override
    public FragmentTabIndicator createTabIndicator(Context context) {
        // Inflated with a null parent, so the view is not attached here; the inherited field keeps
        // the same instance that is returned.
        this.tabIndicator = (FragmentTabIndicator) InflaterHelper.getInstance().inflate(context, R.layout.fragmenttabindicator, null);
        return this.tabIndicator;
    }
}
