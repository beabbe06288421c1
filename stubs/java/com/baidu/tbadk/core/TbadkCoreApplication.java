package com.baidu.tbadk.core;

import com.baidu.adp.base.BdBaseApplication;

/**
 * Stands in for the host app's application class; the plug-in's Application extends it. Holds the
 * signed-in account (set by the host's login) and the skin type.
 */
public class TbadkCoreApplication extends BdBaseApplication {
    private static String currentAccount;
    private static String currentAccountName;
    private int skinType = 0;

    public static TbadkCoreApplication getInst() {
        return (TbadkCoreApplication) BdBaseApplication.getInst();
    }

    public static String getCurrentAccount() {
        return currentAccount;
    }

    public static String getCurrentAccountName() {
        return currentAccountName;
    }

    public static void setCurrentAccount(String account, String accountName) {
        currentAccount = account;
        currentAccountName = accountName;
    }

    public int getSkinType() {
        return skinType;
    }

    public void setSkinType(int skinType) {
        this.skinType = skinType;
    }
}
