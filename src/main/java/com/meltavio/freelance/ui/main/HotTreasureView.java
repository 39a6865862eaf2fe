/*
 * Shows a grid of top-ranked user profiles for the current region, with a placeholder card whose
 * state reflects loading, empty and error results. initHot records the region and request
 * container, and request then fetches the list. The result either fills the grid through
 * HotAdapter, or leaves the grid hidden and only changes the card state. Clicking the card repeats
 * request with the stored region and container, and clicking a grid cell opens the detail screen
 * for that profile.
 */
package com.meltavio.freelance.ui.main;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.CharacterStyle;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.meltavio.framework.net.Callback;
import com.meltavio.framework.net.RequestContainer;
import com.meltavio.framework.text.VerticalImageSpan;
import com.meltavio.freelance.R;
import com.meltavio.freelance.dataitem.UserPost;
import com.meltavio.freelance.domain.User;
import com.meltavio.freelance.domain.common.Admin;
import com.meltavio.freelance.engine.ImageUtils;
import com.meltavio.freelance.engine.UrlPathUtils;
import com.meltavio.freelance.image.GlideTool;
import com.meltavio.freelance.local.LocalConfig;
import com.meltavio.freelance.net.treasure.HotListController;
import com.meltavio.freelance.provider.ArrayAdapter;
import com.meltavio.freelance.ui.treasure.TreasureDetailActivity;
import com.meltavio.freelance.util.UiUtil;
import com.plugin.widget.face.Cardboard;

import java.util.ArrayList;
import java.util.List;

public class HotTreasureView extends FrameLayout
{
    /**
     * Region last requested. Its id is set to -1 in onFinishInflate before any initHot call, and
     * initHot copies each new region into this same instance.
     */
    private Admin admin = new Admin();
    private GridView gridView;
    /**
     * Set by initHot and reused by every later request, including retries started from the card.
     */
    private RequestContainer container;
    private Cardboard cardboard;

    public HotTreasureView(Context context) {
        super(context);
    }

    public HotTreasureView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HotTreasureView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public HotTreasureView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        admin.setId(-1L);
        gridView = (GridView) findViewById(R.id.gridView_hot);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Each adapter item is a User; its id, favorite flag and type go into the detail
                // screen's intent.
                User treasure = (User) parent.getAdapter().getItem(position);
                Intent intent = TreasureDetailActivity.makeIntent(getContext(), treasure.getId(),
                        treasure.getFavoriteFlag(), treasure.getType());
                getContext().startActivity(intent);
            }
        });
        cardboard = (Cardboard) findViewById(R.id.cardboard);
        // Any card click retries with the stored region, whatever state the card reports.
        cardboard.setCardClickListener(new Cardboard.OnClickListener() {
            @Override
            public void onClick(Cardboard cardboard, int state) {
                request();
            }
        });
    }

    /**
     * Returns without a request when the region is null or when compare matches it against the
     * stored region. Repeated calls for the same region, such as repeated city-change broadcasts,
     * therefore do not reload the list.
     */
    public void initHot(Admin admin ,RequestContainer container) {
        if (admin == null) {
            return;
        }
        if (admin.compare(this.admin)){
            return;
        }
        this.admin.clone(admin);
        this.container = container;
        request();
    }

    /**
     * Puts the card in its loading state and hides the grid before requesting, so old rows are not
     * shown during the reload. Index 1 sends the region as the province. Index 2 sends the locally
     * stored province with the region as the city. Any other index sends neither.
     */
    private void request(){
        // loading
        cardboard.setState(3);
        gridView.setVisibility(GONE);
        HotListController hotListController = new HotListController();
        if (admin.getIndex()==1){
            hotListController.setProvince(admin);
        }else if (admin.getIndex()==2){
            hotListController.setProvince(LocalConfig.getInstance().getAdminInfo().getLocalProvince());
            hotListController.setCity(admin);
        }
        hotListController.setCallback(new Callback<ArrayList<User>>() {
            @Override
            public void onSuccess(ArrayList<User> cache) {
                // An empty list hides the grid and sets card state 0. A non-empty one sets state
                // 98, shows the grid and replaces its adapter with a new one built on the result.
                if (cache.size() == 0) {
                    cardboard.setState(0);
                    gridView.setVisibility(GONE);
                } else {
                    cardboard.setState(98);
                    gridView.setVisibility(VISIBLE);
                    gridView.setAdapter(new HotAdapter(getContext(), cache));
                }
            }

            @Override
            public void onError(int errorCode, String errorMsg) {
                // On error only the card state changes; the grid stays hidden from the start of
                // request.
                cardboard.setState(1);
            }
        });
        hotListController.createRequest(this.container);
    }

    /**
     * newView inflates the item layout and caches its child views in a Holder stored as the view's
     * tag, and bindView reads that tag back to fill the row.
     */
    private static class HotAdapter extends ArrayAdapter<User>{

        public HotAdapter(Context context, List<User> objects) {
            super(context, objects);
        }

        @Override
        public View newView(LayoutInflater inflater, User object, ViewGroup parent) {
            View view = inflater.inflate(R.layout.item_main_hot_treasure, parent, false);
            Holder holder = new Holder();
            holder.imageViewNo = (ImageView) view.findViewById(R.id.imageView_no);
            holder.imageViewIcon = (ImageView) view.findViewById(R.id.imageView_icon);
            holder.textViewName = (TextView) view.findViewById(R.id.textView_name);
            holder.textViewCertify = (TextView) view.findViewById(R.id.textView_certify);
            holder.textViewProfile = (TextView) view.findViewById(R.id.textView_profile);
            holder.textViewExp = (TextView) view.findViewById(R.id.textView_exp);
            holder.textViewType = (TextView) view.findViewById(R.id.textView_type);
            view.setTag(holder);
            return view;
        }

        /**
         * Fills a row from one User: the rank image comes from the row position, and the
         * experience text is formatted through the format_exp string resource.
         */
        @Override
        public void bindView(View view, Context context, User object, int position) {
            Holder holder = (Holder) view.getTag();
            holder.imageViewNo.setImageResource(resIdForPosition(position));
            GlideTool.displayCircleImage(holder.imageViewIcon, UrlPathUtils.iconPath(object.getIcon()));
            showName(context, object, holder.textViewName, holder.textViewCertify);
            UiUtil.showSkills(holder.textViewProfile, object.getService().getSkills());
            holder.textViewType.setText(UserPost.getPostName(object.getType()));
            holder.textViewExp.setText(context.getString(R.string.format_exp,object.getService().getExp()));
        }

        /**
         * Positions 0 to 4 each map to their own rank image, and every later position shares the
         * last one, so position 5 and position 7 both get ic_no_six.
         */
        private int resIdForPosition(int position){
            int resId;
            switch (position){
                case 0:
                    resId = R.drawable.ic_no_one;
                    break;
                case 1:
                    resId = R.drawable.ic_no_two;
                    break;
                case 2:
                    resId = R.drawable.ic_no_three;
                    break;
                case 3:
                    resId = R.drawable.ic_no_four;
                    break;
                case 4:
                    resId = R.drawable.ic_no_five;
                    break;
                default:
                    resId = R.drawable.ic_no_six;
                    break;
            }
            return resId;
        }

        private static class Holder{
            ImageView imageViewNo;
            ImageView imageViewIcon;
            TextView textViewName;
            TextView textViewCertify;
            TextView textViewProfile;
            TextView textViewExp;
            TextView textViewType;
        }
        /**
         * Builds a placeholder text with one " 1" pair per badge and covers each "1" with an image
         * span. The identity badge sits at index 1 and shows the company image when both the
         * company and personal flags are set. The skill badge sits at index 1 when alone and at
         * index 3 after an identity badge. For a company with a skill, the text is " 1 1" with
         * spans over 1..2 and 3..4.
         */
        private void showName(Context context,User object, TextView textViewName,TextView textViewCertify){
            textViewName.setText(object.getName());
            boolean personal = object.getCertification().isPersonal();
            boolean company = object.getCertification().isCompany();
            boolean skill = object.getCertification().isSkill();

            StringBuilder builder = new StringBuilder();
            // Index of the skill badge's character; it moves past the first pair when an identity
            // badge is present.
            int position = 1;
            if (personal || company){
                builder.append(" 1");
                position +=2;
            }
            if (skill){
                builder.append(" 1");
            }

            // With no badge the certify view is hidden; otherwise it is made visible again before
            // the text is set.
            if (builder.length()<=0){
                textViewCertify.setVisibility(GONE);
            }else {
                SpannableString spannable = new SpannableString(builder.toString());
                if (company) {
                    Drawable drawable = ImageUtils.getDrawable(context,R.drawable.ic_compay);
                    CharacterStyle style = new VerticalImageSpan(drawable);
                    spannable.setSpan(style, 1, 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                } else if (personal) {
                    Drawable drawable = ImageUtils.getDrawable(context,R.drawable.ic_personal);
                    CharacterStyle style = new VerticalImageSpan(drawable);
                    spannable.setSpan(style, 1, 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                if (skill) {
                    Drawable drawable = ImageUtils.getDrawable(context,R.drawable.ic_skill);
                    CharacterStyle style = new VerticalImageSpan(drawable);
                    spannable.setSpan(style, position, position+1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                textViewCertify.setVisibility(VISIBLE);
                textViewCertify.setText(spannable);
            }
        }

    }

}
