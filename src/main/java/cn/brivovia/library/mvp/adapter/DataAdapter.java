/*
 * Abstract data source built on java.util.Observable; subclasses mark changes and notify observers
 * themselves.
 */
package cn.brivovia.library.mvp.adapter;

import java.util.List;
import java.util.Observable;

/**
 * 数据源，数据变化时通知观察者
 */
public abstract class DataAdapter<D> extends Observable {

    public abstract int getCount();

    public abstract List<D> getDataList();

    public abstract D getItem(int position);
}
