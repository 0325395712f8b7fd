/*
 * Plays one fixed video in a standard JCVideoPlayer view and lets accelerometer readings drive
 * automatic fullscreen. The sensor listener is created once in onCreate, registered on each resume
 * and unregistered on each pause, where all videos are also released.
 */
package com.fenvenix.howmuch.Pro.Common.View;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.fenvenix.howmuch.R;
import com.fenvenix.howmuch.config.AppConfig;

import fm.jiecao.jcvideoplayer_lib.JCVideoPlayer;
import fm.jiecao.jcvideoplayer_lib.JCVideoPlayerStandard;

public class VideoPlayer extends AppCompatActivity {
    SensorManager sensorManager ;
    JCVideoPlayer.JCAutoFullscreenListener sensorListener ;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video);
        JCVideoPlayerStandard videoPlayerStandard = (JCVideoPlayerStandard) findViewById(R.id.custom_videoplayer_standard);
        // The source is AppConfig.host of a fixed base followed by a fixed path; the other
        // arguments pass to setUp as written.
        videoPlayerStandard.setUp(AppConfig.host("http://baobab.wandoujia.com") + "/api/v1/playUrl?vid=2614&editionType=normal", 1, "嫂子闭眼睛");
        videoPlayerStandard.thumbImageView.setImageResource(R.mipmap.ic_launcher);

        // Only the manager and listener are created here; registration waits for onResume.
        sensorManager = (SensorManager)getSystemService(Context.SENSOR_SERVICE);
        sensorListener = new JCVideoPlayer.JCAutoFullscreenListener();
    }

    @Override
    public void onBackPressed() {
        // When JCVideoPlayer.backPress() returns true, the back press stops here and the activity stays
        // open.
        if (JCVideoPlayer.backPress()) return;
        super.onBackPressed();
    }

    @Override
    protected void onResume() {
        super.onResume();
        Sensor sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        // Registering here and unregistering in onPause limits sensor updates to the time the
        // activity is in the foreground.
        sensorManager.registerListener(sensorListener, sensor, SensorManager.SENSOR_DELAY_NORMAL);
    }

    @Override
    protected void onPause() {
        super.onPause();
        sensorManager.unregisterListener(sensorListener);
        // The player release runs on every pause, together with unregistering the sensor.
        JCVideoPlayer.releaseAllVideos();
    }
}
