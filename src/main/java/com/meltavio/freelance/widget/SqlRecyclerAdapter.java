/*
 * Shows the rows of an ObjectCursor in a RecyclerView and, once the cursor has any rows, adds one
 * footer row after them. Item count, view type and binding all compare the position with the
 * superclass count, so the footer sits at index count with type PROMPT. The footer holder comes
 * from createPromptHolder or a default CircleFooderView, and data holders come from
 * createDataHolder. While cursor.isAll() is false the bound footer animates and calls onEnd; once
 * it is true, the footer stops. DividerDecoration reads the same view types so that it draws
 * dividers only between data rows.
 */
package com.meltavio.freelance.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.meltavio.framework.object.ObjectCursor;
import com.meltavio.freelance.provider.ObjRecyclerAdapter;
import com.meltavio.freelance.provider.RecyclerViewHolder;
import com.meltavio.tool.DensityUtils;
import com.plugin.widget.scroll.CircleFooderView;

public abstract class SqlRecyclerAdapter<T,VH extends RecyclerViewHolder<T>> extends ObjRecyclerAdapter<T,RecyclerViewHolder<T>>{
    /**
     * Negative, so they cannot clash with the 0 returned for data rows; here only
     * DividerDecoration tests HEADER.
     */
    protected final static int PROMPT = -1000;
    protected final static int HEADER = -1001;

    public SqlRecyclerAdapter(ObjectCursor<T> cursor) {
        super(cursor, 2);
        this.cursor = cursor;
    }

    /**
     * Kept beside the superclass copy so isAll() can be read when the footer binds; swapCursor
     * keeps it current.
     */
    private ObjectCursor<T> cursor;

    @Override
    public int getItemCount() {
        int cursorCount = super.getItemCount();
        // An empty cursor gives 0, so the footer never shows alone; 10 rows give 11 items, with
        // the footer at position 10.
        if(cursorCount==0) return 0;
        return cursorCount+1;
    }

    /**
     * Hook, empty by default, called each time the footer is bound while isAll() is false.
     */
    protected void onEnd(){}

    @Override
    public void onBindViewHolder(RecyclerViewHolder<T> holder, int position) {
        final int cursorCount = super.getItemCount();
        // The footer is handled here and returns before the superclass bind runs.
        if(position>=cursorCount){
            onBindPromptHolder(holder,cursor.isAll());
            if(!cursor.isAll()){
                onEnd();
            }
            return;
        }
        super.onBindViewHolder(holder,position);
    }

    @Override
    public RecyclerViewHolder<T> onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerViewHolder<T> holder=null;
        switch (viewType){
            case PROMPT:
                holder = createPromptHolderOrDefault(parent);
                break;
            default: holder = createDataHolder(parent);
        }
        return holder;
    }

    @Override
    public int getItemViewType(int position) {
        final int cursorCount = super.getItemCount();
        if(position>=cursorCount){
            return PROMPT;
        }
        return 0;
    }

    @Override
    public ObjectCursor<T> swapCursor(ObjectCursor<T> newCursor) {
        cursor=newCursor;
        return super.swapCursor(newCursor);
    }

    /**
     * Extra bottom space in dp; with the default 0 the footer is 30dp tall with no padding.
     */
    protected int getMarginBottom() { return 0;}
    protected void onBindPromptHolder(RecyclerViewHolder holder,boolean isAll){
        if(holder instanceof PromptViewHolder){
            final  PromptViewHolder promptViewHolder=(PromptViewHolder)holder;
            // A recycled footer may have been shrunk by the end branch below, so padding and
            // height are reset whenever they differ: with getMarginBottom() 10 the target is 10dp
            // of padding and a 40dp height.
            if(promptViewHolder.mPromptView.getPaddingBottom()!=DensityUtils.dip2px(promptViewHolder.mPromptView.getContext(),getMarginBottom())
                    ||promptViewHolder.mPromptView.getLayoutParams().height!=DensityUtils.dip2px(promptViewHolder.mPromptView.getContext(),30+getMarginBottom())){
                final Context context=promptViewHolder.mPromptView.getContext();
                int paddingBottom = DensityUtils.dip2px(context, getMarginBottom());
                promptViewHolder.mPromptView.setPadding(0,0,0,paddingBottom);
                final int h=DensityUtils.dip2px(context,30+getMarginBottom());
                ViewGroup.LayoutParams layoutParams=new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,h);
                promptViewHolder.mPromptView.setLayoutParams(layoutParams);
            }
            if(isAll){
                promptViewHolder.mPromptView.stop(true,true);
                final String endMsg=endMsg();
                if(TextUtils.isEmpty(endMsg)){
                    final Context context=promptViewHolder.mPromptView.getContext();
                    ViewGroup.LayoutParams  layoutParams = promptViewHolder.mPromptView.getLayoutParams();
                    // With no end message the 30dp text area is removed, so 40dp becomes 10dp;
                    // setLayoutParams applies the changed height.
                    layoutParams.height-= DensityUtils.dip2px(context,30);
                    promptViewHolder.mPromptView.setLayoutParams(layoutParams);
                }else {
                    promptViewHolder.mPromptView.setEndMsg(endMsg);
                }
            }else {
                promptViewHolder.mPromptView.start();
            }
        }
    }

    protected String  endMsg(){
        return "";
    }

    /**
     * Returning null, the default, makes createPromptHolderOrDefault fall back to
     * defaultPromptHolder.
     */
    protected VH createPromptHolder(ViewGroup parent){
        return null;
    }
    private RecyclerViewHolder<T>  defaultPromptHolder(Context context){
        CircleFooderView mView = new CircleFooderView(context);
        final int h=DensityUtils.dip2px(context,30+getMarginBottom());
        ViewGroup.LayoutParams layoutParams=new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,h);
        mView.setPadding(0,0,0, DensityUtils.dip2px(context,getMarginBottom()));
        mView.setLayoutParams(layoutParams);
        return new PromptViewHolder<>(mView);
    }

    private RecyclerViewHolder<T> createPromptHolderOrDefault(ViewGroup parent) {
        RecyclerViewHolder<T> holder = createPromptHolder(parent);
        if(holder==null){
            holder = defaultPromptHolder(parent.getContext()) ;
        }
        return holder;
    }

    protected abstract VH createDataHolder(ViewGroup parent);

    public static class PromptViewHolder<T> extends RecyclerViewHolder<T>{
        CircleFooderView mPromptView;
        public PromptViewHolder(CircleFooderView itemView) {
            super(itemView);
            mPromptView=itemView;
        }

        /**
         * Left empty because the footer is bound through onBindPromptHolder instead.
         */
        @Override
        public void onBindViewHolder(T object) {

        }
    }

    /**
     * Reserves a gap through getItemOffsets and paints the drawable into it, over the children.
     */
    public static  class DividerDecoration extends RecyclerView.ItemDecoration {
        Drawable mDrawable;
        int mHeight=1;
        public DividerDecoration(Drawable drawable){
            mDrawable=drawable;
            // The drawable's intrinsic height replaces the default of 1 for both the gap and the
            // band.
            mHeight=mDrawable.getIntrinsicHeight();
        }


        @Override
        public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {

        }

        @Override
        public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
            if(mDrawable==null) return;
            final int left = parent.getPaddingLeft();
            final int right = parent.getPaddingRight();
            final int childSize = parent.getChildCount();



            final int w=parent.getWidth()-right;

            for (int i = 0; i < childSize; i++) {
                final View child = parent.getChildAt(i);
                if(!drawDivider(child, parent)){
                    continue;
                }
                RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) child.getLayoutParams();
                // The band ends at the child's top minus its top margin: top 200, margin 0 and
                // mHeight 2 give bounds 198 to 200, which is the reserved gap.
                final int top = child.getTop()-layoutParams.topMargin-mHeight;
                mDrawable.setBounds(left, top, w, top+ mHeight);
                mDrawable.draw(c);

            }
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            if(drawDivider(view,parent)){
                outRect.set(0,mHeight,0,0);
            }
        }

        /**
         * True only when this row and the row at the previous adapter position are both neither
         * HEADER nor PROMPT; position 0, or a row whose previous row has no attached holder, gets
         * no divider.
         */
        private boolean drawDivider(View view, RecyclerView parent) {
            RecyclerView.ViewHolder  holder=parent.getChildViewHolder(view);
            if(holder==null){
                return false;
            }

            boolean need = true;

            if(holder.getItemViewType()==HEADER||holder.getItemViewType()==PROMPT){
                need=false;
            }
            if(need){
                final int adapterPosition = holder.getAdapterPosition();

                holder=parent.findViewHolderForAdapterPosition(adapterPosition-1);
                if(holder==null||holder.getItemViewType()==PROMPT||holder.getItemViewType()==HEADER){
                    need=false;
                }
            }

            return need;
        }
    }

}
