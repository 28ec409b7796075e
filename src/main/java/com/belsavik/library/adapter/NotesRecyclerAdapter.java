/*
 * Feeds a RecyclerView with one row per saved note (an Ayah), with an optional caller-supplied
 * header view at position 0. Item count, view type, binding, section lookup and click reporting
 * all apply the same one-slot shift when a header exists, so adapter positions and notesList
 * indexes differ by one. Binding finds the note's surah in surahList by id to show its English
 * name, and picks a name image from the surah_names array by surah number. Clicks reach the
 * OnItemClickListener as notesList indexes, with the header slot removed.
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

/**
 * Provide views to RecyclerView with data from notesList list.
 */
public class NotesRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements SectionIndexer{
    private static final String TAG = "CustomAdapter";
    /**
     * Notes to show, one row each; the caller's list is kept by reference, not copied.
     */
    private ArrayList<Ayah> notesList;
    private ArrayList<Surah> surahList;
    private Context context;
    private OnItemClickListener clickListener;
    /**
     * Null means no header; every position-to-index conversion in this class checks it.
     */
    private View mHeaderView;
    private final Typeface gillsansFont;
    private final Typeface gillsansFontBold;

    private static final int VIEW_TYPE_HEADER = 0;
    private static final int VIEW_TYPE_ITEM = 1;

    /**
     * Initialize the dataset of the Adapter.
     *
     * @param ayahList list containing the data to populate views to be used
     * by RecyclerView.
     */
    public NotesRecyclerAdapter(ArrayList<Ayah> ayahList, ArrayList<Surah> surahList, Context context,
                                OnItemClickListener listener,View headerView) {
        this.notesList=ayahList;
        this.context=context;
        this.surahList=surahList;
        this.clickListener=listener;
        this.mHeaderView=headerView;
        // The regular and bold condensed typefaces are read from assets once per adapter and
        // reused on every bind.
        gillsansFont= Typeface.createFromAsset(context.getAssets()
                , "fonts/Roboto-Regular.ttf");
        gillsansFontBold= Typeface.createFromAsset(context.getAssets()
                , "fonts/Roboto-BoldCondensed.ttf");
    }

    @Override
    public int getItemCount() {
           // One extra slot for the header: 5 notes give 6 items with a header and 5 without.
           return mHeaderView == null ? notesList.size() : notesList.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        // Position 0 is the header slot when a header view was given. Note i of notesList then sits
        // at position i + 1, and at position i without one.
        return position == 0 && mHeaderView != null ? VIEW_TYPE_HEADER : VIEW_TYPE_ITEM;
    }

    public void setClickListener(OnItemClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        RecyclerView.ViewHolder holder;
        if (viewType == VIEW_TYPE_HEADER) {
            // The same header View instance is wrapped, and it only ever fills position 0.
            holder = new HeaderViewHolder(mHeaderView);
        } else {
            View v = LayoutInflater.from(viewGroup.getContext())
                    .inflate(R.layout.toc_notes_row_layout, viewGroup, false);
            holder = new ViewHolder(v);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder( RecyclerView.ViewHolder viewHolder, final int position) {
        if (viewHolder instanceof ViewHolder) {     // only do something when it's ViewHolder.
            // Shift by one for the header: position 3 shows notesList index 2 (index 3 without one).
            final Ayah ayah=notesList.get(mHeaderView == null ? position : position - 1);
            ViewHolder holder = (ViewHolder)viewHolder;

            holder.getNameText().setTypeface(gillsansFontBold);
            // Linear search for the note's surah. Each non-matching entry before the match blanks
            // the name, and the match breaks the loop, so the text ends as the matched English
            // name. It ends empty if no surah id equals the note's surah number, and keeps the
            // recycled row's old text if surahList is empty.
            for(int i=0;i<surahList.size();i++)
            {
                if(surahList.get(i).getId()==ayah.getSurahNumber()){
                    holder.getNameText().setText(surahList.get(i).getEnglishName());

                    // Surah numbers count from 1 here while the drawable array counts from 0, so
                    // surah 3 reads entry 2. The TypedArray is recycled as soon as the one
                    // drawable is read.
                    TypedArray surahNames = context.getResources().obtainTypedArray(R.array.surah_names);
                    holder.getArabicName().setImageDrawable(surahNames.getDrawable(ayah.getSurahNumber()-1));
                    surahNames.recycle();
                    break;
                }
                else
                    holder.getNameText().setText("");
            }

            holder.getNumberText().setTypeface(gillsansFont);
            holder.getNumberText().setText(context.getString(R.string.ayah_number)+ayah.getNumber());

            holder.getNoteText().setTypeface(gillsansFont);
            // Shows the notes label, a colon and a space, then the note text.
            holder.getNoteText().setText(context.getString(R.string.notes)+": "+ayah.getNotes());


        }
    }

    @Override
    public Object[] getSections() {
        // Each note is its own section, so the section array is the notes list in order.
        return (notesList.toArray());
    }

    @Override
    public int getPositionForSection(int sectionIndex)
    {
        // Returns position 0 for any section index.
        return 0;
    }

    @Override
    public int getSectionForPosition(int pos)
    {
        // The header shifts positions by one. pos is then clamped to the list, so 12 in a 10-item
        // list reads index 9; each note is its own section, so that index is returned.
        pos = Math.max(0, mHeaderView == null ? pos : pos - 1);
        // On an empty list the bound is -1, so any pos becomes -1.
        if(pos>=notesList.size()-1)
            pos=notesList.size()-1;
        return pos;

    }

    /**
     * Wraps the header view; onBindViewHolder skips it, so it shows whatever the caller put in it.
     */
    static class HeaderViewHolder extends RecyclerView.ViewHolder {

        public HeaderViewHolder(View view) {
            super(view);
        }
    }
    /**
     * Provide a reference to the type of views that you are using (custom ViewHolder)
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        private final TextView numberText,nameText,noteText;
        private final ImageView arabicName;
        private final View view;

        public ViewHolder(final View v) {
            super(v);
            // The listener field is read at click time, so a later setClickListener also reaches
            // rows created earlier.
            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Log.d(TAG, "Element " + getLayoutPosition() + " clicked.");
                    // Layout position minus the header slot gives the notesList index: with a
                    // header, a tap on position 1 reports 0.
                    if(clickListener!=null)
                        clickListener.onItemClick(v,getLayoutPosition() - (mHeaderView == null ? 0 : 1));

                }
            });

            view = v;
            nameText = (TextView) v.findViewById(R.id.notesSurahNameText);
            arabicName=(ImageView) v.findViewById(R.id.notesSurahNameArabicImage);
            numberText = (TextView) v.findViewById(R.id.noteAyatNumberText);
            noteText=(TextView)v.findViewById(R.id.noteText);

        }

        public TextView getNumberText() {
            return numberText;
        }

        public TextView getNameText() {
            return nameText;
        }


        public TextView getNoteText()
        {
            return noteText;
        }
        public ImageView getArabicName() {
            return arabicName;
        }
    }
}
