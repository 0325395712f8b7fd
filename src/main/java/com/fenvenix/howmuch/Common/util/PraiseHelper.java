package com.fenvenix.howmuch.Common.util;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenvenix.howmuch.Bean.Home.PraiseBean;
import com.fenvenix.howmuch.MyApp;
import com.fenvenix.howmuch.R;
import com.fenvenix.howmuch.config.ApiUrls;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Wires a like button: a click praises (or takes back the praise of) an appraisal or a reply on the server, shows the
 * new state in the button's zan icon and count, and hands it to the callback.
 */
public class PraiseHelper {
    private static PraiseHelper instance;

    public interface PraiseCallback {
        void onPraiseResult(boolean praised, int praises);
    }

    public static PraiseHelper getInstance() {
        if (instance == null) {
            instance = new PraiseHelper();
        }
        return instance;
    }

    /**
     * 点赞鉴定贴
     */
    public void bindPraiseClick(View view, Activity activity, int appraisalId, PraiseCallback callback) {
        bind(view, activity, ApiUrls.APPRAISAL_PRAISE, appraisalId, callback);
    }

    /**
     * 点赞评论（再点一次取消）
     */
    public void bindReplyPraiseClick(View view, Activity activity, int replyId, PraiseCallback callback) {
        bind(view, activity, ApiUrls.REPLY_PRAISE, replyId, callback);
    }

    private void bind(final View view, final Activity activity, final String url, final int id, final PraiseCallback callback) {
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!MyApp.isLogined()) {
                    AppUtil.gotoLogin(activity);
                    return;
                }
                ApiClient.enqueueAuthorized(new Request.Builder().url(UrlBuilder.create().append(url).append("/").appendInt(id)
                        .append("/").appendInt(MyApp.get_id()).build()), new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        ToastUtils.show(activity, "网络异常，请重试");
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        final PraiseBean bean = GsonUtil.getGson().fromJson(response.body().string(), PraiseBean.class);
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (!bean.isState()) {
                                    ToastUtils.show(activity, bean.getMsg());
                                    return;
                                }
                                ImageView icon = (ImageView) view.findViewById(R.id.dianzan);
                                TextView count = (TextView) view.findViewById(R.id.praises);
                                if (icon != null) {
                                    icon.setImageResource(bean.isPraised() ? R.mipmap.zan_red : R.mipmap.zan_gray);
                                }
                                if (count != null) {
                                    count.setText(String.valueOf(bean.getPraises()));
                                }
                                if (callback != null) {
                                    callback.onPraiseResult(bean.isPraised(), bean.getPraises());
                                }
                            }
                        });
                    }
                });
            }
        });
    }
}
