/*
 * Shows a RecyclerView list of FolderModel rows of three kinds: type 0 section labels, type 1
 * folders and type 2 sub folders. getItemViewType passes each row's type through as the view type,
 * and onCreateViewHolder picks the matching holder. All three holders inflate the same layout, and
 * each makes only its own section visible. onBindViewHolder fills in the text, picks a folder icon
 * from its number, and removes divider margins on the last row. Taps on folder and sub folder rows
 * go to the ItemClickListener with the adapter position.
 */
package com.ralrorex.sogosurvey.drawer.webSurveys.folderView;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.ralrorex.sogosurvey.R;
import com.ralrorex.sogosurvey.objects.FolderModel;
import com.ralrorex.sogosurvey.objects.FolderObject;
import com.ralrorex.sogosurvey.utils.ItemClickListener;

import java.util.ArrayList;

public class FoldersListAdapter extends RecyclerView.Adapter
{
    private Context context;
    private ItemClickListener clickListener;
    /**
     * The caller's list itself is stored, not a copy, so changes the caller makes show up once the
     * adapter is notified.
     */
    ArrayList<FolderModel> folderItemModel;

    public FoldersListAdapter(Context context, ArrayList<FolderModel> folderItemModel)
    {
        this.context = context;
        this.folderItemModel = folderItemModel;
    }

    @Override
    public int getItemCount()
    {
        return folderItemModel.size();
    }

    /**
     * Types 0–2 come back unchanged; any other value maps to -1, for which onCreateViewHolder has
     * no case.
     */
    @Override
    public int getItemViewType(int position)
    {
        // 0: folder type label, 1: folder, 2: sub folder
        switch (folderItemModel.get(position).type) {
            case FolderModel.FOLDER_TITLE_TYPE:
                return FolderModel.FOLDER_TITLE_TYPE;
            case FolderModel.FOLDER_TYPE:
                return FolderModel.FOLDER_TYPE;
            case FolderModel.SUB_FOLDER_TYPE:
                return FolderModel.SUB_FOLDER_TYPE;
            default:
                return -1;
        }
    }

    public void setClickListener(ItemClickListener itemClickListener)
    {
        // Holders read this field at tap time, so a listener set after rows are bound still
        // receives their clicks.
        this.clickListener = itemClickListener;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType)
    {
        // One layout serves every row kind; the holder constructor makes only its own section
        // visible.
        switch (viewType) {
            case FolderModel.FOLDER_TITLE_TYPE:
                View folderTypeView = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_folders_list_adapter, parent, false);
                return new FolderTypeViewHolder(folderTypeView);
            case FolderModel.FOLDER_TYPE:
                View folderView = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_folders_list_adapter, parent, false);
                return new FolderViewHolder(folderView);
            case FolderModel.SUB_FOLDER_TYPE:
                View subFolderView = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_folders_list_adapter, parent, false);
                return new SubFolderViewHolder(subFolderView);
        }
        return null;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position)
    {
        FolderModel folderModel = folderItemModel.get(position);
        // A null entry binds nothing, so the row keeps whatever content its holder already showed.
        if (folderModel == null) {
            return;
        }

        // The casts below depend on getItemViewType having returned this same type for the
        // position, so the holder class matches.
        switch (folderModel.type) {
            case FolderModel.FOLDER_TITLE_TYPE:
                String folderString = folderModel.folderLable;
                FolderTypeViewHolder folderTypeViewHolder = (FolderTypeViewHolder) holder;
                folderTypeViewHolder.tvFolderTypeText.setText(folderString);
                folderTypeViewHolder.rlFolderType.setBackgroundColor(context.getResources().getColor(R.color.folderStructureBackground));
                break;
            case FolderModel.FOLDER_TYPE:
                FolderObject folderObj = folderModel.folderObject;
                // Folder numbers 0–3 pick main, archived, trash and shared icons; any other number
                // also gets the shared icon.
                int folderNo = folderObj.getFolderNo();

                FolderViewHolder folderViewHolder = (FolderViewHolder) holder;
                folderViewHolder.tvFolderText.setText(folderObj.getFolderName());
                int[] fm = folderViewHolder.folderMargins;
                setMargins(folderViewHolder.viewFolder, fm[0], fm[1], fm[2], fm[3]);

                switch (folderNo) {
                    case 0://Main Folder
                        folderViewHolder.ivFolder.setImageResource(R.mipmap.ic_folder_main);
                        break;
                    case 1://Archived Folder
                        folderViewHolder.ivFolder.setImageResource(R.mipmap.ic_folder_archived);
                        break;
                    case 2://Trash Folder
                        folderViewHolder.ivFolder.setImageResource(R.mipmap.ic_folder_trash);
                        break;
                    case 3://Shared Folder
                        folderViewHolder.ivFolder.setImageResource(R.mipmap.ic_folder_shared);
                        // The shared folder row's divider view also has its margins set to zero.
                        setMargins(folderViewHolder.viewFolder, 0, 0, 0, 0);
                        break;
                    default:
                        folderViewHolder.ivFolder.setImageResource(R.mipmap.ic_folder_shared);
                        break;
                }
                // The last row's divider loses its margins; for example, with 5 items, only
                // position 4 takes this branch.
                if (position == folderItemModel.size()-1){
                    setMargins(folderViewHolder.viewFolder, 0, 0, 0, 0);
                }
                break;

            case FolderModel.SUB_FOLDER_TYPE:
                FolderObject fObj = folderModel.folderObject;
                SubFolderViewHolder subFolderViewHolder = (SubFolderViewHolder) holder;
                subFolderViewHolder.tvSubFolderText.setText(fObj.getFolderName());
                subFolderViewHolder.ivSubFolder.setImageResource(R.mipmap.ic_folder_shared);
                int[] sm = subFolderViewHolder.subFolderMargins;
                setMargins(subFolderViewHolder.viewSubFolder, sm[0], sm[1], sm[2], sm[3]);

                // Same last-row rule as for folders, applied to the sub folder divider.
                if (position == folderItemModel.size()-1){
                    setMargins(subFolderViewHolder.viewSubFolder, 0, 0, 0, 0);
                }
                break;
        }
    }

    /**
     * Margins change only when the view's layout params are MarginLayoutParams; otherwise nothing
     * happens. requestLayout makes the new margins take effect.
     */
    public void setMargins (View v, int l, int t, int r, int b) {
        if (v.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams p =
                    (ViewGroup.MarginLayoutParams) v.getLayoutParams();
            p.setMargins(l, t, r, b);
            v.requestLayout();
        }
    }

    private int[] getMargins(View v) {
        if (v.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams p = (ViewGroup.MarginLayoutParams) v.getLayoutParams();
            return new int[]{p.leftMargin, p.topMargin, p.rightMargin, p.bottomMargin};
        }
        return new int[4];
    }

    /**
     * Holder for section label rows; it sets no click listener, so label rows ignore taps.
     */
    public class FolderTypeViewHolder extends RecyclerView.ViewHolder
    {
        TextView tvFolderTypeText;
        RelativeLayout rlFolderType;

        public FolderTypeViewHolder(@NonNull View itemView)
        {
            super(itemView);
            rlFolderType = itemView.findViewById(R.id.rl_folderType);
            tvFolderTypeText = itemView.findViewById(R.id.tv_folderType);
            // Shows the label section of the shared layout.
            rlFolderType.setVisibility(View.VISIBLE);
        }
    }

    public class FolderViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener
    {
        TextView tvFolderText;
        ImageView ivFolder;
        RelativeLayout rlFolder;
        View viewFolder;
        int[] folderMargins;

        public FolderViewHolder(@NonNull View itemView)
        {
            super(itemView);
            viewFolder = itemView.findViewById(R.id.view_folder);
            folderMargins = getMargins(viewFolder);
            rlFolder = itemView.findViewById(R.id.rl_folder);
            tvFolderText = itemView.findViewById(R.id.tv_folderText);
            ivFolder = itemView.findViewById(R.id.iv_folderIcon);

            // Shows the folder section of the shared layout; the whole row view handles taps.
            rlFolder.setVisibility(View.VISIBLE);

            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view)
        {
            // Taps are dropped while no listener is set; getAdapterPosition may be
            // RecyclerView.NO_POSITION while the list is being changed.
            if (clickListener != null) {
                clickListener.onClick(view, getAdapterPosition());
            }
        }
    }

    public class SubFolderViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener
    {
        TextView tvSubFolderText;
        ImageView ivSubFolder;
        RelativeLayout rlSubFolder;
        View viewSubFolder;
        int[] subFolderMargins;

        public SubFolderViewHolder(@NonNull View itemView)
        {
            super(itemView);
            viewSubFolder = itemView.findViewById(R.id.view_subFolder);
            subFolderMargins = getMargins(viewSubFolder);
            rlSubFolder = itemView.findViewById(R.id.rl_subFolder);
            tvSubFolderText = itemView.findViewById(R.id.tv_subFolderText);
            ivSubFolder = itemView.findViewById(R.id.iv_subFolderIcon);

            // Shows the sub folder section of the shared layout; the whole row view handles taps.
            rlSubFolder.setVisibility(View.VISIBLE);

            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view)
        {
            // Same as for folders: taps are dropped while no listener is set, and the position
            // passed is the holder's current adapter position.
            if (clickListener != null) {
                clickListener.onClick(view, getAdapterPosition());
            }
        }
    }
}
