/*
 * Lists bookmarked ayahs below an optional header row. Each row shows the English and Arabic name
 * of the bookmark's surah and the ayah number. The surah is found by a linear search of surahList
 * on id, and the Arabic name image comes from the surah_names array at surah number minus one.
 * Unlike the ayah adapter, clicks are reported as indexes into bookmarkList, with the header
 * offset already subtracted. The SectionIndexer methods treat each bookmark as one section.
 */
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
import com.belsavik.library.model.Ayah;
import com.belsavik.library.model.Surah;

import java.util.ArrayList;

public class BookmarksRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements SectionIndexer {

    private static final int VIEW_TYPE_HEADER = 0;
    private static final int VIEW_TYPE_ITEM = 1;


    private static final String TAG = "CustomAdapter";

    /**
     * The regular face is used for the ayah number and the bold condensed face for the surah name;
     * both are loaded once per adapter.
     */
    private final Typeface gillsansFont, gillsansFontBold;
    private ArrayList<Ayah> bookmarkList;
    private ArrayList<Surah> surahList;
    private Context context;
    private OnItemClickListener clickListener;
    private View mHeaderView;

    /**
     * Provide a suitable constructor (depends on the kind of dataset)
     */
    public BookmarksRecyclerAdapter(final ArrayList<Ayah> dataSet, ArrayList<Surah> surahs, Context context, final OnItemClickListener listener, View headerView) {
        // Both lists are kept by reference.
        bookmarkList = dataSet;
        this.context = context;
        surahList = surahs;
        this.clickListener = listener;
        mHeaderView = headerView;
        gillsansFont = Typeface.createFromAsset(context.getAssets(), "fonts/Roboto-Regular.ttf");
        gillsansFontBold = Typeface.createFromAsset(context.getAssets(), "fonts/Roboto-BoldCondensed.ttf");
    }

    @Override
    public int getItemCount() {
        // The header adds one row to the bookmark count.
        return mHeaderView == null ? bookmarkList.size() : bookmarkList.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        // Position 0 is the header slot only when a header view was given.
        return (position == 0 && mHeaderView != null) ? VIEW_TYPE_HEADER : VIEW_TYPE_ITEM;
    }


    public void setClickListener(final OnItemClickListener clickListener) {
        this.clickListener = clickListener;
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        RecyclerView.ViewHolder holder;
        if (viewType == VIEW_TYPE_HEADER) {
            holder = new HeaderViewHolder(mHeaderView);
        } else {
            // Create a new view.
            View v = LayoutInflater.from(viewGroup.getContext())
                    .inflate(R.layout.toc_bookmarks_row_layout, viewGroup, false);

            // Return a new holder instance
            holder = new ViewHolder(v);
        }
        return holder;
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int position) {

        if (viewHolder instanceof ViewHolder) {

            // With a header, position 1 maps to bookmark 0.
            final Ayah ayah = bookmarkList.get(mHeaderView == null ? position : position - 1);
            ViewHolder vHolder = (ViewHolder) viewHolder;

            vHolder.getNameText().setTypeface(gillsansFontBold);
            // A non-matching entry clears the name. The first match sets the name and Arabic image
            // and stops the search, so with no match the name ends empty.
            for (int i = 0; i < surahList.size(); i++) {
                if (surahList.get(i).getId() == ayah.getSurahNumber()) {
                    vHolder.getNameText().setText(surahList.get(i).getEnglishName());
                    TypedArray surahNames = context.getResources().obtainTypedArray(R.array.surah_names);
                    vHolder.getArabicName().setImageDrawable(surahNames.getDrawable(ayah.getSurahNumber() - 1));
                    surahNames.recycle();
                    break;
                } else {
                    vHolder.getNameText().setText("");
                }
            }
            vHolder.getNumberText().setTypeface(gillsansFont);
            // The label string and the number are joined with no separator added here.
            vHolder.getNumberText().setText(context.getString(R.string.ayah_number) + ayah.getNumber());
        }
    }

    @Override
    public Object[] getSections() {
        // Each bookmark is one section, in list order.
        return bookmarkList.toArray();
    }

    @Override
    public int getPositionForSection(int sectionIndex) {
        // Every section maps to position 0.
        return 0;
    }

    @Override
    public int getSectionForPosition(int position) {
        // The position is shifted for the header, and any position at or past size - 1 is clamped
        // to the last bookmark. Each bookmark is its own section, so that index is returned.
        int pos;
        // Example with a header and 5 bookmarks: position 0 gives 0, position 3 gives 2, and
        // position 5 or any higher position gives 4. With no bookmarks the result is -1.
        position = Math.max(0, mHeaderView == null ? position : position - 1);
        if (position >= bookmarkList.size() - 1) {
            pos = bookmarkList.size() - 1;
        } else {
            pos = position;
        }
        return pos;
    }

    static class HeaderViewHolder extends RecyclerView.ViewHolder {
        public HeaderViewHolder(View view) {
            super(view);
        }
    }


    public class ViewHolder extends RecyclerView.ViewHolder {
        private final View view;
        private final TextView nameText, numberText;
        private final ImageView arabicName;

        public ViewHolder(View v) {
            super(v);

            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Log.d(TAG, "Element " + getLayoutPosition() + " clicked.");
                    if (clickListener != null) {
                        // Subtracts the header so the listener gets the bookmark index; with a
                        // header, row 1 reports 0.
                        clickListener.onItemClick(v, getLayoutPosition() - (mHeaderView == null ? 0 : 1));
                    }
                }
            });

            view = v;
            nameText = (TextView) v.findViewById(R.id.bookmarkSurahNameText);
            arabicName = (ImageView) v.findViewById(R.id.bookmarkSurahNameArabicImage);
            numberText = (TextView) v.findViewById(R.id.bookmarkAyatNumberText);
        }


        public TextView getNumberText() {
            return numberText;
        }

        public TextView getNameText() {
            return nameText;
        }

        public ImageView getArabicName() {
            return arabicName;
        }

    }


}
