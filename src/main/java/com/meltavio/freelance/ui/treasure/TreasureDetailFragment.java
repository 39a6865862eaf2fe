/*
 * Shows the basic detail tab as a column of cell views, each fed either this fragment or the user
 * object held here, which the activity must set before the view is created.
 */
package com.meltavio.freelance.ui.treasure;

import android.os.Bundle;
import android.view.View;

import com.meltavio.freelance.R;
import com.meltavio.freelance.domain.User;
import com.meltavio.freelance.util.FragmentFace;
import com.meltavio.freelance.util.UserFace;

public class TreasureDetailFragment extends AbsTreasureFragment {

    private User treasure;

    public void setMarginBottom(int marginBottom) {

    }

    public void setTreasure(User treasure) {
        this.treasure = treasure;
    }

    @Override
    protected void createCurrView(Bundle savedInstanceState) {
        setContentView(R.layout.fragment_treasure_detail);

        initCell(R.id.cell_treasure_detail_card);
        initCell(R.id.cell_treasure_detail_starProject);
        initCell(R.id.cell_treasure_detail_skill);
        initCell(R.id.cell_treasure_detail_introduce);
        initCell(R.id.cell_treasure_detail_oldBuyer);
        initCell(R.id.cell_treasure_detail_oldProject);
        initCell(R.id.cell_treasure_detail_successfulCase);
        initCell(R.id.cell_treasure_detail_teamSize);
        initCell(R.id.cell_treasure_detail_salary);
        initCell(R.id.cell_treasure_detail_schedule);
        initCell(R.id.cell_treasure_detail_mobile);
        initCell(R.id.cell_treasure_detail_social);
        initCell(R.id.cell_treasure_detail_certificate);
        initCell(R.id.cell_treasure_detail_report);
    }

    /**
     * Looks up a cell by id and skips it if the layout lacks it. A view implementing both
     * FragmentFace and UserFace gets both calls, fragment first. treasure is passed as currently
     * set, null if setTreasure was not called first.
     */
    void initCell(int layId) {
        View view = findViewById(layId);
        if (view != null) {
            if (view instanceof FragmentFace) {
                FragmentFace activityFace = (FragmentFace) view;
                activityFace.init(this);
            }

            if (view instanceof UserFace){
                UserFace userFace = (UserFace) view;
                userFace.init(treasure);
            }
        }
    }
}
