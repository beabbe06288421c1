package com.baidu.tieba.square.flist;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.adp.framework.message.CustomMessage;
import com.baidu.tbadk.TbPageContext;
import com.baidu.tbadk.core.TbadkCoreApplication;
import com.baidu.tbadk.core.atomData.LoginActivityConfig;
import com.baidu.tieba.R;
import com.baidu.tieba.square.data.ForumInfoData;

import java.util.ArrayList;

/**
 * Rows of a forum array (page 0 or 1): name (ranked when no menu is open), members and
 * explanation, and a like control. The rows are the first visibleCount entries of the array,
 * re-read by reloadData, since loads write into that array in place.
 */
public class ForumListAdapter extends BaseAdapter implements View.OnClickListener {
    private final TbPageContext<?> pageContext;
    private final int page;
    private ForumInfoData[] datas;
    private final ArrayList<ForumInfoData> rows = new ArrayList<ForumInfoData>();
    private int visibleCount = 0;
    private boolean noMenu = true;
    private boolean nightMode = false;
    private int likedIcon;
    private int likeIcon;
    /** The row whose like control was tapped last; liked after the host's login returns. */
    int selectedPosition = 0;

    public ForumListAdapter(TbPageContext<?> pageContext, int page) {
        this.pageContext = pageContext;
        this.page = page;
    }

    public void setDatas(ForumInfoData[] datas) {
        this.datas = datas;
        reloadData();
    }

    public ForumInfoData[] getDatas() {
        return this.datas;
    }

    public void setVisibleCount(int visibleCount) {
        this.visibleCount = visibleCount;
    }

    public void setNoMenu(boolean noMenu) {
        this.noMenu = noMenu;
    }

    public void setNightMode(boolean nightMode) {
        this.nightMode = nightMode;
    }

    public void setIcons(int likedIcon, int likeIcon) {
        this.likedIcon = likedIcon;
        this.likeIcon = likeIcon;
    }

    public void reloadData() {
        this.rows.clear();
        for (int i = 0; this.datas != null && i < Math.min(this.visibleCount, this.datas.length); i++) {
            this.rows.add(this.datas[i]);
        }
    }

    @Override
    public int getCount() {
        return this.rows.size();
    }

    @Override
    public Object getItem(int position) {
        return this.rows.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        if (view == null) {
            view = LayoutInflater.from(this.pageContext.getPageActivity()).inflate(R.layout.forum_list_item, parent, false);
        }
        ForumInfoData data = this.rows.get(position);
        TextView name = (TextView) view.findViewById(R.id.forum_name);
        name.setText(this.noMenu ? (position + 1) + ". " + data.forum_name : data.forum_name);
        name.setTextColor(view.getResources().getColor(this.nightMode ? R.color.flist_row_text_night : R.color.flist_row_text_day));
        TextView info = (TextView) view.findViewById(R.id.forum_info);
        info.setText(this.pageContext.getPageActivity().getString(R.string.flist_row_info, data.member_count, data.explain));
        ImageView like = (ImageView) view.findViewById(R.id.forum_like);
        like.setImageResource(data.is_like == 1 ? this.likedIcon : this.likeIcon);
        like.setTag(position);
        like.setOnClickListener(this);
        return view;
    }

    /**
     * A like control: likes its forum for the signed-in account; with nobody signed in, asks the
     * host's login for result 11002, after which the activity likes the forum at selectedPosition.
     */
    @Override
    public void onClick(View v) {
        this.selectedPosition = (Integer) v.getTag();
        ForumListActivity activity = (ForumListActivity) this.pageContext.getPageActivity();
        String account = TbadkCoreApplication.getCurrentAccount();
        if (account == null || account.length() == 0) {
            activity.currentTab = this.page;
            activity.sendMessage(new CustomMessage<LoginActivityConfig>(2002001, new LoginActivityConfig(activity, 0, activity.getString(R.string.flist_login_tip), 11002)));
            return;
        }
        ForumInfoData data = this.datas[this.selectedPosition];
        activity.likeModel.setLoadDataCallBack(new LikeResultCallback(activity, this.datas));
        activity.likeModel.likeForum(data.forum_name, String.valueOf(data.forum_id));
    }
}
