/*
 * Lets the user pick skills from the locally stored skill list, in one of two modes chosen by the
 * launching intent: multi-choice when a skill list extra is passed, single-choice otherwise.
 * createContentView reads the inputs and starts Populate, which queries SkillDao off the main
 * thread. Populate then either shows the list or, when the store is empty, starts one network load
 * whose success runs Populate again. The adapter picks the holder type from whether listObjects is
 * null, and both holders read the activity's selection state. Single choice finishes on the first
 * tap with one Skill; multi choice edits listObjects and hasKeys in place and returns the whole
 * list when the confirm menu item is tapped.
 */
package com.meltavio.freelance.ui.common;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.util.LongSparseArray;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;

import com.meltavio.framework.net.Callback;
import com.meltavio.freelance.R;
import com.meltavio.freelance.app.BsfActivity;
import com.meltavio.freelance.dao.common.SkillDao;
import com.meltavio.freelance.domain.common.Skill;
import com.meltavio.freelance.engine.net.common.SkillsController;
import com.meltavio.freelance.provider.ArrayRecyclerAdapter;
import com.meltavio.freelance.provider.RecyclerViewHolder;
import com.meltavio.tool.SparseArrayUtil;
import com.plugin.object.ObjectCursor;
import com.plugin.widget.face.Cardboard;
import com.plugin.widget.provider.SuperLinearLayoutManager;

import java.util.ArrayList;
import java.util.List;

public class SkillsActivity extends BsfActivity {

    /**
     * Result extra keys: SKILL_RESULTS carries the edited list from multi choice, SKILL_RESULT the
     * tapped skill from single choice.
     */
    public static final String SKILL_RESULTS = "skill_result_arr";
    public static final String SKILL_RESULT = "skill_result";
    /**
     * Input extra keys: passing CUR_SKILLS_LIST selects multi-choice mode, and CUR_SKILL is only
     * read when that list is absent.
     */
    public static final String CUR_SKILLS_LIST = "cur_skill_List";
    public static final String CUR_SKILL = "cur_skill";

    public static final String ACTIVITY_TITLE = "activity_title";

    /**
     * Menu item id of the confirm action, which is added only in multi-choice mode and handled in
     * onOptionsItemSelected.
     */
    private static final int ITEM_KEY_SURE = 101;
    /**
     * Non-null exactly in multi-choice mode; each null check on it in this class picks the mode.
     * It is edited in place by the multi-choice rows and returned as the result.
     */
    private ArrayList<Skill> listObjects;//输入 多选

    /**
     * Keyed by skill id, where true means checked. Unchecking stores false instead of removing the
     * key.
     */
    private LongSparseArray<Boolean> hasKeys = new LongSparseArray<Boolean>();//多选
    /**
     * Ids of preselected skills whose isValue() is true; their rows are drawn disabled.
     */
    private LongSparseArray<Boolean> unClickableKeys = new LongSparseArray<Boolean>();//多选 不可点击

    private Skill curObject;//输入 单选

    /**
     * Set once the network load succeeds, so a second empty local query shows an empty list
     * instead of requesting again.
     */
    private boolean netLoaded;

    private Cardboard cardBoard;
    private RecyclerView recyclerView;//展示

    @Override
    protected void createContentView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_dataitem);
        initNavigationBar(R.id.navigationBar);

        getActionBarProxy().setDisplayHomeAsUpEnabled(true);

        cardBoard = (Cardboard) findViewById(R.id.cardboard);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        LinearLayoutManager layoutManager = new SuperLinearLayoutManager(this, cardBoard);
        recyclerView.setLayoutManager(layoutManager);


        //如果用多选界面，传list即可，单选界面，传curObject即可
        listObjects = getIntent().getParcelableArrayListExtra(CUR_SKILLS_LIST);

        // A missing list means single-choice mode, where only the current skill is needed.
        if (listObjects == null) {
            //单选

            curObject = getIntent().getParcelableExtra(CUR_SKILL);

        } else {
            //多选
            hasKeys.clear();
            // Every passed skill starts checked. For example, a list with ids 3 and 7 where only 7
            // has isValue() true gives hasKeys {3, 7} and unClickableKeys {7}.
            for (Skill t : listObjects) {
                hasKeys.put(t.getId(), true);
                if (t.isValue()) {//不可点击
                    unClickableKeys.put(t.getId(), true);
                }
            }
        }

        String title = getIntent().getStringExtra(ACTIVITY_TITLE);
        if (!TextUtils.isEmpty(title)) {
            setTitle(title);
        }

        // The mode fields are set before this, so the adapter that Populate creates sees them.
        new Populate().execute();

    }

    /**
     * Queues a SkillsController request through putRequest. It is called only from Populate, when
     * the local query is empty and no load has succeeded yet.
     */
    protected void loadNetData() {

        SkillsController skillsController = new SkillsController();
        skillsController.setCallback(new Callback<ObjectCursor<Skill>>() {
            @Override
            public void onSuccess(ObjectCursor<Skill> cache) {
                // Re-reads the local store instead of using the callback value. If the store is
                // still empty, the empty list is shown without another network request.
                netLoaded = true;
                new Populate().execute();
            }

            @Override
            public void onError(int errorNo, String error) {
                // 1000: network error
                if (errorNo == 1000) {
                    // The network error code and every other error get distinct cardboard states.
                    cardBoard.setState(1);
                } else {
                    cardBoard.setState(99);
                }
            }
        });
        putRequest(skillsController);

    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The confirm item is offered only in multi-choice mode; both branches return the
        // superclass result.
        if (listObjects != null) {

            MenuItemCompat.setShowAsAction(menu.add(Menu.NONE, ITEM_KEY_SURE, 0, "确定"), MenuItem.SHOW_AS_ACTION_IF_ROOM);

            return super.onCreateOptionsMenu(menu);
        } else {
            return super.onCreateOptionsMenu(menu);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the confirm item is consumed here; every other item goes to the superclass.
        boolean isRun = true;
        switch (item.getItemId()) {
            case ITEM_KEY_SURE:
                results();
                break;
            default:
                isRun = super.onOptionsItemSelected(item);
                break;
        }
        return isRun;
    }

    /**
     * Single-choice exit: returns the tapped skill under SKILL_RESULT and closes the activity.
     */
    private void result(Skill result) {
        Intent intent = new Intent();
        intent.putExtra(SKILL_RESULT, result);
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * Multi-choice exit: returns listObjects as edited by MultiChoiceHolder, including preselected
     * skills that were left checked.
     */
    private void results() {
        Intent intent = new Intent();
        intent.putExtra(SKILL_RESULTS, listObjects);
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * Reads all skills from SkillDao on a background thread, then updates the views on the main
     * thread in onPostExecute.
     */
    private class Populate extends AsyncTask<Void, Void, List<Skill>> {

        @Override
        protected List<Skill> doInBackground(Void... params) {
            return SkillDao.getInstance().queryAll();
        }

        @Override
        protected void onPostExecute(List<Skill> result) {
            super.onPostExecute(result);
            // An empty local store triggers the network load once. Otherwise the list is shown and the
            // cardboard is set to state 0.
            if (result.size() == 0 && !netLoaded) {
                loadNetData();
            } else {
                MyAdapter adapter = new MyAdapter(result);
                recyclerView.setAdapter(adapter);
                cardBoard.setState(0);
            }

        }
    }

    /**
     * Row for single-choice mode; tapping any row ends the activity with that row's skill.
     */
    private class SingleChoiceHolder extends RecyclerViewHolder<Skill> implements View.OnClickListener {

        CheckedTextView textViewName;

        Skill dataItem;

        SingleChoiceHolder(View itemView) {
            super(itemView);
            textViewName = (CheckedTextView) itemView;
            itemView.setOnClickListener(this);
        }

        @Override
        public void onBindViewHolder(Skill dataItem) {
            textViewName.setText(dataItem.getName());
            this.dataItem = dataItem;
            // A row is checked when its id matches the incoming curObject; with no CUR_SKILL
            // extra, no row is checked.
            if (curObject != null && dataItem.getId() == curObject.getId()) {
                textViewName.setChecked(true);
            } else {
                textViewName.setChecked(false);
            }
        }

        @Override
        public void onClick(View v) {
            result(dataItem);
        }
    }

    /**
     * Row for multi-choice mode; each tap toggles both hasKeys and listObjects so the two stay in
     * step.
     */
    private class MultiChoiceHolder extends RecyclerViewHolder<Skill> implements View.OnClickListener {

        CheckedTextView textViewName;

        Skill dataItem;

        MultiChoiceHolder(View itemView) {
            super(itemView);
            textViewName = (CheckedTextView) itemView;
            itemView.setOnClickListener(this);
        }

        @Override
        public void onBindViewHolder(Skill dataItem) {
            textViewName.setText(dataItem.getName());

            // dataItem is stored on each bind because RecyclerView reuses holders for other rows
            // when scrolling.
            this.dataItem = dataItem;
            textViewName.setChecked(SparseArrayUtil.getBooleanValue(dataItem.getId(), hasKeys));
            // Preselected skills with isValue() true can still be shown checked but are not
            // enabled.
            textViewName.setEnabled(!SparseArrayUtil.getBooleanValue(dataItem.getId(), unClickableKeys));
        }

        @Override
        public void onClick(View v) {

            // Unchecking removes the first entry in listObjects with the same id. The match is by
            // id, not reference, because rows come from SkillDao while listObjects came from the
            // intent.
            if (SparseArrayUtil.getBooleanValue(dataItem.getId(), hasKeys)) {
                hasKeys.put(dataItem.getId(), false);

                textViewName.setChecked(false);
                for (Skill t : listObjects) {
                    if (t.getId() == dataItem.getId()) {
                        // Returning right after remove ends the loop before it iterates the
                        // changed list again.
                        listObjects.remove(t);
                        return;
                    }
                }
            } else {
                // Checking appends the row's skill, so a skill that is unchecked and then checked
                // again moves to the end of the list.
                hasKeys.put(dataItem.getId(), true);
                textViewName.setChecked(true);
                listObjects.add(dataItem);
            }
        }
    }

    /**
     * Wraps the queried list; the holder type comes from the mode, not from viewType.
     */
    private class MyAdapter extends ArrayRecyclerAdapter<Skill, RecyclerViewHolder<Skill>> {
        MyAdapter(List<Skill> data) {
            super(data);
        }

        @Override
        public RecyclerViewHolder<Skill> onCreateViewHolder(ViewGroup parent, int viewType) {
            if (listObjects != null) {
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_admin_multi_choice, parent, false);
                RecyclerViewHolder<Skill> holder = new MultiChoiceHolder(view);
                return holder;
            } else {
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_admin_single_choice, parent, false);
                RecyclerViewHolder<Skill> holder = new SingleChoiceHolder(view);
                return holder;
            }
        }
    }
}
