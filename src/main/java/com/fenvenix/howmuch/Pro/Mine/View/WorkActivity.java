/*
 * Builds a workbench screen that shows up to three sections of shortcut tiles, each opening a list
 * screen, and keeps a numeric badge on several tiles. initViews reads the role flags and rank from
 * the launching Intent and uses them to hide sections and tiles. It then asks WorkPresenter for
 * two sets of counts. The presenter later calls back into showWorkNumber and showMineNumRed, which
 * post their view updates through the activity handler. Every count is drawn with the same rule:
 * hidden at zero, a small badge up to 99, a wide label above that, capped at "999+".
 */
package com.fenvenix.howmuch.Pro.Mine.View;

import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.githang.statusbar.StatusBarCompat;
import com.fenvenix.howmuch.Bean.Mine.MineNumRed;
import com.fenvenix.howmuch.Bean.Mine.WorkNumber;
import com.fenvenix.howmuch.Common.util.PrefsUtil;
import com.fenvenix.howmuch.Common.util.EventTracker;
import com.fenvenix.howmuch.Common.util.TitleBarHelper;
import com.fenvenix.howmuch.MyApp;
import com.fenvenix.howmuch.Pro.Base.View.impl.MvpAcitivity;
import com.fenvenix.howmuch.Pro.Base.presenter.BasePresenter;
import com.fenvenix.howmuch.Pro.Discovery.View.DiscoveryBrowserActivity;
import com.fenvenix.howmuch.Pro.Mine.model.MineModel;
import com.fenvenix.howmuch.Pro.Mine.presenter.WorkPresenter;
import com.fenvenix.howmuch.R;
import com.fenvenix.howmuch.config.AppConfig;

/**
 * 类介绍：工作台
 */

public class WorkActivity extends MvpAcitivity implements View.OnClickListener {
    /**
     * Tap targets whose visibility depends on rank; the *Expert variants replace appraisedFrame
     * and zdFrame when rank is below 99, and each pair opens the same destination.
     */
    private FrameLayout urgentFrame,waitAppraisalFrame,waitReturnFrame,returnedFrame,appraisedFrame,zdFrame,
            appraisedExpertFrame,zdExpertFrame;
    /**
     * Section containers: the appraisal section follows isAppraisal, while the evaluation and
     * expert sections both follow isEvaluation.
     */
    private LinearLayout appraisalSection,evaluationSection,expertSection;
    /**
     * Each count uses two TextViews: a small badge (the text_* ids) for 1 to 99 and a wide label
     * (ids one to seven) for 100 and up. Note the pairing waitReturnBadge with waitJudgeCount,
     * both fed by totalWaitJudge; only one view of a pair is visible at a time.
     */
    private TextView urgentBadge,waitAppraisalBadge,waitReturnBadge,returnedBadge,appraisedBadge,waitEvalBadge,
            evaluatedBadge,expertWaitBadge,expertRejectBadge,expertHasEvalBadge,urgentCount,waitAppraisalCount,waitJudgeCount,
            waitEvalCount,expertWaitCount,expertHasEvalCount,expertRejectCount;
    /**
     * Passed as the "flag" extra to MyZdAppraisalActivity; nothing in this class assigns it, so it
     * stays true.
     */
    private boolean zdFlag = true;
    /**
     * Read once from the launching Intent in initViews; absent extras default to false.
     */
    public boolean isExpert, isAppraisal, isEvaluation;
    /**
     * From the "rank" extra, default 0; 99 or more selects the senior tile set and enables the
     * wait-judge badge in showWorkNumber.
     */
    private int rank;

    @Override
    protected int getLayoutId() {
        // Inflated by the base activity; every findViewById in initViews expects its ids to exist
        // in this layout.
        return R.layout.works_activity;
    }

    @Override
    protected BasePresenter createPresenter() {
        // initViews and the click flow cast getPresenter() to WorkPresenter, so this must keep
        // returning one; subclasses can swap it by overriding createWorkPresenter.
        return createWorkPresenter();
    }

    /**
     * 工作台
     */
    protected WorkPresenter createWorkPresenter() {
        // The presenter gets this activity as its view, which is how showWorkNumber and
        // showMineNumRed are reached.
        return new WorkPresenter(this, new MineModel());
    }

    @Override
    public void setStatusBarColor() {
        // The base colour is applied first so this dark value, matching the title bar background,
        // is the one left in effect.
        super.setStatusBarColor();
        StatusBarCompat.setStatusBarColor(this, Color.parseColor("#1A1A1A"));
    }

    @Override
    protected void initViews() {
        // Built before the Intent is read because the title bar does not depend on role or rank.
        initTitleBar();
        // Resets the "iscommit" preference to false each time the screen is set up; commit()
        // writes synchronously before the method goes on.
        PrefsUtil.getDefaultEditor(this).putBoolean("iscommit", false).commit();
        isExpert = getIntent().getBooleanExtra("isExpert", false);
        isAppraisal = getIntent().getBooleanExtra("isAppraisal", false);
        isEvaluation = getIntent().getBooleanExtra("isEvaluation", false);
        // Defaults to 0 when missing, which lands in the junior (below 99) layout branch.
        rank = getIntent().getIntExtra("rank", 0);

        appraisalSection = (LinearLayout) findViewById(R.id.lin_jd);
        evaluationSection = (LinearLayout) findViewById(R.id.lin_gj);
        expertSection = (LinearLayout) findViewById(R.id.lin_hs);

        urgentFrame = (FrameLayout) findViewById(R.id.frame_jiaji);
        waitAppraisalFrame = (FrameLayout) findViewById(R.id.frame_daijid);
        waitReturnFrame = (FrameLayout) findViewById(R.id.frame_daifh);
        returnedFrame = (FrameLayout) findViewById(R.id.frame_yfh);
        appraisedFrame = (FrameLayout) findViewById(R.id.frame_yjd);
        // The rank-dependent twins of appraisedFrame and zdFrame, wired to the same listener;
        // onClick routes each to the same screen as its twin.
        appraisedExpertFrame = (FrameLayout) findViewById(R.id.frame_yjd_1);
        zdExpertFrame = (FrameLayout) findViewById(R.id.frame_zdjd_1);
        appraisedExpertFrame.setOnClickListener(this);
        zdExpertFrame.setOnClickListener(this);
        zdFrame = (FrameLayout) findViewById(R.id.frame_zdjd);
        urgentFrame.setOnClickListener(this);
        waitAppraisalFrame.setOnClickListener(this);
        waitReturnFrame.setOnClickListener(this);
        returnedFrame.setOnClickListener(this);
        appraisedFrame.setOnClickListener(this);
        // Tiles with no field are only wired here; their visibility comes from the section that
        // holds them.
        findViewById(R.id.frame_daigj).setOnClickListener(this);
        findViewById(R.id.frame_yigj).setOnClickListener(this);
        findViewById(R.id.frame_shiwudj).setOnClickListener(this);
        findViewById(R.id.frame_shiwuyg).setOnClickListener(this);
        findViewById(R.id.frame_tuihuo).setOnClickListener(this);

        // Small badges, each paired with a wide label from the block below.
        urgentBadge = (TextView) findViewById(R.id.text_jiaji);
        waitAppraisalBadge = (TextView) findViewById(R.id.text_daijid);
        waitReturnBadge = (TextView) findViewById(R.id.text_daifh);
        returnedBadge = (TextView) findViewById(R.id.text_yfh);
        appraisedBadge = (TextView) findViewById(R.id.text_yjd);
        waitEvalBadge = (TextView) findViewById(R.id.text_daigj);
        evaluatedBadge = (TextView) findViewById(R.id.text_yigj);
        expertWaitBadge = (TextView) findViewById(R.id.text_shiwudj);
        expertHasEvalBadge = (TextView) findViewById(R.id.text_shiwuyg);
        expertRejectBadge = (TextView) findViewById(R.id.text_tuihuo);

        // Wide labels for counts above 99; the generic ids map in order to urgent, waitAppraisal,
        // waitJudge, waitEval, expertWait, expertHasEval, expertReject.
        urgentCount = (TextView) findViewById(R.id.one);
        waitAppraisalCount = (TextView) findViewById(R.id.two);
        waitJudgeCount = (TextView) findViewById(R.id.three);
        waitEvalCount = (TextView) findViewById(R.id.four);
        expertWaitCount = (TextView) findViewById(R.id.five);
        expertHasEvalCount = (TextView) findViewById(R.id.six);
        expertRejectCount = (TextView) findViewById(R.id.seven);

        // Order-screen and browser tiles; they are never hidden by the role flags here.
        findViewById(R.id.frame_all).setOnClickListener(this);
        findViewById(R.id.frame_daifa).setOnClickListener(this);
        findViewById(R.id.frame_sjyfh).setOnClickListener(this);
        findViewById(R.id.frame_yqs).setOnClickListener(this);
        findViewById(R.id.frame_th).setOnClickListener(this);
        findViewById(R.id.frame_ptth).setOnClickListener(this);
        findViewById(R.id.frame_fbsp).setOnClickListener(this);
        findViewById(R.id.frame_glsp).setOnClickListener(this);

        // Tile visibility is set before the counts are requested, so a badge update never has to
        // decide which tiles exist.
        if (isAppraisal) {
            appraisalSection.setVisibility(View.VISIBLE);
            // Example: rank 99 shows urgent, returned, appraised and zd tiles and hides the
            // *Expert twins; rank 98 does the reverse. waitAppraisalFrame and waitReturnFrame are
            // untouched by rank.
            if (rank >= 99) {
                urgentFrame.setVisibility(View.VISIBLE);
                returnedFrame.setVisibility(View.VISIBLE);
                appraisedFrame.setVisibility(View.VISIBLE);
                zdFrame.setVisibility(View.VISIBLE);
                appraisedExpertFrame.setVisibility(View.GONE);
                zdExpertFrame.setVisibility(View.GONE);
            } else {
                urgentFrame.setVisibility(View.GONE);
                returnedFrame.setVisibility(View.GONE);
                appraisedFrame.setVisibility(View.GONE);
                zdFrame.setVisibility(View.GONE);
                appraisedExpertFrame.setVisibility(View.VISIBLE);
                zdExpertFrame.setVisibility(View.VISIBLE);
            }
        } else {
            appraisalSection.setVisibility(View.GONE);
        }
        // One flag drives two sections, so they are always shown or hidden together.
        if (isEvaluation) {
            evaluationSection.setVisibility(View.VISIBLE);
            expertSection.setVisibility(View.VISIBLE);
        } else {
            evaluationSection.setVisibility(View.GONE);
            expertSection.setVisibility(View.GONE);
        }
        ((WorkPresenter) getPresenter()).requestWorkNumber(MyApp.get_id());
        ((WorkPresenter) getPresenter()).requestNumRed(MyApp.get_id());

        // zdFrame's listener is attached here, after the count requests, not with the other
        // frames; it still takes effect before any tap can reach it.
        zdFrame.setOnClickListener(this);

        // 工作台页面统计
        EventTracker.trackPage("工作台_Android", "", this, true);
    }

    /**
     * Closes the page-tracking span opened in initViews; the page name string must match for the
     * two events to pair.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Called after super.onDestroy(), so the tracker still receives this activity instance.
        EventTracker.trackPage("工作台_Android", "", this, false);
    }

    private void initTitleBar() {
        // Dark background and white text repeat the status-bar colour so the top of the screen
        // reads as one block.
        TitleBarHelper.with(this).setTitle("工作台").setLeftVisible(true).setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The left arrow just finishes this activity; nothing is returned to the caller.
                WorkActivity.this.finish();
            }
        }).setLeftIcon(R.drawable.zuojiantou).setBackgroundColor(Color.parseColor("#1A1A1A")).setRightVisible(false)
                .setTitleColor(Color.parseColor("#FFFFFF")).setLeftTextColor(Color.parseColor("#FFFFFF")).setRightTextColor(Color.parseColor("#FFFFFF"));
    }

    @Override
    public void onClick(View v) {
        // Dispatches on view id; each case sends an int "page" extra, or a boolean "flag", or a
        // "url" string, which the target screen is expected to read.
        switch (v.getId()) {
            // The urgent tile opens the appraisal list on page 1.
            case R.id.frame_jiaji:
                Intent intent1 = new Intent(this, MyAppraisalActivity.class);
                intent1.putExtra("page", 1);
                startActivity(intent1);
                break;
            case R.id.frame_daijid:
                Intent intent2 = new Intent(this, MyAppraisalActivity.class);
                intent2.putExtra("page", 0);
                startActivity(intent2);
                break;
            // Unlike initViews, this reads the rank stored under "UserInfo" preferences (default
            // 0), not the Intent extra, so the two can disagree. Example: stored rank 50 gives
            // page 1, stored rank 120 gives page 2.
            case R.id.frame_daifh:
                Intent intent3 = new Intent(this, MyAppraisalActivity.class);
                if (PrefsUtil.getPrefs(this, "UserInfo").getInt("rank", 0) < 99) {
                    intent3.putExtra("page", 1);
                } else {
                    intent3.putExtra("page", 2);
                }
                startActivity(intent3);
                break;
            // Same stored-rank check shifted by one: below 99 gives page 2, otherwise page 3.
            case R.id.frame_yfh:
                Intent intent4 = new Intent(this, MyAppraisalActivity.class);
                if (PrefsUtil.getPrefs(this, "UserInfo").getInt("rank", 0) < 99) {
                    intent4.putExtra("page", 2);
                } else {
                    intent4.putExtra("page", 3);
                }
                startActivity(intent4);
                break;
            // Page 4 is also what frame_yjd_1 opens, so both rank variants land on the same list.
            case R.id.frame_yjd:
                Intent intent5 = new Intent(this, MyAppraisalActivity.class);
                intent5.putExtra("page", 4);
                startActivity(intent5);
                break;
            // Shares its target and extra with frame_zdjd_1.
            case R.id.frame_zdjd:
                Intent intent6 = new Intent(this, MyZdAppraisalActivity.class);
                intent6.putExtra("flag", zdFlag);
                startActivity(intent6);
                break;
            // The two evaluation tiles open GujiaActivity on pages 0 and 1.
            case R.id.frame_daigj:
                Intent intent7 = new Intent(this, GujiaActivity.class);
                intent7.putExtra("page", 0);
                startActivity(intent7);
                break;
            case R.id.frame_yigj:
                Intent intent8 = new Intent(this, GujiaActivity.class);
                intent8.putExtra("page", 1);
                startActivity(intent8);
                break;
            // The three expert tiles open OrderActivity on pages 0, 1 and 2, each with isExpert
            // forced true regardless of this activity's own isExpert.
            case R.id.frame_shiwudj:
                Intent intent9 = new Intent(this, OrderActivity.class);
                intent9.putExtra("page", 0);
                intent9.putExtra("isExpert", true);
                startActivity(intent9);
                break;
            case R.id.frame_shiwuyg:
                Intent intent10 = new Intent(this, OrderActivity.class);
                intent10.putExtra("page", 1);
                intent10.putExtra("isExpert", true);
                startActivity(intent10);
                break;
            case R.id.frame_tuihuo:
                Intent inten11 = new Intent(this, OrderActivity.class);
                inten11.putExtra("page", 2);
                inten11.putExtra("isExpert", true);
                startActivity(inten11);
                break;
            // Business order tiles map in order to pages 0 to 5 of MyBusinessOrderActivity.
            case R.id.frame_all:
                Intent intent12 = new Intent(this, MyBusinessOrderActivity.class);
                intent12.putExtra("page", 0);
                startActivity(intent12);
                break;
            case R.id.frame_daifa:
                Intent intent13 = new Intent(this, MyBusinessOrderActivity.class);
                intent13.putExtra("page", 1);
                startActivity(intent13);
                break;
            case R.id.frame_sjyfh:
                Intent intent14 = new Intent(this, MyBusinessOrderActivity.class);
                intent14.putExtra("page", 2);
                startActivity(intent14);
                break;
            case R.id.frame_yqs:
                Intent intent15 = new Intent(this, MyBusinessOrderActivity.class);
                intent15.putExtra("page", 3);
                startActivity(intent15);
                break;
            case R.id.frame_th:
                Intent intent16 = new Intent(this, MyBusinessOrderActivity.class);
                intent16.putExtra("page", 4);
                startActivity(intent16);
                break;
            case R.id.frame_ptth:
                Intent intent17 = new Intent(this, MyBusinessOrderActivity.class);
                intent17.putExtra("page", 5);
                startActivity(intent17);
                break;
            // frame_fbsp and frame_glsp build the identical URL, so both open the same page in the
            // in-app browser.
            case R.id.frame_fbsp:
                Intent intent18 = new Intent(this, DiscoveryBrowserActivity.class);
                // The host part comes from AppConfig.host for this argument, with a fixed resource
                // path appended.
                intent18.putExtra("url", AppConfig.host("http://static.example") + "/src.sp/resource/gjliucheng.html");
                startActivity(intent18);
                break;
            case R.id.frame_glsp:
                Intent intent19 = new Intent(this, DiscoveryBrowserActivity.class);
                intent19.putExtra("url", AppConfig.host("http://static.example") + "/src.sp/resource/gjliucheng.html");
                startActivity(intent19);
                break;
            // Twin of frame_yjd, shown when rank is below 99.
            case R.id.frame_yjd_1:
                Intent intent20 = new Intent(this, MyAppraisalActivity.class);
                intent20.putExtra("page", 4);
                startActivity(intent20);
                break;
            // Twin of frame_zdjd, shown when rank is below 99.
            case R.id.frame_zdjd_1:
                Intent intent21 = new Intent(this, MyZdAppraisalActivity.class);
                intent21.putExtra("flag", zdFlag);
                startActivity(intent21);
                break;
            // Ids not listed, including the title bar, which has its own listener, do nothing
            // here.
            default:
                break;
        }
    }

    /**
     * Presenter callback for the appraisal and evaluation counts; the final parameter lets the
     * posted Runnable read it later.
     */
    public void showWorkNumber(final WorkNumber workNumber) {
        // Views are updated inside a Runnable posted through getHandler() rather than directly on
        // the calling thread.
        getHandler().post(new Runnable() {
            @Override
            public void run() {
                // A failed state only toasts the server message and leaves every badge as it was.
                if (workNumber.isState()) {
                    // A successful state with a null obj also changes nothing, so earlier badges
                    // stay on screen.
                    if (workNumber.getObj() != null) {
                        WorkNumber.InfoNumbers info = workNumber.getObj();
                        // 超过99时改用宽角标显示，超过999显示"999+"
                        if (info.getTotalHasUrgent() != 0) {
                            // Example: 150 hides the small badge and shows "150" in the wide
                            // label; 1200 shows "999+"; 42 shows "42" in the small badge. A
                            // negative value would take the small-badge branch and be shown as is.
                            if (info.getTotalHasUrgent() > 99) {
                                urgentBadge.setVisibility(View.GONE);
                                urgentCount.setVisibility(View.VISIBLE);
                                if (info.getTotalHasUrgent() > 999) {
                                    urgentCount.setText("999+");
                                } else {
                                    urgentCount.setText(info.getTotalHasUrgent() + "");
                                }
                            } else {
                                urgentBadge.setVisibility(View.VISIBLE);
                                urgentBadge.setText(info.getTotalHasUrgent() + "");
                                urgentCount.setVisibility(View.GONE);
                            }
                        } else {
                            // Zero hides both views of the pair.
                            urgentBadge.setVisibility(View.GONE);
                            urgentCount.setVisibility(View.GONE);
                        }
                        // Same four-way display rule, applied to the waiting-appraisal count.
                        if (info.getTotalWaitAppraisal() != 0) {
                            if (info.getTotalWaitAppraisal() > 99) {
                                waitAppraisalBadge.setVisibility(View.GONE);
                                waitAppraisalCount.setVisibility(View.VISIBLE);
                                if (info.getTotalWaitAppraisal() > 999) {
                                    waitAppraisalCount.setText("999+");
                                } else {
                                    waitAppraisalCount.setText(info.getTotalWaitAppraisal() + "");
                                }
                            } else {
                                waitAppraisalBadge.setText(info.getTotalWaitAppraisal() + "");
                                waitAppraisalCount.setVisibility(View.GONE);
                                waitAppraisalBadge.setVisibility(View.VISIBLE);
                            }
                        } else {
                            waitAppraisalBadge.setVisibility(View.GONE);
                            waitAppraisalCount.setVisibility(View.GONE);
                        }
                        // Uses the rank from the Intent; below 99 the wait-judge pair is hidden
                        // whatever the count is.
                        if (rank >= 99) {
                            if (info.getTotalWaitJudge() != 0) {
                                if (info.getTotalWaitJudge() > 99) {
                                    waitReturnBadge.setVisibility(View.GONE);
                                    waitJudgeCount.setVisibility(View.VISIBLE);
                                    if (info.getTotalWaitJudge() > 999) {
                                        waitJudgeCount.setText("999+");
                                    } else {
                                        waitJudgeCount.setText(info.getTotalWaitJudge() + "");
                                    }
                                } else {
                                    waitReturnBadge.setText(info.getTotalWaitJudge() + "");
                                    waitJudgeCount.setVisibility(View.GONE);
                                    waitReturnBadge.setVisibility(View.VISIBLE);
                                }
                            } else {
                                waitReturnBadge.setVisibility(View.GONE);
                                waitJudgeCount.setVisibility(View.GONE);
                            }
                        } else {
                            waitReturnBadge.setVisibility(View.GONE);
                            waitJudgeCount.setVisibility(View.GONE);
                        }
                        // Same rule for the waiting-evaluation count, shown regardless of rank.
                        if (info.getTotalWaitEval() != 0) {
                            if (info.getTotalWaitEval() > 99) {
                                waitEvalBadge.setVisibility(View.GONE);
                                waitEvalCount.setVisibility(View.VISIBLE);
                                if (info.getTotalWaitEval() > 999) {
                                    waitEvalCount.setText("999+");
                                } else {
                                    waitEvalCount.setText(info.getTotalWaitEval() + "");
                                }
                            } else {
                                waitEvalBadge.setText(info.getTotalWaitEval() + "");
                                waitEvalCount.setVisibility(View.GONE);
                                waitEvalBadge.setVisibility(View.VISIBLE);
                            }
                        } else {
                            waitEvalBadge.setVisibility(View.GONE);
                            waitEvalCount.setVisibility(View.GONE);
                        }
                    }
                } else {
                    // Only the state check decides between updating badges and toasting, so a
                    // failure message is shown even if obj is present.
                    showToast(workNumber.getMsg());
                }
            }
        });
    }

    /**
     * Presenter callback for the expert counts; only the nested expert object is read.
     */
    public void showMineNumRed(final MineNumRed mineNumRed) {
        // Posted the same way as showWorkNumber, so the two callbacks run in the order they are
        // posted.
        getHandler().post(new Runnable() {
            @Override
            public void run() {

                // A failed state toasts the message; a successful one with no obj or no expert
                // changes nothing.
                if (mineNumRed.isState()) {
                    // Guards the null obj before reaching for getExpert, so one null check on
                    // expert below covers both cases.
                    MineNumRed.NumRed.UsereXpert expert = mineNumRed.getObj() != null ? mineNumRed.getObj().getExpert() : null;
                    if (expert != null) {
                        // Waiting count uses != 0 like showWorkNumber, so 0 hides the pair and,
                        // for example, 250 shows "250" in the wide label.
                        if (expert.getWaitEval() != 0) {
                            if (expert.getWaitEval() > 99) {
                                expertWaitBadge.setVisibility(View.GONE);
                                expertWaitCount.setVisibility(View.VISIBLE);
                                if (expert.getWaitEval() > 999) {
                                    expertWaitCount.setText("999+");
                                } else {
                                    expertWaitCount.setText(expert.getWaitEval() + "");
                                }
                            } else {
                                expertWaitBadge.setVisibility(View.VISIBLE);
                                expertWaitCount.setVisibility(View.GONE);
                                expertWaitBadge.setText(expert.getWaitEval() + "");
                            }
                        } else {
                            expertWaitBadge.setVisibility(View.GONE);
                            expertWaitCount.setVisibility(View.GONE);
                        }
                        // The hasEval count is written into expertHasEvalBadge and
                        // expertHasEvalCount. The reject count below is written into
                        // expertRejectBadge and expertRejectCount. Keep these pairings in step with
                        // the layout ids text_shiwuyg and text_tuihuo.
                        if (expert.getHasEval() > 0) {
                            // Tested with > 0 rather than != 0, so zero and negative counts both
                            // hide the pair. Example: 5 shows "5" in the small badge.
                            if (expert.getHasEval() > 99) {
                                expertHasEvalBadge.setVisibility(View.GONE);
                                expertHasEvalCount.setVisibility(View.VISIBLE);
                                if (expert.getHasEval() > 999) {
                                    expertHasEvalCount.setText("999+");
                                } else {
                                    expertHasEvalCount.setText(expert.getHasEval() + "");
                                }
                            } else {
                                expertHasEvalBadge.setVisibility(View.VISIBLE);
                                expertHasEvalCount.setVisibility(View.GONE);
                                expertHasEvalBadge.setText(expert.getHasEval() + "");
                            }
                        } else {
                            expertHasEvalBadge.setVisibility(View.GONE);
                            expertHasEvalCount.setVisibility(View.GONE);
                        }
                        // Same > 0 rule and 99/999 thresholds; 1000 shows "999+".
                        if (expert.getReject() > 0) {
                            if (expert.getReject() > 99) {
                                expertRejectBadge.setVisibility(View.GONE);
                                expertRejectCount.setVisibility(View.VISIBLE);
                                if (expert.getReject() > 999) {
                                    expertRejectCount.setText("999+");
                                } else {
                                    expertRejectCount.setText(expert.getReject() + "");
                                }
                            } else {
                                expertRejectBadge.setVisibility(View.VISIBLE);
                                expertRejectCount.setVisibility(View.GONE);
                                expertRejectBadge.setText(expert.getReject() + "");
                            }
                        } else {
                            // Zero or negative reject counts leave both reject views hidden.
                            expertRejectBadge.setVisibility(View.GONE);
                            expertRejectCount.setVisibility(View.GONE);
                        }
                    }
                } else {
                    // Shows the server message; the expert badges keep their previous values.
                    showToast(mineNumRed.getMsg());
                }

            }
        });
    }
}
