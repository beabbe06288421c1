package com.baidu.tbadk.core.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.baidu.adp.framework.MessageManager;
import com.baidu.adp.framework.listener.CustomMessageListener;
import com.baidu.adp.framework.message.CustomResponsedMessage;
import com.baidu.adp.lib.util.NetworkUtil;

import java.util.ArrayList;

/**
 * Stands in for the host app's no-network tip: a line of text that, while attached to a window,
 * tells its listeners whether the network is up each time a NetWorkChangedMessage (2000994)
 * arrives.
 */
public class NoNetworkView extends TextView {
    public interface NetworkChangeListener {
        void onNetworkChanged(boolean isSuccess);
    }

    private final ArrayList<NetworkChangeListener> listeners = new ArrayList<NetworkChangeListener>();

    private final CustomMessageListener networkListener = new CustomMessageListener(2000994) {
        @Override
        public void onMessage(CustomResponsedMessage<?> responsedMessage) {
            boolean available = NetworkUtil.isNetworkAvailable();
            for (NetworkChangeListener listener : new ArrayList<NetworkChangeListener>(listeners)) {
                listener.onNetworkChanged(available);
            }
        }
    };

    public NoNetworkView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void addNetworkChangeListener(NetworkChangeListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeNetworkChangeListener(NetworkChangeListener listener) {
        listeners.remove(listener);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        MessageManager.getInstance().registerListener(networkListener);
    }

    @Override
    protected void onDetachedFromWindow() {
        MessageManager.getInstance().unRegisterListener(networkListener);
        super.onDetachedFromWindow();
    }
}
