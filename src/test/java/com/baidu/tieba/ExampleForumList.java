/*
 * Drives the forum-list screen as the host would. With the content server running and an account
 * set, it opens the screen twice by message, builds the activity Robolectric recorded as started,
 * waits for the asynchronous load and prints the left and right lists. The server is stopped in a
 * finally block, so a failing step still stops it.
 */
package com.baidu.tieba;

import android.app.Application;

import com.baidu.adp.framework.MessageManager;
import com.baidu.adp.framework.message.CustomMessage;
import com.baidu.tbadk.core.TbadkCoreApplication;
import com.baidu.tbadk.core.frameworkData.IntentConfig;
import com.baidu.tieba.server.ContentServer;
import com.baidu.tieba.square.data.ForumInfoData;
import com.baidu.tieba.square.flist.ForumListActivity;
import com.baidu.tieba.square.flist.ForumListActivityStatic;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

/** The host's part for the forum-list screen: opens it by message 2902025 with menu id 0 and with a level-2 menu, and prints each list. */
public class ExampleForumList {
    public static void run() throws Exception {
        ContentServer server = ContentServer.start();
        try {
            TbadkCoreApplication.setCurrentAccount("example", "Example user");
            // Class.forName runs the class's static initializer before any message is sent, as the
            // host's first step.
            Class.forName(ForumListActivityStatic.class.getName());
            show("Directory", "0", "0", "");
            show("Hobbies", "1", "1", "Indoors");
        } finally {
            server.stop();
        }
    }

    private static void show(String parentName, String menuId, String menuType, String level2Name) {
        Application app = RuntimeEnvironment.getApplication();
        IntentConfig config = new IntentConfig(app);
        config.getIntent().putExtra("parent_menu_name", parentName).putExtra("menu_type", menuType)
                .putExtra("parent_menu_id", menuId).putExtra("level_2_menu_name", level2Name);
        MessageManager.getInstance().sendMessage(new CustomMessage<IntentConfig>(2902025, config));
        // The message's handler starts the screen rather than building it, so the started intent
        // is taken from the application's shadow and built with setup(), which runs create, start
        // and resume.
        ForumListActivity activity = Robolectric.buildActivity(ForumListActivity.class, Shadows.shadowOf(app).getNextStartedActivity()).setup().get();
        // The load is asynchronous; a non-null first entry in the left list marks it done.
        Await.until(() -> activity.recommend_list_left.forum_list[0] != null);
        System.out.println("forum list, menu " + menuId + " " + parentName + "/" + level2Name);
        System.out.println("  recommended: " + names(activity.recommend_list_left.forum_list));
        System.out.println("  hot:         " + names(activity.recommend_list_right.forum_list));
    }

    private static String names(ForumInfoData[] forums) {
        StringBuilder names = new StringBuilder();
        for (ForumInfoData forum : forums) {
            // Empty slots are skipped; a forum named Chess with member_count 12 and is_like 1 adds
            // "Chess (12, liked) ", so every entry ends in a space.
            if (forum != null) {
                names.append(forum.forum_name).append(" (").append(forum.member_count).append(forum.is_like == 1 ? ", liked) " : ") ");
            }
        }
        return names.toString();
    }
}
