/*
 * Runs a full-screen popup that lists one Admin followed by its children from AdminDao, so one
 * entry can be chosen as a filter. initForCity fills the list, resets the filter's child, updates
 * the title view and notifies the FilterTransfer. A tapped entry goes through changeTo, which
 * either clears the child (for the parent entry) or sets it (for any other entry), then dismisses
 * the popup. The constructor restores the parent and child saved in the JobFilter. preShow checks
 * the title view and dismissal unchecks it.
 */
package com.meltavio.freelance.ui.job;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.support.v4.content.res.ResourcesCompat;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.meltavio.freelance.R;
import com.meltavio.freelance.dao.common.AdminDao;
import com.meltavio.freelance.domain.common.Admin;
import com.meltavio.freelance.widget.FilterTextView;
import com.meltavio.tool.InflaterUtils;

import java.util.ArrayList;
import java.util.List;

public class AdminPopup extends PopupWindow {
    /**
     * A single object that is refilled by clone and also stored as the first list entry, so
     * changeTo can spot the parent entry by identity.
     */
    private Admin parent = new Admin();
    /**
     * Compared by identity; null means the parent itself is chosen.
     */
    private Admin child;
    /**
     * Holds the parent first, then its children in the order AdminDao returns them.
     */
    private final ArrayList<Admin> curAdmins = new ArrayList<>();
    private final FilterTransfer transfer;
    private final JobFilter filter;
    private final FilterTextView titleView;
    private final ViewGroup layoutContent;

    public AdminPopup(Context context, FilterTransfer transfer, JobFilter filter, final FilterTextView titleView) {
        super(context);
        this.transfer = transfer;
        this.filter = filter;
        this.titleView = titleView;

        // Read before initForCity, because initForCity clears the filter's child.
        Admin savedChild = filter.getChild();
        initForCity(filter.getParent());
        if (savedChild != null) {
            // Runs only after initForCity has set the parent, so the saved child is applied on top
            // of it.
            changeTo(savedChild);
        }

        View root = InflaterUtils.inflate(context, R.layout.popup_treasure_sort);
        setContentView(root);
        setWidth(WindowManager.LayoutParams.MATCH_PARENT);
        setHeight(WindowManager.LayoutParams.MATCH_PARENT);
        // The popup is neither focusable nor touchable outside; the back layout is the way to
        // close it.
        setFocusable(false);
        Resources resources = context.getResources();
        Resources.Theme theme = context.getTheme();
        Drawable drawable = ResourcesCompat.getDrawable(resources, android.R.color.transparent, theme);
        setBackgroundDrawable(drawable);
        setOutsideTouchable(false);

        View back = root.findViewById(R.id.layout_back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        layoutContent = (ViewGroup) root.findViewById(R.id.layout_content);
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                titleView.setChecked(false);
            }
        });
    }

    /**
     * A null admin is ignored. Passing the same id again while the list is filled returns early,
     * which keeps the current child and title.
     */
    public void initForCity(Admin admin) {
        if (admin == null) {
            return;
        }
        List<Admin> objects = curAdmins;
        if (objects.size() != 0 && parent.getId() == admin.getId()) {
            return;
        }

        // Copies the values into the held parent object instead of replacing it, so references to
        // parent stay valid.
        parent.clone(admin);
        if (parent.isValue()) {
            // An admin whose isValue is true is shown with the "全" prefix.
            parent.setName(String.format("全%s", parent.getName()));
        }
        objects.clear();
        objects.add(parent); // 将本身也放进列表
        List<Admin> list = AdminDao.getInstance().findChild(parent.getId());
        objects.addAll(list);
        // Posted because, when called from the constructor, layoutContent is not yet assigned; the
        // rebuild runs after construction on the current thread's looper.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                layoutContent.removeAllViews();
                for (Admin admin : curAdmins) {
                    addView(layoutContent, admin);
                }
            }
        });

        if (filter != null) {
            filter.setParent(parent);
            filter.setChild(null);
        }
        if (titleView != null) {
            titleView.setText(parent.getName());
            titleView.setFilter(false);
        }
        if (transfer != null) {
            transfer.filterChange();
        }

    }

    public void preShow() {
        titleView.setChecked(true);
    }

    /**
     * Picking the parent clears any child, and notifies only if a child had been set. Picking
     * another entry notifies only when it differs from the current child. Either way the title's
     * filter mark follows the choice.
     */
    private void changeTo(Admin admin) {
        if (admin == parent) {
            if (child != null) {
                child = null;
                if (filter != null) {
                    filter.setChild(null);
                }
                if (transfer != null) {
                    transfer.filterChange();
                }
                titleView.setText(parent.getName());
            }
            titleView.setFilter(false);
        } else {
            if (child != admin) {
                child = admin;
                if (filter != null) {
                    filter.setChild(child);
                }
                if (transfer != null) {
                    transfer.filterChange();
                }
                titleView.setText(child.getName());
            }
            child = admin;
            titleView.setFilter(true);
        }
    }

    private void addView(ViewGroup viewGroup, Admin admin) {
        TextView view = (TextView) InflaterUtils.inflate(viewGroup, R.layout.item_filter);
        view.setText(admin.getName());
        // The tag carries the Admin so the shared click listener knows which entry was tapped.
        view.setTag(admin);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Admin admin = (Admin) v.getTag();
                changeTo(admin);
                dismiss();
            }
        });
        viewGroup.addView(view);
    }
}
