/*
 * Builds the scrollable detail page of one appraisal post as a RecyclerView list of typed rows.
 * The rows are a header with the post, an optional horizontal strip of experts, an optional speak
 * row, a comment-count title, the replies and a trailing all-comments row. The constructor turns
 * the AppraisalDetailBean into a DetailItem list through buildItems. The update methods then edit
 * that list in place and issue the matching notify calls. onBindViewHolder picks a holder class
 * per row type and fills it from the shared detail bean or the row's own data, and every click
 * inside a row reaches the one OnItemClickListener given to setClickCallback, together with that
 * row's holder.
 */
package com.fenvenix.howmuch.Pro.Home.Adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenvenix.howmuch.Bean.Home.AppraisalDetailBean;
import com.fenvenix.howmuch.Bean.Home.UserReplyBean;
import com.fenvenix.howmuch.Common.Views.GlideCircleTransform;
import com.fenvenix.howmuch.Common.util.AppUtil;
import com.fenvenix.howmuch.Common.util.DensityUtil;
import com.fenvenix.howmuch.Common.util.GlideUtil;
import com.fenvenix.howmuch.Common.util.PraiseHelper;
import com.fenvenix.howmuch.Common.util.PrefsUtil;
import com.fenvenix.howmuch.Common.util.ScreenUtil;
import com.fenvenix.howmuch.Common.util.UrlBuilder;
import com.fenvenix.howmuch.MyApp;
import com.fenvenix.howmuch.Pro.Base.View.OnItemClickListener;
import com.fenvenix.howmuch.Pro.Home.View.DetailActivity;
import com.fenvenix.howmuch.Pro.Home.View.Listener.PageChangeListener;
import com.fenvenix.howmuch.R;

import java.util.ArrayList;
import java.util.List;

/**
 * buildItems sets the row order: header; then line and middle when experts exist; then line and a
 * '-1' title when style > 0; then the speak row. updateCommentCount later appends a line and the
 * count title, and the reply methods append reply rows and an all-comments row after them.
 */
public class DetailAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * View-type ids returned by getItemViewType; each DetailItem carries one of these, and
     * onCreateViewHolder maps it to a holder class and layout.
     */
    public final int typeHeader = 0;//头部
    public final int typeMiddle = 1;//中间RecyclerView
    public final int typeExpert = 2;
    public final int typePinglun = 3;//有评论
    public final int typeTitle = 4;//标题
    public final int typeLine = 5;
    public final int typeAllPinglun = 6;
    private Context context;
    /**
     * Backing list for the RecyclerView; buildItems replaces it as a whole, otherwise it is only
     * appended to or spliced, and each change is followed by a matching notify call.
     */
    private List<DetailItem> items;
    /**
     * Title row whose text is the comment count as decimal digits; null until updateCommentCount
     * first runs, which is how addReply and resetReplies tell whether the count section exists
     * yet.
     */
    private DetailItem commentCountItem;
    private OnItemClickListener clickCallback;
    private AppraisalDetailBean detail;
    /**
     * Kept across buildItems calls, so the rebuild in resetReplies keeps its reply data; null when
     * the post has no speak and none of the appraisal, expert-repair or user-repair flags is set.
     */
    private DetailItem speakItem;
    /**
     * True when the stored user rank exceeds 98; only then does the header show the report button.
     */
    private boolean canManage = false;
    /**
     * Reassigned on every bind of a header, speak or reply row, so it holds only the listener of
     * the last row bound; each bind wires its own views before the next bind replaces it.
     */
    public HolderClickListener clickListener;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates one layout per view type; a type not listed here leaves the holder null, so
        // every DetailItem must use one of the seven constants.
        RecyclerView.ViewHolder holder = null;
        if (viewType == typeHeader) {
            holder = new HeaderHolder(LayoutInflater.from(context).inflate(R.layout.item_detail_head, parent, false));
        } else if (viewType == typeMiddle) {
            holder = new MiddleHolder(LayoutInflater.from(context).inflate(R.layout.item_detail_middle, parent, false));
        } else if (viewType == typeExpert) {
            holder = new ExpertHolder(LayoutInflater.from(context).inflate(R.layout.item_detail_expert, parent, false));
        } else if (viewType == typePinglun) {
            holder = new PinglunHolder(LayoutInflater.from(context).inflate(R.layout.item_detail_pinglun, parent, false));
        } else if (viewType == typeTitle) {
            holder = new TitleHolder(LayoutInflater.from(context).inflate(R.layout.item_detail_title, null));
        } else if (viewType == typeLine) {
            holder = new LineHolder(LayoutInflater.from(context).inflate(R.layout.item_detail_line, parent, false));
        } else if (viewType == typeAllPinglun) {
            holder = new AllPinglunHolder(LayoutInflater.from(context).inflate(R.layout.item_detail_allpinglun, parent, false));
        }

        return holder;
    }

    public AppraisalDetailBean getDetail() {
        return detail;
    }

    public DetailAdapter(AppraisalDetailBean detail, Context context) {
        this.detail = detail;
        this.context = context;
        // The rank comes from the 'UserInfo' preferences, defaulting to 0, so a missing value
        // never grants management.
        int rank = PrefsUtil.getPrefs(context, "UserInfo").getInt("rank", 0);
        if (rank > 98) {
            canManage = true;
        }
        // speakItem is decided before buildItems because buildItems appends it as it stands. With
        // a speak the row shows that reply; otherwise a row without data is still added when
        // appraisal is the string 'true' or a repair flag is set, and the bind then shows the
        // action buttons.
        if (detail.getSpeak() != null) {
            speakItem = new DetailItem();
            speakItem.setType(typeExpert);
            speakItem.setData(detail.getSpeak());
        } else if ("true".equals(detail.getStateInfo().getAppraisal()) || detail.getStateInfo().isExpertRepair()
                || detail.getStateInfo().isUserRepair()) {
            speakItem = new DetailItem();
            speakItem.setType(typeExpert);
        }
        buildItems();
    }

    private void buildItems() {
        //初始化Items
        items = new ArrayList<>();
        // The header always goes first, which updateConcern relies on when it rebinds position 0.
        DetailItem headItem = new DetailItem();
        headItem.setType(typeHeader);
        items.add(headItem);
        // Experts present: a separator line and the horizontal strip that lists them.
        if (detail.getExpert() != null) {
            DetailItem lineitem = new DetailItem();
            lineitem.setType(typeLine);
            items.add(lineitem);
            DetailItem item = new DetailItem();
            item.setType(typeMiddle);
            items.add(item);
        }
        // A positive style adds a title row whose text '-1' makes the title bind show the fixed
        // section heading instead of a count.
        if (detail.getStyle() > 0) {
            DetailItem lineitem = new DetailItem();
            lineitem.setType(typeLine);
            items.add(lineitem);
            DetailItem item = new DetailItem();
            item.setType(typeTitle);
            item.setText("-1");
            items.add(item);
        }
        if (speakItem != null) {
            items.add(speakItem);
        }
    }

    public void updateSpeak(UserReplyBean speak) {
        if (speak == null) {
            return;
        }
        // The row found is speakItem itself, since buildItems adds that instance; null input is
        // ignored, and without a speak row the loop finds nothing and no rebind happens.
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).getType() == typeExpert) {
                items.get(i).setData(speak);
                speakItem.setData(speak);
                notifyItemChanged(i);
                break;
            }

        }
    }

    /**
     * The first call appends a separator and the count title to the end and redraws everything;
     * later calls only change the text and rebind every title row, the '-1' heading included,
     * whose own text stays as it is.
     */
    public void updateCommentCount(int count) {
        if (commentCountItem == null) {
            commentCountItem = new DetailItem();
            commentCountItem.setType(typeTitle);
            commentCountItem.setText(String.valueOf(count));
            DetailItem lineitem = new DetailItem();
            lineitem.setType(typeLine);
            items.add(lineitem);
            items.add(commentCountItem);
            notifyDataSetChanged();
        } else {
            commentCountItem.setText(String.valueOf(count));
            for (int i = 0; i < items.size(); i++) {
                if (items.get(i).getType() == typeTitle) {
                    notifyItemChanged(i);
                }
            }
        }
    }

    /**
     * 添加一条回复
     */
    public void addReply(UserReplyBean reply) {
        // Keeps the count title in step with the replies: the count goes up by one, and the new
        // reply goes above the current first reply row.
        if (reply == null) {
            return;
        }
        // No count section yet: it is created with count 1, then appendReplies adds the reply and
        // an all-comments row after it.
        if (commentCountItem == null) {
            List<UserReplyBean> list = new ArrayList<>();
            list.add(reply);
            updateCommentCount(1);
            appendReplies(list);
        } else {
            // The text is always written by String.valueOf, so it parses back to the current
            // count.
            Integer count = Integer.valueOf(commentCountItem.getText());
            updateCommentCount(count + 1);
            // With a nonzero count but no reply row in the list, the loop finds none and the reply
            // is counted but not shown.
            if (count != 0) {
                for (int i = 0; i < items.size(); i++) {
                    DetailItem item;
                    if (items.get(i).getType() == typePinglun) {
                        item = new DetailItem();
                        item.setType(typePinglun);
                        item.setData(reply);
                        // Fewer than three comments: the new reply is simply inserted before the
                        // first reply row; with the first reply at index 10, the new one takes 10
                        // and the rest move down.
                        if (count < 3) {
                            items.add(i, item);
                            notifyItemInserted(i);
                        } else {
                            items.remove(i + 2);
                            notifyItemInserted(i);
                            items.add(i, item);
                            notifyItemRemoved(i + 3);
                        }
                        break;//只处理第一条pinglunitem
                    }
                }

            } else {
                // A zero count means no reply rows were added yet, so the reply is appended
                // together with its own all-comments row.
                List<UserReplyBean> list = new ArrayList<>();
                list.add(reply);
                appendReplies(list);
            }
        }

    }

    /**
     * 替换回复
     */
    public void resetReplies(List<UserReplyBean> replies, int commentCount) {
        // Fixed rows are rebuilt first; commentCountItem is cleared before updateCommentCount so
        // it appends a fresh line and title instead of editing the old item, which is no longer in
        // the list. With no replies only the title is added, and updateCommentCount has already
        // redrawn the list.
        buildItems();
        commentCountItem = null;
        updateCommentCount(commentCount);
        if (replies != null && replies.size() > 0) {
            for (UserReplyBean reply : replies) {
                DetailItem item = new DetailItem();
                item.setType(typePinglun);
                item.setData(reply);
                items.add(item);
            }
            DetailItem alldetail = new DetailItem();
            alldetail.setType(typeAllPinglun);
            items.add(alldetail);
            notifyDataSetChanged();
        }
    }

    /**
     * 追加回复
     */
    public void appendReplies(List<UserReplyBean> replies) {
        // Each non-empty call adds its replies followed by its own all-comments row; null or an
        // empty list changes nothing and sends no notify.
        if (replies != null && replies.size() > 0) {
            for (UserReplyBean reply : replies) {
                DetailItem item = new DetailItem();
                item.setType(typePinglun);
                item.setData(reply);
                items.add(item);
            }
            DetailItem alldetail = new DetailItem();
            alldetail.setType(typeAllPinglun);
            items.add(alldetail);
            notifyDataSetChanged();
        }
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        // Header bind: wires clicks, praise and follow state, author, media, counts, reward
        // avatars, the image pager and the report button, all from the detail bean.
        if (holder instanceof HeaderHolder) {
            clickListener = new HolderClickListener(holder);
            ((HeaderHolder) holder).rewardView.setTag(detail.getUserInfo().get_id());
            ((HeaderHolder) holder).rewardView.setOnClickListener(clickListener);
            ((HeaderHolder) holder).concernView.setOnClickListener(clickListener);
            ((HeaderHolder) holder).headImageContainer.setTag(detail.getUserInfo().get_id());
            ((HeaderHolder) holder).headImageContainer.setOnClickListener(clickListener);
            // The casts here require the adapter to be created with a DetailActivity as its
            // context.
            PraiseHelper.getInstance().bindPraiseClick(((HeaderHolder) holder).praiseContainer, (DetailActivity) context,
                    detail.get_id(), new PraiseHelper.PraiseCallback() {
                        @Override
                        public void onPraiseResult(boolean praised, int praises) {
                            // The result is written back into the bean so a rebind shows it, and
                            // is set as activity result code 2 with 'praised' and 'praises' extras
                            // for the screen that opened this one.
                            detail.getStateInfo().setPraised(praised);
                            detail.setPraises(praises);
                            Intent intent = new Intent();
                            intent.putExtra("praised", praised);
                            intent.putExtra("praises", praises);
                            ((DetailActivity) context).setResult(2, intent);
                        }
                    });
            setStyleVisibility(detail.getStyle(), (HeaderHolder) holder);
            if (detail.getStateInfo().isPraised()) {
                ((HeaderHolder) holder).praiseImage.setImageResource(R.mipmap.zan_red);
            } else {
                ((HeaderHolder) holder).praiseImage.setImageResource(R.mipmap.zan_gray);
            }
            if (detail.getStateInfo().isConcerned()) {
                ((HeaderHolder) holder).concernView.setText("已关注");
            } else {
                ((HeaderHolder) holder).concernView.setText("+关注");
            }
            GlideUtil.loadImage(context, detail.getUserInfo().getHeadImg()).error(R.mipmap.circlehead).transform(new GlideCircleTransform(context)).into(((HeaderHolder) holder).headImage);
            ((HeaderHolder) holder).nameView.setText(detail.getUserInfo().getNickName());
            ((HeaderHolder) holder).timeView.setText(UrlBuilder.create().append("于").append(detail.getTime()).append("分享").build());
            // With media the cover image fills the player view; without media the player view is
            // hidden.
            if (detail.getMedia() != null) {
                GlideUtil.loadImage(context, detail.getCover()).centerCrop().into(((HeaderHolder) holder).playerImage);
            } else {
                ((HeaderHolder) holder).playerView.setVisibility(View.GONE);
            }
            ((HeaderHolder) holder).titleView.setText(detail.getTitle());
            ((HeaderHolder) holder).descripView.setText(detail.getSummary());
            ((HeaderHolder) holder).repliesView.setText(String.valueOf(detail.getReplies()));
            ((HeaderHolder) holder).praisesView.setText(String.valueOf(detail.getPraises()));
            if (detail.getReward() != null) {
                showReward(detail.getReward(), (HeaderHolder) holder);
            }
            ArrayList<String> imgs = detail.getImages();
            // A null or empty image list hides the pager; otherwise its height follows the first
            // image's aspect ratio parsed from the URL, and up to five pages on each side are kept
            // alive.
            if (imgs == null || imgs.isEmpty()) {
                ((HeaderHolder) holder).viewPager.setVisibility(View.GONE);
            } else {
                //设置图片高度
                ((HeaderHolder) holder).viewPager.getLayoutParams().height = calculateImageHeight(imgs.get(0));
                ((HeaderHolder) holder).viewPager.setOffscreenPageLimit(5);
                ((HeaderHolder) holder).viewPager.setAdapter(new DetailHeaderAdapter(imgs, context));
                ((HeaderHolder) holder).viewPager.addOnPageChangeListener(new PageChangeListener(imgs, ((HeaderHolder) holder).viewPager, context, ((HeaderHolder) holder).picIndicatorView));
            }
            // Only managers see the report button, tagged with the post id for the click callback.
            if (canManage) {
                ((HeaderHolder) holder).appraisalReportView.setVisibility(View.VISIBLE);
                ((HeaderHolder) holder).appraisalReportView.setTag(detail.get_id());
                ((HeaderHolder) holder).appraisalReportView.setOnClickListener(clickListener);
            } else {
                ((HeaderHolder) holder).appraisalReportView.setVisibility(View.GONE);
            }
        } else if (holder instanceof MiddleHolder) {
            // Every middle bind builds a new horizontal layout manager and DetailMiddleAdapter,
            // passing the current click callback so expert taps reach the same listener.
            LinearLayoutManager manager = new LinearLayoutManager(context);
            manager.setOrientation(LinearLayoutManager.HORIZONTAL);
            ((MiddleHolder) holder).recyclerView.setLayoutManager(manager);
            DetailMiddleAdapter adapter = new DetailMiddleAdapter(detail.getExpert(), context, clickCallback);
            ((MiddleHolder) holder).recyclerView.setAdapter(adapter);
        } else if (holder instanceof ExpertHolder) {
            // Created before the branch so the action buttons of the no-reply case are wired to
            // this holder too.
            clickListener = new HolderClickListener(holder);
            // speakItem is this same row, so its data decides between the reply panel and the
            // action-button panel.
            if (speakItem.getData() != null) {
                ((ExpertHolder) holder).expertView.setVisibility(View.VISIBLE);
                ((ExpertHolder) holder).expert1View.setVisibility(View.GONE);
                UserReplyBean reply = (UserReplyBean) items.get(position).getData();
                ((ExpertHolder) holder).rewardView.setTag(reply.getUid());
                ((ExpertHolder) holder).rewardView.setOnClickListener(clickListener);
                ((ExpertHolder) holder).praiseContainer.setTag(reply.get_id());
                ((ExpertHolder) holder).praiseContainer.setOnClickListener(clickListener);
                ((ExpertHolder) holder).headImageContainer.setTag(reply.getUid());
                ((ExpertHolder) holder).headImageContainer.setOnClickListener(clickListener);
                ((ExpertHolder) holder).reportView.setTag(reply);
                ((ExpertHolder) holder).reportView.setOnClickListener(clickListener);
                ((ExpertHolder) holder).nameView.setText(reply.getNickName());
                // infoState -2 replaces the reply text with a fixed notice in opaque red,
                // centered, and hides the author head, hint and message views; the verdict icon is
                // hidden further down for the same state.
                if (detail.getInfoState() == -2) {
                    ((ExpertHolder) holder).headContainer.setVisibility(View.GONE);
                    ((ExpertHolder) holder).tvHintView.setVisibility(View.GONE);
                    ((ExpertHolder) holder).descripView.setText("图片无法鉴定出结果，建议线下实物鉴定");
                    ((ExpertHolder) holder).descripView.setTextColor(0xFFE60012);
                    ((ExpertHolder) holder).descripView.setGravity(Gravity.CENTER);
                    ((ExpertHolder) holder).messageView.setVisibility(View.GONE);
                } else {
                    ((ExpertHolder) holder).descripView.setText(reply.getContents());
                    ((ExpertHolder) holder).messageView.setVisibility(View.INVISIBLE);
                }
                ((ExpertHolder) holder).dateView.setText(reply.getDate());
                ((ExpertHolder) holder).praisesView.setText(String.valueOf(reply.getPraises()));
                ((ExpertHolder) holder).praisesView.setText(String.valueOf(reply.getPraises()));
                // A null price hides the price line; otherwise it is shown with the '估价:' prefix.
                if (reply.getPrice() != null) {
                    ((ExpertHolder) holder).priceView.setVisibility(View.VISIBLE);
                    ((ExpertHolder) holder).priceView.setText(UrlBuilder.create().append("估价:").append(reply.getPrice()).build());
                } else {
                    ((ExpertHolder) holder).priceView.setVisibility(View.GONE);
                }
                if (reply.isPraised()) {
                    ((ExpertHolder) holder).praiseImage.setImageResource(R.mipmap.zan_red);
                } else {
                    ((ExpertHolder) holder).praiseImage.setImageResource(R.mipmap.zan_gray);
                }
                // Runs after the price branch, so a reviewer note overwrites the price text and
                // forces the view visible even without a price.
                if (detail.getReviewExpUserInfo() != null) {
                    ((ExpertHolder) holder).priceView.setVisibility(View.VISIBLE);
                    ((ExpertHolder) holder).priceView.setText("此结果由平台首席鉴定师" + detail.getReviewExpUserInfo().getNickName() + "复核");
                }
                GlideUtil.loadImage(context, reply.getHeadImg()).error(R.mipmap.circlehead).transform(new GlideCircleTransform(context)).into(((ExpertHolder) holder).headImage);
                final String truth = reply.getTruth();
                // The strings 'true' and 'false' pick the verdict icon; any other value, null
                // included, hides it, because the literals are compared from the left.
                if (detail.getInfoState() == -2) {
                    ((ExpertHolder) holder).examineImage.setVisibility(View.GONE);
                } else if ("true".equals(truth)) {
                    ((ExpertHolder) holder).examineImage.setVisibility(View.VISIBLE);
                    ((ExpertHolder) holder).examineImage.setImageResource(R.mipmap.jianding_right);
                } else if ("false".equals(truth)) {
                    ((ExpertHolder) holder).examineImage.setVisibility(View.VISIBLE);
                    ((ExpertHolder) holder).examineImage.setImageResource(R.mipmap.jianding_wrong);
                } else {
                    ((ExpertHolder) holder).examineImage.setVisibility(View.GONE);
                }
                int vipIcon = AppUtil.getVipIcon(reply.getRank());
                // A 0 result means no icon resource, so the badge is hidden.
                if (vipIcon == 0) {
                    ((ExpertHolder) holder).vipLevelImage.setVisibility(View.GONE);
                } else {
                    ((ExpertHolder) holder).vipLevelImage.setVisibility(View.VISIBLE);
                    ((ExpertHolder) holder).vipLevelImage.setImageResource(vipIcon);
                }
            } else {
                // No reply yet: the jiaji button shows only when isUrgent() is false and the
                // post's creator id equals the current user's id, tagged with this row's position.
                if (!detail.isUrgent() && detail.getCreateUserID() == MyApp.get_id()) {
                    ((ExpertHolder) holder).jiajiView.setVisibility(View.VISIBLE);
                    ((ExpertHolder) holder).jiajiView.setTag(position);
                    ((ExpertHolder) holder).jiajiView.setOnClickListener(clickListener);
                } else {
                    ((ExpertHolder) holder).jiajiView.setVisibility(View.GONE);
                }
                ((ExpertHolder) holder).expert1View.setVisibility(View.VISIBLE);
                ((ExpertHolder) holder).expertView.setVisibility(View.GONE);
                // The examine button appears only when appraisal is the string 'true', tagged with
                // the post's style.
                if ("true".equals(detail.getStateInfo().getAppraisal())) {
                    ((ExpertHolder) holder).doExamineView.setVisibility(View.VISIBLE);
                    ((ExpertHolder) holder).doExamineView.setOnClickListener(clickListener);
                    ((ExpertHolder) holder).doExamineView.setTag(detail.getStyle());
                } else {
                    ((ExpertHolder) holder).doExamineView.setVisibility(View.GONE);
                }
                // User-side and expert-side add-picture buttons follow their own repair flags
                // independently.
                if (detail.getStateInfo().isUserRepair()) {
                    ((ExpertHolder) holder).userAddPicView.setVisibility(View.VISIBLE);
                    ((ExpertHolder) holder).userAddPicView.setOnClickListener(clickListener);
                } else {
                    ((ExpertHolder) holder).userAddPicView.setVisibility(View.GONE);
                }
                if (detail.getStateInfo().isExpertRepair()) {
                    ((ExpertHolder) holder).addPicView.setVisibility(View.VISIBLE);
                    ((ExpertHolder) holder).addPicView.setOnClickListener(clickListener);
                } else {
                    ((ExpertHolder) holder).addPicView.setVisibility(View.GONE);
                }
                // An exhausted post relabels the jiaji button with '付费鉴定'.
                if (detail.isExhaust()) {
                    ((ExpertHolder) holder).jiajiView.setText("付费鉴定");
                }

            }


        } else if (holder instanceof PinglunHolder) {
            // Reply rows read their UserReplyBean from the row's data; the praise callback below
            // holds this same bean.
            final UserReplyBean reply = (UserReplyBean) items.get(position).getData();
            clickListener = new HolderClickListener(holder);
            ((PinglunHolder) holder).containerView.setTag(reply);
            ((PinglunHolder) holder).containerView.setOnClickListener(clickListener);
            ((PinglunHolder) holder).reportView.setTag(reply);
            ((PinglunHolder) holder).reportView.setOnClickListener(clickListener);
            ((PinglunHolder) holder).messageView.setVisibility(View.INVISIBLE);
            ((PinglunHolder) holder).headImageContainer.setTag(reply.getUid());
            ((PinglunHolder) holder).headImageContainer.setOnClickListener(clickListener);
            // The praise result only updates the bean, so the new state shows on the next bind of
            // this row.
            PraiseHelper.getInstance().bindReplyPraiseClick(((PinglunHolder) holder).praiseContainer, (DetailActivity) context,
                    reply.get_id(), new PraiseHelper.PraiseCallback() {
                        @Override
                        public void onPraiseResult(boolean praised, int praises) {
                            reply.setPraised(praised);
                            reply.setPraises(praises);
                        }
                    });

            ((PinglunHolder) holder).nameView.setText(reply.getNickName());
            // A reply to another user gets a '回复 name:' prefix; the prefix is built twice, once
            // for its length and once joined with the contents, and both go to setEmojiTextRes.
            if (reply.getAtUser() != null) {
                AppUtil.setEmojiTextRes(((PinglunHolder) holder).descripView,
                        UrlBuilder.create().append("回复 ").append(reply.getAtUser().getNickName()).append(":").build().length(),
                        UrlBuilder.create().append("回复 ").append(reply.getAtUser().getNickName()).append(":").append(reply.getContents()).build(),
                        context);
            } else {
                AppUtil.setEmojiText(((PinglunHolder) holder).descripView, reply.getContents(), context);
            }

            ((PinglunHolder) holder).dateView.setText(reply.getDate());
            ((PinglunHolder) holder).praisesView.setText(String.valueOf(reply.getPraises()));
            if (reply.isPraised()) {
                ((PinglunHolder) holder).praiseImage.setImageResource(R.mipmap.zan_red);
            } else {
                ((PinglunHolder) holder).praiseImage.setImageResource(R.mipmap.zan_gray);
            }
            int vipIcon = AppUtil.getVipIcon(reply.getRank());
            if (vipIcon == 0) {
                ((PinglunHolder) holder).vipLevelImage.setVisibility(View.GONE);
            } else {
                ((PinglunHolder) holder).vipLevelImage.setVisibility(View.VISIBLE);
                ((PinglunHolder) holder).vipLevelImage.setImageResource(vipIcon);
            }
            GlideUtil.loadImage(context, reply.getHeadImg()).error(R.mipmap.circlehead).transform(new GlideCircleTransform(context)).into(((PinglunHolder) holder).headImage);
            // The divider is hidden on the row just above the last row; with 8 rows, the reply at
            // position 6 sits above the all-comments row at 7.
            if (items.size() == position + 2) {
                ((PinglunHolder) holder).lineView.setVisibility(View.GONE);
            } else {
                ((PinglunHolder) holder).lineView.setVisibility(View.VISIBLE);
            }
        } else if (holder instanceof TitleHolder) {
            // Text '-1' marks the section heading set by buildItems; any other text is the comment
            // count, shown in brackets.
            String commentCount = items.get(position).getText();
            if ("-1".equals(commentCount)) {
                ((TitleHolder) holder).titleView.setText("行家说");
            } else {
                ((TitleHolder) holder).titleView.setText(UrlBuilder.create().append("大家说[").append(commentCount).append("]").build());
            }
        } else if (holder instanceof AllPinglunHolder) {
            ((AllPinglunHolder) holder).moreView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The more tap goes to the same callback as other clicks, with the more view
                    // and this holder; nothing happens while no callback is set.
                    if (clickCallback != null) {
                        clickCallback.onItemClick(((AllPinglunHolder) holder).moreView, holder);
                    }
                }
            });
        }
    }

    /**
     * 显示分类
     */
    private void setStyleVisibility(int style, HeaderHolder holder) {
        // Style 1 shows the jian icon, 2 the gu icon, 3 both, 0 neither; any other value leaves
        // both icons as the layout or an earlier bind left them.
        switch (style) {
            case 0:
                holder.jianIcon.setVisibility(View.GONE);
                holder.guIcon.setVisibility(View.GONE);
                break;
            case 1:
                holder.jianIcon.setVisibility(View.VISIBLE);
                holder.guIcon.setVisibility(View.GONE);
                break;
            case 2:
                holder.jianIcon.setVisibility(View.GONE);
                holder.guIcon.setVisibility(View.VISIBLE);
                break;
            case 3:
                holder.jianIcon.setVisibility(View.VISIBLE);
                holder.guIcon.setVisibility(View.VISIBLE);
                break;
        }
    }

    @Override
    public int getItemCount() {
        // Guarded against a null list, though the constructor always builds one.
        return items == null ? 0 : items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The row type stored in the DetailItem is the view type, so onCreateViewHolder receives
        // one of the seven constants.
        return items.get(position).getType();
    }

    /**
     * 显示打赏
     */
    private void showReward(AppraisalDetailBean.AppraisalRewardBean reward, HeaderHolder holder) {
        // A null reward or a zero count draws nothing; the label uses getCount() while the avatars
        // follow the users list, so the two numbers can differ.
        if (reward == null || reward.getCount() == 0) return;
        holder.praiserNumView.setText(UrlBuilder.create().append(String.valueOf(reward.getCount())).append("人打赏").build());
        int count = reward.getUsers().size();
        // Avatars are 30dp squares placed 20dp apart, so each overlaps the previous one by 10dp;
        // three users get left margins of 0, 20 and 40dp and span 70dp.
        int imgSize = DensityUtil.dpToPx(context, 30.0F);
        int imgOffset = DensityUtil.dpToPx(context, 20.0F);
        // Avatars of an earlier bind are removed; the container's pager and indicator stay.
        for (int i = holder.imageContainer.getChildCount() - 1; i >= 0; i--) {
            if (holder.imageContainer.getChildAt(i) instanceof ImageView) {
                holder.imageContainer.removeViewAt(i);
            }
        }
        for (int i = 0; i < count; i++) {
            ImageView imageView = new ImageView(context);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(imgSize, imgSize);
            params.setMargins(i * imgOffset, 0, 0, 0);
            imageView.setLayoutParams(params);
            holder.imageContainer.addView(imageView);
            GlideUtil.loadImage(context, reward.getUsers().get(i).getHeadImg()).transform(new GlideCircleTransform(context)).into(imageView);
        }
    }

    /**
     * Passes the clicked view and its row's holder to clickCallback, read at click time; clicks
     * while the callback is null do nothing.
     */
    private class HolderClickListener implements View.OnClickListener {
        RecyclerView.ViewHolder holder;

        public HolderClickListener(RecyclerView.ViewHolder holder) {
            this.holder = holder;
        }

        @Override
        public void onClick(View v) {
            if (clickCallback != null) {
                clickCallback.onItemClick(v, holder);
            }
        }
    }

    /**
     * Skips the rebind when the state is unchanged; otherwise stores it in the bean and rebinds
     * position 0, where buildItems always puts the header.
     */
    public void updateConcern(boolean concerned) {
        if (detail.getStateInfo().isConcerned() == concerned) {
            return;
        }
        detail.getStateInfo().setConcerned(concerned);
        notifyItemChanged(0);
    }

    /**
     * Looks up every header view once when the holder is created; onBindViewHolder fills and wires
     * them on each bind.
     */
    public class HeaderHolder extends RecyclerView.ViewHolder {
        public ImageView headImage;
        public TextView nameView, timeView, concernView, titleView, descripView, praisesView, repliesView, picIndicatorView, praiserNumView;
        public ViewPager viewPager;
        public ImageView praiseImage, playerImage,jianIcon,guIcon;
        public View headImageContainer;
        public View rewardView,playerView;
        public RelativeLayout imageContainer;
        public View appraisalReportView;
        public LinearLayout praiseContainer;

        public HeaderHolder(View itemView) {
            super(itemView);
            headImage = (ImageView) itemView.findViewById(R.id.headimg);
            nameView = (TextView) itemView.findViewById(R.id.name);
            timeView = (TextView) itemView.findViewById(R.id.time);
            playerImage = (ImageView) itemView.findViewById(R.id.player_img);
            playerView = itemView.findViewById(R.id.player);
            descripView = (TextView) itemView.findViewById(R.id.descrip);
            titleView = (TextView) itemView.findViewById(R.id.title);
            repliesView = (TextView) itemView.findViewById(R.id.replies);
            picIndicatorView = (TextView) itemView.findViewById(R.id.picIndicator);
            concernView = (TextView) itemView.findViewById(R.id.concern);
            praisesView = (TextView) itemView.findViewById(R.id.praises);
            praiserNumView = (TextView) itemView.findViewById(R.id.praisernum);
            viewPager = (ViewPager) itemView.findViewById(R.id.viewpager);
            praiseImage = (ImageView) itemView.findViewById(R.id.dianzan);
            imageContainer = (RelativeLayout) itemView.findViewById(R.id.imgcontainer);
            jianIcon= (ImageView) itemView.findViewById(R.id.jian);
            guIcon= (ImageView) itemView.findViewById(R.id.gu);
            headImageContainer = itemView.findViewById(R.id.headimg_container);
            rewardView = itemView.findViewById(R.id.reward);
            appraisalReportView = itemView.findViewById(R.id.appraisal_jubao);
            praiseContainer = (LinearLayout) itemView.findViewById(R.id.zan_container);
        }
    }

    /**
     * Holds the nested list that each bind gives a horizontal layout and a fresh adapter.
     */
    public class MiddleHolder extends RecyclerView.ViewHolder {
        private RecyclerView recyclerView;

        public MiddleHolder(View itemView) {
            super(itemView);
            recyclerView = (RecyclerView) itemView.findViewById(R.id.recyelerview);
        }
    }

    /**
     * expertView and expert1View are the two alternative panels, one for a shown reply and one for
     * the action buttons; the bind makes exactly one visible.
     */
    public class ExpertHolder extends RecyclerView.ViewHolder {
        public ImageView headImage, examineImage, praiseImage, vipLevelImage;
        public TextView nameView, descripView, praisesView, dateView, reportView, priceView;
        public TextView jiajiView, doExamineView, addPicView, userAddPicView;
        public View messageView, expertView, expert1View;
        public View praiseContainer, headImageContainer, rewardView, headContainer, tvHintView;

        public ExpertHolder(View itemView) {
            super(itemView);
            nameView = (TextView) itemView.findViewById(R.id.name);
            descripView = (TextView) itemView.findViewById(R.id.descrip);
            praisesView = (TextView) itemView.findViewById(R.id.praises);
            dateView = (TextView) itemView.findViewById(R.id.date);
            headImage = (ImageView) itemView.findViewById(R.id.headimg);
            examineImage = (ImageView) itemView.findViewById(R.id.examine);
            praiseImage = (ImageView) itemView.findViewById(R.id.dianzan);
            vipLevelImage = (ImageView) itemView.findViewById(R.id.vip_level);
            reportView = (TextView) itemView.findViewById(R.id.jubao);
            priceView = (TextView) itemView.findViewById(R.id.price);
            messageView = itemView.findViewById(R.id.sixin);
            expertView = itemView.findViewById(R.id.expert);
            expert1View = itemView.findViewById(R.id.expert1);
            jiajiView = (TextView) itemView.findViewById(R.id.jiaji);
            praiseContainer = itemView.findViewById(R.id.zan_container);
            rewardView = itemView.findViewById(R.id.reward);
            doExamineView = (TextView) itemView.findViewById(R.id.do_examine);
            addPicView = (TextView) itemView.findViewById(R.id.addPic);
            headImageContainer = itemView.findViewById(R.id.headimg_container);
            headContainer = itemView.findViewById(R.id.head_container);
            tvHintView = itemView.findViewById(R.id.tv_hint);
            userAddPicView = (TextView) itemView.findViewById(R.id.user_addPic);
        }
    }

    /**
     * Views of one reply row; lineView is the divider that the bind hides on the row just above
     * the last row.
     */
    public class PinglunHolder extends RecyclerView.ViewHolder {
        public TextView nameView, descripView, praisesView, dateView, reportView;
        public ImageView headImage, praiseImage, vipLevelImage;
        public View lineView, containerView;
        public View praiseContainer, messageView, headImageContainer;

        public PinglunHolder(View itemView) {
            super(itemView);
            nameView = (TextView) itemView.findViewById(R.id.name);
            reportView = (TextView) itemView.findViewById(R.id.jubao);
            descripView = (TextView) itemView.findViewById(R.id.descrip);
            praisesView = (TextView) itemView.findViewById(R.id.praises);
            dateView = (TextView) itemView.findViewById(R.id.date);
            headImage = (ImageView) itemView.findViewById(R.id.headimg);
            vipLevelImage = (ImageView) itemView.findViewById(R.id.vip_level);
            praiseImage = (ImageView) itemView.findViewById(R.id.dianzan);
            lineView = itemView.findViewById(R.id.line);
            containerView = itemView.findViewById(R.id.container);
            praiseContainer = itemView.findViewById(R.id.zan_container);
            headImageContainer = itemView.findViewById(R.id.headimg_container);
            messageView = itemView.findViewById(R.id.sixin);
        }
    }

    /**
     * The title text lives in the view with id descrip.
     */
    public class TitleHolder extends RecyclerView.ViewHolder {
        private TextView titleView;

        public TitleHolder(View itemView) {
            super(itemView);
            titleView = (TextView) itemView.findViewById(R.id.descrip);
        }
    }

    /**
     * Separator row with nothing to bind.
     */
    public class LineHolder extends RecyclerView.ViewHolder {
        public LineHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Holds the more view whose tap is forwarded to the click callback.
     */
    public class AllPinglunHolder extends RecyclerView.ViewHolder {
        private TextView moreView;

        public AllPinglunHolder(View itemView) {
            super(itemView);
            moreView = (TextView) itemView.findViewById(R.id.pinglun);
        }
    }

    /**
     * Takes the size from the URL's tail, the text after the last ';' in the form WIDTHxHEIGHT,
     * and scales the height to the screen width; '...;800x600' on a 1080px screen gives 1080 * 600
     * / 800 = 810.
     */
    private int calculateImageHeight(String originUrl) {
        int screenWidth = ScreenUtil.getScreenWidth(context);
        int lastCircleIndex = originUrl.lastIndexOf(";");
        int heightIndex = originUrl.lastIndexOf("x");
        // A tail that is not two integers around the last 'x' throws NumberFormatException or
        // StringIndexOutOfBoundsException, which ends the whole header bind.
        int oWidth = Integer.valueOf(originUrl.substring(lastCircleIndex + 1, heightIndex));
        int oHeight = Integer.valueOf(originUrl.substring(heightIndex + 1, originUrl.length()));
        // Float math keeps the ratio from truncating; a width of 0 makes it infinite, which the
        // int cast turns into Integer.MAX_VALUE, or 0 when the height is also 0.
        return (int) ((float) screenWidth * ((float) oHeight / (float) oWidth));
    }

    /**
     * 子条目设置点击监听
     */
    public void setClickCallback(OnItemClickListener clickCallback) {
        // Can be set at any time; row listeners read the field when clicked, so earlier rows use
        // the new callback too, except the middle strip, which received it when it was bound.
        this.clickCallback = clickCallback;
    }

    /**
     * One row: type is a view-type constant, data is the UserReplyBean of a reply or speak row
     * (null on a speak row without a reply), and text is a title's text, '-1' or a count.
     */
    public class DetailItem {
        public int type;
        public Object data;
        public String text;

        public String getText() {
            return text;
        }

        public void setText(String text) {
            this.text = text;
        }

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public Object getData() {
            return data;
        }

        public void setData(Object data) {
            this.data = data;
        }
    }

}
