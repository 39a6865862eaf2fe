/*
 * A settings-row view for the user's avatar: tapping the row selects a new image, and tapping the
 * image opens it in a gallery. Image capture is handed to a BitmapProvider, which gets activity
 * results through the receiver returned by getOnResultReceive and hands a prepared File back
 * through its listener. UpdateIconController uploads that file. On success the new icon resource
 * and id go into the shared User, which UserDao saves, and a local broadcast announces the change.
 * The provider's own state is saved and restored together with the view's state.
 */
package com.meltavio.freelance.ui.mine.info;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.meltavio.framework.app.BaseActivity;
import com.meltavio.framework.net.Callback;
import com.meltavio.freelance.R;
import com.meltavio.freelance.dao.UserDao;
import com.meltavio.freelance.domain.User;
import com.meltavio.freelance.domain.common.Attachment;
import com.meltavio.freelance.engine.BroadcastUtils;
import com.meltavio.freelance.engine.UrlPathUtils;
import com.meltavio.freelance.image.GlideTool;
import com.meltavio.freelance.net.information.UpdateIconController;
import com.meltavio.freelance.ui.common.GalleryActivity;
import com.meltavio.freelance.ui.dialog.ImageSourceDialog;
import com.meltavio.freelance.ui.dialog.LoadingDialog;
import com.meltavio.freelance.util.ActivityFace;
import com.meltavio.freelance.util.ActivityResult;
import com.meltavio.freelance.util.BitmapProvider;
import com.meltavio.freelance.util.UiUtil;
import com.meltavio.freelance.util.UserFace;
import com.meltavio.freelance.widget.IosCellLayout;
import com.plugin.util.FileUtils;

import java.io.File;

public class IconCell extends IosCellLayout implements ActivityResult, UserFace, ActivityFace {
    private ImageView imageView;
    private BaseActivity activity;
    private User user;
    /**
     * The provider is built along with the view but is attached to the activity only in
     * init(BaseActivity).
     */
    private BitmapProvider provider = new BitmapProvider(800, 300);
    /**
     * Every activity result is forwarded unfiltered, and the provider matches the request codes.
     */
    private final OnResultReceive resultReceive = new OnResultReceive() {
        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            provider.onActivityResult(requestCode, resultCode, data);
        }
    };

    public IconCell(Context context) {
        super(context);
    }

    public IconCell(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public IconCell(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        imageView = (ImageView) findViewById(R.id.imageView_icon);
        // Taps on the row start image selection. Taps on the image go to its own listener below.
        // When showIcon makes the image unclickable, taps pass through to the row instead.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                sourceImage();
            }
        });
        imageView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (user == null || activity == null) {
                    return;
                }
                String title = getContext().getString(R.string.icon_gallery);
                Intent intent = GalleryActivity.makeIntent(getContext(), title,user.getIcon());
                activity.startActivity(intent);
            }
        });
        // onPre shows a loading dialog tagged "loading". Every path in uploadBitmap that still has
        // an activity dismisses that same tag.
        provider.setListener(new BitmapProvider.OnResultListener() {
            @Override
            public void onPre() {
                LoadingDialog loadingDialog = new LoadingDialog();
                activity.showDialog(loadingDialog, "loading");
            }

            @Override
            public void onResult(File file) {
                uploadBitmap(file);
            }
        });
    }

    @Override
    public OnResultReceive getOnResultReceive() {
        return resultReceive;
    }


    @Override
    public void init( User src) {
        user = src;
        showIcon(imageView);
    }

    @Override
    public void init( BaseActivity src) {
        // onPre calls activity.showDialog, so this must run before any image flow starts.
        activity = src;
        provider.attach(activity);
    }

    private void sourceImage() {

        if (activity != null) {
            ImageSourceDialog sourceDialog = new ImageSourceDialog();
            sourceDialog.setOnClickListener(new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Position 0 in the source dialog means the camera; any other position picks
                    // an existing image.
                    if (which == 0) {
                        provider.bitmapForCamera();
                    } else {
                        provider.bitmapForPick();
                    }
                }
            });
            activity.showDialog(sourceDialog, "source");
        }
    }

    private void uploadBitmap(final File file) {
        // Without an activity there is no dialog to dismiss, so the temporary file is only
        // removed. A null file means no image came back, so only the loading dialog is closed.
        if (activity == null) {
            FileUtils.deleteFile(file);
            return;
        }
        if (file == null) {
            activity.dismiss("loading");
            return;
        }
        UpdateIconController controller = new UpdateIconController();
        controller.setFile(file);
        controller.setCategory("icon");
        controller.setModuleType("com.meltavio.common.domain.user.User");
        controller.setWorkId(user.getId());
        controller.setCallback(new Callback<Attachment>() {
            @Override
            public void onSuccess(Attachment cache) {
                // The local User is updated only after the upload succeeds. The resource path and
                // the attachment id are both stored and saved before the view redraws.
                user.setIcon(cache.getResource());
                user.setIconId(cache.getId());
                UserDao.getInstance().insert(user);
                showIcon(imageView);
                // Listeners for USER_ICON_CHANGE receive the same resource and id that were just
                // saved.
                Intent intent = new Intent(BroadcastUtils.USER_ICON_CHANGE);
                intent.putExtra("icon", cache.getResource());
                intent.putExtra("iconId", cache.getId());
                LocalBroadcastManager.getInstance(getContext()).sendBroadcast(intent);
                // The temporary upload file is deleted on both success and error, so it is not
                // kept after the request ends.
                FileUtils.deleteFile(file);
                if (activity != null) {
                    activity.dismiss("loading");
                }
            }

            @Override
            public void onError(int code, String message) {
                UiUtil.showNetError(getContext(), code, message);
                FileUtils.deleteFile(file);
                if (activity != null) {
                    activity.dismiss("loading");
                }
            }
        });
        controller.createRequest(activity.getRequestContainer());
    }

    private void showIcon(ImageView imageView) {
        if (user != null) {
            String icon = user.getIcon();
            // With no icon the image becomes unclickable, so a tap reaches the row's selection
            // listener instead of opening the gallery on an empty path.
            if (TextUtils.isEmpty(icon)) {
                imageView.setClickable(false);
            } else {
                imageView.setClickable(true);
            }
            // An empty icon still goes through UrlPathUtils.iconPath and GlideTool; what then
            // appears depends on those helpers.
            GlideTool.displayCircleImage(imageView, UrlPathUtils.iconPath(icon));
        }
    }
    @Override
    protected Parcelable onSaveInstanceState() {
        // The default View state has no room for the provider's state, so that state goes into a
        // Bundle inside a custom SavedState.
        Parcelable superState = super.onSaveInstanceState();
        SavedState ss = new SavedState(superState);
        Bundle bundle = new Bundle();
        provider.onSaveInstanceState(bundle);
        ss.bundle = bundle;
        return ss;
    }
    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        // The cast expects the object produced by onSaveInstanceState above. The null check covers
        // a SavedState that has no bundle.
        SavedState ss = (SavedState) state;
        super.onRestoreInstanceState(ss.getSuperState());
        if (ss.bundle != null) {
            provider.onRestoreInstanceState(ss.bundle);
        }
    }

    /**
     * A Parcelable wrapper that writes the provider's Bundle after the superclass state. The
     * Parcel constructor reads it back in the same order.
     */
    public static class SavedState extends BaseSavedState{
        Bundle bundle;

        SavedState(Parcelable superState) {
            super(superState);
        }

        SavedState(Parcel source) {
            super(source);
            bundle=source.readBundle();
        }



        @Override
        public void writeToParcel(Parcel out, int flags) {
            super.writeToParcel(out, flags);
            out.writeBundle(bundle);
        }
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
