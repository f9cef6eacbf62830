/*
 * Keeps one shared SvgElement per resource id in a static SparseArray. On a miss, getOrCreate
 * builds the element through create and stores it, so later calls for the same id return that same
 * instance.
 */
package cn.brivovia.library.svg.node;

import android.util.SparseArray;

import cn.brivovia.library.svg.SvgElement;
import cn.brivovia.library.svg.icon.LoadingPathIcon;

import com.alibaba.game.assistant.R;

/**
 * SVG 缓存管理类
 *
 */
public class SvgCache {

    /**
     * 对象缓存
     */
    private static final SparseArray<SvgElement> cache = new SparseArray<>();


    public static SvgElement create(int id) {

        // Only the loading icon is registered; any other id caches null
        if (id == R.raw.ng_icon_loading_anim) {
            return new LoadingPathIcon();
        }
        return null;
    }

    public static SvgElement getOrCreate(int id) {
        SvgElement mSvgElement;
        // This tests indexOfKey rather than testing for null, so an id for which create gave null
        // stays cached as null and create is not called again for it.
        if (cache.indexOfKey(id) >= 0) {
            mSvgElement = cache.get(id);
        } else {
            cache.put(id, create(id));
            mSvgElement = cache.get(id);
        }

        return mSvgElement;
    }

    public static SparseArray<SvgElement> getCache() {

        return cache;

    }


}
