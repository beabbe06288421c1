package com.baidu.tbadk;

import android.view.View;

import com.baidu.adp.framework.MessageManager;
import com.baidu.adp.framework.message.Message;
import com.baidu.adp.plugin.pluginBase.PluginBaseActivity;
import com.baidu.tbadk.core.LayoutMode;
import com.baidu.tbadk.core.TbadkCoreApplication;

/**
 * Stands in for the host app's base activity of plug-in screens: its page context (there from
 * construction), messages, clicks, and the skin: onChangeSkinType runs at each resume
 * whose skin differs from the one last applied.
 */
public class ProxyAdkBaseActivity<T> extends PluginBaseActivity implements View.OnClickListener {
    private final TbPageContext<T> pageContext = new TbPageContext<T>(this);
    private final LayoutMode layoutMode = new LayoutMode();
    private int appliedSkinType = -1;

    public TbPageContext<T> getPageContext() {
        return pageContext;
    }

    public LayoutMode getLayoutMode() {
        return layoutMode;
    }

    public void sendMessage(Message<?> message) {
        MessageManager.getInstance().sendMessage(message);
    }

    @Override
    protected void onResume() {
        super.onResume();
        int skinType = TbadkCoreApplication.getInst().getSkinType();
        if (skinType != appliedSkinType) {
            appliedSkinType = skinType;
            onChangeSkinType(skinType);
        }
    }

    protected void onChangeSkinType(int skinType) {
    }

    @Override
    public void onClick(View v) {
    }
}
