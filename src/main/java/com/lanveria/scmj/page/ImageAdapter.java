/*
 * Supplies the three tutorial images to a Gallery, building a fresh full-size ImageView for each
 * position without reusing convertView. Each view's tag is how a tap handler tells the last image
 * from the others.
 */
package com.lanveria.scmj.page;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

import com.lanveria.scmj.tv.youle.R;

/**
 * The tutorial gallery's images. Each item view is tagged with its position, and the last one
 * with "over", which closes the tutorial when tapped.
 */
public class ImageAdapter extends BaseAdapter {
	private static final int[] images = { R.drawable.tutorial_1, R.drawable.tutorial_2, R.drawable.tutorial_3 };
	private Context context;

	public ImageAdapter(Context context) {
		this.context = context;
	}

	@Override
	public int getCount() {
		return images.length;
	}

	@Override
	public Object getItem(int position) {
		return images[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ImageView imageView = new ImageView(context);
		imageView.setImageResource(images[position]);
		imageView.setScaleType(ImageView.ScaleType.FIT_XY);
		imageView.setLayoutParams(new Gallery.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		// With three images, positions 0 and 1 get the tags "0" and "1" and position 2 gets
		// "over"; adding an image moves "over" to the new last one.
		imageView.setTag(position == images.length - 1 ? "over" : String.valueOf(position));
		return imageView;
	}
}
