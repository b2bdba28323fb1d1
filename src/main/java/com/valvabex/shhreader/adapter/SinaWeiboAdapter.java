/*
 * Fills a ListView with rows for Weibo posts, building each row from a cached set of child views
 * and choosing one of two layouts by whether the post is a repost. User icons and thumbnails come
 * from two SinaWeiboImageLoader instances. A bitmap returned at once is shown directly; otherwise
 * a placeholder is shown, and the loader's callback later finds the matching ImageView inside the
 * ListView by its URL tag. That lookup is why getView tags each ImageView with its URL before it
 * calls the loader. Callers add or clear posts through the adapter, which notifies the list, and
 * call release when done so both loaders quit.
 */
package com.valvabex.shhreader.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.valvabex.shhreader.R;
import com.valvabex.shhreader.entity.weibo.SinaUser;
import com.valvabex.shhreader.entity.weibo.SinaWeiBo;
import com.valvabex.shhreader.utils.DateFormatter;
import com.valvabex.shhreader.utils.ImageLoadCallback;
import com.valvabex.shhreader.utils.SinaWeiboImageLoader;

import java.util.ArrayList;
import java.util.List;

public class SinaWeiboAdapter extends BaseAdapter {

	/**
	 * The list this adapter feeds; the load callbacks search its children for an ImageView tagged
	 * with the loaded URL.
	 */
	ListView lv;

	/**
	 * Holds SinaWeiBo entries. A non-null list passed in is kept by reference, not copied, so
	 * addData and clear change the caller's list too.
	 */
	private List sinaWeiBos;

	private Context context;

	private LayoutInflater inflater;

	/**
	 * Loads post thumbnails, while iconLoader loads user icons; both are quit by release.
	 */
	private SinaWeiboImageLoader imgLoader;

	private SinaWeiboImageLoader iconLoader;

	/**
	 * A null list is swapped for an empty one, so getCount and the add methods never meet null.
	 */
	public SinaWeiboAdapter(Context context, List sinaWeiBos, ListView lv) {
		if (sinaWeiBos != null) {
			this.sinaWeiBos = sinaWeiBos;
		} else {
			this.sinaWeiBos = new ArrayList();
		}

		this.context = context;
		inflater = LayoutInflater.from(context);
		this.lv = lv;
		this.imgLoader = new SinaWeiboImageLoader(context);
		this.iconLoader = new SinaWeiboImageLoader(context);
	}

	public void addData(SinaWeiBo sw) {
		if (sw != null) {
			sinaWeiBos.add(sw);
			// Notifying makes the ListView call getCount and getView again, so the new post shows
			// without a manual refresh.
			notifyDataSetChanged();
		}
	}

	/**
	 * Unlike the comment adapter, this notifies even when the list passed in is empty.
	 */
	public void addData(List sw) {
		if (sw != null) {
			sinaWeiBos.addAll(sw);
			notifyDataSetChanged();
		}
	}

	public void clear() {
		if (sinaWeiBos != null) {
			sinaWeiBos.clear();
			notifyDataSetChanged();
		}
	}

	@Override
	public int getCount() {
		return sinaWeiBos.size();
	}

	@Override
	public Object getItem(int position) {
		return sinaWeiBos.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is the row position, so it changes when posts are added or removed before it;
		// getWeiboId gives the post's own id.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewCache cache = null;

		// Only a newly inflated row pays for the findViewById lookups; recycled rows reuse the
		// ViewCache stored in their tag.
		if (convertView == null) {
			cache = new ViewCache();

			convertView = inflater.inflate(R.layout.singaweibo_item, null);

			cache.img_sinaweibo_item_user_icon = (ImageView) convertView
					.findViewById(R.id.img_sinaweibo_item_user_icon);
			cache.txt_sinaweibo_item_user_name = (TextView) convertView
					.findViewById(R.id.txt_sinaweibo_item_user_name);
			cache.txt_sinaweibo_item_puttime = (TextView) convertView
					.findViewById(R.id.txt_sinaweibo_item_puttime);

			cache.txt_sinaweibo_item_turn = (TextView) convertView
					.findViewById(R.id.txt_sinaweibo_item_turn);
			cache.img_sinaweibo_item_turn_img = (ImageView) convertView
					.findViewById(R.id.img_sinaweibo_item_turn_img);
			cache.txt_sinaweibo_item_turn_sum = (TextView) convertView
					.findViewById(R.id.txt_sinaweibo_item_turn_sum);
			cache.txt_sinaweibo_item_comment_sum = (TextView) convertView
					.findViewById(R.id.txt_sinaweibo_item_comment_sum);
			cache.linear_sinaweibo_item_source = (LinearLayout) convertView
					.findViewById(R.id.linear_sinaweibo_item_source);
			cache.txt_sinaweibo_item_source = (TextView) convertView
					.findViewById(R.id.txt_sinaweibo_item_source);
			cache.img_sinaweibo_item_source_img = (ImageView) convertView
					.findViewById(R.id.img_sinaweibo_item_source_img);
			cache.txt_sinaweibo_item_turn_sum_source = (TextView) convertView
					.findViewById(R.id.txt_sinaweibo_item_turn_sum_source);
			cache.txt_sinaweibo_item_comment_sum_source = (TextView) convertView
					.findViewById(R.id.txt_sinaweibo_item_comment_sum_source);
			convertView.setTag(cache);
		} else {
			cache = (ViewCache) convertView.getTag();
		}

		// A null entry skips all binding, so a recycled row would keep showing the previous post's
		// content.
		SinaWeiBo sw = (SinaWeiBo) sinaWeiBos.get(position);
		if (sw != null) {
			SinaUser user = sw.getUser();
			String imgurl = user == null ? null : user.getProfile_image_url();

			// The tag must be set before loading. A recycled row gets the new URL, so a callback
			// for the old URL no longer finds this view. A post without a user keeps the placeholder.
			cache.img_sinaweibo_item_user_icon.setTag(imgurl);
			Bitmap icon = user == null ? null : iconLoader.loadIamge(imgurl, user.getIdstr(),
					new ImageLoadCallback() {
						public void imageLoaded(String url, String name,
								Bitmap icon) {
							// Every shown row with this icon gets it, e.g. two posts by one user.
							for (int i = 0; icon != null && url != null && i < lv.getChildCount(); i++) {
								ImageView imgview = (ImageView) lv.getChildAt(i)
										.findViewWithTag(url);
								if (imgview != null) {
									imgview.setImageBitmap(icon);
								}
							}
						}
					});
			// Null means the icon is not ready or there is no user, so the default icon covers the
			// old image a recycled row may still show.
			if (icon == null) {
				cache.img_sinaweibo_item_user_icon
						.setImageResource(R.drawable.user_icon_default);
			} else {
				cache.img_sinaweibo_item_user_icon.setImageBitmap(icon);
			}

			String username = "未知";
			if (user != null) {
				username = user.getScreen_name();
			}
			cache.txt_sinaweibo_item_user_name.setText(username);
			cache.txt_sinaweibo_item_puttime.setText(DateFormatter
					.formatMonthDay(sw.getCreated_time()));
			// Each branch sets the visibility of both the post's own image and the source block,
			// since a recycled row may still have the other layout's settings.
			if (sw.isIsturn()) {
				cache.img_sinaweibo_item_turn_img.setVisibility(View.GONE);
				cache.linear_sinaweibo_item_source.setVisibility(View.VISIBLE);
				cache.txt_sinaweibo_item_turn.setText(sw.getText());
				// The label and count are joined as label + "(" + count + ")", so 12 reposts
				// render as the label followed by "(12)".
				cache.txt_sinaweibo_item_turn_sum.setText(context
						.getString(R.string.sinaweibo_detail_turn)
						+ "("
						+ sw.getReposts_count() + ")");
				cache.txt_sinaweibo_item_comment_sum.setText(context
						.getString(R.string.sinaweibo_detail_comment)
						+ "("
						+ sw.getComments_count() + ")");
				// For a repost the row shows the original post's author, text, counts and
				// thumbnail in the source block.
				final SinaWeiBo forwardsw = sw.getRetweeted_status();
				SinaUser forworduser = forwardsw.getUser();
				String forwardusername = "未知";
				if (forworduser != null) {
					forwardusername = forworduser.getScreen_name();
				}

				cache.txt_sinaweibo_item_source.setText("@" + forwardusername
						+ ": " + forwardsw.getText());

				cache.txt_sinaweibo_item_turn_sum_source.setText(context
						.getString(R.string.sinaweibo_detail_turn)
						+ "("
						+ forwardsw.getReposts_count() + ")");
				cache.txt_sinaweibo_item_comment_sum_source.setText(context
						.getString(R.string.sinaweibo_detail_comment)
						+ "("
						+ forwardsw.getComments_count() + ")");

				if (forwardsw.isHasThumbnail_pic()) {
					cache.img_sinaweibo_item_source_img.setVisibility(View.VISIBLE);

					String picurl = forwardsw.getThumbnail_pic();

					// Tagging before the load lets the callback tell whether this view still shows
					// this thumbnail.
					cache.img_sinaweibo_item_source_img.setTag(picurl);
					// The key passed to the loader is the reposting post's id plus
					// "Thumbnail_pic", not the original post's id.
					Bitmap pic = imgLoader
							.loadIamge(picurl, sw.getIdstr() + "Thumbnail_pic",
									new ImageLoadCallback() {
										public void imageLoaded(String url,
												String name, Bitmap icon) {
											if (icon != null && url != null) {
												// findViewWithTag stops at the first match in the
												// whole list, so only one view gets the bitmap if
												// two rows show the same thumbnail.
												ImageView imgview = (ImageView) lv
														.findViewWithTag(url);
												if (imgview != null) {
													imgview.setImageBitmap(icon);
												}
											}
										}
									});
					if (pic == null) {
						cache.img_sinaweibo_item_source_img
								.setImageResource(R.drawable.weibo_default);
					} else {
						cache.img_sinaweibo_item_source_img
								.setImageBitmap(pic);
					}

				} else {
					cache.img_sinaweibo_item_source_img.setVisibility(View.GONE);
				}
			} else {
				// A plain post hides the source block and may show its own thumbnail in the image
				// beside the text.
				cache.linear_sinaweibo_item_source.setVisibility(View.GONE);
				cache.txt_sinaweibo_item_turn.setText(sw.getText());
				cache.txt_sinaweibo_item_turn_sum.setText(context
						.getString(R.string.sinaweibo_detail_turn)
						+ "("
						+ sw.getReposts_count() + ")");
				cache.txt_sinaweibo_item_comment_sum.setText(context
						.getString(R.string.sinaweibo_detail_comment)
						+ "("
						+ sw.getComments_count() + ")");
				if (sw.isHasThumbnail_pic()) {
					cache.img_sinaweibo_item_turn_img.setVisibility(View.VISIBLE);

					String picurl = sw.getThumbnail_pic();
					cache.img_sinaweibo_item_turn_img.setTag(picurl);
					Bitmap pic = imgLoader
							.loadIamge(picurl, sw.getIdstr() + "Thumbnail_pic",
									new ImageLoadCallback() {
										public void imageLoaded(String url,
												String name, Bitmap icon) {
											if (icon != null && url != null) {
												ImageView imgview = (ImageView) lv
														.findViewWithTag(url);
												if (imgview != null) {
													imgview.setImageBitmap(icon);
												}
											}
										}
									});
					if (pic == null) {
						cache.img_sinaweibo_item_turn_img
								.setImageResource(R.drawable.user_icon_default);
					} else {
						cache.img_sinaweibo_item_turn_img
								.setImageBitmap(pic);
					}

				} else {
					cache.img_sinaweibo_item_turn_img.setVisibility(View.GONE);
				}
			}
		}

		return convertView;
	}

	/**
	 * Holds a row's child views after one lookup; it lives in the row view's tag, while the
	 * ImageViews themselves are tagged with URLs.
	 */
	private class ViewCache {
		ImageView img_sinaweibo_item_user_icon;

		TextView txt_sinaweibo_item_user_name;

		TextView txt_sinaweibo_item_puttime;

		TextView txt_sinaweibo_item_turn;

		ImageView img_sinaweibo_item_turn_img;

		TextView txt_sinaweibo_item_turn_sum;

		TextView txt_sinaweibo_item_comment_sum;

		LinearLayout linear_sinaweibo_item_source;

		TextView txt_sinaweibo_item_source;

		ImageView img_sinaweibo_item_source_img;

		TextView txt_sinaweibo_item_turn_sum_source;

		TextView txt_sinaweibo_item_comment_sum_source;
	}

	public SinaWeiBo getWeiBo(int position) {
		return (SinaWeiBo) sinaWeiBos.get(position);
	}

	/**
	 * Returns -1 for a null entry; an index out of range throws like List.get.
	 */
	public long getWeiboId(int position) {
		return sinaWeiBos.get(position) == null ? -1
				: ((SinaWeiBo) sinaWeiBos.get(position)).getId();
	}

	/**
	 * Quits both loaders; call it when the list is no longer shown, as later rows would need
	 * working loaders.
	 */
	public void release() {
		if (imgLoader != null) {
			imgLoader.quit();
		}
		if (iconLoader != null) {
			iconLoader.quit();
		}
	}

}
