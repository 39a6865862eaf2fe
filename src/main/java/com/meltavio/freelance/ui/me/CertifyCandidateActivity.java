/*
 * Collects a recommendation for a candidate: skill tags picked from the treasure's service skills,
 * a star rating for each score type loaded from ScoreTypeDao, and text content. The submit button
 * runs certify, which checks these in order and sends a RecommendController request. On success,
 * updateCandidate mirrors the submitted data into the local candidate, which is returned as the
 * activity result with RESULT_OK. Back always asks for confirmation before leaving.
 */
package com.meltavio.freelance.ui.me;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.util.ArrayMap;
import android.support.v4.util.LongSparseArray;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;
import android.widget.EditText;

import com.meltavio.framework.net.Callback;
import com.meltavio.freelance.R;
import com.meltavio.freelance.app.BsfActivity;
import com.meltavio.freelance.app.SharedPreferencesUtils;
import com.meltavio.freelance.dao.common.ScoreTypeDao;
import com.meltavio.freelance.domain.User;
import com.meltavio.freelance.domain.common.ScoreType;
import com.meltavio.freelance.domain.common.Skill;
import com.meltavio.freelance.engine.domain.user.Candidate;
import com.meltavio.freelance.engine.domain.user.Security;
import com.meltavio.freelance.engine.net.service.RecommendController;
import com.meltavio.freelance.ui.dialog.DefaultDialog;
import com.meltavio.freelance.ui.dialog.LoadingDialog;
import com.meltavio.freelance.ui.widget.ScoreCellRecycler;
import com.meltavio.freelance.ui.widget.SkillsCellRecycler;
import com.meltavio.tool.SparseArrayUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class CertifyCandidateActivity extends BsfActivity {
    public static final String CANDIDATE = "candidate";
    List<ScoreType> scoreTypes;
    EditText editText;
    Candidate candidate;
    /**
     * Maps skill id to checked state and is updated on every tap. An unchecked skill stays in the
     * map with false, so certify reads the values, not just the keys.
     */
    private LongSparseArray<Boolean> curSkills = new LongSparseArray<>();


    @Override
    protected void createContentView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_certify_candidate);
        getActionBarProxy().setDisplayHomeAsUpEnabled(true);
        setTitle("推荐信息");
        candidate = getIntent().getParcelableExtra(CANDIDATE);
        // Any exception while building the view, such as a missing candidate extra or treasure,
        // closes the screen.
        try {
            initView();
        } catch (Exception e) {
            finish();
        }
    }

    @Override
    protected boolean customBack() {
        DefaultDialog dialog = new DefaultDialog();
        dialog.setMsg(getString(R.string.msg_desert_edit));
        dialog.setOnPositiveListener(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                finish();
            }
        });
        showDialog(dialog, "dialog");
        return true;
    }

    private void certify() {
        boolean value = true;
        // Every score type needs a non-zero star count, and the first 0 stops the scan.
        for (ScoreType scoreType : scoreTypes) {
            if (scoreType.getStar() == 0) {
                value = false;
                break;
            }
        }
        if (!value) {
            showShortToast("请输入星级评价~");
        } else {
            final String content = editText.getText().toString().trim();
            if (TextUtils.isEmpty(content)) {
                showShortToast(getString(R.string.msg_certify_content_lost));
            } else {
                StringBuilder builder = new StringBuilder();
                // Builds a comma-separated list of the checked skill ids in key order. For
                // example, checked ids 3 and 7 give "3,7," and the trailing comma is then deleted,
                // leaving "3,7".
                for (int i = 0, N = curSkills.size(); i < N; i++) {
                    if (curSkills.valueAt(i)) {
                        builder.append(curSkills.keyAt(i));
                        builder.append(',');
                    }
                }
                // An empty builder means no skill is checked.
                if (builder.length() <= 1) {
                    showShortToast("请选择技能标签");
                } else {
                    builder.deleteCharAt(builder.length() - 1);
                    LoadingDialog loadingDialog = new LoadingDialog();
                    showDialog(loadingDialog, "loading");
                    // The skills, the content, the score types with their stars and the candidate
                    // id all go into one request.
                    RecommendController controller = new RecommendController();
                    controller.setSkills(builder.toString());
                    controller.setContent(content);
                    controller.setScoreTypes(scoreTypes);
                    controller.setRecommendId(candidate.getId());
                    controller.setCallback(new Callback<Object>() {
                        @Override
                        public void onSuccess(Object cache) {
                            Intent intent = new Intent();
                            // The local candidate is updated before it is put in the result
                            // intent, so the caller gets the new state without fetching it again.
                            updateCandidate(content);
                            intent.putExtra("candidate", candidate);
                            // 需要将数据返回上一层
                            setResult(RESULT_OK, intent);
                            finish();
                            dismiss("loading");
                        }

                        @Override
                        public void onError(int error, String errorMsg) {
                            // Error 1000 shows msg_net_error, and any other code shows the
                            // errorMsg passed in; the loading dialog is dismissed in both cases.
                            if (error == 1000) {
                                showShortToast(getString(R.string.msg_net_error));
                            } else {
                                showShortToast(errorMsg);
                            }
                            dismiss("loading");
                        }
                    });
                    putRequest(controller);
                }
            }
        }
    }

    /**
     * Mirrors a successful submission into the local candidate. Result becomes 1, and the checked
     * skills are flagged and collected. A new Security is built holding the content, stars keyed
     * by score type name, those skills, and the current user from SharedPreferencesUtils. It is
     * appended to the treasure's securities, and the list is created first if it was null.
     */
    private void updateCandidate(String content) {
        candidate.setResult(1);
        com.meltavio.freelance.domain.User treasure = candidate.getTreasure();
        ArrayList<Skill> skills = treasure.getService().getSkills();
        ArrayList<Skill> valueSkills = new ArrayList<>();
        for (Skill skill : skills) {
            // Only skills whose id maps to true in curSkills are marked and collected.
            if (SparseArrayUtil.getBooleanValue(skill.getId(), curSkills)) {
                // setValue(true) changes the treasure's own Skill objects in place; unchecked
                // skills keep whatever value they already had.
                skill.setValue(true);
                valueSkills.add(skill);
            }
        }
        Security security = new Security();
        security.setContent(content);
        Map<String, Integer> score = new ArrayMap<>(scoreTypes.size());
        for (ScoreType scoreType : scoreTypes) {
            // Two score types with the same name would keep only the later star count.
            score.put(scoreType.getName(), scoreType.getStar());
        }
        security.setScore(score);
        security.setSkills(valueSkills);
        com.meltavio.freelance.domain.User user = SharedPreferencesUtils.getUser();
        security.setTreasure(user);
        ArrayList<Security> securities = treasure.getSecurities();
        if (securities == null) {
            securities = new ArrayList<>();
        }
        securities.add(security);
        treasure.setSecurities(securities);
    }

    /**
     * Wires the submit button, builds one cell for each skill of the treasure's service, and loads
     * all score types from ScoreTypeDao into scoreTypes with one cell each; certify later reads
     * that same list.
     */
    private void initView() {
        findViewById(R.id.button_answer).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                certify();
            }
        });
        editText = (EditText) findViewById(R.id.editText_content);
        ViewGroup viewGroupSkill = (ViewGroup) findViewById(R.id.viewGroup_skills);
        List<Skill> skills = candidate.getTreasure().getService().getSkills();
        SkillsCellRecycler recycler = new SkillsCellRecycler();
        recycler.setListener(new SkillsCellRecycler.OnClickListener() {
            @Override
            public void onClick(Skill skill, CheckedTextView checkedTextView) {
                // Each tap flips the cell and stores its new checked state under the skill id.
                checkedTextView.setChecked(!checkedTextView.isChecked());
                curSkills.put(skill.getId(), checkedTextView.isChecked());
            }
        });
        for (Skill skill : skills) {
            recycler.createView(skill, false, viewGroupSkill);
        }
        ViewGroup viewGroupScore = (ViewGroup) findViewById(R.id.viewGroup_score);
        scoreTypes = ScoreTypeDao.getInstance().queryAll();
        ScoreCellRecycler cellRecycler = new ScoreCellRecycler();
        for (ScoreType scoreType : scoreTypes) {
            cellRecycler.createView(scoreType, 0, viewGroupScore);
        }
    }
}
