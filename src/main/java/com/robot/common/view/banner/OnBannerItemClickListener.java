/*
 * Callback for a tapped banner, given its index in the URL array.
 */
package com.robot.common.view.banner;

public interface OnBannerItemClickListener {


	void onItemClick(int position);
}
