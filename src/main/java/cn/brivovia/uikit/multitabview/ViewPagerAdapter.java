/*
 * PagerAdapter that takes its page count and titles from a DataAdapter it observes, and builds
 * page views through an ItemViewFactory, caching them by position. Any change the DataAdapter
 * notifies triggers notifyDataSetChanged. instantiateItem reuses a cached view when there is one,
 * reports the cache to an optional listener, adds the view to the container and returns it as the
 * page key. isViewFromObject compares that key by identity.
 */
package cn.brivovia.uikit.multitabview;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import cn.brivovia.library.mvp.adapter.DataAdapter;
import cn.brivovia.library.stat.log.Logger;

import java.util.HashMap;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;

public class ViewPagerAdapter<D extends TabTitleGetter, M extends DataAdapter<D>> extends PagerAdapter implements Observer {

    private static final Logger logger = Logger.create(ViewPagerAdapter.class.getName());
    OnViewSetChangedListener viewSetListener;
    private FirstShot firstShot;
    private M dataAdapter;
    /**
     * Keyed by position and never cleared here. destroyItem only detaches a view, so the same
     * instance comes back the next time that position is instantiated.
     */
    private Map<Integer, View> viewCache;
    private ItemViewFactory itemViewFactory;

    public ViewPagerAdapter(M dataAdapter, ItemViewFactory itemViewFactory) {
        this.dataAdapter = dataAdapter;
        this.dataAdapter.addObserver(this);
        this.viewCache = new HashMap<>();
        this.itemViewFactory = itemViewFactory;
    }

    public void setItemViewFactory(ItemViewFactory itemViewFactory) {
        this.itemViewFactory = itemViewFactory;
    }

    public M getDataAdapter() {
        return this.dataAdapter;
    }

    @Override
    public int getCount() {
        return this.dataAdapter.getCount();
    }

    @Override
    public int getItemPosition(Object object) {
        // -1 equals PagerAdapter.POSITION_UNCHANGED. It is returned when there is no list or when
        // the page object is not in the list; a found index is reported as the page's new
        // position.
        return this.dataAdapter.getDataList() == null ? -1 : this.dataAdapter.getDataList().indexOf(object);
    }

    @Override
    public CharSequence getPageTitle(int position) {

        // Each data item must implement TabTitleGetter, or this cast throws ClassCastException.
        TabTitleGetter item = (TabTitleGetter) this.dataAdapter.getItem(position);
        return item.getTitle();
    }

    public void setFirstShot(FirstShot firstShot) {
        this.firstShot = firstShot;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }


    public void setViewCache(Map<Integer, View> viewCache) {
        this.viewCache = viewCache;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = viewCache.get(position);
        if (view == null) {
            view = itemViewFactory.getItemView(container.getContext(), position);
            viewCache.put(position, view);
        }
        // The listener gets the whole cache and the view for this position, whether the view was
        // cached or newly built.
        if (viewSetListener != null) {
            viewSetListener.onViewSetChanged(viewCache, position, view);
        }

        container.addView(view);

        // firstShot is asked on each instantiation until it answers true for a position; after
        // that it is dropped and never asked again.
        if (firstShot != null) {
            if (firstShot.shouldShot(position)) {
                firstShot = null;
            }
        }

        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // A failure while removing the view is logged, not thrown.
        try {
            View view = (View) object;
            container.removeView(view);
        } catch (Exception ex) {
            logger.error(ex);
        }

    }

    @Override
    public void update(Observable observable, Object data) {
        this.notifyDataSetChanged();
    }

    public void setViewSetListener(OnViewSetChangedListener viewSetListener) {
        this.viewSetListener = viewSetListener;
    }

    public interface OnViewSetChangedListener {
        void onViewSetChanged(Map<Integer, View> map, int pos, View added);
    }


}
