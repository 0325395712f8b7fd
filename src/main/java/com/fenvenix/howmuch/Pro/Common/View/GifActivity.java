/*
 * Splash screen that plays a bundled GIF full-screen once and then opens HomeActivity. When Glide
 * has the GIF ready, the listener adds up the frame delays to get the play time and schedules
 * message 123 on the activity's handler for that moment. The handler starts HomeActivity, finishes
 * this screen and fades between the two. onDestroy drops the pending message, so leaving early
 * does not start HomeActivity.
 */
package com.fenvenix.howmuch.Pro.Common.View;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.gifdecoder.GifDecoder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.fenvenix.howmuch.Pro.Base.View.impl.MvpAcitivity;
import com.fenvenix.howmuch.Pro.Base.presenter.BasePresenter;
import com.fenvenix.howmuch.Pro.Common.model.GifModel;
import com.fenvenix.howmuch.Pro.Common.presenter.GifPresenter;
import com.fenvenix.howmuch.R;

public class GifActivity extends MvpAcitivity{
    private ImageView gifView;
    private int delay;
    @Override
    protected int getLayoutId() {
        // requestWindowFeature only takes effect before the content view is set, so the no-title
        // feature and the fullscreen flag are applied here, before the layout id is handed out.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
        return R.layout.gif_activity;
    }

    @Override
    protected void initView() {
        gifView=(ImageView) findViewById(R.id.img_gif);
        Glide.with(this)
                .load(R.mipmap.coming)
                .asGif()
                .fitCenter()
                .centerCrop()
                .listener(new RequestListener<Integer, GifDrawable>() {
                    @Override
                    public boolean onException(Exception e, Integer model, Target<GifDrawable> target, boolean isFirstResource) {
                        // Returning false leaves error handling to Glide; on failure no message is
                        // scheduled, so the screen does not move on.
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(GifDrawable resource, Integer model, Target<GifDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                        // Open the home screen once the animation has played through once
                        GifDecoder decoder=resource.getDecoder();
                        // The total play time is the sum of the per-frame delays in milliseconds;
                        // three frames of 100 ms give a 300 ms wait before the switch.
                        for (int i=0;i<resource.getFrameCount();i++){
                           delay+= decoder.getDelay(i);
                        }
                        handler.sendEmptyMessageDelayed(123,delay);
                        // Returning false lets Glide put the GIF into gifView itself.
                        return false;
                    }
                })
                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .into(gifView);
    }
    @Override
    protected BasePresenter createPresenter() {
        return buildPresenter();
    }

    protected GifPresenter buildPresenter() {
        return new GifPresenter(this, new GifModel());
    }

    @Override
    protected void onDestroy() {
        handler.removeMessages(123);
        super.onDestroy();
    }
    private Handler handler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if(msg.what==123){
                Intent intent =new Intent(GifActivity.this,HomeActivity.class);
                startActivity(intent);
                finish();
                // Called right after startActivity and finish, so the fade replaces the default
                // transition.
                overridePendingTransition(android.R.anim.fade_in,android.R.anim.fade_out);
            }
        }
    };
}
