/*
 * Empty class in the plugin package, with no members and no behavior.
 */
package com.baidu.tieba.pluginall;

public class Static {
}
