/*
 * Shows a paged list of users for one post type and lets the viewer send one of them a
 * recommendation remark. The list controller fills a cursor cache that the RecyclerView adapter
 * reads from. The list callback only switches the Cardboard state, while the adapter's onEnd
 * queues each next page. Tapping a row opens RecommendDialog, which hands back the user id and the
 * trimmed remark. A RequestRecommendController request then sends them and sets RESULT_OK on
 * success. The cursor cache is closed in onDestroy.
 */
package com.meltavio.freelance.ui.service;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.meltavio.framework.app.AlertDialog;
import com.meltavio.framework.app.BaseAlertDialog;
import com.meltavio.framework.net.Callback;
import com.meltavio.framework.object.ObjectCursor;
import com.meltavio.freelance.R;
import com.meltavio.freelance.app.BsfActivity;
import com.meltavio.freelance.domain.User;
import com.meltavio.freelance.engine.ImageUtils;
import com.meltavio.freelance.engine.net.service.RecommendListController;
import com.meltavio.freelance.engine.net.service.RequestRecommendController;
import com.meltavio.freelance.ui.dialog.DefaultDialog;
import com.meltavio.freelance.ui.dialog.LoadingDialog;
import com.meltavio.freelance.ui.holder.treasure.CellNoCallViewHolder;
import com.meltavio.freelance.widget.SqlRecyclerAdapter;
import com.plugin.widget.face.Cardboard;
import com.plugin.widget.provider.DividerDecoration;
import com.plugin.widget.provider.SuperLinearLayoutManager;

public class RecommendListActivity extends BsfActivity {

    /**
     * Intent extra key holding the post type; createContentView falls back to 4 when it is absent.
     */
    private final static String POST_TYPE = "postType";

    private Cardboard cardBoard;
    private RecommendListController controller;

    @Override
    protected void createContentView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_recommend_list);
        initNavigationBar(R.id.navigationBar);
        getActionBarProxy().setDisplayHomeAsUpEnabled(true);
        // The result starts as cancelled, and only the recommend request's success callback
        // switches it to RESULT_OK, so leaving without a successful recommendation reports cancel.
        setResult(Activity.RESULT_CANCELED);
        int postType = getIntent().getIntExtra(POST_TYPE, 4);
        // Post types 3 and 4 each get a fixed title; any other value leaves the title unchanged.
        switch (postType) {
            case 3:
                setTitle("包工头");
                break;
            case 4:
                setTitle("项目经理");
                break;
        }
        cardBoard = (Cardboard) findViewById(R.id.cardboard);
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        LinearLayoutManager linearLayoutManager = new SuperLinearLayoutManager(this, cardBoard);
        recyclerView.setLayoutManager(linearLayoutManager);
        DividerDecoration dividerItemDecoration = new DividerDecoration(ImageUtils.getDrawable(this, R.drawable.divider_horizontal));
        recyclerView.addItemDecoration(dividerItemDecoration);
        controller = new RecommendListController();
        // The same post type that chose the title is handed to the list controller as its
        // apply-post value.
        controller.setApplyPost(postType);
        controller.setCallback(new Callback<ObjectCursor<User>>() {

            @Override
            public void onSuccess(ObjectCursor<User> cache) {
                // Success only sets Cardboard state 0; the rows come from the adapter reading the
                // controller's cache.
                cardBoard.setState(0);
            }

            @Override
            public void onError(int code, String message) {
                // Error code 1000 maps to Cardboard state 1, and every other code maps to state
                // 99.
                if (code == 1000) {
                    cardBoard.setState(1);
                } else {
                    cardBoard.setState(99);
                }
            }

        });
        // The first page request is queued before the adapter is attached; adapter and onDestroy
        // both read the same controller.getCache() object.
        putRequest(controller);

        MyAdapter adapter = new MyAdapter((ObjectCursor<User>) controller.getCache());
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ((ObjectCursor<User>) controller.getCache()).close();
    }

    /**
     * Binds users from the controller's cursor into CellNoCallViewHolder rows and pulls further
     * pages when the end is reached.
     */
    public class MyAdapter extends SqlRecyclerAdapter<User, CellNoCallViewHolder> {

        public MyAdapter(ObjectCursor<User> cursor) {
            super(cursor);
        }

        @Override
        protected CellNoCallViewHolder createDataHolder(ViewGroup parent) {
            CellNoCallViewHolder holder = CellNoCallViewHolder.newInstance(parent, new CellNoCallViewHolder.OnHolderListener() {
                @Override
                public void onClick(User treasure) {
                    // The dialog's private fields can be set directly because it is nested in this
                    // activity.
                    RecommendDialog recommendDialog = new RecommendDialog();
                    recommendDialog.name = treasure.getName();
                    recommendDialog.userId = treasure.getId();
                    recommendDialog.listener = new RecommendDialog.OnRecommendListener() {
                        @Override
                        public void onRecommend(long id, String remark) {
                            // A blank remark sends nothing and shows no loading dialog; the remark
                            // arrives already trimmed from the dialog.
                            if (!TextUtils.isEmpty(remark)) {
                                LoadingDialog dialog = new LoadingDialog();
                                // The "loading" tag is what both callbacks dismiss.
                                showDialog(dialog, "loading");
                                RequestRecommendController requestRecommendController = new RequestRecommendController();
                                requestRecommendController.setRemark(remark);
                                // The id given to setService is the user id the dialog received
                                // from the tapped row.
                                requestRecommendController.setService(id);
                                requestRecommendController.setCallback(new Callback<Object>() {
                                    @Override
                                    public void onSuccess(Object cache) {
                                        setResult(Activity.RESULT_OK);
                                        DefaultDialog dialog = new DefaultDialog();
                                        dialog.setMsg(getString(R.string.msg_work_ok));
                                        dialog.setClearTitle("");
                                        // The confirmation dialog is shown before the loading
                                        // dialog is dismissed.
                                        showDialog(dialog, "sure");
                                        dismiss("loading");
                                    }

                                    @Override
                                    public void onError(int code, String message) {
                                        // Code 1000 shows the generic network message; any other
                                        // code shows the server's message.
                                        if (code == 1000) {
                                            showShortToast(getString(R.string.msg_net_error));
                                        } else {
                                            showShortToast(message);
                                        }
                                        dismiss("loading");
                                    }
                                });
                                putRequest(requestRecommendController);
                            }
                        }
                    };
                    showDialog(recommendDialog, "recommend");
                }

                @Override
                public boolean onLongClick(User treasure) {


                    // Long clicks are consumed by returning true and do nothing else.
                    return true;
                }
            });
            return holder;
        }


        @Override
        protected void onEnd() {
            super.onEnd();
            putRequest(controller.next());
        }
    }

    /**
     * Asks for a remark to send to one user; name and userId must be set before it is shown, and
     * listener receives the result.
     */
    public static class RecommendDialog extends BaseAlertDialog {


        private OnRecommendListener listener;
        private String name;
        private long userId;

        private EditText editText;

        private Button buttonPositive;

        @Override
        protected void initBuilder(AlertDialog.Builder builder) throws Exception {
            View rootView = View.inflate(getActivity(), R.layout.dialog_recommend, null);
            editText = (EditText) rootView.findViewById(R.id.editText);
            // The preset text is non-empty, so the positive button starts enabled; the cursor is
            // placed at its end using the same literal's length.
            editText.setText("推荐我吧~");
            editText.setSelection("推荐我吧~".length());
            editText.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // This checks the trimmed text, so whitespace-only text keeps the button
                    // disabled, as onRecommend drops a trimmed empty remark.
                    if (s.toString().trim().length() == 0) {
                        // buttonPositive is assigned in initByDialog, so this watcher relies on
                        // that having run before the text is edited.
                        buttonPositive.setEnabled(false);
                    } else {
                        buttonPositive.setEnabled(true);
                    }
                }

                @Override
                public void afterTextChanged(Editable s) {
                }
            });
            // The dialog title is the chosen user's name.
            builder.setTitle(name);
            builder.setView(rootView);
            builder.setPositiveButton(getString(R.string.btn_sure), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (listener != null) {
                        // The listener gets the trimmed text, so surrounding whitespace never
                        // reaches the request.
                        listener.onRecommend(userId, editText.getText().toString().trim());
                    }
                }
            });
            // The negative button has no listener and only closes the dialog.
            builder.setNegativeButton(getString(R.string.btn_clear), null);
            // The keyboard is hidden on dismiss and shown on show, both for the edit field.
            setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    hideInputWindow(editText);
                }
            });
            setOnShowListener(new DialogInterface.OnShowListener() {
                @Override
                public void onShow(DialogInterface dialog) {
                    showInputWindow(editText);
                }
            });

        }

        @Override
        protected void initByDialog(AlertDialog dialog) throws Exception {
            super.initByDialog(dialog);
            // The positive button is kept so the text watcher can enable or disable it as the
            // remark changes.
            buttonPositive = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
        }

        /**
         * Callback that receives the user id and trimmed remark when the positive button is
         * pressed.
         */
        interface OnRecommendListener {
            void onRecommend(long id, String remark);
        }

    }


}
