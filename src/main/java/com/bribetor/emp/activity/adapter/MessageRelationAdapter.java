/*
 * Binds a list of message maps to ListView rows. Each row shows the sender's avatar, name, time
 * and content. It also shows the first entry of the row's "mainMessage" list as the subject, and
 * each entry of "commentArray" as an HTML-coloured comment line. Tapping the row's reply area
 * toggles an inline reply box; whether each box is open is kept per position in hideMap, so the
 * state outlives view recycling. The send button posts the reply to comments/saveComments. On
 * success the new comment is appended to the row's map in the caller's list, which is held by
 * reference, and notifyDataSetChanged redraws the rows.
 */
package com.bribetor.emp.activity.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bribetor.emp.activity.R;
import com.bribetor.emp.activity.setting.DetailInfomationActivity;
import com.bribetor.emp.constants.CommonURL;
import com.bribetor.emp.entity.CurrentUserInfo;
import com.bribetor.emp.util.CommonImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.kymjs.kjframe.KJHttp;
import org.kymjs.kjframe.http.HttpCallBack;
import org.kymjs.kjframe.http.HttpParams;
import org.kymjs.kjframe.ui.ViewInject;
import org.kymjs.kjframe.utils.StringUtils;

/**
 * 关联消息适配器
 */
public class MessageRelationAdapter extends BaseAdapter {
    /**
     * Each map must hold non-null creater, headUrl, messageId, messageType, pkId, createrName,
     * createTime and content values, because getView calls toString on every one of them.
     */
    private List<Map<String, Object>> list;
    private Context aty;

    /**
     * tempMap, tempList and tempTime are scratch fields shared by getView and the reply callback;
     * each holds only the value of the call that last set it, so nothing should rely on them
     * between calls.
     */
    private Map<String, Object> tempMap;
    private List<Map<String, Object>> tempList;
    private String tempTime;
    /**
     * Maps a row position to whether its reply box is open; a missing key counts as closed. Keys
     * are indexes, not items, so inserting or removing list entries leaves each flag on the index
     * it had.
     */
    private Map<Integer, Boolean> hideMap = new HashMap<Integer, Boolean>();
    /**
     * A single KJHttp instance is used for every reply post from this adapter.
     */
    KJHttp kjh = new KJHttp();

    public MessageRelationAdapter(Context aty, List<Map<String, Object>> list, int mScreenWidth) {
        this.aty = aty;
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the position, so ids shift whenever the list changes.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        // Child views are looked up only when a row is first inflated; recycled rows get them back
        // from the tag.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = View.inflate(aty, R.layout.lz_activity_message_center_relation_listview_item, null);
            holder.contentTV = (TextView) convertView.findViewById(R.id.message_center_relation_item_content_TV);
            holder.replyLL = (LinearLayout) convertView.findViewById(R.id.message_center_relation_item_reply_LL);
            holder.userImageRIV = (ImageView) convertView.findViewById(R.id.message_center_relation_item_header_RIV);
            holder.userTimeTV = (TextView) convertView.findViewById(R.id.message_center_relation_item_time_TV);
            holder.userNameTV = (TextView) convertView.findViewById(R.id.message_center_relation_item_user_TV);
            holder.subjectImgLL = (LinearLayout) convertView.findViewById(R.id.message_center_relation_item_subject_img_LL);
            holder.subjectImgIV = (ImageView) convertView.findViewById(R.id.message_center_relation_item_subject_img_IV);
            holder.subjectCreaterTV = (TextView) convertView.findViewById(R.id.message_center_relation_item_subject_creater_TV);
            holder.subjectContentTV = (TextView) convertView.findViewById(R.id.message_center_relation_item_subject_content_TV);

            holder.commentContainerLL = (LinearLayout) convertView.findViewById(R.id.message_center_relation_comment_container_LL);

            holder.newReplyLL = (LinearLayout) convertView.findViewById(R.id.message_center_main_relation_item_replay_LL);
            holder.newReplyContent = (EditText) convertView.findViewById(R.id.message_center_main_relation_item_replay_ET);
            holder.newReplyBtn = (TextView) convertView.findViewById(R.id.message_center_main_relation_item_replay_TV);
            holder.line = (TextView) convertView.findViewById(R.id.line);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // The listener is replaced on every bind so that the position it captures matches the row
        // this recycled view now shows; the click opens the detail screen with the creator's id
        // and avatar URL.
        holder.userImageRIV.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(aty, DetailInfomationActivity.class);
                intent.putExtra("userId", list.get(position).get("creater").toString());
                intent.putExtra("userHeadImg", list.get(position).get("headUrl").toString());
                aty.startActivity(intent);
            }
        });

        // The divider is hidden only under the last row; recycled views need both branches to
        // reset it.
        if (position == list.size() - 1) {
            holder.line.setVisibility(View.GONE);
        } else {
            holder.line.setVisibility(View.VISIBLE);
        }

        // Visibility is restored from hideMap on every bind, because a recycled view may come from
        // a row whose box was open.
        if (hideMap.get(position) != null && hideMap.get(position)) {
            holder.newReplyLL.setVisibility(View.VISIBLE);
        } else {
            holder.newReplyLL.setVisibility(View.GONE);
        }
        // A fresh listener holding this row's box, input and position is attached on each bind.
        holder.replyLL.setOnClickListener(new replyLinearLayoutOnClickListener(holder.newReplyLL, holder.newReplyContent, position));

        // The reply target is captured at bind time: pkId is sent as subId, creater as toUserId
        // and createrName as toUserName.
        holder.newReplyBtn.setOnClickListener(new replyTextViewOnClickListener(
                holder.newReplyLL, position, holder.newReplyContent,
                list.get(position).get("messageId").toString(),
                list.get(position).get("messageType").toString(),
                list.get(position).get("pkId").toString(),
                list.get(position).get("creater").toString(),
                list.get(position).get("createrName").toString()));

        CommonImageLoader.getInstance(aty).loalerCircleAvatarImage(list.get(position).get("headUrl")
                .toString(), holder.userImageRIV, 1, Color.WHITE);

        holder.userNameTV.setText(list.get(position).get("createrName").toString());

        // Keeps characters 5 to 15. For a value shaped "yyyy-MM-dd HH:mm:ss", this gives "MM-dd
        // HH:mm". A string shorter than 16 characters throws StringIndexOutOfBoundsException.
        tempTime = list.get(position).get("createTime").toString();
        tempTime = tempTime.substring(5, 16);
        holder.userTimeTV.setText(tempTime);

        holder.contentTV.setText(list.get(position).get("content").toString());

        // 主题贴
        tempList = (List<Map<String, Object>>) list.get(position).get("mainMessage");
        // Only the first mainMessage entry is shown. When the list is null or empty, the subject
        // views are cleared.
        if (tempList != null && !tempList.isEmpty()) {
            // An empty mainFilePath means the subject has no file, so the image area is hidden and
            // only the text is shown after a separator.
            if ("".equals(tempList.get(0).get("mainFilePath").toString()) || tempList.get(0).get("mainFilePath").toString() == null) {
                holder.subjectImgLL.setVisibility(View.GONE);
                holder.subjectContentTV.setText("\uff1a" + tempList.get(0).get("mainContent").toString());
            } else if (tempList.get(0).get("mainFilePath").toString().contains("null")) {
                holder.subjectImgLL.setVisibility(View.GONE);
                holder.subjectContentTV.setText("\uff1a" + tempList.get(0).get("mainContent").toString());
            } else {
                holder.subjectImgLL.setVisibility(View.VISIBLE);
                // The match is case-insensitive and needs ".3gp" after index 0. For example,
                // "a/b.3GP" gives index 3 and counts as audio. A path that starts with ".3gp"
                // gives 0 and is loaded as an image.
                if (tempList.get(0).get("mainFilePath").toString().toLowerCase().lastIndexOf(".3gp") > 0) {
                    // Audio subjects get a fixed icon instead of a loaded image.
                    holder.subjectImgIV.setImageResource(R.drawable.lz_message_center_relation_audio_icon);
                    // With empty mainContent, a fixed label replaces the text; otherwise the
                    // content follows a separator.
                    if ("".equals(tempList.get(0).get("mainContent").toString()) || tempList.get(0).get("mainContent").toString() == null) {
                        holder.subjectContentTV.setText("\u7684\u8bed\u97f3");
                    } else {
                        holder.subjectContentTV.setText("\uff1a" + tempList.get(0).get("mainContent").toString());
                    }
                } else {
                    // Any other path is loaded as an image into the subject thumbnail.
                    CommonImageLoader.getInstance(aty).loaderAnimationImageBlank(tempList.get(0).get("mainFilePath")
                            .toString(), holder.subjectImgIV);
                    if ("".equals(tempList.get(0).get("mainContent").toString()) || tempList.get(0).get("mainContent").toString() == null) {
                        holder.subjectContentTV.setText("\u7684\u7167\u7247");
                    } else {
                        holder.subjectContentTV.setText("\uff1a" + tempList.get(0).get("mainContent").toString());
                    }
                }
            }

            holder.subjectCreaterTV.setText(tempList.get(0).get("mainCreaterName").toString());
        } else {
            // The subject views are cleared because a recycled view may still hold another row's
            // subject.
            holder.subjectImgLL.setVisibility(View.GONE);
            holder.subjectCreaterTV.setText("");
            holder.subjectContentTV.setText("");
        }

        // 评论
        tempList = (List<Map<String, Object>>) list.get(position).get("commentArray");

        // The comment container is hidden when there are no comments; its stale children stay
        // inside it but are not shown.
        if (tempList == null || tempList.isEmpty()) {
            holder.commentContainerLL.setVisibility(View.GONE);
        } else {
            holder.commentContainerLL.setVisibility(View.VISIBLE);

            // Comment rows left from a recycled view are removed before new ones are added;
            // without this, comments from earlier binds would pile up. The addView calls that
            // follow request the layout pass.
            holder.commentContainerLL.removeAllViewsInLayout();
            for (int i = 0; i < tempList.size(); i++) {
                // A new comment view is inflated for every comment on every bind.
                View commentView = View.inflate(aty, R.layout.lz_activity_message_center_relation_comment_item, null);
                TextView contentTV = (TextView) commentView.findViewById(R.id.message_center_relation_comment_content_TV);
                // The creator name and the reply part are added separately. When toUserName is
                // empty, the comment content follows the name directly.
                String content = "";
                // For createrName "A", toUserName "B" and content "hi", content becomes a coloured
                // "A", then a fixed word and a coloured "B", then a separator and "hi". With
                // toUserName empty, it becomes the coloured "A", a separator and "hi".
                if (!StringUtils.isEmpty(tempList.get(i).get("createrName").toString())) {
                    content += "<font color='#4dd0c8'>" + tempList.get(i).get("createrName").toString() + "</font>";
                }
                if (!StringUtils.isEmpty(tempList.get(i).get("toUserName").toString())) {
                    content += " \u56de\u590d <font color='#4dd0c8'>" + tempList.get(i).get("toUserName").toString() + "</font>\uff1a" +
                            tempList.get(i).get("content").toString();
                } else {
                    content += "\uff1a" + tempList.get(i).get("content").toString();
                }
                // Html.fromHtml turns the font tags into coloured spans.
                contentTV.setText(Html.fromHtml(content));
                holder.commentContainerLL.addView(commentView);
            }
        }

        return convertView;
    }

    /**
     * Holds one row's child views so getView finds them once per inflated view.
     */
    class ViewHolder {
        TextView contentTV;
        LinearLayout replyLL;
        ImageView userImageRIV;
        TextView userTimeTV;
        TextView userNameTV;

        LinearLayout subjectImgLL;
        ImageView subjectImgIV;
        TextView subjectCreaterTV;
        TextView subjectContentTV;

        LinearLayout commentContainerLL;

        LinearLayout newReplyLL;
        EditText newReplyContent;
        TextView newReplyBtn;

        TextView line;
    }

    /**
     * Toggles one row's reply box and records the new state in hideMap, so the next bind of that
     * position shows the same state.
     */
    class replyLinearLayoutOnClickListener implements View.OnClickListener {
        LinearLayout newReplyLL;
        private EditText newReplyContent;
        private int position;

        replyLinearLayoutOnClickListener(LinearLayout newReplyLL, EditText newReplyContent, int position) {
            this.newReplyLL = newReplyLL;
            this.position = position;
            this.newReplyContent = newReplyContent;
        }

        @Override
        public void onClick(View v) {
            // An open box is closed; the text typed in it is kept.
            if (hideMap.get(position) != null && hideMap.get(position)) {
                newReplyLL.setVisibility(View.GONE);
                hideMap.put(position, false);
            } else {
                // Focus is moved to the EditText before the keyboard is shown, so typed input
                // goes to this row's box.
                newReplyContent.setFocusable(true);
                newReplyContent.setFocusableInTouchMode(true);
                newReplyContent.requestFocus();
                newReplyContent.requestFocusFromTouch();

                newReplyLL.setVisibility(View.VISIBLE);
                hideMap.put(position, true);

                InputMethodManager inputMethodManager = (InputMethodManager) aty.getSystemService(Context.INPUT_METHOD_SERVICE);
                // showSoftInput only shows the keyboard; it never hides one that is already visible.
                inputMethodManager.showSoftInput(newReplyContent, InputMethodManager.SHOW_IMPLICIT);
            }
        }

    }

    /**
     * Holds the reply target values captured when the row was bound, and sends the typed text to
     * them.
     */
    class replyTextViewOnClickListener implements View.OnClickListener {
        LinearLayout newReplyLL;
        int position;
        EditText newReplyContent;
        private String messageId;
        private String messageType;
        private String subId;
        private String toUserId;
        private String toUserName;

        replyTextViewOnClickListener(LinearLayout newReplyLL, int position, EditText newReplyContent,
                                     String messageId, String messageType, String subId, String toUserId,
                                     String toUserName) {
            this.newReplyLL = newReplyLL;
            this.position = position;
            this.newReplyContent = newReplyContent;

            this.messageId = messageId;
            this.messageType = messageType;
            this.subId = subId;
            this.toUserId = toUserId;
            this.toUserName = toUserName;
        }

        @Override
        public void onClick(View v) {
            String replyText = newReplyContent.getText().toString();
            // Only blank input is rejected. For example, "  " trims to length 0, so a toast is
            // shown and no request is made.
            if (replyText == null || (replyText.trim()) == null || replyText.trim().length() == 0) {
                ViewInject.toast("\u8bf7\u8f93\u5165\u56de\u590d\u5185\u5bb9\uff01");
            } else {
                //回复评论
                replyContent(newReplyLL, newReplyContent, position, messageId, replyText, subId, toUserId, toUserName, messageType);
            }
        }
    }

    /**
     * Sends the reply with the current user's id, province code and name taken from
     * CurrentUserInfo, plus the captured target. The position is used again when the response
     * arrives to find the row to update.
     */
    private void replyContent(final LinearLayout newReplyLL, final EditText newReplyContent, final int position,
                              String messageId, final String content,
                              String subId, String toUserId, final String toUserName, String messageType) {
        HttpParams params = new HttpParams();
        params.put("messageId", messageId);
        params.put("content", content);
        //信息主键ID
        params.put("subId", subId);
        //评论人id
        params.put("userId", CurrentUserInfo.getInstance().getUserId(aty));
        //被回复人id
        params.put("toUserId", toUserId);
        params.put("toUserName", toUserName);
        //评论人的地区编码
        params.put("areaCode", CurrentUserInfo.getInstance().getProvinceCode(aty));
        params.put("createrName", CurrentUserInfo.getInstance().getName(aty));
        //消息类型
        params.put("messageType", messageType);
        // 1 为Android
        params.put("deviceType", "1");
        kjh.cleanCache();
        // The URL is the common interface base followed by the comments/saveComments path.
        kjh.post(CommonURL.JAVA_INTERFACE_COMMON + "comments/saveComments", params, new HttpCallBack() {
            @Override
            public void onSuccess(String t) {
                // The response body t is not read; success alone causes the comment to be added
                // locally.
                super.onSuccess(t);
                newReplyLL.setVisibility(View.GONE);
                newReplyContent.setText("");

                // The row is looked up by the bind-time position when the response arrives, so the
                // comment goes to whatever map is at that index then.
                tempList = (List<Map<String, Object>>) list.get(position).get("commentArray");
                // 该条消息还没有评论时新建评论列表
                if (tempList == null) {
                    tempList = new ArrayList<Map<String, Object>>();
                }
                tempMap = new HashMap<String, Object>();
                tempMap.put("createrName", CurrentUserInfo.getInstance().getName(aty));
                tempMap.put("toUserName", toUserName);
                tempMap.put("content", content);
                tempList.add(tempMap);
                // The list is written back so that a list created above is stored on the row.
                list.get(position).put("commentArray", tempList);

                // The box is marked closed so the redraw below keeps it hidden.
                hideMap.put(position, false);

                // The redraw rebinds rows, which rebuilds the comment container with the new
                // entry.
                notifyDataSetChanged();
            }

            @Override
            public void onFailure(int errorNo, String strMsg) {
                super.onFailure(errorNo, strMsg);
                // On failure the box is hidden and marked closed in hideMap, but the typed text
                // stays as it was.
                newReplyLL.setVisibility(View.GONE);
                // The closed flag keeps later binds consistent with the hidden box.
                hideMap.put(position, false);
            }
        });
    }
}
