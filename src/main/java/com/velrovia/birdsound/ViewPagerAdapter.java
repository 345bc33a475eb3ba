/*
 * Supplies a ViewPager with one ImageView per drawable id: instantiateItem builds a page's view,
 * adds it to the container and returns that view as the page key, isViewFromObject matches a view
 * to its key by identity, and destroyItem removes it again.
 */
package com.velrovia.birdsound;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

//=========================== View Pager Adapter============================================================

public class ViewPagerAdapter extends PagerAdapter {

	private Context context;
	/**
	 * One page per drawable id, in the array's order.
	 */
	private int images[];

	public ViewPagerAdapter(Context context, int images[]) {
		this.context = context;
		this.images = images;
	}

	@Override
	public int getCount() {
		return images.length;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		ImageView imageView = new ImageView(context);
		// The pager asks only for positions 0 to getCount() - 1, so a page shows images[position].
		imageView.setImageResource(images[position]);
		container.addView(imageView);
		return imageView;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

}
