package com.baidu.tbadk;

/**
 * Stands in for the host app's configuration: the content server's address (set by whoever starts
 * the plug-in; no address is fixed here) and the broadcast action of a process switching between
 * front and background.
 */
public class TbConfig {
    public static String SERVER_ADDRESS = null;

    public static String getBroadcastActionOtherProcessSwitchFrontBackground() {
        return "com.baidu.tieba.broadcast.otherprocess.switchfrontbackground";
    }
}
