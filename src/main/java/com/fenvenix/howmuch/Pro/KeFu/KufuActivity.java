package com.fenvenix.howmuch.Pro.KeFu;

import android.support.v7.app.AppCompatActivity;

/**
 * 客服相关页面的基类（如 IsHxLoginActivity：无界面，登录客服账号后打开聊天页面）
 */
public class KufuActivity extends AppCompatActivity {
}
