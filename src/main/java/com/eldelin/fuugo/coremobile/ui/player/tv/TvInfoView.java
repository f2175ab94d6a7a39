/*
 * Shows a header, a subheader and an image for the content being played. Non-program content gets
 * its title and thumbnail. A Program that is not enabled is shown at once: its on-air child's
 * title becomes the subheader and its logical number prefixes the header. An enabled Program is
 * passed through a MediaItemLoader and shown when onContentChanged reports it. onMeasure sets the
 * image width from a given aspect ratio.
 */
package com.eldelin.fuugo.coremobile.ui.player.tv;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.eldelin.fuugo.coremobile.DrawableRes;
import com.eldelin.fuugo.coremobile.IdRes;
import com.eldelin.fuugo.callbacks.ContentObserver;
import com.eldelin.fuugo.media.loader.MediaItemLoader;
import com.eldelin.fuugo.model.Content;
import com.eldelin.fuugo.model.ImageType;
import com.eldelin.fuugo.model.MetadataField;
import com.eldelin.fuugo.model.Program;
import com.eldelin.fuugo.model.Schedules;
import com.eldelin.fuugo.utils.Size;
import com.squareup.picasso.Picasso;

import java.util.Vector;

@Deprecated
public class TvInfoView extends LinearLayout implements ContentObserver {
	private TextView headerView, subHeaderView;
	private ImageView imageView;
	
	Content info = null;
	private MediaItemLoader loader = new MediaItemLoader();
	private Size aspectRatio;

	public TvInfoView(Context context, AttributeSet attributeSet) {
		super(context, attributeSet);
	}

    @Override
    protected void onFinishInflate() {
        // The three child views are only found here, so setInfo must not run before inflation
        // finishes.
        super.onFinishInflate();
        headerView = (TextView) findViewById(IdRes.video_info_header);
        subHeaderView = (TextView) findViewById(IdRes.video_info_sub_header_1);
        imageView = (ImageView) findViewById(IdRes.video_info_image);
    }

	public final void setInfo(Content info) {
		this.info = info;
		
		if (info instanceof Program) {
			Program program = (Program) info;
			new StringBuilder("loadData() - ").append(program);
			// The program stays marked expanded until setLiveInfo sets it back to false once it is
			// shown.
			program.setExpanded(true);
			
			if (program.isEnabled() == false) {
				setLiveInfo(program);
			} else {
				// When the loader accepts the program (contains), this view observes it and the
				// program is queued (remove).
				if (loader.contains(program)) {
					// If contains returns false, nothing is shown and no observer is registered.
					loader.addObserver(this);
					loader.remove(program);
				}
			}
		} else {
			setVodInfo(info);
		}
	}
	
	public void setBitmapAspectRatio(Size size) {
		new StringBuilder("setBitmapAspectRatio() - ").append(size);
		aspectRatio = size;
	}

	@Override
	public final void onContentChanged(ContentObserver loader, Content program, boolean programsChanged) {
		new StringBuilder("onLoaded() - ").append(program);
        // Clearing the loader and dropping the observer before drawing means one load produces one
        // update.
        this.loader.clear();
		this.loader.removeObserver(this);
		// The cast expects only Program instances to be reported here.
		setLiveInfo((Program) program);
	}
	
	private void setLiveInfo(Program program) {
		program.setExpanded(false);
		Vector<Content> programs = program.getChildren();
		// The subheader is set only when children exist and one of them is on air; otherwise it
		// keeps its previous text.
		if (programs.size() > 0) {
			new StringBuilder("setLiveInfo() - Programs: ").append(programs.size());
			int onAirIndex = Schedules.indexOfOnAir(programs);
			if (onAirIndex >= 0) {
				Content onAirProgram = programs.get(onAirIndex);
				subHeaderView.setText(onAirProgram.getMetadata(MetadataField.TITLE));
			}
		}
		
		String logicalNumber = program.getMetadata(MetadataField.LOGICAL_NUMBER);
		// Logical number "5" and title "News" give "5. News", and an empty number gives just
		// "News". The number must not be null.
		String channelHeader = logicalNumber.isEmpty() == false ?
				logicalNumber + ". " + program.getMetadata(MetadataField.TITLE) :
				program.getMetadata(MetadataField.TITLE);
		headerView.setText(channelHeader);
		// The icon bypasses Picasso's memory cache and falls back to a default background on
		// error.
		Picasso.with(getContext()).load(program.imageUrlOf(ImageType.ICON))
		.skipMemoryCache()
		.error(DrawableRes.default_background).into(imageView);
	}

	private void setVodInfo(Content info) {
		headerView.setText(info.getMetadata(MetadataField.TITLE));
		Picasso.with(getContext()).load(info.imageUrlOf(ImageType.THUMBNAIL))
		.skipMemoryCache()
		.error(DrawableRes.default_background).into(imageView);
	}

	@Override
	protected void onMeasure(int widthSpec, int heightSpec) {
		// This first pass measures the children, so imageView has a height to derive its width
		// from.
		super.onMeasure(widthSpec, heightSpec);
		
		int width = MeasureSpec.getSize(widthSpec);
		int height = MeasureSpec.getSize(heightSpec);
		// The view takes exactly the sizes carried by the specs, whatever their mode.
		setMeasuredDimension(width, height);
		
		if (aspectRatio != null) {
			// A 16×9 ratio with a measured image height of 90 gives an image width of 160.
			double aspectRatioValue = aspectRatio.width / ((double) aspectRatio.height);
			int imageWidth = (int) (aspectRatioValue * imageView.getMeasuredHeight());
			imageView.getLayoutParams().width = imageWidth;
		}
		// Measuring again lets the new image width take effect in this same pass.
		super.onMeasure(widthSpec, heightSpec);
	}
}
