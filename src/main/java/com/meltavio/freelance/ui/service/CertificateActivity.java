/*
 * Shows certificate attachments, received as a Parcelable list extra, in a swipeable pager and
 * lets the user delete the page on screen. The activity's attachments list and the adapter's dates
 * copy are kept in step: both are filled in createContentView and rebuilt together after a
 * successful delete. Deleting goes through a menu item, then a confirmation dialog, then an
 * AttachmentDelController request. That request's callback updates the list, the pager and the
 * result Intent handed back to the caller.
 */
package com.meltavio.freelance.ui.service;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.util.CircularArray;
import android.support.v4.view.MenuItemCompat;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.meltavio.framework.net.Callback;
import com.meltavio.freelance.R;
import com.meltavio.freelance.app.BsfActivity;
import com.meltavio.freelance.domain.common.Attachment;
import com.meltavio.freelance.engine.UrlPathUtils;
import com.meltavio.freelance.engine.net.common.AttachmentDelController;
import com.meltavio.freelance.image.GlideTool;
import com.meltavio.freelance.ui.dialog.DefaultDialog;
import com.meltavio.freelance.ui.dialog.LoadingDialog;
import com.meltavio.tool.InflaterUtils;
import com.meltavio.widget.PhotoView;

import java.util.ArrayList;

/**
 * 证书
 */
public class CertificateActivity extends BsfActivity {
    /**
     * SOURCE carries the attachment list and INDEX the page to open first.
     */
    public static final String SOURCE = "source";
    public static final String INDEX = "index";
    private ArrayList<Attachment> attachments;

    @Override
    protected void createContentView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_certificate);
        initNavigationBar(R.id.navigationBar);
        viewPager = (ViewPager) findViewById(R.id.viewPager);
        // Without a list, one blank Attachment goes into both lists so the pager has a page to
        // show. del returns early for it if it has no resource.
        attachments = getIntent().getParcelableArrayListExtra(SOURCE);
        if (attachments != null) {
            adapter.dates.addAll(attachments);
        } else {
            attachments = new ArrayList<>();
            Attachment item = new Attachment();
            attachments.add(item);
            adapter.dates.addAll(attachments);
        }
        viewPager.setAdapter(adapter);
        int index = getIntent().getIntExtra(INDEX, 0);
        viewPager.setCurrentItem(index);
        getActionBarProxy().setDisplayHomeAsUpEnabled(true);
        setTitle(R.string.certificate);
    }

    /**
     * Created with the activity instance, so it already exists when createContentView fills its
     * dates list.
     */
    private GalleryAdapter adapter = new GalleryAdapter();
    private ViewPager viewPager;
    /**
     * Kept so the success callback can disable deleting once no attachments remain; it stays null
     * until the options menu is created.
     */
    MenuItem delMenu;

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        // Item id 100 only opens a confirmation dialog; the delete request starts from that
        // dialog's positive button.
        delMenu = menu.add(0, 100, 0, "删除");
        delMenu.setIcon(R.drawable.ic_del);
        delMenu.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem menuItem) {
                msgDel();
                return true;
            }
        });
        MenuItemCompat.setShowAsAction(delMenu, MenuItem.SHOW_AS_ACTION_IF_ROOM);
        return true;
    }

    private void msgDel() {
        DefaultDialog defaultDialog = new DefaultDialog();
        defaultDialog.setSureTitle(getString(R.string.delete));
        defaultDialog.setMsg(getString(R.string.msg_certificate_del));
        defaultDialog.setOnPositiveListener(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                del();
            }
        });
        showDialog(defaultDialog, "msg");
    }

    private void del() {
        // The current page is checked against attachments, which has the same order as the
        // adapter's dates.
        final int index = viewPager.getCurrentItem();
        if (index < 0 || index >= attachments.size()) {
            return;
        }
        final Attachment attachment = attachments.get(index);
        final int position;
        // Chooses the page shown after the delete. Removing the last page moves back one; any
        // other removal keeps the same index, which then shows the next item. With 3 items,
        // deleting index 2 shows index 1, and deleting index 0 shows the old index 1 at new index
        // 0. With one item the result is -1, which ViewPager clamps to 0.
        if (index == attachments.size() - 1) {
            position = index - 1;
        } else {
            position = index;
        }
        // Entries with no resource send no request, and nothing changes.
        if (attachment == null || TextUtils.isEmpty(attachment.getResource())) {
            return;
        }
        // The loading dialog is shown under tag "del", and both callback branches dismiss that
        // same tag.
        LoadingDialog loadingDialog = new LoadingDialog();
        loadingDialog.setMsg("删除中,请稍后");
        showDialog(loadingDialog, "del");
        AttachmentDelController controller = new AttachmentDelController();
        ArrayList<Long> ids = new ArrayList<>();
        // The server call takes a list of ids; only the current attachment's id is sent.
        ids.add(Long.valueOf(attachment.getId()));
        controller.setIds(ids);
        controller.setCallback(new Callback<Object>() {
            @Override
            public void onSuccess(Object cache) {
                // index and position were captured before the request, so changing page while
                // waiting does not change which entry is removed.
                attachments.remove(index);
                adapter.dates.clear();
                adapter.dates.addAll(attachments);
                // Setting the adapter again makes the pager drop its pages and rebuild them from
                // the refilled dates list.
                viewPager.setAdapter(adapter);
                viewPager.setCurrentItem(position);
                // After every successful delete, the full remaining list goes back under
                // "certificate" with RESULT_OK.
                Intent data = new Intent();
                data.putExtra("certificate", attachments);
                setResult(RESULT_OK, data);
                if (attachments.size() == 0 && delMenu != null) {
                    delMenu.setEnabled(false);
                }
                dismiss("del");
            }

            @Override
            public void onError(int code, String message) {
                // Code 1000 shows a fixed string resource; any other code shows the message text
                // from the callback.
                if (code == 1000) {
                    showShortToast(getString(R.string.msg_net_error));
                } else {
                    showShortToast(message);
                }
                dismiss("del");
            }
        });
        putRequest(controller);
    }

    private class GalleryAdapter extends PagerAdapter {
        /**
         * The pager's own copy of the attachments. It is cleared and refilled rather than shared
         * with the activity's list.
         */
        private ArrayList<Attachment> dates = new ArrayList<>();
        private CircularArray<PhotoView> array = new CircularArray<>();


        @Override
        public int getCount() {
            return dates.size() == 0 ? 1 : dates.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            PhotoView imageView = null;
            // When dates is empty, getCount still reports one page, and position 0 returns null
            // here without adding a view.
            if (dates.size() <= position) {
                return imageView;
            }
            // A null entry is replaced by a fresh Attachment, so getResource can still be called
            // on it.
            Attachment item = dates.get(position);
            if (item == null) {
                item = new Attachment();
            }
            try {
                // A pooled view that still has a parent is thrown away by throwing into the catch
                // block, which inflates a new view instead.
                if (!array.isEmpty()) {
                    imageView = array.popFirst();
                    ViewGroup parent = (ViewGroup) imageView.getParent();
                    if (parent != null) {
                        throw new Exception();
                    }
                } else {
                    imageView = (PhotoView) InflaterUtils.inflate(container, R.layout.item_gallery_image);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
                imageView = (PhotoView) InflaterUtils.inflate(container, R.layout.item_gallery_image);
            }
            // Every resource goes through UrlPathUtils.iconPath before loading, with no file-URI
            // check.
            String resource = UrlPathUtils.iconPath(item.getResource());
            GlideTool.displayImage(imageView, resource);
            // When a view leaves the window it goes back into array, which refills the pool after
            // destroyItem removes it.
            imageView.setOnAttachedWindowListener(new PhotoView.OnAttachedWindowListener() {
                @Override
                public void onAttachedState(PhotoView photoView, boolean attached) {
                    if (!attached) {
                        array.addLast(photoView);
                    }
                }
            });
            container.addView(imageView);
            return imageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            PhotoView photoView = (PhotoView) object;
            container.removeView(photoView);
        }
    }
}
