/*
 * Shows the square page: onActivityCreated builds the SquareView and the SquareModel, and
 * refreshData chooses between a cache load and a network load. The first refresh after creation,
 * which comes from onPrimary, reads only the cache. SquareLoadCallback then clears isFirstLoad and
 * calls refreshData(true) to fetch from the network. The callback and listener classes hold this
 * fragment and read and write its package-private fields, such as hasData, isFirstLoad and
 * startTime, directly. Setting the static needRefresh makes the next onResume force a network
 * refresh.
 */
package com.baidu.tieba.square.square;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.baidu.adp.lib.util.NetworkUtil;
import com.baidu.tbadk.TbPageContext;
import com.baidu.tbadk.core.BaseFragment;
import com.baidu.tbadk.core.view.NoNetworkView;
import com.baidu.tieba.R;

/**
 * 广场页面
 */
public class SquareFragment extends BaseFragment {
	private View mRootView;
	TbPageContext<?> mContext;
	SquareView contentView = null;
    SquareModel dataLoader = null;
    boolean hasData = false;
    boolean isFirstLoad = false;
    /**
     * Static, so it is shared by all instances, and it is cleared after one use in onResume.
     */
    public static boolean needRefresh = false;
    /**
     * Page start time in milliseconds, used by SquareLoadCallback for timing stats. -1 means the
     * stats were already reported.
     */
    long startTime = -1L;
        
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRootView = inflater.inflate(R.layout.square_fragment_view, null);
         return mRootView;
    }
    
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mContext = getPageContext();
        // Taken before the view and model are built, so the reported total includes building them.
        startTime = System.currentTimeMillis();
        initUI();
        initData();
    }
    
    @Override
    public void onPrimary() {
        super.onPrimary();
        // Before onActivityCreated, dataLoader is null and this call does nothing.
        refreshData(isFirstLoad);
    }

    private void initUI()
    {
        // keyListener and refreshListener are field initialisers, so they already exist when this
        // runs.
        contentView = new SquareView((TbPageContext<Object>) mContext, getUniqueId(), mRootView, keyListener);
        contentView.setOnRefreshListener(refreshListener);
    }
    
    private void initData()
    {
        dataLoader = new SquareModel((TbPageContext<Object>) mContext);
        dataLoader.setLoadCallback(loadCallback);
        isFirstLoad = true;
    }
    
    private final SquareModel.LoadCallback loadCallback = new SquareLoadCallback(this);

    private final NoNetworkView.NetworkChangeListener noNetworkListener = new SquareNoNetworkListener(this);

    /**
     * Called while there is no data and no network, so that a reconnect triggers a refresh. It is
     * removed again once data arrives.
     */
    final void registerNoNetworkListener() {
        contentView.addNetworkChangeListener(noNetworkListener);
    }

    final void unregisterNoNetworkListener() {
        contentView.removeNetworkChangeListener(noNetworkListener);
    }

    private final View.OnKeyListener keyListener = new SquareKeyListener(this);

    private final com.baidu.tbadk.core.view.PullRefreshView.OnRefreshListener refreshListener = new SquareRefreshListener(this);

    @Override
    public void onResume() {
        super.onResume();
        if (needRefresh) {
            refreshData(true);
            needRefresh = false;
        }
    }

    @Override
    public void onDestroy()
    {
        cancelLoad();
        super.onDestroy();
    }

    @Override
    public void onChangeSkinType(int skinType)
    {
        super.onChangeSkinType(skinType);
        // This can run before initUI has created the view.
        if(contentView != null)
            contentView.onChangeSkinType(skinType);
    }
    
    private void cancelLoad()
    {
        dataLoader.cancelLoadData();
    }
    
    /**
     * A cache load is wanted when there is no data yet, and a network load when forced. Being
     * offline, or the first load, turns this into a cache load only. Example: on the first
     * onPrimary while online, the cache is read, and the callback then calls refreshData(true)
     * with isFirstLoad false, so the network is read. A later non-forced call with data already
     * shown returns at once.
     */
    final void refreshData(boolean forceUpdate)
	{
            if(dataLoader != null)
            {
                boolean needCacheLoad = dataLoader.getSquareData() == null || dataLoader.getSquareData().isEmpty();
                boolean needNetworkLoad = forceUpdate;
                if(!NetworkUtil.isNetworkAvailable()){
                    isFirstLoad = false;
                    needCacheLoad = true;
                    needNetworkLoad = false;
                }
                // 首次加载时先读取缓存
                if(isFirstLoad)
                {
                    needCacheLoad = true;
                    needNetworkLoad = false;
                }
                if (!needCacheLoad && !needNetworkLoad)
                return;
                // Cancels the running load so that only the new one reports back.
                cancelLoad();
                if(needNetworkLoad)
                {
                    dataLoader.loadFromNetwork();
                    return;
                }
                dataLoader.loadFromCache();
            }
	}
}
