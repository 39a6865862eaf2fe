/*
 * Lets the user create a new project case or edit an existing one. A star case has three single
 * photos; an ordinary case has a growing list of photos. Edits collect in changeDTO, and
 * defaultDTO keeps the starting state so the back handler can ask before discarding. Photos arrive
 * from BitmapProvider as local files, and imageType, set just before the source dialog opens,
 * decides which slot a returned file fills. Submitting trims the texts, validates them with
 * isMust, then sends changeDTO through tokenManage for a new case or update for an existing one,
 * and local files still held in changeDTO are deleted on final destroy.
 */
package com.meltavio.freelance.ui.project;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.util.LongSparseArray;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.meltavio.framework.app.OnReceiverListener;
import com.meltavio.framework.net.Callback;
import com.meltavio.freelance.R;
import com.meltavio.freelance.app.BsfActivity;
import com.meltavio.freelance.domain.ProjectCase;
import com.meltavio.freelance.domain.common.Attachment;
import com.meltavio.freelance.engine.BroadcastUtils;
import com.meltavio.freelance.engine.UrlPathUtils;
import com.meltavio.freelance.image.GlideTool;
import com.meltavio.freelance.net.AbsRequestController;
import com.meltavio.freelance.net.CompareTokenManage;
import com.meltavio.freelance.net.entity.ResponseDTO;
import com.meltavio.freelance.net.project.ProjectCaseAddController;
import com.meltavio.freelance.net.project.ProjectCaseChangeController;
import com.meltavio.freelance.net.project.ProjectDetailController;
import com.meltavio.freelance.ui.common.GalleryActivity;
import com.meltavio.freelance.ui.dialog.DefaultDialog;
import com.meltavio.freelance.ui.dialog.ImageSourceDialog;
import com.meltavio.freelance.ui.dialog.LoadingDialog;
import com.meltavio.freelance.ui.widget.LocalImageCellRecycler;
import com.meltavio.freelance.util.BitmapProvider;
import com.meltavio.freelance.util.CardBoardUtil;
import com.meltavio.freelance.util.UiUtil;
import com.meltavio.tool.AppCompat;
import com.meltavio.tool.UrlUtil;
import com.plugin.util.FileUtils;
import com.plugin.widget.face.Cardboard;

import java.io.File;
import java.net.URI;
import java.util.ArrayList;
import java.util.List;

public class ProjectCaseAddActivity extends BsfActivity {
    private static final String INTENT_PROJECT = "project";
    private static final String INTENT_PROJECT_STAR = "star";
    /**
     * Slot codes kept in imageType: TYPE_NORMAL appends to the ordinary photo list, and each of
     * the other three replaces one star photo.
     */
    private static final int TYPE_NORMAL = 0;
    private static final int TYPE_STAR_WORK = 1;
    private static final int TYPE_STAR_PANORAMA = 2;
    private static final int TYPE_STAR_WATER = 3;

    /**
     * Intent for a new case. The star flag picks the layout and is copied into changeDTO. With no
     * INTENT_PROJECT extra, createContentView takes its new-case branch.
     */
    public static Intent makeIntent(Context context, boolean star) {
        Intent it = new Intent(context, ProjectCaseAddActivity.class);
        it.putExtra(INTENT_PROJECT_STAR, star);
        return it;
    }

    /**
     * Intent for editing. createContentView fetches the case again by id; until that fetch
     * returns, the parcel supplies only the id, the star flag and the initial apply-button state.
     */
    public static Intent makeIntent(Context context, ProjectCase projectCase) {
        Intent it = new Intent(context, ProjectCaseAddActivity.class);
        it.putExtra(INTENT_PROJECT, projectCase);
        return it;
    }

    /**
     * Case being edited; it is null in new-case mode, and most methods test it to tell the two
     * modes apart. Each successful detail fetch replaces it, and deleting a server image removes
     * that entry from its icon list.
     */
    private ProjectCase project;
    private TextView textViewOpinion;
    private EditText editTextName;
    private EditText editTextIntroduce;
    //普通型
    private ViewGroup viewGroup;
    //星级型
    private ImageView imageViewProjectWork;
    private ImageView imageViewProjectPanorama;
    private ImageView imageViewProjectWater;
    //提交
    private Button buttonApply;

    /**
     * Baseline for the back-button check. It is filled by clone from changeDTO: in new mode right
     * after setup, in edit mode on every successful fetch.
     */
    private final ProjectAddDTO defaultDTO = new ProjectAddDTO();
    /**
     * Current edits: name, introduce, star flag, file URIs of picked photos and ids of server
     * images to remove. It is not final because onRestoreInstanceState swaps in the saved copy.
     */
    private ProjectAddDTO changeDTO = new ProjectAddDTO();

    private LocalImageCellRecycler imageCellRecycler = new LocalImageCellRecycler();
    private BitmapProvider provider = new BitmapProvider(800);
    /**
     * 类型选择
     */
    private int imageType = TYPE_NORMAL;

    @Override
    protected void createContentView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_project_add);
        initNavigationBar(R.id.navigationBar);
        getActionBarProxy().setDisplayHomeAsUpEnabled(true);
        // A missing parcel yields null, which selects the new-case branch below.
        project = getIntent().getParcelableExtra(INTENT_PROJECT);
        if (project != null) {
            View cardboard = findViewById(R.id.cardboard);
            cardboard.setVisibility(View.VISIBLE);
            final Cardboard cb = (Cardboard) cardboard;
            // The cardboard is set to state 3 while the fetch runs. Success sets it to 98, and an
            // error lets CardBoardUtil map the error code.
            cb.setState(3);
            final ProjectDetailController controller = new ProjectDetailController();
            controller.setProjectId(project.getId());
            controller.setCallback(new Callback<ProjectCase>() {
                @Override
                public void onSuccess(ProjectCase cache) {
                    // The fetched case replaces the parcel and the form is refilled from it.
                    // defaultDTO is copied from changeDTO at this point, so the baseline also
                    // takes the star flag and any photos already picked.
                    project = cache;
                    changeDTO.setName(project.getName());
                    changeDTO.setIntroduce(project.getIntroduce());
                    defaultDTO.clone(changeDTO);


                    showOpinion();
                    showTitle();
                    showIntroduce();
                    showWork();
                    showPanorama();
                    showWater();
                    showNormal();
                    enabledApply();

                    cb.setState(98);
                }

                @Override
                public void onError(int code, String msg) {
                    CardBoardUtil.setState(cb, code);
                }
            });
            //每次打开都更新资料
            boolean star = project.isStar();
            changeDTO.setStar(star);
            if (star) {
                setTitle(R.string.star_project);
            } else {
                setTitle(R.string.ordinary_project);
            }
            // initView runs before the request is issued, so the views and listeners exist by the
            // time onSuccess refills them.
            initView(star);
            controller.createRequest(getRequestContainer());
            // Clears any notification posted under the PROJECT_CASE tag for this case id; the PASS
            // receiver does the same.
            AppCompat.cancelNotify(this, "PROJECT_CASE", project.getId());
            registerLocalReceiver(BroadcastUtils.PROJECT_CASE_PASS, new OnReceiverListener() {

                @Override
                public void onReceive(Context context, Intent intent) {
                    // Only broadcasts that name this case's id act; a broadcast without entityId
                    // reads as -1.
                    if (project.getId() == intent.getLongExtra("entityId", -1)) {
                        AppCompat.cancelNotify(ProjectCaseAddActivity.this, "PROJECT_CASE", project.getId());
                        //隐藏申请按钮
                        buttonApply.setVisibility(View.GONE);

                    }
                }
            });
            registerLocalReceiver(BroadcastUtils.PROJECT_CASE_REJECT, new OnReceiverListener() {

                @Override
                public void onReceive(Context context, Intent intent) {
                    if (project.getId() == intent.getLongExtra("entityId", -1)) {
                        // A rejection fetches the case again, and the success callback then
                        // rewrites the form, the baseline and the enabled state of the apply
                        // button.
                        controller.createRequest(getRequestContainer());
                    }
                }
            });
        } else {

            boolean star = getIntent().getBooleanExtra(INTENT_PROJECT_STAR, false);
            changeDTO.setStar(star);
            if (star) {
                setTitle(R.string.add_star_project);
            } else {
                setTitle(R.string.add_ordinary_project);
            }
            initView(star);
            defaultDTO.clone(changeDTO);

            showTitle();
            showIntroduce();
            showWork();
            showPanorama();
            showWater();
            showNormal();
        }
        // onPre shows a saving dialog tagged "save", and both outcomes of onResult dismiss it.
        provider.attach(this);
        provider.setListener(new BitmapProvider.OnResultListener() {
            @Override
            public void onPre() {
                LoadingDialog dialog = new LoadingDialog();
                dialog.setMsg("保存中...");
                showDialog(dialog, "save");
            }

            @Override
            public void onResult(File file) {
                // A null file means no image was produced, so only the dialog is closed and
                // changeDTO stays as it was.
                if (file == null) {
                    dismiss("save");
                } else {
                    switch (imageType) {
                        case TYPE_NORMAL: {
                            // Ordinary photos accumulate: each result is appended as a file URI
                            // and the whole cell list is rebuilt.
                            List<String> paths = changeDTO.getPaths();
                            paths.add(Uri.fromFile(file).toString());
                            showNormal();
                        }
                        break;
                        case TYPE_STAR_WORK: {
                            String pictureUrl = changeDTO.getWorkPhoto();
                            // A star slot holds one photo, so an earlier local pick is deleted
                            // from disk before its URI is replaced. Server photos never sit in
                            // changeDTO and are not touched.
                            if (!TextUtils.isEmpty(pictureUrl)) {
                                deleteLocalFile(pictureUrl);
                            }
                            changeDTO.setWorkPhoto(Uri.fromFile(file).toString());
                            showWork();
                        }
                        break;
                        case TYPE_STAR_PANORAMA: {
                            String pictureUrl = changeDTO.getPanoramaPhoto();
                            if (!TextUtils.isEmpty(pictureUrl)) {
                                deleteLocalFile(pictureUrl);
                            }
                            changeDTO.setPanoramaPhoto(Uri.fromFile(file).toString());
                            showPanorama();
                        }
                        break;
                        case TYPE_STAR_WATER: {
                            String pictureUrl = changeDTO.getWaterPhoto();
                            if (!TextUtils.isEmpty(pictureUrl)) {
                                deleteLocalFile(pictureUrl);
                            }
                            changeDTO.setWaterPhoto(Uri.fromFile(file).toString());
                            showWater();
                        }
                        break;
                    }
                    dismiss("save");
                }
            }
        });
    }

    /**
     * Looks up the shared text views, then wires only the layout of the current mode: the three
     * star image views, or the ordinary ViewGroup with its cell callbacks. Views of the other mode
     * stay null, and the show methods rely on that to skip them.
     */
    private void initView(boolean star) {
        textViewOpinion = (TextView) findViewById(R.id.textView_opinion);
        editTextName = (EditText) findViewById(R.id.editText_name);
        editTextIntroduce = (EditText) findViewById(R.id.editText_introduce);
        if (star) {

            View layoutStar = findViewById(R.id.layout_star);
            layoutStar.setVisibility(View.VISIBLE);
            View layoutExample = findViewById(R.id.layout_example);
            layoutExample.setVisibility(View.VISIBLE);
            imageViewProjectWork = (ImageView) findViewById(R.id.imageView_project_work);
            imageViewProjectWork.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // While editing is allowed, a tap picks a new photo for this slot; otherwise
                    // it opens the read-only gallery on the star photos.
                    if (hasChange()) {
                        sourceImage(TYPE_STAR_WORK);
                    } else {
                        galleryStar(TYPE_STAR_WORK);
                    }
                }
            });
            imageViewProjectPanorama = (ImageView) findViewById(R.id.imageView_project_panorama);
            imageViewProjectPanorama.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (hasChange()) {
                        sourceImage(TYPE_STAR_PANORAMA);
                    } else {
                        galleryStar(TYPE_STAR_PANORAMA);
                    }
                }
            });
            imageViewProjectWater = (ImageView) findViewById(R.id.imageView_project_water);
            imageViewProjectWater.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (hasChange()) {
                        sourceImage(TYPE_STAR_WATER);
                    } else {
                        galleryStar(TYPE_STAR_WATER);
                    }
                }
            });

        } else {
            viewGroup = (ViewGroup) findViewById(R.id.viewGroup);
            viewGroup.setVisibility(View.VISIBLE);
            imageCellRecycler.setOnCellListener(new LocalImageCellRecycler.OnCellListener() {
                @Override
                public void onListener(String path) {
                    // An empty path opens the image source dialog for a new ordinary photo; any
                    // other path opens the gallery on that photo.
                    if (TextUtils.isEmpty(path)) {
                        sourceImage(TYPE_NORMAL);
                    } else {
                        galleryOrdinary(path);
                    }
                }

                @Override
                public void onDel(final String path, final long id) {
                    if (!TextUtils.isEmpty(path)) {
                        DefaultDialog dialog = new DefaultDialog();
                        dialog.setSureTitle(ProjectCaseAddActivity.this.getString(R.string.delete));
                        dialog.setMsg(ProjectCaseAddActivity.this.getString(R.string.msg_verify_delete));
                        dialog.setOnPositiveListener(new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Server images, which are not file URIs, are only marked for
                                // removal by id and dropped from project's icon list. The loop
                                // breaks right after remove, so the changed list is not iterated
                                // further. Local images are deleted from disk and from changeDTO
                                // paths, and in both cases the cells are rebuilt.
                                if (!UrlUtil.isFileUri(path)) {
                                    // Only nonzero ids are recorded. LongSparseArray keys make a
                                    // repeated id count once.
                                    if (id != 0) {
                                        changeDTO.getRemoveIds().put(id, true);
                                    }
                                    for (Attachment attachment : project.getIcons()) {
                                        if (attachment.getId() == id) {
                                            project.getIcons().remove(attachment);
                                            break;
                                        }
                                    }
                                } else {
                                    List<String> paths = changeDTO.getPaths();
                                    File file = new File(URI.create(path));
                                    FileUtils.deleteFile(file);
                                    paths.remove(path);
                                }
                                showNormal();
                            }
                        });
                        showDialog(dialog, "delete");
                    }
                }
            });
        }

        buttonApply = (Button) findViewById(R.id.button_apply);
        // Same test as hasChange(). New and editable cases get the apply text with the button
        // enabled; otherwise the button is disabled with the checking text, and enabledApply
        // updates its enabled state after the fetch.
        if (project == null||project.hasChange()) {
            buttonApply.setText(R.string.apply_check);
            buttonApply.setEnabled(true);
        } else {
            buttonApply.setText(R.string.checking);
            buttonApply.setEnabled(false);
        }
        buttonApply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The texts are trimmed and written into changeDTO before isMust runs, so input
                // made only of whitespace fails validation.
                String name = editTextName.getText().toString().trim();
                changeDTO.setName(name);
                String introduce = editTextIntroduce.getText().toString().trim();
                changeDTO.setIntroduce(introduce);

                if (isMust()) {
                    if (project != null) {
                        changeProjectCase();
                    } else {
                        addProjectCase();
                    }

                }
            }
        });
    }

    /**
     * Builds the gallery list in the order panorama, water, work, skipping empty slots, and
     * records the chosen slot's index just before that slot is added. Example: panorama empty,
     * water and work set, type TYPE_STAR_WORK; water lands at 0, position becomes 1, work lands at
     * 1, so the gallery opens on work. Raw resources are used here (host false), not iconPath.
     */
    private void galleryStar(int type) {
        ArrayList<String> paths = new ArrayList<>();
        int position = 0;

        if (type == TYPE_STAR_PANORAMA) {
            position = paths.size();
        }
        addUrl(paths, getPanoramaUrl(false));

        if (type == TYPE_STAR_WATER) {
            position = paths.size();
        }
        addUrl(paths, getWaterUrl(false));

        if (type == TYPE_STAR_WORK) {
            position = paths.size();

        }
        addUrl(paths, getWorkUrl(false));

        String title = getString(R.string.star_project);
        Intent intent = GalleryActivity.makeIntent(this, title, paths, position);
        startActivity(intent);
    }

    private void addUrl(ArrayList<String> paths, String url) {
        if (!TextUtils.isEmpty(url)) {
            paths.add(url);
        }
    }

    /**
     * Lists server icon resources first and local paths after, the same order showNormal uses, and
     * opens the gallery on the tapped path string.
     */
    private void galleryOrdinary(String path) {
        ArrayList<String> pathList = new ArrayList<>();
        if (project != null) {
            List<Attachment> attachments = project.getIcons();
            if (attachments != null) {
                for (Attachment attachment : attachments) {
                    pathList.add(attachment.getResource());
                }
            }
        }
        pathList.addAll(changeDTO.getPaths());
        String title = getString(R.string.ordinary_project);
        Intent intent = GalleryActivity.makeIntent(this, title, pathList, path);
        startActivity(intent);
    }

    /**
     * True for new cases and whenever project.hasChange() is true. It gates text editing, photo
     * picking, the delete dialog's effect on cells and the extra add cell.
     */
    private boolean hasChange() {
        return project == null || project.hasChange();
    }

    /**
     * Rebuilds every cell on each call: server attachments with their ids, then local paths with
     * id 0, then, only while editable, the cell from the one-argument createView. In star mode
     * viewGroup stays null and nothing happens.
     */
    private void showNormal() {
        if (viewGroup != null) {
            List<String> paths = changeDTO.getPaths();
            viewGroup.removeAllViews();
            if (project != null) {
                List<Attachment> attachments = project.getIcons();
                if (attachments != null) {
                    for (Attachment attachment : attachments) {
                        imageCellRecycler.createView(attachment.getResource(), attachment.getId(), viewGroup, hasChange());
                    }
                }
            }
            for (String path : paths) {
                imageCellRecycler.createView(path, 0, viewGroup, hasChange());
            }
            if (hasChange()) {
                imageCellRecycler.createView(viewGroup);
            }
        }
    }

    private String getWorkUrl() {
        return getWorkUrl(true);
    }

    /**
     * A local pick in changeDTO takes precedence. Otherwise the server attachment's resource is
     * used, passed through UrlPathUtils.iconPath when host is true. With neither present the
     * result stays null or empty, which isMust reports as missing.
     */
    private String getWorkUrl(boolean host) {
        String path = changeDTO.getWorkPhoto();
        if (TextUtils.isEmpty(path)) {
            if (project != null) {
                Attachment attachment = project.getProjectWork();
                if (attachment != null) {
                    if (host) {
                        path = UrlPathUtils.iconPath(attachment.getResource());
                    } else {
                        path = attachment.getResource();
                    }
                }
            }
        }
        return path;
    }

    /**
     * Does nothing in ordinary mode, where the star image views were never looked up.
     */
    private void showWork() {
        if (imageViewProjectWork != null) {
            GlideTool.displayImage(imageViewProjectWork, getWorkUrl(), false);
        }
    }

    private String getPanoramaUrl() {
        return getPanoramaUrl(true);
    }

    /**
     * Same lookup as getWorkUrl(boolean), for the panorama slot.
     */
    private String getPanoramaUrl(boolean host) {
        String path = changeDTO.getPanoramaPhoto();
        if (TextUtils.isEmpty(path)) {
            if (project != null) {
                Attachment attachment = project.getProjectPanorama();
                if (attachment != null) {
                    if (host) {
                        path = UrlPathUtils.iconPath(attachment.getResource());
                    } else {
                        path = attachment.getResource();
                    }
                }
            }
        }
        return path;
    }

    private void showPanorama() {
        if (imageViewProjectPanorama != null) {
            GlideTool.displayImage(imageViewProjectPanorama, getPanoramaUrl(), false);
        }
    }

    private String getWaterUrl() {
        return getWaterUrl(true);
    }

    /**
     * Same lookup as getWorkUrl(boolean), for the water slot.
     */
    private String getWaterUrl(boolean host) {
        String path = changeDTO.getWaterPhoto();
        if (TextUtils.isEmpty(path)) {
            if (project != null) {
                Attachment attachment = project.getProjectWater();
                if (attachment != null) {
                    if (host) {
                        path = UrlPathUtils.iconPath(attachment.getResource());
                    } else {
                        path = attachment.getResource();
                    }
                }
            }
        }
        return path;
    }

    private void showWater() {
        if (imageViewProjectWater != null) {
            GlideTool.displayImage(imageViewProjectWater, getWaterUrl(), false);
        }
    }

    /**
     * Acts only in edit mode after a fetch. It follows project.hasChange() but leaves the button
     * text set in initView unchanged.
     */
    private void enabledApply() {
        if (project != null && buttonApply != null) {
            buttonApply.setEnabled(project.hasChange());
        }
    }

    /**
     * Shows the opinion behind a fixed prefix, and hides the view when the case has none.
     */
    private void showOpinion() {
        if (project != null && textViewOpinion != null) {
            String opinion = project.getOpinion();
            if (!TextUtils.isEmpty(opinion)) {
                textViewOpinion.setText(String.format("审核:%s", opinion));
                textViewOpinion.setVisibility(View.VISIBLE);
            } else {
                textViewOpinion.setVisibility(View.GONE);
            }
        }
    }

    /**
     * The field is editable only when hasChange(). An empty name leaves the current text in place
     * rather than clearing it, and a set name puts the caret at its end.
     */
    private void showTitle() {
        if (editTextName != null) {
            editTextName.setEnabled(hasChange());
            String name = changeDTO.getName();
            if (!TextUtils.isEmpty(name)) {
                editTextName.setText(name);
                editTextName.setSelection(name.length());
            }
        }
    }

    private void showIntroduce() {
        if (editTextIntroduce != null) {
            editTextIntroduce.setEnabled(hasChange());
            String introduce = changeDTO.getIntroduce();
            if (!TextUtils.isEmpty(introduce)) {
                editTextIntroduce.setText(introduce);
                editTextIntroduce.setSelection(introduce.length());
            }
        }
    }

    @Override
    protected boolean customBack() {
        // Copies the current texts into changeDTO, then compares it with defaultDTO. On any
        // difference it shows a discard dialog whose positive button finishes the activity, and
        // returns true; it returns false when nothing changed.
        boolean toast = false;
        // The typed texts count as edits too; an empty one is no text, as in the baseline.
        String name = editTextName.getText().toString().trim();
        changeDTO.setName(TextUtils.isEmpty(name) ? null : name);
        String introduce = editTextIntroduce.getText().toString().trim();
        changeDTO.setIntroduce(TextUtils.isEmpty(introduce) ? null : introduce);
        if (!defaultDTO.compare(changeDTO)) {
            DefaultDialog dialog = new DefaultDialog();
            dialog.setMsg(getString(R.string.msg_desert_edit));
            dialog.setOnPositiveListener(new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    finish();
                }
            });
            showDialog(dialog, "dialog");
            toast = true;
        }
        return toast;
    }

    /**
     * Every local copy still held in changeDTO is deleted when the activity is destroyed, unless it
     * is recreated with the saved changeDTO. Server images are not in changeDTO and are left alone.
     */
    @Override
    protected void onDestroy() {
        if (!isChangingConfigurations()) {
            List<String> paths = changeDTO.getPaths();
            for (String path : paths) {
                deleteLocalFile(path);
            }
            deleteLocalFile(changeDTO.getWorkPhoto());
            deleteLocalFile(changeDTO.getPanoramaPhoto());
            deleteLocalFile(changeDTO.getWaterPhoto());
        }
        super.onDestroy();
    }

    /**
     * Turns a file URI string back into a File and deletes it; a null or empty path returns false
     * without touching disk. Callers pass URIs made by Uri.fromFile in this class.
     */
    private boolean deleteLocalFile(String path) {
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        File file = new File(URI.create(path));
        FileUtils.deleteFile(file);
        return true;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwarded so the provider can complete a camera or pick request and then call onPre and
        // onResult.
        provider.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        provider.onSaveInstanceState(outState);
        // imageType must survive together with the provider state. Without it, a photo returned
        // after recreation would fall back to the field's initial TYPE_NORMAL.
        outState.putInt("imageType", imageType);
        outState.putParcelable("changeDTO", changeDTO);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        provider.onRestoreInstanceState(savedInstanceState);
        imageType = savedInstanceState.getInt("imageType");
        // The saved changeDTO replaces the one built in createContentView, and every section is
        // redrawn from it. defaultDTO is not part of the saved state.
        changeDTO = savedInstanceState.getParcelable("changeDTO");
        showOpinion();
        showTitle();
        showIntroduce();
        showWork();
        showPanorama();
        showWater();
        showNormal();
    }

    /**
     * Shows a loading dialog and runs update. On success it announces PROJECT_CASE_ING with the
     * case id through LocalBroadcastManager and finishes; on error it shows the network error and
     * closes the dialog. A false return from run closes the dialog right away.
     */
    private void changeProjectCase() {
        final LoadingDialog loadingDialog = new LoadingDialog();
        showDialog(loadingDialog, "change");
        boolean request = update.run(changeDTO, getRequestContainer(), new Callback<ResponseDTO>() {
            @Override
            public void onSuccess(ResponseDTO cache) {
                Intent intent = new Intent(BroadcastUtils.PROJECT_CASE_ING);
                intent.putExtra("entityId", project.getId());
                LocalBroadcastManager.getInstance(ProjectCaseAddActivity.this).sendBroadcast(intent);
                finish();
            }

            @Override
            public void onError(int code, String msg) {
                UiUtil.showNetError(ProjectCaseAddActivity.this, code, msg);
                loadingDialog.dismissAllowingStateLoss();
            }
        });
        if (!request) {
            loadingDialog.dismissAllowingStateLoss();
        }
    }

    /**
     * Builds the create request. The workController parameter changeDTO shadows the field, so the
     * controller is filled from the object run hands in. Type is 1 for star and 2 otherwise, and
     * only local paths are sent as icons.
     */
    private CompareTokenManage<ProjectAddDTO, ResponseDTO> tokenManage = new CompareTokenManage<ProjectAddDTO, ResponseDTO>() {

        @Override
        protected ProjectAddDTO generateUploadObj() {
            return new ProjectAddDTO();
        }

        @Override
        protected AbsRequestController<ResponseDTO> workController(
                String newToken, final ProjectAddDTO changeDTO) {
            ProjectCaseAddController controller = new ProjectCaseAddController();
            controller.setType(changeDTO.getStar() ? 1 : 2);
            controller.setName(changeDTO.getName());
            controller.setIntroduce(changeDTO.getIntroduce());
            controller.setIcons(changeDTO.getPaths());
            controller.setWorkPhoto(changeDTO.getWorkPhoto());
            controller.setPanoramaPhoto(changeDTO.getPanoramaPhoto());
            controller.setWaterPhoto(changeDTO.getWaterPhoto());
            controller.setToken(newToken);
            return controller;
        }
    };

    private void addProjectCase() {
        final LoadingDialog loadingDialog = new LoadingDialog();
        showDialog(loadingDialog, "upload");
        boolean request = tokenManage.run(changeDTO, getRequestContainer(), new Callback<ResponseDTO>() {
            @Override
            public void onSuccess(ResponseDTO cache) {
                // RESULT_OK tells the starting activity a case was created; the edit path
                // broadcasts instead.
                setResult(RESULT_OK);
                finish();
            }

            @Override
            public void onError(int code, String msg) {
                UiUtil.showNetError(ProjectCaseAddActivity.this, code, msg);
                loadingDialog.dismissAllowingStateLoss();
            }
        });
        if (!request) {
            loadingDialog.dismissAllowingStateLoss();
        }
    }

    /**
     * Builds the edit request with the same fields as tokenManage, plus the case id and the
     * removed ids. It reads project when invoked, so it needs edit mode, and apply calls
     * changeProjectCase only when project is non-null.
     */
    private CompareTokenManage<ProjectAddDTO, ResponseDTO> update = new CompareTokenManage<ProjectAddDTO, ResponseDTO>() {

        @Override
        protected ProjectAddDTO generateUploadObj() {
            return new ProjectAddDTO();
        }

        @Override
        protected AbsRequestController<ResponseDTO> workController(
                String newToken, final ProjectAddDTO changeDTO) {
            ProjectCaseChangeController controller = new ProjectCaseChangeController();
            controller.setProjectId(project.getId());
            controller.setType(changeDTO.getStar() ? 1 : 2);
            controller.setName(changeDTO.getName());
            controller.setIntroduce(changeDTO.getIntroduce());
            controller.setIcons(changeDTO.getPaths());
            controller.setWorkPhoto(changeDTO.getWorkPhoto());
            controller.setPanoramaPhoto(changeDTO.getPanoramaPhoto());
            controller.setWaterPhoto(changeDTO.getWaterPhoto());
            // Only the keys of removeIds are sent; the Boolean values are ignored.
            LongSparseArray<Boolean> removeSparse = changeDTO.getRemoveIds();
            ArrayList<Long> ids = new ArrayList<Long>();
            final int N = removeSparse.size();
            for (int i = 0; i < N; i++) {
                ids.add(removeSparse.keyAt(i));
            }
            controller.setRemoveIds(ids);
            controller.setToken(newToken);
            return controller;
        }
    };

    /**
     * Checks the name, then the introduce text, then the photos, stopping at the first gap with a
     * single toast; it returns true only when all pass. Star mode needs panorama, water and work,
     * each either local or on the server. Ordinary mode adds the server icons still in project to
     * the local paths: editing a case with two server images, deleting both and adding none gives
     * 0 + 0 and fails.
     */
    private boolean isMust() {
        boolean must = false;
        String name = changeDTO.getName();
        if (TextUtils.isEmpty(name)) {
            showShortToast(getString(R.string.msg_project_name_lost));
        } else {
            String introduce = changeDTO.getIntroduce();
            if (TextUtils.isEmpty(introduce)) {
                showShortToast(getString(R.string.msg_project_introduce_lost));
            } else {
                if (changeDTO.getStar()) {
                    if (TextUtils.isEmpty(getPanoramaUrl())) {
                        showShortToast(getString(R.string.msg_project_panorama_photo_lost));
                    } else if (TextUtils.isEmpty(getWaterUrl())) {
                        showShortToast(getString(R.string.msg_project_water_photo_lost));
                    } else if (TextUtils.isEmpty(getWorkUrl())) {
                        showShortToast(getString(R.string.msg_project_work_photo_lost));
                    } else {
                        must = true;
                    }
                } else {
                    int originalNum = project == null ? 0 :
                            (project.getIcons() == null ? 0 : project.getIcons().size());
                    List<String> paths = changeDTO.getPaths();
                    int localNum = paths.size();

                    if (originalNum + localNum == 0) {
                        showShortToast(getString(R.string.msg_project_image_lost));
                    } else {
                        must = true;
                    }

                }
            }
        }
        return must;
    }

    /**
     * imageType is set before the dialog so the later onResult routes the file to this slot.
     * Choice 0 uses the camera; any other choice picks an existing image.
     */
    private void sourceImage(int type) {
        imageType = type;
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
        showDialog(sourceDialog, "source");
    }

}
