/*
 * A RecyclerView adapter for the navigation drawer's rows, each built from a DrawerItem that
 * supplies a title, an icon and a background resource. A tap on any row goes to
 * DrawerViewHolder.onClick. That method records the tapped position in rowIndex, forwards the row
 * view and position to the ItemClickListener given through setClickListener, and then rebinds
 * every row unless the position is 3 or 5. Binding reads only drawerMenuList, so a rebind shows
 * whatever the listener changed in those items.
 */
package com.ralrorex.sogosurvey.main;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.ralrorex.sogosurvey.R;
import com.ralrorex.sogosurvey.utils.ItemClickListener;

import java.util.ArrayList;

public class DrawerAdapter extends RecyclerView.Adapter<DrawerAdapter.DrawerViewHolder> {

    private Context context;
    private ArrayList<DrawerItem> drawerMenuList;

    public DrawerAdapter(Context context, ArrayList<DrawerItem> drawerMenuList) {
        this.context = context;
        this.drawerMenuList = drawerMenuList;
    }

    @NonNull
    @Override
    public DrawerViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // Passing parent with attachToRoot false applies the parent's layout params without adding
        // the view, which RecyclerView does itself.
        View view = inflater.inflate(R.layout.item_drawer_menu, parent, false);
        return new DrawerViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull DrawerViewHolder holder, int position) {
        holder.tvTitle.setText(drawerMenuList.get(position).getTitle());

        holder.ivIcon.setImageResource(drawerMenuList.get(position).getIcon());

        holder.llBackground.setBackgroundResource(drawerMenuList.get(position).getBackground());

    }


    @Override
    public int getItemCount() {
        return drawerMenuList.size();
    }

    class DrawerViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView tvTitle;
        ImageView ivIcon;
        LinearLayout llRowLayout, llBackground;

        public DrawerViewHolder(@NonNull View itemView) {
            super(itemView);
            llRowLayout = itemView.findViewById(R.id.ll_rowLayout);
            llBackground = itemView.findViewById(R.id.ll_background);
            tvTitle = itemView.findViewById(R.id.tv_drawerTitle);
            ivIcon = itemView.findViewById(R.id.iv_drawerIcon);

            // The listener sits on the whole row view, so a tap anywhere in it counts.
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // getAdapterPosition returns RecyclerView.NO_POSITION (-1) while adapter updates are
            // pending, and that value is stored and passed on as is.
            rowIndex = getAdapterPosition();

            // The listener runs before the refresh, so notifyDataSetChanged rebinds with any
            // changes it made.
            if (clickListener != null)
                clickListener.onClick(itemView, getAdapterPosition());
            // Rows 3 and 5 do not refresh the list
            if (rowIndex != 3 && rowIndex != 5)
                notifyDataSetChanged();
        }
    }

    /**
     * Holds the adapter position of the last tapped row, and is 0 until the first click.
     */
    int rowIndex;

    private ItemClickListener clickListener;

    /**
     * May be null: onClick checks for null before calling the listener, and the refresh still
     * happens without one.
     */
    public void setClickListener(ItemClickListener itemClickListener) {
        clickListener = itemClickListener;
    }

}
