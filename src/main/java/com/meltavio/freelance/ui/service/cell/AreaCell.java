/*
 * Row that shows the user's service regions and lets them be edited. Regions are held as a list of
 * TreeMaps, each keyed by a JSON-encoded province Admin and mapping to that province's city
 * Admins. A click flattens this into Address pairs and opens ManageAreaExActivity with request
 * 108. The returned list is regrouped, uploaded through UpdateRegionsController, and stored and
 * redrawn only on success. Both init methods must run before clicks, checks or results, and
 * init(User) also needs onFinishInflate to have set textView.
 */
package com.meltavio.freelance.ui.service.cell;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.design.widget.Snackbar;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.meltavio.framework.app.BaseActivity;
import com.meltavio.framework.net.Callback;
import com.meltavio.freelance.R;
import com.meltavio.freelance.domain.User;
import com.meltavio.freelance.domain.common.Address;
import com.meltavio.freelance.domain.common.Admin;
import com.meltavio.freelance.net.service.UpdateRegionsController;
import com.meltavio.freelance.ui.dialog.LoadingDialog;
import com.meltavio.freelance.ui.service.ManageAreaExActivity;
import com.meltavio.freelance.util.ActivityFace;
import com.meltavio.freelance.util.ActivityResult;
import com.meltavio.freelance.util.CheckFace;
import com.meltavio.freelance.util.UiUtil;
import com.meltavio.freelance.util.UserFace;
import com.meltavio.freelance.widget.IosCellLayout;
import com.plugin.object.JsonHelp;

import java.util.ArrayList;
import java.util.Set;
import java.util.TreeMap;

public class AreaCell extends IosCellLayout implements ActivityResult, ActivityFace, UserFace, CheckFace {

    private TextView textView;

    private BaseActivity activity;

    private User user;

    public AreaCell(Context context) {
        super(context);
    }

    public AreaCell(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AreaCell(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        textView = (TextView) findViewById(R.id.textView_area);
        setOnClickListener(onClickListener);
    }

    @Override
    public void init(BaseActivity src) {
        activity = src;
    }

    @Override
    public void init(User src) {
        user = src;
        show();
    }

    /**
     * Acts only on request 108 with RESULT_OK; a cancelled pick or any other request leaves the
     * stored regions unchanged.
     */
    private ActivityResult.OnResultReceive receive = new OnResultReceive() {
        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            if (resultCode == Activity.RESULT_OK && requestCode == 108) {
                updateRegions(data);
            }
        }
    };

    @Override
    public ActivityResult.OnResultReceive getOnResultReceive() {
        return receive;
    }

    private final OnClickListener onClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent intent = new Intent();
            intent.setClass(activity, ManageAreaExActivity.class);
            // Requires init(User) to have run; a null region list simply sends an empty address
            // list.
            ArrayList<TreeMap<String, ArrayList<Admin>>> allRegions = user.getService().getTreeRegions();
            ArrayList<Address> addressArrayList = new ArrayList<>();
            if (allRegions != null) {
                Set<String> keySet;
                ArrayList<Admin> admins;
                for (TreeMap<String, ArrayList<Admin>> area : allRegions) {
                    keySet = area.keySet();
                    for (String str : keySet) {
                        // Each key is decoded back into the province that updateRegions encoded
                        // with JsonHelp.encode, and each city becomes one Address, so a province
                        // with 3 cities yields 3 entries.
                        Admin province = JsonHelp.decode(str, Admin.class);
                        admins = area.get(str);
                        for (Admin city : admins) {
                            Address address = new Address();
                            address.setProvince(province);
                            address.setCity(city);
                            addressArrayList.add(address);
                        }
                    }
                }
            }
            intent.putExtra("addresses", addressArrayList);
            // Started with request code 108, which receive checks for when the result comes back.
            activity.startActivityForResult(intent, 108);
        }
    };


    @Override
    public boolean checkValue(View view) {
        boolean isCheck = true;
        ArrayList<TreeMap<String, ArrayList<Admin>>> allRegions = user.getService().getTreeRegions();
        // A null or empty region list fails the check; the snackbar shows the text view's hint and
        // offers a select action that reuses the row's click listener.
        if (allRegions == null || allRegions.size() == 0) {
            isCheck = false;
            Snackbar.make(view, textView.getHint(), Snackbar.LENGTH_SHORT).
                    setAction(getResources().getString(R.string.select), onClickListener).show();
        }
        return isCheck;
    }

    private void show() {
        ArrayList<Admin> arrayList;
        // Joins the city names from every map, in list order, into one line, or shows an empty
        // line when there are no regions.
        ArrayList<TreeMap<String, ArrayList<Admin>>> allRegions = user.getService().getTreeRegions();
        if (allRegions == null) {
            textView.setText("");
        } else {
            arrayList = new ArrayList<>();
            for (TreeMap<String, ArrayList<Admin>> treeMap : allRegions) {
                for (ArrayList<Admin> temp : treeMap.values()) {
                    arrayList.addAll(temp);
                }
            }
            String str = listToString(arrayList);
            // When the joined text is exactly the literal 中国, the literal 全国 is displayed instead.
            if (TextUtils.equals(str, "中国")) {
                str = "全国";
            }
            textView.setText(str);
        }
    }

    /**
     * Joins the names with "、" and then drops the trailing separator; for example, names A and B
     * build "A、B、", which becomes "A、B". An empty list gives "".
     */
    private String listToString(ArrayList<Admin> adminList) {
        String str;
        int size = adminList.size();
        if (size == 0) {
            str = "";
        } else {
            StringBuilder stringBuilder = new StringBuilder();
            for (Admin admin : adminList) {
                stringBuilder.append(admin.getName());
                stringBuilder.append("、");
            }
            if (stringBuilder.length() > 1) {
                stringBuilder.deleteCharAt(stringBuilder.length() - 1);
            }
            str = stringBuilder.toString();
        }
        return str;
    }

    private boolean compare(Admin a, Admin b) {
        // Null on either side counts as a mismatch, so the first address always opens a new
        // province group.
        return a != null && b != null && a.getId() == b.getId();
    }

    /**
     * 更新服务区域
     */
    void updateRegions(Intent data) {
        // A null list does nothing; an empty list only shows a toast, and no request is sent.
        ArrayList<Address> arrayList = data.getParcelableArrayListExtra("addresses");
        if (arrayList != null) {
          if (arrayList.size() == 0) {
              Toast.makeText(getContext(), R.string.msg_service_area_not_empty, Toast.LENGTH_SHORT).show();
            } else {
              // The allChina flag defaults to false when absent and is passed unchanged to
              // setChina.
              boolean all = data.getBooleanExtra("allChina", false);
              ArrayList<TreeMap<String, ArrayList<Admin>>> regions = user.getService().getTreeRegions();
              final ArrayList<TreeMap<String, ArrayList<Admin>>> allRegions =
                      new ArrayList<TreeMap<String, ArrayList<Admin>>>();
              // A separate list is built here, before the request, leaving the user's list as is.
              // On success the rebuilt list is stored back.
              allRegions.clear();
              Admin province = null;
              ArrayList<Admin> adminList = new ArrayList<>();
              ArrayList<Admin> upload = new ArrayList<>();
              // Groups consecutive addresses that share a province id into one map. For example,
              // P1/a, P1/b, P2/c gives P1→[a,b] and P2→[c], with upload [a,b,c]. A province that
              // reappears later starts a new map, and addresses with a null province are left out
              // of both lists.
              if (arrayList.size() != 0) {
                  for (Address address : arrayList) {
                      if (null != address.getProvince()) {
                          if (!compare(province, address.getProvince())) {
                              if (null != province) {
                                  TreeMap<String, ArrayList<Admin>> treeMap = new TreeMap<>();
                                  treeMap.put(JsonHelp.encode(province), adminList);
                                  allRegions.add(treeMap);
                              }
                              province = address.getProvince();
                              adminList = new ArrayList<>();
                          }
                          adminList.add(address.getCity());
                          upload.add(address.getCity());
                      }
                  }
                  // Flushes the last open group, which the loop never closes on its own.
                  if (null != province) {
                      TreeMap<String, ArrayList<Admin>> treeMap = new TreeMap<>();
                      treeMap.put(JsonHelp.encode(province), adminList);
                      allRegions.add(treeMap);
                  }
              }
              final LoadingDialog loadingDialog = new LoadingDialog();
              activity.showDialog(loadingDialog, "loading");
              UpdateRegionsController controller = new UpdateRegionsController();
              // The server receives a flat list of cities; the grouping by province is kept only
              // locally.
              controller.setRegions(upload);
              controller.setChina(all);
              controller.setCallback(new Callback<Object>() {
                  @Override
                  public void onSuccess(Object cache) {
                      // The regrouped list replaces the user's regions only after the server
                      // accepts it, and show then redraws the row.
                      user.getService().setTreeRegions(allRegions);
                      show();
                      loadingDialog.dismissAllowingStateLoss();
                  }

                  @Override
                  public void onError(int code, String des) {
                      // On failure the user keeps the old regions and the row is not redrawn.
                      UiUtil.showNetError(activity, code, des);
                      loadingDialog.dismissAllowingStateLoss();
                  }
              });
              controller.createRequest(activity.getRequestContainer());
          }
        }
    }
}
