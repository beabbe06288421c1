package com.baidu.tieba.square.forumfeed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.baidu.tbadk.TbPageContext;
import com.baidu.tieba.R;

/** The login view of the feed: a tip and a login button, in the colours of the skin. */
public class ForumFeedHelper {
    public static int getLoginButtonId() {
        return R.id.forum_feed_login_button;
    }

    public static View createLoginView(Context context, String tip, int skinType, View.OnClickListener listener) {
        View loginView = LayoutInflater.from(context).inflate(R.layout.forum_feed_login, null);
        ((TextView) loginView.findViewById(R.id.forum_feed_login_text)).setText(tip);
        loginView.findViewById(R.id.forum_feed_login_button).setOnClickListener(listener);
        applySkin(context, loginView, skinType);
        return loginView;
    }

    /** The login view holds no images or tasks, so there is nothing to free. */
    public static void releaseLoginView(View loginView) {
    }

    public static void changeLoginViewSkin(TbPageContext<?> pageContext, View loginView, int skinType) {
        applySkin(pageContext.getContext(), loginView, skinType);
    }

    /** Skin 1 is the night skin. */
    private static void applySkin(Context context, View loginView, int skinType) {
        boolean night = skinType == 1;
        loginView.setBackgroundColor(context.getResources().getColor(night ? R.color.forum_feed_bg_night : R.color.forum_feed_bg_day));
        ((TextView) loginView.findViewById(R.id.forum_feed_login_text)).setTextColor(context.getResources().getColor(night ? R.color.forum_feed_text_night : R.color.forum_feed_text_day));
    }
}
