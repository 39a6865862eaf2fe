/*
 * Shows one treasure's comments, page by page, in a RecyclerView backed by the cursor cached in
 * TreasureCommentController, with a Cardboard showing the load state. The first page is requested
 * when the view is created and later pages when the adapter asks for them. Tapping a comment image
 * opens the gallery.
 */
package com.meltavio.freelance.ui.treasure;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;

import com.meltavio.framework.net.Callback;
import com.meltavio.framework.object.ObjectCursor;
import com.meltavio.freelance.R;
import com.meltavio.freelance.engine.domain.comment.Comment;
import com.meltavio.freelance.engine.net.comment.TreasureCommentController;
import com.meltavio.freelance.ui.adapter.CommentAdapter;
import com.meltavio.freelance.ui.common.GalleryActivity;
import com.plugin.widget.face.Cardboard;
import com.plugin.widget.provider.SuperLinearLayoutManager;

import java.util.ArrayList;

public class TreasureCommentFragment extends AbsTreasureFragment {

    private RecyclerView recyclerView;

    private CommentAdapter adapter;
    private Cardboard cardBoard;
    private TreasureCommentController controller = new TreasureCommentController();
    /**
     * setMarginBottom may run before the view exists; the stored value is then applied in
     * createCurrView.
     */
    private int marginBottom = 48;

    public void setMarginBottom(int marginBottom) {
        this.marginBottom = marginBottom;
        if(adapter != null) {
            adapter.setMarginBottom(marginBottom);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void createCurrView(Bundle savedInstanceState) {
        setContentView(R.layout.fragment_treasure_comment);
        cardBoard = (Cardboard) findViewById(R.id.cardboard);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        SuperLinearLayoutManager layoutManager = new SuperLinearLayoutManager(getActivity());
        layoutManager.setCardBoard(cardBoard);
        recyclerView.setLayoutManager(layoutManager);
        // The adapter reads the controller's cache cursor directly, so pages the controller loads
        // appear in it. That cursor is closed in onDestroy.
        adapter = new CommentAdapter(getActivity(), (ObjectCursor<Comment>) controller.getCache());
        adapter.setListener(new CommentAdapter.OnAdapterListener() {
            @Override
            public void onClick(Comment entity) {
            }

            @Override
            public void onImage(ArrayList<String> urls, String url) {
                String title = getString(R.string.order_image);
                Intent intent = GalleryActivity.makeIntent(getContext(), title, urls, url);
                startActivity(intent);
            }

            @Override
            public void onNext() {
                // The request from controller.next() goes out through putRequest, like the first
                // page.
                putRequest(controller.next());
            }
        });
        adapter.setMarginBottom(marginBottom);
        recyclerView.setAdapter(adapter);
        // treasureId comes from AbsTreasureFragment and must already be set when this view is
        // created.
        controller.setTreasureId(treasureId);
        controller.setCallback(new Callback<ObjectCursor<Comment>>() {
            @Override
            public void onSuccess(ObjectCursor<Comment> cache) {
                cardBoard.setState(0);
            }

            @Override
            public void onError(int code, String message) {
                // 1000: no data
                if(code == 1000) {
                    cardBoard.setState(1);
                } else {
                    cardBoard.setState(99);
                }
            }
        });
        putRequest(controller);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Closes the cursor the adapter reads, after the superclass teardown.
        controller.getCache().close();
    }
}
