/*
 * Shows the ayahs of a list as cards. Each card has the Arabic text, an optional translation and
 * notes, bookmark and notes markers, and the surah name image. Fonts are loaded from assets once
 * in the constructor and shared by all rows. Font size and the translation switches are read from
 * the SharedData singleton on every bind, so a notify call after a settings change shows the new
 * values. Each visibility is set in both branches because holders are recycled. Click and
 * context-menu listeners receive the layout position unshifted, so with a header the ayah at list
 * index i arrives as i + 1.
 */
package com.belsavik.library.adapter;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.util.Log;
import android.util.StateSet;
import android.util.TypedValue;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belsavik.library.R;
import com.belsavik.library.arabic.ArabicUtilities;
import com.belsavik.library.arabic.UrduUtilities;
import com.belsavik.library.interfaces.OnCreateContextMenuListener;
import com.belsavik.library.interfaces.OnItemClickListener;
import com.belsavik.library.model.Ayah;
import com.belsavik.library.model.SharedData;
import com.belsavik.library.util.Utils;
import com.belsavik.library.view.BubbleTextGetter;

import java.util.ArrayList;

/**
 * Lists ayahs below a header row, when one is given. Adapter position 0 is then the header, so item
 * i of ayahList sits at position i + 1.
 */
public class AyahRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements BubbleTextGetter {

    /**
     * Values returned by getItemViewType and matched in onCreateViewHolder to choose the holder
     * type.
     */
    private static final int VIEW_TYPE_HEADER = 0;
    private static final int VIEW_TYPE_ITEM = 1;


    private static final String TAG = "CustomAdapter";

    /**
     * Loaded once per adapter and reused on every bind, not created per row.
     */
    private final Typeface arabicFont, urduFont, gillsansFont;
    private ArrayList<Ayah> ayahList;
    private Context context;
    private OnItemClickListener clickListener;
    private OnCreateContextMenuListener contextMenuListener;
    private View mHeaderView;

    /**
     * Provide a suitable constructor (depends on the kind of dataset)
     */
    public AyahRecyclerAdapter(final ArrayList<Ayah> dataSet, Context context, final OnItemClickListener listener, final OnCreateContextMenuListener contextMenuListener, View headerView) {
        // The list is kept by reference, so later changes to it show after a notify call.
        ayahList = dataSet;
        this.context = context;
        this.clickListener = listener;
        this.contextMenuListener = contextMenuListener;
        this.mHeaderView = headerView;
        arabicFont = Typeface.createFromAsset(context.getAssets(), "fonts/me_quran22.ttf");
        gillsansFont = Typeface.createFromAsset(context.getAssets(), "fonts/Roboto-Regular.ttf");
        urduFont = Typeface.createFromAsset(context.getAssets(), "fonts/Aleem Urdu Unicode.ttf");
    }

    @Override
    public int getItemCount() {
        // The header adds one row, so 7 ayahs with a header give 8 positions.
        return mHeaderView == null ? ayahList.size() : ayahList.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        // Position 0 is the header row only when a header view was given.
        return (position == 0 && mHeaderView != null) ? VIEW_TYPE_HEADER : VIEW_TYPE_ITEM;
    }


    public void setClickListener(final OnItemClickListener clickListener) {
        this.clickListener = clickListener;
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        RecyclerView.ViewHolder holder;
        if (viewType == VIEW_TYPE_HEADER) {
            // Wraps the one header view; there is a single header position, so one holder serves
            // it.
            holder = new HeaderViewHolder(mHeaderView);
        } else {
            // Create a new view.
            View v = LayoutInflater.from(viewGroup.getContext())
                    .inflate(R.layout.ayah_row_layout, viewGroup, false);

            CardView view = (CardView) v.findViewById(R.id.ayah_card);

            // for Green Color when selected
            ColorDrawable colorDrawableSelected = new ColorDrawable(context.getResources().getColor(R.color.green_100));
            ColorDrawable colorDrawableNormal = new ColorDrawable(context.getResources().getColor(R.color.recycler_background));
            StateListDrawable stateListDrawable = new StateListDrawable();
            // StateListDrawable uses the first state set that matches, so selected or focused rows
            // get the green drawable. The wildcard matches any state and is added last; placed
            // earlier, it would hide the other two.
            stateListDrawable.addState(new int[]{android.R.attr.state_selected}, colorDrawableSelected);
            stateListDrawable.addState(new int[]{android.R.attr.state_focused}, colorDrawableSelected);
            stateListDrawable.addState(StateSet.WILD_CARD, colorDrawableNormal);
            // setBackground exists only from API 16, so older releases use setBackgroundDrawable.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                v.setBackgroundDrawable(stateListDrawable);
            } else {
                v.setBackground(stateListDrawable);
            }

            // Return a new holder instance
            holder = new AyahRecyclerAdapter.ViewHolder(v);
        }
        return holder;
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int position) {
        Log.d(TAG, "Element " + position + " set.");

        if (viewHolder instanceof ViewHolder) {
            // Read on each bind. Translation and notes text are drawn 2 sp smaller, for example 16
            // sp for a size of 18.
            int fontSize = SharedData.getInstance().getFontSize();

            // Minus one skips the header row at position 0, when there is one.
            final Ayah ayah = ayahList.get(mHeaderView == null ? position : position - 1);


            // Shows the bismillah block above the first ayah of every surah except 1 and 9. Ayah 1
            // of surah 2 shows it; ayah 1 of surah 1 and of surah 9 hide it.
            if (ayah.getNumber() == 1 && ayah.getSurahNumber() != 1 && ayah.getSurahNumber() != 9) {
                ((ViewHolder) viewHolder).getBissmillahImage().setVisibility(View.VISIBLE);
            } else {
                ((ViewHolder) viewHolder).getBissmillahImage().setVisibility(View.GONE);
            }

            // The array is indexed from 0 while surah numbers start at 1, so surah 1 uses index 0.
            // The TypedArray is recycled once the drawable is read.
            TypedArray surahNames = context.getResources().obtainTypedArray(R.array.surah_names);
            ((ViewHolder) viewHolder).getSurahNameImage().setImageDrawable(surahNames.getDrawable(ayah.getSurahNumber() - 1));
            surahNames.recycle();

            ((ViewHolder) viewHolder).ayatArabicText.setTypeface(arabicFont);
            ((ViewHolder) viewHolder).ayatArabicText.setTextSize(TypedValue.COMPLEX_UNIT_SP, fontSize);

            // Before API 16 the Arabic text is passed through ArabicUtilities.reshape first; later
            // releases get the stored text as it is.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                ((ViewHolder) viewHolder).ayatArabicText.setText(ArabicUtilities.reshape(ayah.getArabicText()));
            } else {
                ((ViewHolder) viewHolder).getAyatArabicText().setText(ayah.getArabicText());
            }
            ((ViewHolder) viewHolder).getAyatTranslationText1().setTextSize(TypedValue.COMPLEX_UNIT_SP, fontSize - 2);
            ((ViewHolder) viewHolder).getAyatTranslationText1().setTypeface(gillsansFont);


            // The translation stays empty unless both the show and enable switches are on, and an
            // empty translation hides its view.
            String translation = "";

            if (SharedData.getInstance().isShowTranslation() && SharedData.getInstance().isEnableTranslation()) {
                translation = ayah.getTranslation();
            }

            if (translation.equalsIgnoreCase("")) {
                ((ViewHolder) viewHolder).getAyatTranslationText1().setVisibility(View.GONE);
            } else {
                ((ViewHolder) viewHolder).getAyatTranslationText1().setVisibility(View.VISIBLE);
            }

            ((ViewHolder) viewHolder).getAyatTranslationText1().setText(Html.fromHtml(translation));
            // Before API 16, a translation containing Arabic letters is shown reshaped in the Urdu
            // font, replacing the HTML-parsed text set just above.
            if (UrduUtilities.hasArabicLetters(translation) && Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                translation = UrduUtilities.reshape(translation);
                ((ViewHolder) viewHolder).getAyatTranslationText1().setTypeface(urduFont);
                ((ViewHolder) viewHolder).getAyatTranslationText1().setText(UrduUtilities.reshape(translation));
            }


            ((ViewHolder) viewHolder).getAyatTranslationText2().setTextSize(TypedValue.COMPLEX_UNIT_SP, fontSize - 2);
            ((ViewHolder) viewHolder).getAyatTranslationText2().setTypeface(gillsansFont);
            String notes;
            // Missing or empty notes hide the second text view; otherwise it shows the notes
            // label, a colon and the notes.
            if (ayah.getNotes() == null || ayah.getNotes().equalsIgnoreCase("")) {
                notes = "";
                ((ViewHolder) viewHolder).getAyatTranslationText2().setVisibility(View.GONE);
            } else {
                notes = context.getString(R.string.notes) + ": " + ayah.getNotes();
                ((ViewHolder) viewHolder).getAyatTranslationText2().setVisibility(View.VISIBLE);
            }

            // Utils.IS_SPANNABLE decides whether notes are parsed as HTML or shown as plain text.
            if (Utils.IS_SPANNABLE) {
                ((ViewHolder) viewHolder).getAyatTranslationText2().setText(Html.fromHtml(notes));
            } else {
                ((ViewHolder) viewHolder).getAyatTranslationText2().setText(notes);
            }

            if (ayah.isBookmark()) {
                ((ViewHolder) viewHolder).getBookmarkImage().setVisibility(View.VISIBLE);
            } else {
                ((ViewHolder) viewHolder).getBookmarkImage().setVisibility(View.GONE);
            }

            // The notes icon follows the same null-or-empty test as the notes text.
            if (ayah.getNotes() == null || ayah.getNotes().equalsIgnoreCase("")) {
                ((ViewHolder) viewHolder).getNotesImage().setVisibility(View.GONE);
            } else {
                ((ViewHolder) viewHolder).getNotesImage().setVisibility(View.VISIBLE);
            }

        }
    }

    @Override
    public String getTextToShowInBubble(int pos) {
        // Position 0 is the header and shows "1". Any other position shows the number of the ayah
        // at ayahList index pos - 1, which is the ayah on that row; without a header, index pos.
        if (mHeaderView == null)
            return "" + ayahList.get(pos).getNumber();
        return pos > 0 ? ("" + ayahList.get(pos - 1).getNumber()) : "1";
    }

    /**
     * Holds the header view only; onBindViewHolder skips it through its instanceof test.
     */
    static class HeaderViewHolder extends RecyclerView.ViewHolder {
        public HeaderViewHolder(View view) {
            super(view);
        }
    }


    /**
     * An inner class, so its listeners read the adapter's clickListener and contextMenuListener at
     * event time, and setClickListener takes effect on rows already created.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        private final View view;
        private final TextView ayatArabicText;
        private final TextView ayatTranslationText1;
        private final TextView ayatTranslationText2;
        private final ImageView bookmarkImage, notesImage, surahName;
        private final RelativeLayout bissmillahImage;

        public ViewHolder(View v) {
            super(v);

            // Clicks are passed on only when a listener is set.
            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Log.d(TAG, "Element " + getLayoutPosition() + " clicked.");
                    if (clickListener != null) {
                        clickListener.onItemClick(v, getLayoutPosition());
                    }
                }
            });

            // The context-menu listener gets the same unshifted layout position as clicks.
            v.setOnCreateContextMenuListener(new View.OnCreateContextMenuListener() {
                @Override
                public void onCreateContextMenu(ContextMenu contextMenu, View view, ContextMenu.ContextMenuInfo contextMenuInfo) {
                    contextMenuListener.onCreateContextMenu(contextMenu, view, contextMenuInfo, getLayoutPosition());

                }
            });


            // Child views are looked up once per holder, not on each bind.
            view = v;
            bissmillahImage = (RelativeLayout) v.findViewById(R.id.bissmillah_container);
            ayatArabicText = (TextView) v.findViewById(R.id.rowAyatArabicText);
            ayatTranslationText1 = (TextView) v.findViewById(R.id.rowTranslationText1);
            ayatTranslationText2 = (TextView) v.findViewById(R.id.rowTranslationText2);
            bookmarkImage = (ImageView) v.findViewById(R.id.rowBookmarkImage);
            notesImage = (ImageView) v.findViewById(R.id.rowNotesImage);
            surahName = (ImageView) v.findViewById(R.id.bottom_surah_name_image);
        }


        public TextView getAyatArabicText() {
            return ayatArabicText;
        }

        public TextView getAyatTranslationText1() {
            return ayatTranslationText1;
        }

        public TextView getAyatTranslationText2() {
            return ayatTranslationText2;
        }

        public ImageView getBookmarkImage() {
            return bookmarkImage;
        }

        public ImageView getNotesImage() {
            return notesImage;
        }

        public ImageView getSurahNameImage() {
            return surahName;
        }

        public RelativeLayout getBissmillahImage() {
            return bissmillahImage;
        }
    }


}
