package com.baidu.tieba.square.square;

import com.baidu.adp.framework.listener.CustomMessageListener;
import com.baidu.adp.framework.message.CustomResponsedMessage;
import com.baidu.tbadk.mainTab.FragmentDelegate;

import java.util.ArrayList;

/**
 * When the host asks for its main-tab delegates, adds the square tab's delegate to the host's list
 * that the message carries.
 */
class SquareDelegateListener extends CustomMessageListener {
    SquareDelegateListener(int cmd) {
        super(cmd);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onMessage(CustomResponsedMessage<?> responsedMessage) {
        if (responsedMessage.getData() instanceof ArrayList) {
            ((ArrayList<FragmentDelegate>) responsedMessage.getData()).add(new SquareFragmentDelegateStatic());
        }
    }
}
