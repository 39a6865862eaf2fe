/*
 * Lists candidates in a RecyclerView backed by the CandidateController's ObjectCursor cache, loads
 * them page by page, and keeps rows in step with the detail screen. The controller's callback
 * drives the Cardboard state, and the adapter's onEnd asks the controller for the next page. A row
 * click remembers the candidate in detailObject before opening CandidateDetailActivity for a
 * result. onActivityResult then either copies changed fields into that remembered object and
 * re-queries, or deletes it from the cache, and onDestroy closes the cache.
 */
package com.meltavio.freelance.ui.me;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.meltavio.framework.net.Callback;
import com.meltavio.framework.object.ObjectCursor;
import com.meltavio.freelance.R;
import com.meltavio.freelance.app.BsfActivity;
import com.meltavio.freelance.engine.ImageUtils;
import com.meltavio.freelance.engine.domain.user.Candidate;
import com.meltavio.freelance.engine.net.me.CandidateController;
import com.meltavio.freelance.ui.holder.candidate.CellViewHolder;
import com.meltavio.freelance.widget.SqlRecyclerAdapter;
import com.plugin.widget.face.Cardboard;
import com.plugin.widget.provider.DividerDecoration;
import com.plugin.widget.provider.SuperLinearLayoutManager;

public class CandidateActivity extends BsfActivity {
    /**
     * The adapter reads this controller's cursor, so the cursor stays open until onDestroy closes
     * it.
     */
    private CandidateController controller = new CandidateController();
    private Cardboard cardBoard;
    /**
     * The candidate last clicked in the list. onActivityResult updates or removes this exact
     * object, so it must be set before the detail screen returns.
     */
    private Candidate detailObject;

    @Override
    protected void createContentView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_my_candidate);
        setTitle(getString(R.string.me_recommadation_person));
        getActionBarProxy().setDisplayHomeAsUpEnabled(true);
        cardBoard = (Cardboard) findViewById(R.id.cardboard);
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        SuperLinearLayoutManager superLinearLayoutManager = new SuperLinearLayoutManager(this);
        superLinearLayoutManager.setCardBoard(cardBoard);
        recyclerView.setLayoutManager(superLinearLayoutManager);
        Drawable drawable = ImageUtils.getDrawable(this, R.drawable.divider_sub_horizontal);
        recyclerView.addItemDecoration(new DividerDecoration(drawable));
        recyclerView.setAdapter(new CandidateAdapter(controller.getCache()));
        // The callback only sets the Cardboard state and ignores its cache argument; the list
        // shows rows through the shared cursor instead.
        controller.setCallback(new Callback<ObjectCursor<Candidate>>() {
            @Override
            public void onSuccess(ObjectCursor<Candidate> cache) {
                cardBoard.setState(0);
            }

            @Override
            public void onError(int error, String errorMsg) {
                if (error == 1000) {
                    cardBoard.setState(1);
                } else {
                    cardBoard.setState(99);
                }
            }
        });
        putRequest(controller);


    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        controller.getCache().close();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // RESULT_OK with data means the candidate changed: the returned copy's createTime, remark,
        // result and treasure are copied onto the list's object, and the cursor is re-queried.
        // RESULT_OK without data, which the reject path of the detail screen sends, removes the
        // row from the cache.
        if (resultCode == RESULT_OK && detailObject != null) {
            if(data != null){
                Candidate temp = data.getParcelableExtra(CandidateDetailActivity.CANDIDATE);
                detailObject.setCreateTime(temp.getCreateTime());
                detailObject.setRemark(temp.getRemark());
                detailObject.setResult(temp.getResult());
                detailObject.setTreasure(temp.getTreasure());
                controller.reQuery();
            }else {
                controller.delete(detailObject);
            }
        }

    }

    private class CandidateAdapter extends SqlRecyclerAdapter<Candidate, CellViewHolder> {

        CandidateAdapter(ObjectCursor<Candidate> cache) {
            super(cache);
        }

        @Override
        protected CellViewHolder createDataHolder(ViewGroup parent) {
            return CellViewHolder.newInstance(parent, new CellViewHolder.OnAdapterListener() {
                @Override
                public void onClick(Candidate candidate) {
                    detailObject = candidate;
                    Intent intent = new Intent();
                    intent.setClass(CandidateActivity.this, CandidateDetailActivity.class);
                    intent.putExtra(CandidateDetailActivity.CANDIDATE, candidate);
                    startActivityForResult(intent, 0);
                }
            });
        }

        @Override
        protected void onEnd() {
            super.onEnd();
            // Reaching the end of the list queues the request for the next page from the
            // controller.
            putRequest(controller.next());
        }
    }
}
