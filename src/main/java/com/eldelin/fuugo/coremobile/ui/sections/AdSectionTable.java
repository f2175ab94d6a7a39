/*
 * Builds a grid of advertisement views from the children of the current section. start() needs the
 * section to be set first and fills the grid only while it has no child views, so repeated starts
 * add nothing. For each child marked for Android, a ViewProvider is looked up by its advertisement
 * type, and its view is added to gridLayout. showControls() then forgets the collected providers.
 */
package com.eldelin.fuugo.coremobile.ui.sections;

import android.content.Context;
import android.util.AttributeSet;

import com.eldelin.fuugo.b.viewregistry.ViewProvider;
import com.eldelin.fuugo.b.viewregistry.ViewRegistry;
import com.eldelin.fuugo.model.Content;
import com.eldelin.fuugo.model.MetadataField;

import java.util.Vector;

public class AdSectionTable
extends MediaItemSectionTable
{
	private Context context;
	private ViewRegistry adFactory = new ViewRegistry();
	private Vector<ViewProvider> adViews = new Vector<ViewProvider>();
	
	public AdSectionTable(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		this.context = context;
	}
	
	@Override
	public String toString()
	{
		return "AdSectionTable@section=" + (section != null ? section.getMetadata(MetadataField.TITLE) : "INVALID");
	}
	
	@Override
	public final void start()
	{
		// The section is the only data source, so starting without one fails at once instead of
		// leaving an empty grid.
		if(section == null) throw new IllegalStateException("set section data first!");
		
		new StringBuilder("start() - ").append(this);
		
		java.util.Vector<Content> items = section.getChildren();
		// A grid that already has children was filled by an earlier start, so it is not filled
		// again.
		if( gridLayout.getChildCount() == 0)
		{
			populateAds(items);
		}
	}
	
	private void populateAds(java.util.Vector<Content> contents)
	{
		new StringBuilder("populateTable() - ").append(this);
		
		for(Content adReference : contents)
		{
			// Children whose PLATFORM value does not match their PLATFORM_ANDROID value are
			// skipped and get no view.
			if( adReference.getMetadata(MetadataField.PLATFORM).equals( adReference.getMetadata(MetadataField.PLATFORM_ANDROID)) == false)
				continue;
			
			// A type that is not in the registry yields null, and that child is skipped.
			ViewProvider provider = ViewRegistry.find(adReference.getMetadata(MetadataField.ADVERTISEMENT_TYPE));
			if(provider != null)
			{
				adReference.getMetadata(MetadataField.ADVERTISEMENT_ID);
				adViews.add(provider);
				gridLayout.addView(provider.getView());
			}
			
		}
	}	
	
	@Override
	public final void showControls()
	{
		for (ViewProvider adView : adViews)
		{
		}
		// Drops the providers gathered by populateAds; the views they added stay in gridLayout.
		adViews.clear();
		
	}
}
