/*
 * Shows the user's certificate images as thumbnails followed by an add cell, using
 * ImageCellRecycler. Tapping the add cell opens an image-source dialog, and BitmapProvider returns
 * a file that is uploaded through AttachmentAddController and appended to the user's certificates.
 * Tapping an existing image opens CertificateActivity at that image with request 109, and the list
 * it returns replaces the certificates. The provider's state is kept in this view's SavedState so
 * a pending pick survives recreation. init(BaseActivity) must run before any image is picked,
 * because that is where the provider is attached.
 */
package com.meltavio.freelance.ui.service.cell;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.v7.widget.LinearLayoutCompat;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.meltavio.framework.app.BaseActivity;
import com.meltavio.framework.net.Callback;
import com.meltavio.freelance.R;
import com.meltavio.freelance.app.SharedPreferencesUtils;
import com.meltavio.freelance.domain.User;
import com.meltavio.freelance.domain.common.Attachment;
import com.meltavio.freelance.engine.net.common.AttachmentAddController;
import com.meltavio.freelance.ui.dialog.ImageSourceDialog;
import com.meltavio.freelance.ui.dialog.LoadingDialog;
import com.meltavio.freelance.ui.service.CertificateActivity;
import com.meltavio.freelance.ui.widget.ImageCellRecycler;
import com.meltavio.freelance.util.ActivityFace;
import com.meltavio.freelance.util.ActivityResult;
import com.meltavio.freelance.util.BitmapProvider;
import com.meltavio.freelance.util.UiUtil;
import com.meltavio.freelance.util.UserFace;
import com.plugin.util.FileUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class CertificateCell extends LinearLayoutCompat implements ActivityResult, ActivityFace, UserFace {

    private ViewGroup viewGroup;

    private ImageCellRecycler recycler = new ImageCellRecycler();

    private BaseActivity activity;

    private User user;

    public CertificateCell(Context context) {
        super(context);
    }

    public CertificateCell(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CertificateCell(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        viewGroup = (ViewGroup) findViewById(R.id.viewGroup_certificate);
        // onPre opens a dialog tagged "upload", which uploadBitmap later closes, both when the
        // file is null and after the request finishes.
        provider.setListener(new BitmapProvider.OnResultListener() {

            @Override
            public void onPre() {
                final LoadingDialog loadingDialog = new LoadingDialog();
                activity.showDialog(loadingDialog, "upload");
            }

            @Override
            public void onResult(final File bitmapFile) {
                uploadBitmap(bitmapFile);
            }
        });
        recycler.setOnSelectListener(new ImageCellRecycler.OnSelectListener() {
            @Override
            public void onListener(String iconUrl) {
                // An empty URL is treated as a request to add a new image rather than to view one.
                if (TextUtils.isEmpty(iconUrl)) {
                    sourceImage();
                } else {
                    Intent intent = new Intent();
                    intent.setClass(activity, CertificateActivity.class);
                    ArrayList<String> list = new ArrayList<>(user.getCertificates().size());
                    for (Attachment attachment : user.getCertificates()) {
                        list.add(attachment.getResource());
                    }
                    // The index is found by matching resource strings, so duplicate URLs resolve
                    // to the first match and an unmatched URL gives -1.
                    intent.putExtra("index", list.indexOf(iconUrl));
                    intent.putExtra("source", user.getCertificates());
                    // Sends the whole certificate list as "source"; the edited list comes back
                    // under "certificate".
                    activity.startActivityForResult(intent, 109);
                }
            }
        });
    }

    @Override
    public void init(BaseActivity src) {
        activity = src;
        provider.attach(activity);
    }

    private ActivityResult.OnResultReceive receive = new OnResultReceive() {
        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            // Every result is passed to the provider first, so camera and gallery results reach
            // it; only request 109 is handled here.
            provider.onActivityResult(requestCode, resultCode, data);
            if (requestCode == 109 && resultCode == Activity.RESULT_OK) {
                ArrayList<Attachment> attachments = data.getParcelableArrayListExtra("certificate");
                // Clears and refills the user's existing list in place instead of replacing it, so
                // other holders of that list see the change.
                user.getCertificates().clear();
                user.getCertificates().addAll(attachments);
                show();
            }
        }
    };

    @Override
    public ActivityResult.OnResultReceive getOnResultReceive() {
        return receive;
    }

    @Override
    public void init(User src) {
        user = src;
        show();
    }

    /**
     * Rebuilds every child view on each call: one per certificate, then a trailing add cell.
     */
    private void show() {
        viewGroup.removeAllViews();
        List<Attachment> strings = user.getCertificates();
        for (Attachment str : strings) {
            recycler.createView(str.getResource(), viewGroup);
        }
        recycler.createView(viewGroup);
    }

    private void sourceImage() {
        ImageSourceDialog sourceDialog = new ImageSourceDialog();
        sourceDialog.setOnClickListener(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (which == 0) {
                    provider.bitmapForCamera();
                } else {
                    provider.bitmapForPick();
                }
            }
        });
        activity.showDialog(sourceDialog, "source");
    }

    /**
     * Field initializers run during construction, so the provider already exists when
     * onFinishInflate sets its listener, even though it is declared further down.
     */
    private BitmapProvider provider = new BitmapProvider(800);

    /**
     * With no activity the temporary file is only deleted; a null file just closes the upload
     * dialog; otherwise the file is uploaded.
     */
    private void uploadBitmap(final File file) {
        if (activity == null) {
            FileUtils.deleteFile(file);
        } else if (file == null) {
            activity.dismiss("upload");
        } else {
            AttachmentAddController.FileParams params = new AttachmentAddController.FileParams();
            params.file = file;
            // Tags the upload as a certificate belonging to the user whose id is stored in
            // SharedPreferencesUtils.
            params.moduleType = "com.meltavio.common.domain.user.User";
            params.category = "certificate";
            params.workId = SharedPreferencesUtils.getUserId();
            AttachmentAddController controller = new AttachmentAddController();
            controller.setParams(params);
            controller.setCallback(new Callback<Attachment>() {
                @Override
                public void onSuccess(Attachment cache) {
                    user.getCertificates().add(cache);
                    // The local file is deleted after either outcome, because only the server copy
                    // is kept.
                    FileUtils.deleteFile(file);
                    activity.dismiss("upload");
                    show();
                }

                @Override
                public void onError(int code, String des) {
                    UiUtil.showNetError(activity, code, des);
                    FileUtils.deleteFile(file);
                    activity.dismiss("upload");
                }
            });
            controller.createRequest(activity.getRequestContainer());
        }
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        // The provider writes its state into a Bundle, which travels inside SavedState together
        // with the parent's state.
        Parcelable parcelable = super.onSaveInstanceState();
        SavedState ss = new SavedState(parcelable);
        Bundle bundle = new Bundle();
        provider.onSaveInstanceState(bundle);
        ss.bundle = bundle;
        return ss;
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        SavedState ss = (SavedState) state;
        super.onRestoreInstanceState(ss.getSuperState());
        // The bundle is restored only when present, so a null bundle is skipped.
        if (ss.bundle != null) {
            provider.onRestoreInstanceState(ss.bundle);
        }
    }

    /**
     * Writes the parent's state first and then the bundle, and the parcel constructor reads them
     * back in that same order.
     */
    public static class SavedState extends BaseSavedState {
        Bundle bundle;

        SavedState(Parcelable superState) {
            super(superState);
        }

        SavedState(Parcel in) {
            super(in);
            bundle = in.readBundle();
        }

        @Override
        public void writeToParcel(Parcel out, int flags) {
            super.writeToParcel(out, flags);
            out.writeBundle(bundle);
        }

        /**
         * Parcelable requires this CREATOR so the framework can rebuild SavedState from a parcel.
         */
        public static final Creator<SavedState> CREATOR = new Creator<SavedState>() {
            @Override
            public SavedState createFromParcel(Parcel in) {
                return new SavedState(in);
            }

            @Override
            public SavedState[] newArray(int size) {
                return new SavedState[size];
            }
        };
    }
}
