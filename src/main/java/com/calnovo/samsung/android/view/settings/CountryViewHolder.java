/*
 * Holds the name, flag and radio button views of one country row, so CountryListAdapter finds them
 * once per inflated row and reuses them when that row is recycled.
 */
package com.calnovo.samsung.android.view.settings;

import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

// Referenced classes of package com.calnovo.samsung.android.view.settings:
//            CountryListAdapter

final class CountryViewHolder
{

    public TextView nameView;
    public ImageView flagView;
    public RadioButton radioButton;
    private CountryListAdapter adapter;

    CountryViewHolder(CountryListAdapter adapter1)
    {
        this(adapter1, (byte)0);
    }

    private CountryViewHolder(CountryListAdapter adapter1, byte byte0)
    {
        adapter = adapter1;
    }
}
