/*
 * Fills a list view with one row per surah, using the parah row layout and its view ids. Each row
 * shows the id with a trailing dot, the id again after a dot, the English name in bold, and an
 * image picked by list position from the surah_names array. A recycled row has all of these set
 * again, and a new row is inflated only when none is passed.
 */
package com.belsavik.library.adapter;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.belsavik.library.R;
import com.belsavik.library.model.Surah;

import java.util.ArrayList;

public class SurahNamesListAdapter extends ArrayAdapter<Surah> {

    private ArrayList<Surah> surahList;
    private Context context;
    private Typeface gillsansFont,gillsansFontBold;
    public SurahNamesListAdapter(Context context, int textViewResourceId, ArrayList<Surah> items) {
        super(context, textViewResourceId, items);
        this.context = context;
        this.surahList=items;
        // Both typefaces are loaded from assets once here and reused for each row.
        this.gillsansFont=Typeface.createFromAsset(context.getAssets()
                , "fonts/Roboto-Regular.ttf");
        this.gillsansFontBold=Typeface.createFromAsset(context.getAssets()
                , "fonts/Roboto-BoldCondensed.ttf");
    }
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView;
        if (row==null) {
            //Inflate layout
            LayoutInflater inflater = (LayoutInflater) context.getSystemService( Context.LAYOUT_INFLATER_SERVICE );
            row = inflater.inflate( R.layout.toc_parah_names_row_layout, null );
        }
        TextView nameNumberText = (TextView) row.findViewById(R.id.parahNumberText);

        nameNumberText.setTypeface(gillsansFont);
        nameNumberText.setText((surahList.get(position).getId())+".");

        TextView nameText = (TextView) row.findViewById(R.id.parahText);
        TextView nameTotalAyasText=(TextView)row.findViewById(R.id.parahTotalAyatText);
        ImageView arabicName=(ImageView)row.findViewById(R.id.parahNameArabicImage);
        TypedArray surahNames = context.getResources().obtainTypedArray(R.array.surah_names);
        // The drawable is picked by list position, not by surah id, so row 0 takes the first
        // entry. The TypedArray is recycled right after the single read.
        arabicName.setImageDrawable(surahNames.getDrawable(position));
        surahNames.recycle();

        nameTotalAyasText.setTypeface(gillsansFont);
        // The id is repeated after a dot with no space: id 12 shows ".12".
        nameTotalAyasText.setText("."+surahList.get(position).getId());
        nameText.setTypeface(gillsansFontBold);
        nameText.setText(surahList.get(position).getEnglishName());

        return row;
    }
}
