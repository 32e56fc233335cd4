/*
 * Adapter for the store list. Each row shows an item's sort key as its name, a flag image chosen
 * by the item's label, and a radio button that is checked only on the selected position. The
 * constructor builds a table from label strings to flag drawables. getView inflates rows once and
 * reuses them through a CountryViewHolder kept in the row's tag. setSelectedPosition moves the
 * check for rows bound after the call.
 */
package com.calnovo.samsung.android.view.settings;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.calnovo.samsung.android.R;
import com.calnovo.samsung.android.api.model.CatalogItem;

import java.util.HashMap;
import java.util.List;

public class CountryListAdapter extends ArrayAdapter
{

    private static final String TAG = CountryListAdapter.class.getSimpleName();
    /**
     * The same list handed to the superclass; getView reads rows from it by position.
     */
    private final List countries;
    /**
     * Position whose radio button is checked; at most one row matches it.
     */
    private int selectedIndex;
    /**
     * Label string to drawable resource id; several labels may share one flag.
     */
    private HashMap flagMap;

    public CountryListAdapter(Context context, int textViewResourceId, List countries1, int selected)
    {
        // The superclass always gets the platform one-line layout whatever textViewResourceId
        // holds; getView never uses that layout because it inflates country_item itself.
        super(context, android.R.layout.simple_list_item_1, countries1);
        countries = countries1;
        selectedIndex = selected;
        // flagMap is an instance field, so it is null here and the table is built for each new
        // adapter.
        if(flagMap == null)
        {
            flagMap = new HashMap();
            // Keys are compared with the label of each catalog item; a label with no entry here
            // gets no flag.
            flagMap.put("244722203", Integer.valueOf(R.drawable.flag_ar));
            flagMap.put("244722205", Integer.valueOf(R.drawable.flag_au));
            flagMap.put("ns180171", Integer.valueOf(R.drawable.flag_be));
            flagMap.put("ns71003", Integer.valueOf(R.drawable.flag_be));
            flagMap.put("244722206", Integer.valueOf(R.drawable.flag_br));
            flagMap.put("244722207", Integer.valueOf(R.drawable.flag_ca));
            flagMap.put("283402695", Integer.valueOf(R.drawable.flag_ca));
            flagMap.put("326501446", Integer.valueOf(R.drawable.flag_ch));
            flagMap.put("329891086", Integer.valueOf(R.drawable.flag_ch));
            flagMap.put("244722208", Integer.valueOf(R.drawable.flag_cn));
            flagMap.put("244722213", Integer.valueOf(R.drawable.flag_de));
            flagMap.put("94070111", Integer.valueOf(R.drawable.flag_dk));
            flagMap.put("244722225", Integer.valueOf(R.drawable.flag_es));
            flagMap.put("244722226", Integer.valueOf(R.drawable.flag_es));
            flagMap.put("112493581", Integer.valueOf(R.drawable.flag_fi));
            flagMap.put("244722212", Integer.valueOf(R.drawable.flag_fr));
            flagMap.put("244722230", Integer.valueOf(R.drawable.flag_gb));
            flagMap.put("244722214", Integer.valueOf(R.drawable.flag_hk));
            flagMap.put("ns71001", Integer.valueOf(R.drawable.flag_in));
            flagMap.put("244722215", Integer.valueOf(R.drawable.flag_it));
            flagMap.put("244722216", Integer.valueOf(R.drawable.flag_jp));
            flagMap.put("ns180131", Integer.valueOf(R.drawable.flag_kr));
            flagMap.put("244722218", Integer.valueOf(R.drawable.flag_mx));
            flagMap.put("ns180101", Integer.valueOf(R.drawable.flag_nl));
            flagMap.put("94069705", Integer.valueOf(R.drawable.flag_no));
            flagMap.put("244722220", Integer.valueOf(R.drawable.flag_nz));
            flagMap.put("ns180123", Integer.valueOf(R.drawable.flag_pt));
            flagMap.put("244722224", Integer.valueOf(R.drawable.flag_ru));
            flagMap.put("94070104", Integer.valueOf(R.drawable.flag_se));
            flagMap.put("ns180133", Integer.valueOf(R.drawable.flag_sg));
            flagMap.put("96033131", Integer.valueOf(R.drawable.flag_tw));
            flagMap.put("244722231", Integer.valueOf(R.drawable.flag_us));
            flagMap.put("ns180071", Integer.valueOf(R.drawable.flag_za));
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        // A new row is inflated and its three child views found once, then stored in a holder set
        // as the row's tag; a recycled row takes the holder back from its tag and skips the
        // lookups.
        CountryViewHolder viewHolder = null;
        if(convertView == null)
        {
            LayoutInflater inflater = LayoutInflater.from(getContext());
            convertView = inflater.inflate(R.layout.country_item, null);
            viewHolder = new CountryViewHolder(this);
            viewHolder.nameView = (TextView)convertView.findViewById(R.id.country_item_name);
            viewHolder.flagView = (ImageView)convertView.findViewById(R.id.country_item_image);
            viewHolder.radioButton = (RadioButton)convertView.findViewById(R.id.country_item_radio);
            convertView.setTag(viewHolder);
        } else
        {
            viewHolder = (CountryViewHolder)convertView.getTag();
        }
        // The visible name comes from the sort key, while the label is used only as the flag
        // lookup key.
        viewHolder.nameView.setText(((CatalogItem)countries.get(position)).getSortKey());
        String lp_Id = ((CatalogItem)countries.get(position)).getLabel();
        // A null label and a label missing from the table both take the else branch.
        if(lp_Id != null && flagMap.containsKey(lp_Id))
            viewHolder.flagView.setBackgroundResource(((Integer)flagMap.get(lp_Id)).intValue());
        else
        {
            // Resource 0 clears the background, so a recycled row does not keep the flag of the
            // row it showed before.
            viewHolder.flagView.setBackgroundResource(0);
            String exception = "There is no flag for NewsStand id = " + lp_Id + ".";
        }
        // Set on every bind, true or false, so recycled rows drop a stale check. With
        // selectedIndex 2, only position 2 shows checked.
        viewHolder.radioButton.setChecked(selectedIndex == position);
        return convertView;
    }

    public final void setSelectedPosition(int position)
    {
        // Only stores the index; rows already on screen keep their state until they are bound
        // again.
        selectedIndex = position;
    }
}
