/*
 * Gives a grid count items and fills each one with its position's picture. getView inflates an
 * item or reuses a recycled one, tags its ImageView with the position, then either sets the bitmap
 * from loadBitmap at once or clears it and starts a LoadImage task. That tag is the only state
 * getView and the tasks share: a reused view is retagged for its new position, so a task finishing
 * for the old one leaves it alone. PageFragment uses loadBitmap too, for the big pictures.
 */
package com.quarobex.eyemakeupstepbystep;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;

/**
 * Grid items: the asset picture "%04d_" + size + ".jpg" of position + 1, the item's ImageView
 * tagged with its position. With asyncLoading the picture is decoded in the background.
 */
public class ImageAdapter extends BaseAdapter {
	
	Context context;
	String size;
	/**
	 * getCount reports this, so the grid asks for positions 0 to count - 1, which loadBitmap maps
	 * to files numbered from 0001.
	 */
	int count;
	boolean asyncLoading;
	
	public ImageAdapter(Context context, String size, int count, boolean asyncLoading) {
		this.context = context;
		this.size = size;
		this.count = count;
		this.asyncLoading = asyncLoading;
	}
	
	public int getCount() {
		return count;
	}
	
	public Object getItem(int position) {
		return position;
	}
	
	public long getItemId(int position) {
		return position;
	}
	
	public View getView(int position, View convertView, ViewGroup parent) {
		View item = convertView;
		// convertView is an item the grid recycles; only without one is a new item inflated, with
		// attachToRoot false because the grid attaches it itself.
		if (item == null)
			item = LayoutInflater.from(context).inflate(R.layout.gallery_item, parent, false);
		ImageView imageView = (ImageView) item.findViewById(R.id.gallery_item_imageView);
		imageView.setTag(position);
		if (asyncLoading) {
			// Drops the picture the reused view showed for its earlier position, so it isn't seen
			// under the new tag while the decode runs.
			imageView.setImageDrawable(null);
			new LoadImage(imageView, position).execute();
		} else
			imageView.setImageBitmap(loadBitmap(context, position, size));
		return item;
	}
	
	// the asset picture of a position in a size ("s" or "b"), or null when it can't be read
	static Bitmap loadBitmap(Context context, int position, String size) {
		try {
			// %04d pads to four digits: position 4 with size "s" opens "0005_s.jpg".
			InputStream bitmapIS = context.getAssets().open(String.format("%04d_", position + 1) + size + ".jpg");
			Bitmap bitmap = BitmapFactory.decodeStream(bitmapIS);
			bitmapIS.close();
			return bitmap;
		} catch (IOException e) {
			// Callers get null rather than an exception when the asset can't be opened or read.
			return null;
		}
	}
	
	// decode a picture off the main thread, then show it if the view still holds that position
	class LoadImage extends AsyncTask<Void, Void, Bitmap> {
		ImageView imageView;
		int position;
		
		LoadImage(ImageView imageView, int position) {
			this.imageView = imageView;
			this.position = position;
		}
		
		@Override
		protected Bitmap doInBackground(Void... params) {
			return loadBitmap(context, position, size);
		}
		
		@Override
		protected void onPostExecute(Bitmap bitmap) {
			// position is boxed to an Integer, as the tag set in getView was, so equals compares
			// values; a mismatch means the view was recycled for another position while decoding.
			if (imageView.getTag().equals(position))
				imageView.setImageBitmap(bitmap);
		}
	}
}
