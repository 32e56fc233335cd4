/*
 * Lists the international stores from the session configuration and marks the current one. If
 * configuration is not loaded yet, onActivityCreated shows a loading indicator, registers a config
 * listener and starts an asynchronous load; otherwise it fills the list at once. populateList
 * builds a CountryListAdapter over the config entries with the current newsstand id selected and
 * attaches the item click listener. onDestroy removes the config listener again.
 */
package com.calnovo.samsung.android.view.settings;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.calnovo.samsung.android.R;
import com.calnovo.samsung.android.api.model.CatalogItem;
import com.calnovo.samsung.android.config.ConfigLoadListener;
import com.calnovo.samsung.android.config.SessionManager;

import java.util.HashMap;
import java.util.List;

public class InternationalStoresFragment extends android.support.v4.app.Fragment
{
    CountryListAdapter adapter;
    List stores;
    private HashMap storeMap = new HashMap();
    private AdapterView.OnItemClickListener itemClickListener = new StoreItemClickListener(this);
    private ConfigLoadListener storeListener = new InternationalStoresConfigListener(this);
    private String selectedId;
    Activity activity;
    private ListView storeList;

    public InternationalStoresFragment()
    {
    }

    /**
     * hideTitle goes into the arguments Bundle rather than a field, so it survives the framework
     * recreating the fragment through the no-argument constructor.
     */
    public InternationalStoresFragment(boolean hideTitle){
	    Bundle arguments = new Bundle();
	    arguments.putBoolean("hideTitle", hideTitle);
	    setArguments(arguments);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
        View view = inflater.inflate(R.layout.settings_international_stores, container, false);
        // Arguments are null when the no-argument constructor was used; the title then stays
        // visible.
        if(getArguments() != null && getArguments().getBoolean("hideTitle")){
	        view.findViewById(R.id.title_layout).setVisibility(View.GONE);
        }
        return view;
    }

    @Override
    public final void onActivityCreated(Bundle bundle){
        super.onActivityCreated(bundle);
        activity = getActivity();
        // Views are looked up through the activity, which works because the layout from
        // onCreateView is attached by the time onActivityCreated runs.
        storeList = (ListView)activity.findViewById(R.id.international_list);
        boolean notLoaded = !SessionManager.getInstance().isConfigLoaded();
        // When configuration is missing, the list stays empty and the indicator stays up until the
        // config listener fills the list.
        if(notLoaded){
	        activity.findViewById(R.id.loading_indicator).setVisibility(View.VISIBLE);
	        SessionManager.getInstance().addConfigListener(storeListener);
	        SessionManager.getInstance().loadConfigAsync();
        }else{
	        populateList();
        }
    }

    @Override
    public final void onDestroy(){
        super.onDestroy();
        // Runs whether or not the listener was added, so a load that ends after this point no
        // longer reaches this fragment.
        SessionManager.getInstance().removeConfigListener(storeListener);
    }

    final void populateList(){
        stores = SessionManager.getConfigEntries();
        selectedId = SessionManager.getInstance().getNewsstandId();
        // Defaults to 0, so if no label matches the current id the first store is checked. With
        // labels a, b, c and id b, selected becomes 1.
        int selected = 0;
        for(int i = 0; i < stores.size(); i++){
	        if(((CatalogItem)stores.get(i)).getLabel().equals(selectedId)){
		        selected = i;
		        // The first matching label wins when labels repeat.
		        break;
	        }
        }

        adapter = new CountryListAdapter(activity, android.R.layout.simple_list_item_1, stores, selected);
        storeList.setAdapter(adapter);
        storeList.setOnItemClickListener(itemClickListener);
    }

}
