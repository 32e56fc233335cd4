/*
 * Shows the pages of the category selected in the shared DownloadManager as a grid whose column
 * count follows screen rotation. onCreate reads the selected section and builds the grid. It then
 * either refreshes the grid when pages are present or asks the manager to load them from the
 * section's format address. onSectionLoaded stores the loaded section and refreshes the adapter
 * and title. The activity finishes when no section is selected or its address has no path.
 */
package com.calnovo.samsung.android.view;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Surface;
import android.widget.GridView;

import com.calnovo.samsung.android.R;
import com.calnovo.samsung.android.download.Address;
import com.calnovo.samsung.android.download.DownloadManager;
import com.calnovo.samsung.android.download.ManagerListener;
import com.calnovo.samsung.android.download.Section;

import java.util.ArrayList;

/**
 * Displays the list of table of contents for this category as a GridView.
 */
public class ExploreMosaicActivity extends BaseActivity 
implements
	ManagerListener,
	Marker {
	
	static final String TAG = ExploreMosaicActivity.class.getSimpleName();	
	
	DownloadManager exploreManager;
	LayoutInflater  inflater   ;
	/**
	 * Section on screen. It is taken from the manager in onCreate and replaced in onSectionLoaded.
	 */
	Section          category   ;
			
	// Grid View
    private GridView gridView;
    private ExploreMosaicAdapter gridAdapter;
    /**
     * Rotation class last applied: 2 for upright or upside-down and 1 for sideways. The grid shows
     * 4 columns for 2 and 3 for 1.
     */
    private int columnCount = 2;
        
    @Override
    protected void onCreate(Bundle savedInstanceState) {   
        super.onCreate(savedInstanceState);
                        
        inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        
        // Attach to DownloadManager
        exploreManager = DownloadManager.getInstance();
        exploreManager.register(this);        
        category = exploreManager.getSelectedSection();
        // setupGrid runs before the null check, so the content view and adapter exist even when
        // the activity then finishes.
        setupGrid();                        
        if (category == null) {
        	finish(); 
        } else {       
			if ( category.getPages() == null ) 
			{
				Address link = category.getFormat();
				// A null address, or a null or empty path, leaves nothing to load. The activity
				// finishes and returns early, so the column count and title are not updated.
				if ( (link == null) || ((link.getPath() == null) || (link.getPath().length() == 0) )) { 					
					String msg = "onCreate() - category(" + category.getDescription() + ") link is null or link's href is null/empty, do nothing";
					finish();
					return;  					
				} else { 
					exploreManager.loadSection(category.getName(), link.getPath()  );   					
				} 
			} else { 
	           // Pages are already present, so only the grid needs redrawing.
	           gridAdapter.notifyDataSetChanged(); 				
			} 
        	
        	columnCount = getColumnCount();
        	updateTitle();	
        }
	}

	private void setupGrid() {
		if (category != null) {
	        // The title set here always puts the label first. updateTitle may reorder it for
	        // Korean locales afterwards.
	        setTitle(getString(R.string.articles_in_category) 
		            + " " + category.getDescription());        
		}
        setContentView(R.layout.explore_mosaic);        
        gridAdapter = new ExploreMosaicAdapter(this);        
        gridView = (GridView) findViewById(R.id.excerpt_grid);
        // Example: ROTATION_0 gives a count of 2, so the grid shows 4 columns, while ROTATION_90
        // gives 1 and 3 columns.
        gridView.setNumColumns((getColumnCount() == 2) ? 4 : 3);
        gridView.setAdapter(gridAdapter);
        
        gridView.setOnItemClickListener(new GridItemClickListener(this));
    }
    
    private int getColumnCount() {
    	int orientation = getWindowManager().getDefaultDisplay().getRotation();
    	return ((orientation == Surface.ROTATION_0) || (orientation == Surface.ROTATION_180)) ? 2 : 1;
    }
    
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        
        // Checks the orientation of the screen
        if (columnCount != getColumnCount()) {
        	columnCount = getColumnCount(); 
            gridView.setNumColumns((columnCount == 2) ? 4 : 3);
            // setupGrid sets a new content view and a new adapter, so the grid is rebuilt from the
            // current category.
            setupGrid();
        }           
    }
        
    @Override
	protected void onDestroy() {
		super.onDestroy();

		// Pairs with register in onCreate, so the manager stops calling this activity after it is
		// destroyed.
		exploreManager.unregister(this);
		System.gc();
		System.runFinalization();
	}
    
    /**
     * Required stub
     */
    @Override
    public final void onIssuesLoaded(ArrayList issues) {}
    
    /**
     * On load complete, update data in Adapter
     */
    @Override
    public final void onSectionLoaded(Section section) {       
        // The section is stored before the grid and title are refreshed.
        this.category = section;
        gridAdapter.notifyDataSetChanged();
        updateTitle(); 
    }    
    
    /**
     * Required stub
     */
    @Override
    public final void onLoadFailed() {} 
    
    /**
     * Required stub
     */
    @Override
    public final void onVersionNotSupported(){}
    
    /**
     * Required stub
     */
    @Override
    public final void onSystemUnavailable() {} 
 	 
    /**
     * Required stub
     */
    @Override
    public final void onProgressChanged(boolean showProgress){}
    
    /**
     * Korean codes kr_KR or ko_KR put the description before the localized label, and other codes
     * put it after.
     */
    private void updateTitle() {
    	Section section = exploreManager.getSelectedSection();    	
    	if(section != null) {
    		if (mDisplayLocaleCode != null && 
    				(mDisplayLocaleCode.equalsIgnoreCase("kr_KR") || mDisplayLocaleCode.equalsIgnoreCase("ko_KR")))
    			setTitle(section.getDescription() + " " + getString(R.string.articles_in_category));
    		else
    			setTitle(getString(R.string.articles_in_category) + " " + section.getDescription());
    	}    	
    }     
}
