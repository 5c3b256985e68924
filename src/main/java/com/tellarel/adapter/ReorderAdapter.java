/*
 * Backs a RecyclerView of actions that can be reordered by dragging; null entries in the list
 * render as header rows and every other entry as an action row. Binding, moving and dismissing all
 * work on the list passed in, which is the caller's own. The owning ControllCenterSettingActivity
 * supplies the last active position, which limits both the drag handles and the moves. Touching a
 * handle asks DragStartListener to start a drag, each drag step arrives through onItemMove, and
 * taps on the add icon go back to the activity with the row's current position.
 */
package com.tellarel.adapter;

import android.app.Activity;
import android.support.v4.view.MotionEventCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.tellarel.activity.ControllCenterSettingActivity;
import com.tellarel.datamodel.Action;
import com.tellarel.listener.DragStartListener;
import com.tellarel.listener.ItemTouchAdapter;
import com.control.appsforiphone.ios13.controlcenter.R;

import java.util.ArrayList;
import java.util.Collections;

public class ReorderAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements ItemTouchAdapter {

    private final DragStartListener dragListener;
    private ControllCenterSettingActivity settingActivity;
    private ArrayList<Action> actions = new ArrayList<>();

    private static final int TYPE_HEADER = 0;
    private static final int TYPE_ITEM = 1;

    public static class HeaderHolder extends RecyclerView.ViewHolder {
        public HeaderHolder(View itemView) {
            super(itemView);
        }
    }

    public static class ItemHolder extends RecyclerView.ViewHolder {
        public  final TextView titleView;
        public  final ImageView iconView;
        public  final ImageView handleView;
        public final ImageView addIcon;
        public final FrameLayout addIconContainer;

        public ItemHolder(View itemView) {
            super(itemView);
            titleView = (TextView) itemView.findViewById(R.id.item_tv_name);
            iconView= (ImageView) itemView.findViewById(R.id.item_iv_icon);
            addIcon = (ImageView) itemView.findViewById(R.id.item_add_icon);
            addIconContainer = (FrameLayout) itemView.findViewById(R.id.item_add_icon_container);
            handleView = (ImageView) itemView.findViewById(R.id.handle);
        }
    }

    public ReorderAdapter(Activity activity, DragStartListener dragListener, ArrayList<Action> actions) {
        // The activity passed in must be a ControllCenterSettingActivity, or this cast throws.
        settingActivity = (ControllCenterSettingActivity) activity;
        this.dragListener = dragListener;
        this.actions = actions;
    }



    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;

        if(viewType == TYPE_HEADER){
            view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_header, parent, false);
            return new HeaderHolder(view);
        } else {
            view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_main, parent, false);
            return new ItemHolder(view);
        }
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position){
        // Header rows have no views to bind, so only action rows are filled in.
        if(holder instanceof ItemHolder){
            final Action action = actions.get(position);
            final ItemHolder itemHolder = (ItemHolder) holder;

            itemHolder.titleView.setText(action.getTitle());
            itemHolder.iconView.setImageDrawable(action.getIcon());

            // only items up to the last active position can be dragged
            if(position > settingActivity.getLastActivePosition()){
                itemHolder.handleView.setVisibility(View.GONE);
            } else {
                itemHolder.handleView.setVisibility(View.VISIBLE);
                // Only a first finger down starts the drag, and returning false lets the touch
                // carry on to other handlers.
                itemHolder.handleView.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        if (MotionEventCompat.getActionMasked(event) ==
                                MotionEvent.ACTION_DOWN) {
                            dragListener.onStartDrag(holder);
                        }
                        return false;
                    }
                });
            }

            itemHolder.addIconContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read at click time because moves only call notifyItemMoved
                    // and do not rebind, so the position captured at bind time can be stale.
                    settingActivity.onAddIconClick(holder.getAdapterPosition());
                }
            });

            if(action.isAdded()){
                itemHolder.addIcon.setImageResource(respect.jardea.v7.appcompat.R.style.Base_ThemeOverlay_AppCompat_ActionBar);
            } else {
                itemHolder.addIcon.setImageResource(respect.jardea.v7.appcompat.R.style.Platform_ThemeOverlay_AppCompat_Dark);
            }
        }

    }

    @Override
    public int getItemViewType(int position) {
        // Null is the header marker, so a header must be stored as a null entry at its place in
        // the list.
        if(actions.get(position) == null){
            return TYPE_HEADER;
        } else {
            return TYPE_ITEM;
        }
    }

    @Override
    public void onItemDismiss(int position) {
        // Removes the entry from the shared list itself, so the caller's list loses it too.
        actions.remove(position);
        notifyItemRemoved(position);
    }

    @Override
    public boolean onItemMove(int fromPosition, int toPosition) {
        // Moves onto a target past the last active position are ignored but still return true. For
        // example, with a last active position of 3, a step from 2 to 3 swaps the two rows and
        // calls onActionsMoved, while a step from 3 to 4 leaves the list unchanged.
        if(toPosition <= settingActivity.getLastActivePosition()){
            Collections.swap(actions, fromPosition, toPosition);
            notifyItemMoved(fromPosition, toPosition);
            settingActivity.onActionsMoved();
        }

        return true;
    }

    @Override
    public int getItemCount() {
        return actions.size();
    }
}
