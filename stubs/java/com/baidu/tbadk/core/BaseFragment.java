package com.baidu.tbadk.core;

import android.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.baidu.adp.BdUniqueId;
import com.baidu.tbadk.TbPageContext;

/**
 * Stands in for the host app's base fragment of a main tab: its page context and unique id, a
 * loading view laid over a given view, onPrimary when the host makes the tab current, and
 * onChangeSkinType at a resume whose skin differs from the one last applied.
 */
public class BaseFragment extends Fragment {
    private final BdUniqueId uniqueId = BdUniqueId.gen();
    private TbPageContext<BaseFragment> pageContext;
    private ProgressBar loadingView;
    private int appliedSkinType = -1;

    public TbPageContext<BaseFragment> getPageContext() {
        if (pageContext == null) {
            pageContext = new TbPageContext<BaseFragment>(getActivity());
        }
        return pageContext;
    }

    public BdUniqueId getUniqueId() {
        return uniqueId;
    }

    public void showLoadingView(View view) {
        if (loadingView == null && view instanceof ViewGroup) {
            loadingView = new ProgressBar(view.getContext());
            ((ViewGroup) view).addView(loadingView);
        }
    }

    public void hideLoadingView(View view) {
        if (loadingView != null && view instanceof ViewGroup) {
            ((ViewGroup) view).removeView(loadingView);
            loadingView = null;
        }
    }

    public void onPrimary() {
    }

    @Override
    public void onResume() {
        super.onResume();
        int skinType = TbadkCoreApplication.getInst().getSkinType();
        if (skinType != appliedSkinType) {
            appliedSkinType = skinType;
            onChangeSkinType(skinType);
        }
    }

    public void onChangeSkinType(int skinType) {
    }
}
