/*
 * A ViewPager that owns its item list and adapter, so callers pass only data and a
 * ContentViewBuilder that turns one item into a page view. The constructors run init, which
 * installs the adapter from the overridable createLoopAdapter and registers that same adapter as
 * the page change listener. Its callbacks reach the pageScrollStateChanged, pageScrolled and
 * pageSelected hooks that subclasses override. When the adapter's loop flag is set and there are
 * two or more items, the pager reports a near-endless page count and maps positions back onto the
 * list by modulo.
 */
package com.custom.view.viewpager;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public class ViewPagerWithoutAdapter<T> extends ViewPager {
	/**
	 * 视图构建器
	 */
	public interface ContentViewBuilder<T> {
		//构建者
		public View builderView(ViewGroup rootView, int position, T data);
	}

	/**
	 * Serves pages from the enclosing pager's datas and viewBuilder, so it is tied to one pager
	 * instance. The no-argument constructor leaves loop false; only LoopAdapter(true) turns
	 * looping on.
	 */
	protected class LoopAdapter extends PagerAdapter implements OnPageChangeListener {

		protected LoopAdapter(boolean loop) {
			super();
			this.loop = loop;
		}

		protected boolean loop = false;

		protected LoopAdapter() {
			super();
		}

		/*
		 * (non-Javadoc)
		 * 
		 * @see android.support.v4.view.PagerAdapter#getCount()
		 */
		@Override
		public int getCount() {
			int count = datas.size();
			if (loop) {
				// A single item is not looped: the count stays 1, so it cannot be swiped.
				if (count > 1) {
					count = Integer.MAX_VALUE;
				}
			}
			return count;
		}

		/*
		 * (non-Javadoc)
		 * 
		 * @see android.support.v4.view.PagerAdapter#destroyItem(android.view.ViewGroup, int, java.lang.Object)
		 */
		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			if (loop) {
				position %= (srcDatsOnlyTwoData ? 2 : datas.size());
			}
			//回收资源
			container.removeView((View) object);
		}

		public T getItem(int position) {
			return datas.get(position);
		}

		/*
		 * (non-Javadoc)
		 * 
		 * @see android.support.v4.view.PagerAdapter#instantiateItem(android.view.ViewGroup, int)
		 */
		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			if (loop) {
				// Maps a virtual position onto the list. With two items stored as four the modulus
				// is 2, so only indices 0 and 1 are built.
				position %= (srcDatsOnlyTwoData ? 2 : datas.size());
			}
			if (viewBuilder == null) {
				throw new RuntimeException("viewBuilder is null,please call setContentViewBuilder!!");
			}
			View contentView = viewBuilder.builderView(container, position, getItem(position));
			if (contentView == null) {
				throw new RuntimeException("contentView is null!!");
			}

			// A builder may return a cached view that still sits in some parent, and
			// ViewGroup.addView throws if the child already has one.
			if (contentView.getParent() != null) {
				((ViewGroup) contentView.getParent()).removeView(contentView);
			}
			container.addView(contentView);

			return contentView;
		}

		/*
		 * (non-Javadoc)
		 * 
		 * @see android.support.v4.view.PagerAdapter#isViewFromObject(android.view.View, java.lang.Object)
		 */
		@Override
		public int getItemPosition(Object object) {
			// new data may differ at the same positions, so every page is built again
			return POSITION_NONE;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			if (view == object) {
				return true;
			}
			return false;
		}

		/**
		 * 
		 * 方法描述：得到第一个位置
		 */
		public int getFirstPosition() {
			int firstPosition = 0;
			// Finds the first position at or after Integer.MAX_VALUE / 2 that is a multiple of the
			// list size, so the page there shows item 0 with a vast range to swipe both ways. With
			// 3 items, 1073741823 % 3 == 0, so the loop stops at i = 0. With loop off or an empty
			// list the result is 0.
			if (loop) {
				for (int i = 0; i < datas.size(); i++) {
					int pos = Integer.MAX_VALUE / 2 + i;
					boolean canBreank = pos % datas.size() == 0;
					if (canBreank) {
						firstPosition = pos;
						break;
					}
				}
			}
			return firstPosition;
		}

		/**
		 * 
		 * 方法描述：得到实际数据大小
		 */
		protected int getRealDataCount() {
			return srcDatsOnlyTwoData ? 2 : datas.size();
		}

		/*
		 * (non-Javadoc)
		 * 
		 * @see android.support.v4.view.ViewPager.OnPageChangeListener#onPageScrollStateChanged(int)
		 */
		@Override
		public void onPageScrollStateChanged(int state) {
			pageScrollStateChanged(state);
		}

		/*
		 * (non-Javadoc)
		 * 
		 * @see android.support.v4.view.ViewPager.OnPageChangeListener#onPageScrolled(int, float, int)
		 */
		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			pageScrolled(position, positionOffset, positionOffsetPixels);

		}

		/*
		 * (non-Javadoc)
		 * 
		 * @see android.support.v4.view.ViewPager.OnPageChangeListener#onPageSelected(int)
		 */
		@Override
		public void onPageSelected(int position) {

			// Hooks receive the list index, not the virtual position: with 3 items, position
			// 1073741825 becomes 2.
			int realPosition = loop ? position % getRealDataCount() : position;
			pageSelected(realPosition);

		}

	}

	protected ViewPagerWithoutAdapter<T>.LoopAdapter adapter;

	ArrayList<T> datas = new ArrayList<T>();

	/**
	 * 数据源是否只有两个数据
	 */
	boolean srcDatsOnlyTwoData = false;

	/**
	 * @return the datas
	 */
	public ArrayList<T> getDatas() {
		return datas;
	}

	ContentViewBuilder<T> viewBuilder;

	/**
	 * @return the contentViewBuilder
	 */
	public ContentViewBuilder<T> getContentViewBuilder() {
		return viewBuilder;
	}

	public ViewPagerWithoutAdapter(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public ViewPagerWithoutAdapter(Context context) {
		super(context);
		init();
	}

	/**
	 * @param viewBuilder the viewBuilder to set
	 */
	public void setContentViewBuilder(ContentViewBuilder<T> viewBuilder) {
		this.viewBuilder = viewBuilder;
	}

	protected void init() {
		// Runs inside the constructors, so an overriding createLoopAdapter executes before the
		// subclass's own field initializers.
		setAdapter(adapter = createLoopAdapter());
		setOnPageChangeListener(adapter);
	}

	/**
	 * 
	 * 方法描述：得到适配器启动位置
	 */
	public int getStartPosition() {
		return adapter != null ? adapter.getFirstPosition() : 0;
	}

	protected ViewPagerWithoutAdapter<T>.LoopAdapter createLoopAdapter() {
		return new LoopAdapter();
	}

	/**
	 * 
	 * 方法描述：设置数据
	 * @param srcDatas
	 */
	public void setDatas(List<T> srcDatas) {
		// A null or empty list is ignored, which leaves the current pages in place rather than
		// clearing them.
		if (srcDatas != null && !srcDatas.isEmpty()) {
			datas.clear();
			appendDatas(srcDatas);
		}
	}

	/**
	 * 
	 * 方法描述：追加数据
	 * @param appendDatas
	 */
	public void appendDatas(List<T> appendDatas) {
		if (appendDatas != null && !appendDatas.isEmpty()) {
			// Undoes an earlier doubling before appending: stored [a, b, a, b] plus [c] is trimmed
			// to [a, b] and becomes [a, b, c], which ends two-item mode.
			if (srcDatsOnlyTwoData && !datas.isEmpty()) {
				datas = new ArrayList<T>(datas.subList(0, 2));
			}
			//add new datas
			datas.addAll(appendDatas);
			// In loop mode exactly two items are stored twice: [a, b] becomes [a, b, a, b].
			srcDatsOnlyTwoData = datas.size() == 2 && adapter != null && adapter.loop;
			if (srcDatsOnlyTwoData) {
				// ArrayList.addAll copies its argument to an array first, so adding the list to
				// itself appends each element once more.
				datas.addAll(datas);
			}
			if (adapter != null) {
				adapter.notifyDataSetChanged();
			}
		}
	}

	/**
	 * 
	 * 方法描述：页面滚动状态
	 */
	public void pageScrollStateChanged(int state) {

	}

	/**
	 * 
	 * 方法描述：页面滚动
	 * @param position
	 * @param positionOffset 偏移量
	 * @param positionOffsetPixels 偏移量像素
	 */
	public void pageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	/**
	 * 
	 * 方法描述：页面选择
	 * @param position
	 */
	public void pageSelected(int position) {

	}

}
