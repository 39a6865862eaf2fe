/*
 * Builds a full-screen popup that collects extra treasure-list filters: one age range, one
 * experience range, a personal-certification toggle and any number of skills. Taps only change the
 * popup's own fields. Nothing reaches the shared TreasureFilter until the sure or reset button
 * runs changeTo. changeTo copies changed values into the filter, calls the FilterTransfer once and
 * marks the title view as filtered or not. The caller should call preShow before showing, because
 * the dismiss listener unchecks the same title view.
 */
package com.meltavio.freelance.ui.treasure;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.support.v4.content.res.ResourcesCompat;
import android.support.v4.util.LongSparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Checkable;
import android.widget.CheckedTextView;
import android.widget.PopupWindow;

import com.meltavio.freelance.R;
import com.meltavio.freelance.dao.common.SkillDao;
import com.meltavio.freelance.domain.common.Skill;
import com.meltavio.freelance.engine.object.TreasureFilter;
import com.meltavio.freelance.ui.widget.DataItemCellRecycler;
import com.meltavio.freelance.ui.widget.SkillsCellRecycler;
import com.meltavio.freelance.widget.FilterTextView;
import com.meltavio.tool.InflaterUtils;
import com.meltavio.tool.SparseArrayUtil;
import com.plugin.object.DataItem;
import com.plugin.widget.GridViewGroup;

import java.util.ArrayList;
import java.util.List;

public class OtherPopup extends PopupWindow {

    /**
     * Age and experience choices are static singletons. The popup compares them by identity (==),
     * while changeTo compares them with the filter by id. In display order the age ids run 0 to 3
     * and the experience ids 0 to 4.
     */
    private static final DataItem AGE_DEFAULT       = new DataItem();      //不限
    private static final DataItem AGE_18_30         = new DataItem();
    private static final DataItem AGE_30_50         = new DataItem();
    private static final DataItem AGE_50_100        = new DataItem();

    private static final DataItem EXP_DEFAULT       = new DataItem();      //不限
    private static final DataItem EXP_1_3           = new DataItem();
    private static final DataItem EXP_3_5           = new DataItem();
    private static final DataItem EXP_5_10          = new DataItem();
    private static final DataItem EXP_10_100        = new DataItem();

    static {
        AGE_DEFAULT.setId(0L);
        AGE_DEFAULT.setName("不限");

        AGE_18_30.setId(1L);
        AGE_18_30.setName("18-30");

        AGE_30_50.setId(2L);
        AGE_30_50.setName("30-50");

        AGE_50_100.setId(3L);
        AGE_50_100.setName("50以上");


        EXP_DEFAULT.setId(0L);
        EXP_DEFAULT.setName("不限");

        EXP_1_3.setId(1L);
        EXP_1_3.setName("1-3");

        EXP_3_5.setId(2L);
        EXP_3_5.setName("3-5");

        EXP_5_10.setId(3L);
        EXP_5_10.setName("5-10");

        EXP_10_100.setId(4L);
        EXP_10_100.setName("10年以上");
    }

    private DataItem curAge     = AGE_DEFAULT;                  //年龄范围
    private DataItem curExp     = EXP_DEFAULT;                  //工作经验
    private boolean  isPersonCertify    = false;                //个人认证为true
    /**
     * Maps a skill id to its last toggled state. An entry toggled back to false stays until the
     * sure button prunes it, so size() counts touched skills, not chosen ones.
     */
    private LongSparseArray<Boolean> curSkills = new LongSparseArray<>();       //技能

    private final FilterTransfer transfer;
    private final TreasureFilter filter;
    private final FilterTextView titleView;

    public OtherPopup(Context context, final FilterTransfer transfer, final TreasureFilter filter, final FilterTextView titleView) {
        super(context);
        this.transfer = transfer;
        this.filter = filter;
        this.titleView = titleView;
        View view = InflaterUtils.inflate(context, R.layout.popup_treasure_other);
        setContentView(view);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        // The popup fills the screen with a transparent background. Closing through layout_back
        // keeps the edited fields on this instance without applying them to the filter.
        setFocusable(false);
        Resources resources = context.getResources();
        Resources.Theme theme = context.getTheme();
        Drawable drawable = ResourcesCompat.getDrawable(resources, android.R.color.transparent, theme);
        setBackgroundDrawable(drawable);
        setOutsideTouchable(false);

        View back = view.findViewById(R.id.layout_back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OtherPopup.this.dismiss();
            }
        });

        final CheckedTextView textViewCertify = (CheckedTextView) view.findViewById(R.id.textView_certify);
        textViewCertify.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the local flag flips here; the filter sees it when changeTo compares it
                // with filter.isCertify().
                isPersonCertify = !isPersonCertify;
                textViewCertify.setChecked(isPersonCertify);
            }
        });

        final GridViewGroup layoutAge = (GridViewGroup) view.findViewById(R.id.gridView_age);
        layoutAge.setHorizontalSpacing(16);
        layoutAge.setVerticalSpacing(16);
        final DataItemCellRecycler recyclerAge = new DataItemCellRecycler();
        recyclerAge.setListener(new DataItemCellRecycler.OnClickListener() {
            @Override
            public void onClick(DataItem dataItem, CheckedTextView textView) {
                // Tapping the range that is already selected does nothing, so the choice can be
                // changed but never cleared.
                if(dataItem != curAge) {
                    signChecked(layoutAge, textView);
                    curAge = dataItem;
                }
            }
        });
        List<DataItem> ages = new ArrayList<>();
        ages.add(AGE_DEFAULT);
        ages.add(AGE_18_30);
        ages.add(AGE_30_50);
        ages.add(AGE_50_100);
        for(DataItem age : ages) {
            recyclerAge.createView(age, curAge == age, layoutAge);
        }

        final GridViewGroup layoutExp = (GridViewGroup) view.findViewById(R.id.gridView_exp);
        layoutExp.setHorizontalSpacing(16);
        layoutExp.setVerticalSpacing(16);
        final DataItemCellRecycler recyclerExp = new DataItemCellRecycler();
        recyclerExp.setListener(new DataItemCellRecycler.OnClickListener() {
            @Override
            public void onClick(DataItem dataItem, CheckedTextView textView) {
                if(dataItem != curExp) {
                    signChecked(layoutExp, textView);
                    curExp = dataItem;
                }
            }
        });
        List<DataItem> exes = new ArrayList<>();
        exes.add(EXP_DEFAULT);
        exes.add(EXP_1_3);
        exes.add(EXP_3_5);
        exes.add(EXP_5_10);
        exes.add(EXP_10_100);
        for(DataItem ex : exes) {
            recyclerExp.createView(ex, curExp == ex, layoutExp);
        }

        final GridViewGroup layoutSkill = (GridViewGroup) view.findViewById(R.id.gridView_skill);
        layoutSkill.setHorizontalSpacing(16);
        layoutSkill.setVerticalSpacing(16);
        final SkillsCellRecycler recyclerSkills = new SkillsCellRecycler();
        recyclerSkills.setListener(new SkillsCellRecycler.OnClickListener() {
            @Override
            public void onClick(Skill skill, CheckedTextView textView) {
                // The cell's own checked state decides the new value, its inverse, which is
                // written both to the view and to curSkills. Two taps therefore leave the entry
                // mapped to false rather than removed.
                boolean checked = textView.isChecked();
                textView.setChecked(!checked);
                curSkills.put(skill.getId(), !checked);
            }
        });
        // Every skill from SkillDao gets a cell; curSkills is still the empty array from its field
        // initializer at this point.
        List<Skill> skills = SkillDao.getInstance().queryAll();
        boolean select;
        for (Skill skill : skills) {
            select = SparseArrayUtil.getBooleanValue(skill.getId(), curSkills);
            recyclerSkills.createView(skill, select, layoutSkill);
        }

        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(v.getId() == R.id.button_sure) {
                    // Drops entries toggled back to false so changeTo sees only chosen skills.
                    // After removeAt(i) the next entry shifts into index i, so i and N both step
                    // back. For {5:true, 7:false, 9:true}, key 7 is removed at i=1, i becomes 0
                    // and N becomes 2, and the loop resumes at i=1, now key 9.
                    for (int i = 0, N = curSkills.size(); i < N; i++) {
                        if(!curSkills.valueAt(i)) {
                            curSkills.removeAt(i);
                            i--;
                            N--;
                        }
                    }
                    changeTo(curAge, curExp, curSkills);
                } else if(v.getId() == R.id.button_reset) {
                    isPersonCertify = false;
                    textViewCertify.setChecked(false);
                    // Unchecks the cells of chosen skills by id before clear() below, which would
                    // lose those ids.
                    for (int i = 0, N = curSkills.size(); i < N; i++) {
                        if(curSkills.valueAt(i)) {
                            recyclerSkills.updateState(curSkills.keyAt(i), false);
                        }
                    }
                    curSkills.clear();
                    // Defaults are re-checked through the recyclers, since signChecked needs a
                    // tapped view and none exists here.
                    recyclerAge.updateState(AGE_DEFAULT, true);
                    curAge = AGE_DEFAULT;

                    recyclerExp.updateState(EXP_DEFAULT, true);
                    curExp = EXP_DEFAULT;
                    changeTo(curAge, curExp, curSkills);
                }
            }
        };
        view.findViewById(R.id.button_sure).setOnClickListener(clickListener);
        view.findViewById(R.id.button_reset).setOnClickListener(clickListener);

        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                // Pairs with preShow: the title view stays checked while the popup is up and is
                // unchecked on every close, by any path.
                titleView.setChecked(false);
            }
        });
    }

    /**
     * Checks the given view and unchecks every other child, which gives single choice in a grid. A
     * child that is not Checkable throws ClassCastException; it is printed and skipped, so the
     * loop still reaches the rest.
     */
    private void signChecked(GridViewGroup group, View view) {
        View v;
        Checkable check;
        for (int i = 0, N = group.getChildCount(); i < N; i++) {
            v = group.getChildAt(i);
            try {
                check = (Checkable) v;
                if (v == view) {
                    check.setChecked(true);
                } else {
                    check.setChecked(false);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void preShow() {
        titleView.setChecked(true);
    }

    /**
     * Tells transfer only when something changed. Age and experience are compared by id,
     * certification by value, and skills first by count, then key by key. For example, if the
     * filter holds skills {3} and skills is {3, 8}, the sizes 1 and 2 differ, so the filter's set
     * is rebuilt as {3, 8}.
     */
    private void changeTo(DataItem age, DataItem exp, LongSparseArray<Boolean> skills) {
        boolean isUpdate = false;
        if(filter.getCurAge().getId() != age.getId()) {
            filter.setCurAge(age);
            isUpdate = true;
        }
        if(filter.getCurExp().getId() != exp.getId()) {
            filter.setCurExp(exp);
            isUpdate = true;
        }
        if(filter.isCertify() != isPersonCertify) {
            filter.setCertify(isPersonCertify);
            isUpdate = true;
        }
        // This local shadows the curSkills field and holds the array returned by
        // filter.getCurSkills(); the clear and put below act on that array.
        LongSparseArray<Boolean> curSkills = filter.getCurSkills();
        if(curSkills.size() != skills.size()) {
            isUpdate = true;
        }
        if(!isUpdate) {
            for (int i = 0, N = skills.size(); i < N; i++) {
                long key = skills.keyAt(i);
                if(curSkills.get(key) != skills.get(key)) {
                    isUpdate = true;
                    break;
                }
            }
        }
        if(isUpdate) {
            curSkills.clear();
            for (int i = 0, N = skills.size(); i < N; i++) {
                long key = skills.keyAt(i);
                curSkills.put(key, true);
            }
        }
        if(isUpdate && transfer != null) {
            transfer.filterChange();
        }
        // The title shows a filter whenever any choice differs from its default, even if this call
        // changed nothing. For example, age 18-30 alone gives true, and all defaults give false.
        boolean isChange = isPersonCertify || age != AGE_DEFAULT || exp != EXP_DEFAULT || skills.size() != 0;
        titleView.setFilter(isChange);
        // Both sure and reset close the popup here, which fires the dismiss listener.
        dismiss();
    }
}
