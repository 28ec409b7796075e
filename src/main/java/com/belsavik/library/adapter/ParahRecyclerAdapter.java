package com.belsavik.library.adapter;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.belsavik.library.R;
import com.belsavik.library.interfaces.OnItemClickListener;
import com.belsavik.library.model.Parah;

import java.util.ArrayList;

/**
 * Provide views to RecyclerView with data from parahList list.
 */
public class ParahRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements SectionIndexer{
    private static final String TAG = "CustomAdapter";
    private ArrayList<Parah> parahList;
    private Context context;
    private OnItemClickListener clickListener;
    private View mHeaderView;
    private final Typeface gillsansFont;
    private final Typeface gillsansFontBold;

    private static final int VIEW_TYPE_HEADER = 0;
    private static final int VIEW_TYPE_ITEM = 1;

    /**
     * Initialize the dataset of the Adapter.
     *
     * @param dataSet list containing the data to populate views to be used
     * by RecyclerView.
     */
    public ParahRecyclerAdapter(ArrayList<Parah> dataSet, Context context, OnItemClickListener listener,View headerView) {
        // The list is kept by reference, not copied, so later changes by the caller show up on the
        // next bind.
        this.parahList=dataSet;
        this.context=context;
        this.clickListener=listener;
        this.mHeaderView=headerView;
        // Both typefaces are loaded once here, so binding a row never reads the asset files again.
        gillsansFont= Typeface.createFromAsset(context.getAssets()
                , "fonts/Roboto-Regular.ttf");
        gillsansFontBold= Typeface.createFromAsset(context.getAssets()
                , "fonts/Roboto-BoldCondensed.ttf");
    }

    @Override
    public int getItemCount() {
           // One extra slot is counted for the header view when one is given.
           return mHeaderView == null ? parahList.size() : parahList.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        // Position 0 is the header slot when a header view was given. Parah i then sits at position
        // i + 1, and at position i without one.
        return position == 0 && mHeaderView != null ? VIEW_TYPE_HEADER : VIEW_TYPE_ITEM;
    }

    public void setClickListener(OnItemClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        RecyclerView.ViewHolder holder;
        if (viewType == VIEW_TYPE_HEADER) {
            holder = new HeaderViewHolder(mHeaderView);
        } else {
            View v = LayoutInflater.from(viewGroup.getContext())
                    .inflate(R.layout.toc_parah_names_row_layout, viewGroup, false);
            holder = new ViewHolder(v);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder( RecyclerView.ViewHolder viewHolder, final int position) {
        if (viewHolder instanceof ViewHolder) {     // only do something when it's ViewHolder.
            // Shift by one for the header: position 5 shows parahList index 4 (index 5 without one).
            final int index = mHeaderView == null ? position : position - 1;
            final Parah parah=parahList.get(index);
            ViewHolder holder = (ViewHolder)viewHolder;
            holder.getNameNumberText().setTypeface(gillsansFont);
            holder.getNameNumberText().setText(parah.getId()+".");

            // The drawable index is the list index, so parah_names must be ordered like parahList.
            TypedArray parahNames = context.getResources().obtainTypedArray(R.array.parah_names);
            holder.getArabicName().setImageDrawable(parahNames.getDrawable(index));
            parahNames.recycle();
            holder.getNameTotalAyasText().setTypeface(gillsansFont);
            holder.getNameTotalAyasText().setText("."+parah.getId());
            holder.getNameText().setTypeface(gillsansFontBold);
            holder.getNameText().setText(parah.getTitle());

        }
    }

    @Override
    public Object[] getSections() {
        // Each parah is its own section object.
        return (parahList.toArray());
    }

    @Override
    public int getPositionForSection(int sectionIndex)
    {
        return 0;
    }

    @Override
    public int getSectionForPosition(int pos)
    {
        // The header shifts positions by one. pos is then clamped to the list, so 40 in a 30-item
        // list reads index 29; each parah is its own section, so that index is returned.
        pos = Math.max(0, mHeaderView == null ? pos : pos - 1);
        if(pos>=parahList.size()-1)
            pos=parahList.size()-1;
        return pos;

    }

    static class HeaderViewHolder extends RecyclerView.ViewHolder {

        public HeaderViewHolder(View view) {
            super(view);
        }
    }
    /**
     * Provide a reference to the type of views that you are using (custom ViewHolder)
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        private final TextView nameNumberText, nameText,nameTotalAyasText;
        private final ImageView arabicName;
        private final View view;

        public ViewHolder(final View v) {
            super(v);
            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Log.d(TAG, "Element " + getLayoutPosition() + " clicked.");
                    if(clickListener!=null)
                        clickListener.onItemClick(v,getLayoutPosition() - (mHeaderView == null ? 0 : 1));

                }
            });

            view = v;
            nameNumberText = (TextView) v.findViewById(R.id.parahNumberText);
            nameText = (TextView) v.findViewById(R.id.parahText);
            nameTotalAyasText=(TextView)v.findViewById(R.id.parahTotalAyatText);
            arabicName=(ImageView)v.findViewById(R.id.parahNameArabicImage);
        }

        public TextView getNameNumberText() {
            return nameNumberText;
        }

        public TextView getNameText() {
            return nameText;
        }


        public TextView getNameTotalAyasText()
        {
            return nameTotalAyasText;
        }
        public ImageView getArabicName() {
            return arabicName;
        }
    }
}
