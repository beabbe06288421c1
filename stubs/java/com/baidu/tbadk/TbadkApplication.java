package com.baidu.tbadk;

import com.baidu.tbadk.core.TbadkCoreApplication;

/**
 * Stands in for the host app's application class: the signed-in account and name and the skin
 * type are TbadkCoreApplication's (inherited getCurrentAccount, getCurrentAccountName, getInst).
 */
public class TbadkApplication extends TbadkCoreApplication {
}
