/*
 * Posts the menu's id, name and type to "forummenu" on a BdAsyncTask, parses the reply's "menu"
 * object into a SquareMenuItem tree, and passes it to the listener in onPostExecute. A missing
 * body, a nonzero error_code and any parse exception are each logged and turned into null. The
 * three request values are fixed at construction, so loading a different menu takes a new loader.
 */
package com.baidu.tieba.square.flist;

import com.baidu.adp.lib.asyncTask.BdAsyncTask;
import com.baidu.adp.lib.util.BdLog;
import com.baidu.tbadk.TbPageContext;
import com.baidu.tbadk.core.util.NetWork;
import com.baidu.tieba.square.square.SquareMenuItem;

import org.json.JSONArray;
import org.json.JSONObject;

/** Loads one menu with its child menus from the content server ("forummenu") in the background; a failed load hands null to the listener. */
public class ForumMenuLoader {
    public interface ForumMenuListener {
        void onMenuLoaded(SquareMenuItem menu);
    }

    /**
     * Final and set only in the constructor; every LoadData of this loader asks for the same menu.
     */
    private final String menuName;
    private final String menuType;
    private final String menuId;
    private ForumMenuListener menuListener;
    private MenuTask task;

    public ForumMenuLoader(TbPageContext<?> pageContext, String menuName, String menuType, String menuId) {
        this.menuName = menuName;
        this.menuType = menuType;
        this.menuId = menuId;
    }

    public void setMenuListener(ForumMenuListener menuListener) {
        this.menuListener = menuListener;
    }

    public void LoadData() {
        cancelLoadData();
        task = new MenuTask();
        task.execute();
    }

    public void cancelLoadData() {
        if (task != null) {
            task.cancel();
            task = null;
        }
    }

    /**
     * Recursive: each child object is parsed the same way, so the tree is as deep as the reply.
     * For example, a menu with children A and B, where A has one child C, gives two children at
     * the top and one under A. Absent fields become empty strings through optString.
     */
    private static SquareMenuItem parseMenu(JSONObject json) {
        SquareMenuItem item = new SquareMenuItem();
        item.menuId = json.optString("menu_id");
        item.menuName = json.optString("menu_name");
        item.menuType = json.optString("menu_type");
        JSONArray children = json.optJSONArray("children");
        // A menu without a children array gets nothing added to its children list.
        for (int i = 0; children != null && i < children.length(); i++) {
            item.children.add(parseMenu(children.optJSONObject(i)));
        }
        return item;
    }

    private class MenuTask extends BdAsyncTask<Void, Void, SquareMenuItem> {
        @Override
        protected SquareMenuItem doInBackground(Void... params) {
            NetWork netWork = new NetWork("forummenu");
            netWork.addPostData("menu_id", menuId);
            netWork.addPostData("menu_name", menuName);
            netWork.addPostData("menu_type", menuType);
            String body = netWork.postNetData();
            if (body == null) {
                BdLog.e("forum menu load failed: " + netWork.getErrorString());
                return null;
            }
            try {
                JSONObject json = new JSONObject(body);
                if (json.optInt("error_code") != 0) {
                    BdLog.e("forum menu load failed: " + json.optString("error_msg"));
                    return null;
                }
                // getJSONObject throws when "menu" is absent; the catch below logs that and
                // returns null.
                return parseMenu(json.getJSONObject("menu"));
            } catch (Exception e) {
                BdLog.e(e);
                return null;
            }
        }

        @Override
        protected void onPostExecute(SquareMenuItem menu) {
            // Cleared before the listener runs, so a LoadData started from the listener keeps its
            // new task.
            task = null;
            if (menuListener != null) {
                menuListener.onMenuLoaded(menu);
            }
        }
    }
}
