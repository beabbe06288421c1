package com.baidu.tieba.square.square;

import java.util.ArrayList;

/** One menu of the forum directory: its id, name and type (what a menu load asks for) and its child menus. */
public class SquareMenuItem {
    public String menuId;
    public String menuName;
    public String menuType;
    public ArrayList<SquareMenuItem> children = new ArrayList<SquareMenuItem>();
}
