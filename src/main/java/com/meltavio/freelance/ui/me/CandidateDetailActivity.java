/*
 * Shows one candidate in two tabs, a detail fragment and a comment fragment, both bound to the
 * candidate's treasure. The candidate comes from the CANDIDATE parcelable extra, or is fetched by
 * CANDIDATE_ID when that extra is missing. initViewInfo runs only once a candidate is present.
 * When the candidate's result is 0, a floating bar offers answer, which opens
 * CertifyCandidateActivity for a result, and reject, which confirms in a dialog and then sends a
 * reject request. Either outcome hides the bar and sets RESULT_OK for the caller.
 */
package com.meltavio.freelance.ui.me;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.meltavio.framework.app.AlertDialog;
import com.meltavio.framework.app.BaseAlertDialog;
import com.meltavio.framework.net.Callback;
import com.meltavio.freelance.R;
import com.meltavio.freelance.app.TabTopActivity;
import com.meltavio.freelance.engine.domain.user.Candidate;
import com.meltavio.freelance.engine.net.me.CandidateDetailsController;
import com.meltavio.freelance.engine.net.service.RecommendRejectController;
import com.meltavio.freelance.ui.dialog.LoadingDialog;
import com.meltavio.freelance.ui.treasure.TreasureCommentFragment;
import com.meltavio.freelance.ui.treasure.TreasureDetailFragment;
import com.meltavio.tool.DensityUtils;
import com.plugin.widget.face.Cardboard;

public class CandidateDetailActivity extends TabTopActivity {
    /**
     * Extra key for the candidate's id, read as a long only when the CANDIDATE parcelable is
     * absent.
     */
    public static final String CANDIDATE_ID = "candidateId";
    public static final String CANDIDATE = "candidate";
    TreasureDetailFragment detailFragment = new TreasureDetailFragment();
    TreasureCommentFragment commentFragment = new TreasureCommentFragment();
    Candidate candidate;

    @Override
    protected void createContentView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_my_candidate_detail);
        setTitle("推荐人详情");
        candidate = getIntent().getParcelableExtra(CANDIDATE);
        if (candidate == null) {
            long id = getIntent().getLongExtra(CANDIDATE_ID, -1);
            // A negative id, including the -1 default for a missing extra, finishes the screen
            // with nothing loaded.
            if (id < 0) {
                finish();
            } else {
                final Cardboard cardboard = (Cardboard) findViewById(R.id.cardboard);
                // The Cardboard stays in state 3 until the fetch either succeeds (98) or fails (1
                // for error 1000, 99 otherwise).
                cardboard.setState(3);
                CandidateDetailsController controller = new CandidateDetailsController(id);
                controller.setCallback(new Callback<Candidate>() {
                    @Override
                    public void onSuccess(Candidate cache) {
                        candidate = cache;
                        initViewInfo();
                        cardboard.setState(98);
                    }

                    @Override
                    public void onError(int error, String errorMsg) {
                        if (error == 1000) {
                            cardboard.setState(1);
                        } else {
                            cardboard.setState(99);
                        }
                    }
                });
                putRequest(controller);
            }
        } else {
            initViewInfo();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        detailFragment = null;
        commentFragment = null;
    }

    /**
     * Reads candidate.getTreasure(), so candidate must be set first. Both margins start at 0, and
     * initRemark may raise them to the floater's height. The two tabs are then added in order, and
     * initActivity binds them to the TabLayout and ViewPager.
     */
    private void initViewInfo() {
        commentFragment.setMarginBottom(0);
        detailFragment.setMarginBottom(0);
        initRemark();
        detailFragment.setTreasureId(candidate.getTreasure().getId());
        detailFragment.setTreasure(candidate.getTreasure());
        addTab("基本信息", detailFragment);
        commentFragment.setTreasureId(candidate.getTreasure().getId());
        addTab("雇主评价", commentFragment);
        initActivity((TabLayout) findViewById(R.id.tabLayout), (ViewPager) findViewById(R.id.viewPager));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The only result requested here comes from CertifyCandidateActivity, which returns the
        // updated candidate. It is forwarded as this screen's own result so the list screen can
        // copy its fields. The detail tab also gets the new treasure, and the answer bar is
        // hidden.
        if (resultCode == RESULT_OK) {
            candidate = data.getParcelableExtra(CANDIDATE);
            Intent dataResult = new Intent();
            dataResult.putExtra(CandidateDetailActivity.CANDIDATE, candidate);
            setResult(RESULT_OK, dataResult);
            detailFragment.setTreasure(candidate.getTreasure());
            hideInfo();
        }
    }


    /**
     * Removes the answer bar and drops the bottom margins it had reserved in both fragments.
     */
    private void hideInfo() {
        findViewById(R.id.layout_floater).setVisibility(View.GONE);
        commentFragment.setMarginBottom(0);
        detailFragment.setMarginBottom(0);
    }

    private void initRemark() {
        // Only a candidate whose result is 0 gets the floater with answer and reject buttons. For
        // any other value the floater is not made visible here, and the margins stay 0.
        if (candidate.getResult() == 0) {
            TextView textViewName = (TextView) findViewById(R.id.textView_name);
            View floater = findViewById(R.id.layout_floater);
            floater.setVisibility(View.VISIBLE);
            findViewById(R.id.button_answer).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    intent.setClass(CandidateDetailActivity.this, CertifyCandidateActivity.class);
                    intent.putExtra(CertifyCandidateActivity.CANDIDATE, candidate);
                    startActivityForResult(intent, 0);
                }
            });
            findViewById(R.id.button_reject).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    RejectDialog rejectDialog = new RejectDialog();
                    rejectDialog.setOnPositiveListener(new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            LoadingDialog loadingDialog = new LoadingDialog();
                            showDialog(loadingDialog, "loading");
                            RecommendRejectController controller = new RecommendRejectController();
                            controller.setRecommendId(candidate.getId());
                            controller.setCallback(new Callback<Object>() {
                                @Override
                                public void onSuccess(Object cache) {
                                    // Success sets RESULT_OK without data, which the list screen
                                    // treats as removal of the row.
                                    hideInfo();
                                    setResult(RESULT_OK);
                                    dismiss("loading");
                                }

                                @Override
                                public void onError(int error, String errorMsg) {
                                    dismiss("loading");
                                }
                            });
                            putRequest(controller);
                        }
                    });
                    showDialog(rejectDialog, "reject");
                }
            });
            textViewName.setText(candidate.getRemark());
            // The floater is measured with UNSPECIFIED specs to get its natural height before
            // layout. That height is converted from px with px2dip and given to both fragments as
            // a bottom margin, so their content clears the bar.
            int widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
            int heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
            floater.measure(widthMeasureSpec, heightMeasureSpec);
            int height = floater.getMeasuredHeight();
            height = DensityUtils.px2dip(this, height);
            detailFragment.setMarginBottom(height);
            commentFragment.setMarginBottom(height);
        }
    }

    /**
     * Confirmation dialog for a reject. The positive button uses the listener set through
     * setOnPositiveListener, and the negative button is given no listener.
     */
    public static class RejectDialog extends BaseAlertDialog {

        @Override
        protected void initBuilder(AlertDialog.Builder builder) throws Exception {
            builder.setMessage(R.string.msg_certify_reject);
            builder.setPositiveButton(R.string.btn_sure, onPositiveListener);
            builder.setNegativeButton(R.string.btn_clear, null);
        }
    }
}
