/*
 * Builds the rows of a country list from CatalogItem entries, each showing the item's sort key as
 * text, a flag image and a radio button. The flag comes from BaseActivity.mFlagMap, keyed by the
 * item's label. The radio is checked for the label matching the activity's chosen newsstand id or,
 * when none is chosen, the id in the current config.
 */
package com.calnovo.samsung.android.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.calnovo.samsung.android.App;
import com.calnovo.samsung.android.R;
import com.calnovo.samsung.android.api.model.CatalogItem;
import com.calnovo.samsung.android.config.SessionManager;

import java.util.List;

final class CountryListAdapter extends ArrayAdapter {

    private BaseActivity activity;

    CountryListAdapter(BaseActivity activity, Context context, int resource, int textViewResourceId, List objects) {
        super(context, R.layout.country_item, R.id.country_item_name, objects);
        this.activity = activity;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        // Rows are recycled: a view is inflated only when no convertView is given, so each branch
        // below must set or clear every child it touches.
        if (convertView == null) {
            getContext();
            LayoutInflater layoutinflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = layoutinflater.inflate(R.layout.country_item, null);
        }

        TextView textview = (TextView) convertView.findViewById(R.id.country_item_name);
        if (textview != null) {
            textview.setText(((CatalogItem) getItem(position)).getSortKey());
        }

        ImageView imageview = (ImageView) convertView.findViewById(R.id.country_item_image);
        if (imageview != null && BaseActivity.mFlagMap.containsKey(((CatalogItem) getItem(position)).getLabel())) {
            imageview.setImageDrawable(App.getAppContext().getResources().getDrawable(((Integer) BaseActivity.mFlagMap.get(((CatalogItem) getItem(position)).getLabel())).intValue()));
        } else if (imageview != null) {
            imageview.setImageDrawable(null);
        }

        RadioButton radiobutton = (RadioButton) convertView.findViewById(R.id.country_item_radio);
        if (radiobutton != null) {
            String catalogItemLabel = ((CatalogItem) getItem(position)).getLabel();
            String cachedCountry = SessionManager.getInstance().getConfig().newsstandId;
            boolean flag;
            // An explicit choice in activity.mNewsStandId wins over the config's id, and labels
            // compare ignoring case, so "DE" matches "de".
            if (activity.mNewsStandId == null) {
                flag = catalogItemLabel.equalsIgnoreCase(cachedCountry);
            } else {
                flag = catalogItemLabel.equalsIgnoreCase(activity.mNewsStandId);
            }
            radiobutton.setChecked(flag);
        }
        return convertView;
    }

}
