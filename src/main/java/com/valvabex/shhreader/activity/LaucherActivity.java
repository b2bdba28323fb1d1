/*
 * Runs the home screen: subscribed modules are shown as pages of three-column grids in a
 * ViewPager, with nine tiles per page and a trailing null tile that opens subscription. Modules
 * first come from ModuleBaz's local copy. After the welcome screen returns, or on recreation,
 * loadFromServer replaces them, sets the background and then fetches update counts. Every layout
 * change goes through showModules, which rebuilds pageList, the adapters and the pager and writes
 * pageList to file. Grid edits are also sent to the server on a worker thread, and worker results
 * come back to the UI thread through handler.
 */
package com.valvabex.shhreader.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.valvabex.shhreader.R;
import com.valvabex.shhreader.activity.weibo.SinaWeiboListActivity;
import com.valvabex.shhreader.adapter.ItemDeleteListener;
import com.valvabex.shhreader.adapter.LaucherAdapter;
import com.valvabex.shhreader.configures.Configure;
import com.valvabex.shhreader.configures.LaucherDataConfigure;
import com.valvabex.shhreader.content.LoadListener;
import com.valvabex.shhreader.content.ModuleBaz;
import com.valvabex.shhreader.content.ParseReadingContent;
import com.valvabex.shhreader.entity.Module;
import com.valvabex.shhreader.utils.AccessTokenKeeper;
import com.valvabex.shhreader.utils.DateFormatter;

import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

/**
 * 首页：栏目格子，启动时先显示欢迎页
 */
public class LaucherActivity extends Activity implements ItemDeleteListener {
	public static String clientid = "";
	/**
	 * Static flag, true from onCreate until onDestroy.
	 */
	public static boolean isLaucher = false;
	/**
	 * A list of pages, each a list of Module objects, with a null tile at the end of the last
	 * page. showModules replaces it with a fresh list; it is static, so it outlives this activity
	 * instance.
	 */
	public static List pageList = new ArrayList();

	/**
	 * Tiles per page; with setNumColumns(3) a full page is three rows.
	 */
	private static final int PAGE_SIZE = 9;
	/**
	 * These are the request codes for onActivityResult. REQUEST_THROW is sent but has no branch
	 * there, so that result is ignored.
	 */
	private static final int REQUEST_SUBSCRIBE = 1;
	private static final int REQUEST_THROW = 2;
	private static final int REQUEST_WELCOME = 3;

	private ModuleBaz moduleBaz;
	private ViewPager views;
	private LinearLayout view_pageBox;
	private View relate, run_image;
	private List<LaucherAdapter> adapters = new ArrayList<LaucherAdapter>();
	private Handler handler = new Handler();
	/**
	 * The Sina login state as it was at the last reload in onResume. A change in that state
	 * triggers another reload.
	 */
	private boolean sinaShown;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_laucher);
		isLaucher = true;
		relate = findViewById(R.id.relate);
		run_image = findViewById(R.id.run_image);
		view_pageBox = (LinearLayout) findViewById(R.id.view_pageBox);
		views = (ViewPager) findViewById(R.id.views);
		views.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				showPageBox();
			}
		});
		findViewById(R.id.ibtn_home_sets).setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				startActivity(new Intent(LaucherActivity.this, SetActivity.class));
			}
		});
		findViewById(R.id.ibtn_menu_refresh).setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				loadCounts();
			}
		});
		findViewById(R.id.ibtn_menu_addmodel).setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				startActivityForResult(new Intent(LaucherActivity.this, SubscibeTypeActivity.class), REQUEST_SUBSCRIBE);
			}
		});
		findViewById(R.id.view_today_topic).setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				open(FlipHorizontalLayoutActivity.class, "1");
			}
		});
		// Local modules are shown at once, so the grid has content while the welcome screen and
		// the server call run.
		moduleBaz = new ModuleBaz(this, true);
		showModules(moduleBaz.loadingModulesFirst());
		// A launch intent carrying readingid opens that reading on top of the home screen.
		// onNewIntent does the same for an instance that is already running.
		openPushed(getIntent());
		// 欢迎页更新栏目目录，关闭后再取服务器上的栏目
		if (savedInstanceState == null) {
			startActivityForResult(new Intent(this, WelcomeActivity.class), REQUEST_WELCOME);
		} else {
			// After recreation the welcome screen is skipped, so the server load starts here
			// instead.
			loadFromServer();
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		openPushed(intent);
	}

	private void openPushed(Intent intent) {
		// Only the presence of the extra is checked; the value is read with a default of 0.
		if (intent.hasExtra("readingid")) {
			startActivity(new Intent(this, ReadingNotificationActivity.class)
					.putExtra("readingid", intent.getIntExtra("readingid", 0)));
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reloads only when a login, logout or throw-list flag was set, or the Sina login state
		// differs from the one last shown. The flags are cleared before reloading, so each change
		// causes one reload.
		if (LaucherDataConfigure.isLogin || LaucherDataConfigure.isCancelLogin || LaucherDataConfigure.gotoThrowList || sinaShown != AccessTokenKeeper.isOauthered_sina(this)) {
			sinaShown = AccessTokenKeeper.isOauthered_sina(this);
			LaucherDataConfigure.isLogin = LaucherDataConfigure.isCancelLogin = LaucherDataConfigure.gotoThrowList = false;
			showModules(moduleBaz.loadingModulesFromLocal(false));
			loadFromServer();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any result code from the welcome screen starts the server load.
		if (requestCode == REQUEST_WELCOME) {
			loadFromServer();
		} else if (requestCode == REQUEST_SUBSCRIBE && resultCode == RESULT_OK) {
			// After a successful subscription edit, the local list is read again, shown, and
			// pushed to the server.
			showModules(moduleBaz.loadingModulesFromLocal(false));
			sendModules();
		}
	}

	@Override
	protected void onDestroy() {
		isLaucher = false;
		// Pending adapter tasks are closed and the database handle released before the activity
		// goes.
		for (LaucherAdapter adapter : adapters) {
			adapter.closeTask();
		}
		moduleBaz.closeDB();
		super.onDestroy();
	}

	/** 分页显示栏目，最后一格为"+栏目订阅"，并保存到本地；栏目目录还没下载时没有栏目，保留当前的 */
	private void showModules(List modules) {
		if (modules.isEmpty()) {
			return;
		}
		// Example: 10 modules give page one with 9 tiles, and page two with 1 module plus the null
		// tile. With exactly 9 modules, page one is full, so the null tile starts a second page of
		// its own.
		pageList = new ArrayList();
		List page = null;
		for (Object module : modules) {
			if (page == null || page.size() == PAGE_SIZE) {
				page = new ArrayList();
				pageList.add(page);
			}
			page.add(module);
		}
		if (page == null || page.size() == PAGE_SIZE) {
			page = new ArrayList();
			pageList.add(page);
		}
		// The null entry is the add-module tile; grid clicks and drags treat null as that tile.
		page.add(null);
		// Written before the adapters are rebuilt, so the file matches what is about to be shown.
		moduleBaz.putDataIntoFile(pageList);
		// The old adapters' tasks are closed, since their grids are dropped along with the old
		// pager adapter.
		for (LaucherAdapter adapter : adapters) {
			adapter.closeTask();
		}
		adapters.clear();
		final List<GridView> grids = new ArrayList<GridView>();
		for (int i = 0; i < pageList.size(); i++) {
			LaucherAdapter adapter = new LaucherAdapter(this, (List) pageList.get(i), i);
			adapter.setDeleteListener(this);
			adapters.add(adapter);
			grids.add(buildGrid(adapter));
		}
		// A new PagerAdapter sends the pager back to its first page, which is why delete sets the
		// page again afterwards.
		views.setAdapter(new PagerAdapter() {
			public int getCount() {
				return grids.size();
			}

			public boolean isViewFromObject(View view, Object object) {
				return view == object;
			}

			// Each page is a prebuilt GridView and also serves as its own key object, so
			// isViewFromObject compares by identity.
			public Object instantiateItem(View container, int position) {
				((ViewPager) container).addView(grids.get(position));
				return grids.get(position);
			}

			public void destroyItem(View container, int position, Object object) {
				((ViewPager) container).removeView((View) object);
			}
		});
		// The dots are redrawn here because the number of pages may have changed.
		showPageBox();
	}

	private GridView buildGrid(final LaucherAdapter adapter) {
		final GridView grid = new GridView(this);
		grid.setNumColumns(3);
		grid.setAdapter(adapter);
		grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// In delete mode, a tap only leaves delete mode on every page and opens nothing.
				if (Configure.isdeleteShow) {
					updateDelBtnStatus(false);
					return;
				}
				Module module = (Module) adapter.getItem(position);
				// The null tile opens subscription and asks for a result.
				if (module == null) {
					startActivityForResult(new Intent(LaucherActivity.this, SubscibeTypeActivity.class), REQUEST_SUBSCRIBE);
					return;
				}
				// Module id 2 opens CollectListActivity and 3 opens ThrowListActivity for a
				// result. -100 opens SinaWeiboListActivity, and any other id is passed as typeid
				// to ReadingListActivity.
				if (module.getId() == 2) {
					open(CollectListActivity.class, "2");
				} else if (module.getId() == 3) {
					startActivityForResult(new Intent(LaucherActivity.this, ThrowListActivity.class).putExtra("typeid", "3"), REQUEST_THROW);
				} else if (module.getId() == -100) {
					startActivity(new Intent(LaucherActivity.this, SinaWeiboListActivity.class));
				} else {
					open(ReadingListActivity.class, String.valueOf(module.getId()));
				}
				// hideNotice runs for every module that gets opened, -100 included.
				adapter.hideNotice(position);
			}
		});
		grid.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				// A long press turns on delete mode for all pages, not just this grid. Returning
				// true keeps the item click from also firing.
				updateDelBtnStatus(true);
				return true;
			}
		});
		// 编辑状态下把一个栏目拖到另一个栏目上，两者交换位置
		grid.setOnTouchListener(new View.OnTouchListener() {
			// from is the cell under the finger at ACTION_DOWN. Each grid has its own listener,
			// and so its own from.
			int from = AdapterView.INVALID_POSITION;

			public boolean onTouch(View v, MotionEvent event) {
				// pointToPosition returns INVALID_POSITION when the point is off the tiles, which
				// blocks the swap.
				int position = grid.pointToPosition((int) event.getX(), (int) event.getY());
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					from = position;
				} else if (event.getAction() == MotionEvent.ACTION_UP && Configure.isdeleteShow
						&& from != AdapterView.INVALID_POSITION && position != AdapterView.INVALID_POSITION
						&& from != position && adapter.getItem(from) != null && adapter.getItem(position) != null) {
					// Swaps only in delete mode, and only between two different real tiles, so the
					// null tile never moves. Example: down on cell 0 and up on cell 4 swaps those
					// two modules on this page, then the file and the server are updated.
					adapter.exchange(from, position);
					Configure.isChangeItem = false;
					adapter.notifyDataSetChanged();
					moduleBaz.putDataIntoFile(pageList);
					sendModules();
				}
				// 手势结束：下一次只从这个格子自己看到的按下算起
				if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
					from = AdapterView.INVALID_POSITION;
				}
				// Returning false leaves the events to GridView, so taps and long presses still
				// reach the item listeners.
				return false;
			}
		});
		return grid;
	}

	private void open(Class<?> target, String typeid) {
		// typeid is always put as a string, even for numeric module ids.
		startActivity(new Intent(this, target).putExtra("typeid", typeid));
	}

	/**
	 * Called through ItemDeleteListener; position indexes the list of the page currently shown,
	 * views.getCurrentItem().
	 */
	public void delete(int position) {
		((List) pageList.get(views.getCurrentItem())).remove(position);
		// The remaining modules are flattened without the null tile and split into pages again, so
		// tiles from later pages move up to fill the gap.
		List modules = new ArrayList();
		for (Object page : pageList) {
			for (Object module : (List) page) {
				if (module != null) {
					modules.add(module);
				}
			}
		}
		int current = views.getCurrentItem();
		showModules(modules);
		// Example: with 18 modules, deleting one on the second page leaves 17, in pages of 9 and 8
		// plus the null tile. The pager then returns to index 1 after showModules reset it.
		views.setCurrentItem(Math.min(current, pageList.size() - 1));
		sendModules();
	}

	/**
	 * Sends the delete-mode state to every page's adapter, so all grids enter or leave it
	 * together.
	 */
	private void updateDelBtnStatus(boolean isDeleteShow) {
		for (LaucherAdapter adapter : adapters) {
			adapter.updateDelBtnStatus(isDeleteShow);
		}
	}

	private void showPageBox() {
		// One dot per page, with the current page's dot lit. The dots are rebuilt rather than
		// updated because the page count can change.
		view_pageBox.removeAllViews();
		for (int i = 0; i < pageList.size(); i++) {
			ImageView dot = new ImageView(this);
			dot.setImageResource(i == views.getCurrentItem() ? R.drawable.ic_pagerindex_on : R.drawable.ic_pagerindex_off);
			view_pageBox.addView(dot);
		}
	}

	private void sendModules() {
		// The current pageList reference is captured before the thread starts. A later showModules
		// that replaces pageList does not change what is sent.
		final List pages = pageList;
		new Thread() {
			public void run() {
				moduleBaz.addModulesToServer(pages, LaucherActivity.this);
			}
		}.start();
	}

	/** 后台取服务器上的订阅栏目和首页背景，然后取更新数 */
	private void loadFromServer() {
		new Thread() {
			public void run() {
				// Runs on the worker thread. A null result leaves the local grid as it is, and an
				// empty list is ignored by showModules.
				final List modules = moduleBaz.getModulesFromServer();
				if (modules != null) {
					handler.post(new Runnable() {
						public void run() {
							showModules(modules);
						}
					});
				}
				// The callback posts to handler before touching relate, so it works on whichever
				// thread calls it.
				moduleBaz.getHomeBackgroundFromServer(new LoadListener() {
					public void loadFinish(final Drawable drawable, int status) {
						// With no drawable, status 10 loads the saved picture named by
						// LaucherDataConfigure.home_pic from the fixed SD card folder. Any other
						// status leaves the background unchanged.
						final Drawable bg = drawable != null ? drawable : status == 10 ? Drawable.createFromPath(
								"/mnt/sdcard/reading_app/pic/homebg/" + LaucherDataConfigure.home_pic) : null;
						handler.post(new Runnable() {
							public void run() {
								if (bg != null) {
									relate.setBackgroundDrawable(bg);
								}
							}
						});
					}
				});
				// Posted after the showModules post, so the handler runs it against the rebuilt
				// pageList.
				handler.post(new Runnable() {
					public void run() {
						loadCounts();
					}
				});
			}
		}.start();
	}

	/** 取各栏目的更新数，加到格子上已有的数上；格子在此期间自己数过的，不再加 */
	private void loadCounts() {
		run_image.setVisibility(View.VISIBLE);
		// The worker gets a copy of each page without the null tile, never the live lists that
		// grid edits change.
		final List pages = new ArrayList();
		// IdentityHashMap keys on the Module instances themselves, so only the objects asked about
		// are updated later, even if equal modules exist.
		final Map<Module, String> times = new IdentityHashMap<Module, String>();
		for (Object page : pageList) {
			List modules = new ArrayList((List) page);
			modules.remove(null);
			pages.add(modules);
			for (Object module : modules) {
				times.put((Module) module, ((Module) module).getLastUpdateTime());
			}
		}
		// askedAt is taken before the request, so updates that arrive during it are counted by the
		// next call.
		final String askedAt = DateFormatter.getCurrentTime();
		new Thread() {
			public void run() {
				final int result = new ParseReadingContent(LaucherActivity.this).getNewNumsForHome(pages);
				handler.post(new Runnable() {
					public void run() {
						run_image.setVisibility(View.GONE);
						for (Map.Entry<Module, String> asked : times.entrySet()) {
							Module module = asked.getKey();
							// Counts apply only when result is 1. Module 3 takes throw_new_sums,
							// the others look up LaucherDataConfigure.updates by id, and a missing
							// entry gives null and no change.
							Integer count = result != 1 ? null : module.getId() == 3 ? (Integer) LaucherDataConfigure.throw_new_sums
									: (Integer) LaucherDataConfigure.updates.get(module.getId());
							// A module whose lastUpdateTime changed during the request has already
							// counted itself and is skipped. Example: newsSum 2 and a count of 5
							// give 7, and lastUpdateTime becomes askedAt.
							if (count != null && TextUtils.equals(asked.getValue(), module.getLastUpdateTime())) {
								module.setNewsSum(module.getNewsSum() + count);
								module.setLastUpdateTime(askedAt);
							}
						}
						for (LaucherAdapter adapter : adapters) {
							adapter.notifyDataSetChanged();
						}
					}
				});
			}
		}.start();
	}
}
