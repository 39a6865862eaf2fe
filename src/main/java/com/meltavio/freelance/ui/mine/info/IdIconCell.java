/*
 * A form view holding two identity-document images, front and back. Each is loaded from the shared
 * User and can be replaced through one BitmapProvider, by camera or by picking a file. The back
 * flag records which side the current capture is for. It is set when the source dialog opens, read
 * when the upload is built and again when the result is applied, and kept through SavedState when
 * the view is recreated. Uploads go through AttachmentAddController, which also receives the id of
 * that side's previous attachment when one exists. checkValue requires both sides to be present.
 */
package com.meltavio.freelance.ui.mine.info;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.design.widget.Snackbar;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.meltavio.framework.app.BaseActivity;
import com.meltavio.framework.net.Callback;
import com.meltavio.freelance.R;
import com.meltavio.freelance.dao.UserDao;
import com.meltavio.freelance.domain.User;
import com.meltavio.freelance.domain.common.Attachment;
import com.meltavio.freelance.engine.UrlPathUtils;
import com.meltavio.freelance.engine.net.common.AttachmentAddController;
import com.meltavio.freelance.image.GlideTool;
import com.meltavio.freelance.ui.common.GalleryActivity;
import com.meltavio.freelance.ui.dialog.ImageSourceDialog;
import com.meltavio.freelance.ui.dialog.LoadingDialog;
import com.meltavio.freelance.util.ActivityFace;
import com.meltavio.freelance.util.ActivityResult;
import com.meltavio.freelance.util.BitmapProvider;
import com.meltavio.freelance.util.CheckFace;
import com.meltavio.freelance.util.UiUtil;
import com.meltavio.freelance.util.UserFace;
import com.plugin.util.FileUtils;

import java.io.File;

public class IdIconCell extends LinearLayout implements ActivityResult, UserFace,
        ActivityFace,
        CheckFace {
    /**
     * One provider serves both sides, so the back flag alone decides which side a finished capture
     * belongs to.
     */
    private BitmapProvider provider = new BitmapProvider(800);
    private ImageView imageView;
    private ImageView imageViewIdBack;
    /**
     * Every activity result is forwarded unfiltered to the provider.
     */
    private ActivityResult.OnResultReceive receive = new ActivityResult.OnResultReceive() {
        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            provider.onActivityResult(requestCode, resultCode, data);
        }
    };
    private User user;
    private BaseActivity activity;
    /**
     * false means the front of the document and true means the back.
     */
    private boolean back;

    public IdIconCell(Context context) {
        super(context);
    }

    public IdIconCell(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public IdIconCell(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        imageView = (ImageView) findViewById(R.id.imageView_idNo);
        imageView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // When a front image exists and isChange returns false, the tap opens the gallery;
                // an empty image or a changeable state starts a new selection instead.
                if(!TextUtils.isEmpty(user.getIdIcon())&&!isChange()){
                    String title=getContext().getString(R.string.idNo_icon);
                    Intent intent=GalleryActivity.makeIntent(getContext(),title,user.getIdIcon());
                    activity.startActivity(intent);
                }else{
                    sourceImage(false);
                }
            }
        });
        imageViewIdBack = (ImageView) findViewById(R.id.imageView_idNo_back);
        imageViewIdBack.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!TextUtils.isEmpty(user.getIdBackIcon())&&!isChange()){
                    String title=getContext().getString(R.string.idNoBack_icon);
                    Intent intent=GalleryActivity.makeIntent(getContext(),title,user.getIdBackIcon());
                    activity.startActivity(intent);
                }else{
                    sourceImage(true);
                }
            }
        });
        provider.setListener(new BitmapProvider.OnResultListener() {
            @Override
            public void onPre() {
                LoadingDialog loadingDialog=new LoadingDialog();
                activity.showDialog(loadingDialog,"loading");
            }

            @Override
            public void onResult(File file) {
                uploadBitmap(file);
            }
        });
    }

    @Override
    public void init(BaseActivity src) {
        activity = src;
        provider.attach(activity);
    }

    @Override
    public void setClickable(boolean clickable) {
        super.setClickable(clickable);
    }

    @Override
    public OnResultReceive getOnResultReceive() {
        return receive;
    }


    @Override
    public void init( User src) {
        user = src;
        show();
    }

    /**
     * True only when the certification is not personal and the personal state is neither 1 nor 2.
     * For example, state 0 with a non-personal certification gives true, and state 2 gives false.
     */
    private boolean isChange(){
        if(!user.getCertification().isPersonal()){
            int state=user.getCertification().getPersonalState();
            if(state!=1&&state!=2){
                return true;
            }
        }
        return false;
    }

    private void sourceImage(boolean back) {

        if (activity != null) {
            // The side is recorded before the dialog opens because the image arrives later through
            // the provider listener, after this method has returned.
            this.back=back;
            ImageSourceDialog sourceDialog=new ImageSourceDialog();
            sourceDialog.setOnClickListener(new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if(which==0){
                        provider.bitmapForCamera();
                    }else{
                        provider.bitmapForPick();
                    }
                }
            });
            activity.showDialog(sourceDialog,"source");
        }
    }

    private void show() {
        // Each side uses its own placeholder drawable, which is passed to GlideTool.
        GlideTool.displayImage(imageView, UrlPathUtils.iconPath(user.getIdIcon()), R.drawable
                .ic_id_no_face);
        GlideTool.displayImage(imageViewIdBack, UrlPathUtils.iconPath(user.getIdBackIcon()), R
                .drawable.ic_id_no_back);
    }

    void uploadBitmap(final File file) {
        if(activity==null){
            FileUtils.deleteFile(file);
            return;
        }
        if (file == null) {
            activity.dismiss("loading");
            return;
        }
        AttachmentAddController.FileParams params=new AttachmentAddController.FileParams();
        params.file=file;
        // The category, the attachment to replace and the fields updated on success all follow the
        // back flag, so each upload changes only its own side.
        if (back) {
            params.category="idNoBack";
        }else{
            params.category="idNo";
        }
        params.moduleType= "com.meltavio.common.domain.user.User";
        Long removeId ;
        if (back) {
            removeId=user.getIdBackIconId();
        }else{
            removeId=user.getIdIconId();
        }
        // A null or zero stored id means there is no previous attachment, and removeFileId stays
        // unset. For example, an idIconId of 42 is sent as "42".
        if(removeId!=null&&removeId!=0){
            params.removeFileId=removeId.toString();
        }
        params.workId=user.getId();
        AttachmentAddController controller = new AttachmentAddController(params);
        controller.setCallback(new Callback<Attachment>() {
            @Override
            public void onSuccess(Attachment cache) {
                // back is read again when the response arrives, so it must not change between
                // starting and finishing an upload.
                if (back) {
                    user.setIdBackIcon(cache.getResource());
                    user.setIdBackIconId(cache.getId());
                } else {
                    user.setIdIcon(cache.getResource());
                    user.setIdIconId(cache.getId());
                }
                UserDao.getInstance().insert(user);
                // Only the side just uploaded is redrawn, this time without a placeholder; the
                // other image stays as it is.
                String urlAll = UrlPathUtils.iconPath(cache.getResource());
                if (back) {
                    GlideTool.displayImage(imageViewIdBack, urlAll);
                } else {
                    GlideTool.displayImage(imageView, urlAll);
                }
                // Both outcomes remove the temporary file and close the loading dialog that onPre
                // opened.
                FileUtils.deleteFile(file);
                activity.dismiss("loading");
            }

            @Override
            public void onError(int code, String message) {
                UiUtil.showNetError(activity, code, message);
                FileUtils.deleteFile(file);
                activity.dismiss("loading");
            }
        });
        controller.createRequest(activity.getRequestContainer());
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        Parcelable superState = super.onSaveInstanceState();
        SavedState ss = new SavedState(superState);
        Bundle bundle = new Bundle();
        provider.onSaveInstanceState(bundle);
        ss.bundle = bundle;
        // The flag is stored as int 1 or 0 because SavedState writes it with writeInt, and on
        // restore 1 maps back to true.
        ss.type=back?1:0;
        return ss;
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        SavedState ss = (SavedState) state;
        super.onRestoreInstanceState(ss.getSuperState());
        if (ss.bundle != null) {
            provider.onRestoreInstanceState(ss.bundle);
        }
        back=ss.type==1;
    }

    @Override
    public boolean checkValue(View view) {
        // The front is checked first, so at most one Snackbar appears per call, and its action
        // reopens selection for the missing side.
        if(TextUtils.isEmpty(user.getIdIcon())){
            Snackbar.make(view, getResources().getString(R.string.msg_idNo_icon_lost), Snackbar
                    .LENGTH_SHORT)
                    .setAction(getResources().getString(R.string.upload), new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            sourceImage(false);
                        }
                    }).show();
           return false;
        }
        if(TextUtils.isEmpty(user.getIdBackIcon())){
            Snackbar.make(view, getResources().getString(R.string.msg_idNoBack_icon_lost), Snackbar
                    .LENGTH_SHORT)
                    .setAction(getResources().getString(R.string.upload), new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            sourceImage(true);
                        }
                    }).show();
          return false;
        }
        return true;
    }

    /**
     * The provider bundle is written first and the side flag second. The Parcel constructor reads
     * them back in that same order.
     */
    public static class SavedState extends BaseSavedState{
        Bundle bundle;
        int type;

        SavedState(Parcelable superState) {
            super(superState);
        }

        SavedState(Parcel source) {
            super(source);
            bundle=source.readBundle();
            type=source.readInt();
        }



        @Override
        public void writeToParcel(Parcel out, int flags) {
            super.writeToParcel(out, flags);
            out.writeBundle(bundle);
            out.writeInt(type);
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
