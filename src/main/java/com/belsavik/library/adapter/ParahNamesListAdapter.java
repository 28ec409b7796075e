/*
 * Fills a list view with one row per parah, showing its id, its title in bold and an image taken
 * by list position from the parah_names array. getView reuses a recycled row when one is passed
 * and inflates the parah row layout otherwise. It then sets every field again, so nothing from a
 * recycled row's earlier use stays visible.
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
import com.belsavik.library.model.Parah;

import java.util.ArrayList;

public class ParahNamesListAdapter extends ArrayAdapter<Parah> {

    private ArrayList<Parah> parahList;
    private Context context;
    private Typeface gillsansFont,gillsansFontBold;
    public ParahNamesListAdapter(Context context, int textViewResourceId, ArrayList<Parah> items) {
        super(context, textViewResourceId, items);
        this.context = context;
        this.parahList=items;
        // Typefaces are read from assets once per adapter, not once per row.
        this.gillsansFont= Typeface.createFromAsset(context.getAssets()
                , "fonts/Roboto-Regular.ttf");
        this.gillsansFontBold= Typeface.createFromAsset(context.getAssets()
                , "fonts/Roboto-BoldCondensed.ttf");
    }
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView;
        if (row==null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService( Context.LAYOUT_INFLATER_SERVICE );
            // the adapter view adds the row itself, so it must not be attached here
            row  = inflater.inflate( R.layout.toc_parah_names_row_layout, parent, false );
        }


        TextView nameNumberText = (TextView) row.findViewById(R.id.parahNumberText);
        ImageView arabicName=(ImageView)row.findViewById(R.id.parahNameArabicImage);
        TypedArray parahNames = context.getResources().obtainTypedArray(R.array.parah_names);
        // The image index is the list position, not the parah id, so row 0 takes the first
        // drawable whatever its id. The TypedArray is recycled right after the read.
        arabicName.setImageDrawable(parahNames.getDrawable(position));
        parahNames.recycle();

        nameNumberText.setTypeface(gillsansFont);
        nameNumberText.setText((parahList.get(position).getId())+".");

        TextView nameText = (TextView) row.findViewById(R.id.parahText);
        TextView nameTotalAyasText=(TextView)row.findViewById(R.id.parahTotalAyatText);
        // The id appears a second time after a space and a dot: id 4 gives " .4".
        nameTotalAyasText.setText(" ."+parahList.get(position).getId());

        nameText.setTypeface(gillsansFontBold);
        nameText.setText(parahList.get(position).getTitle());

        return row;
    }
}
