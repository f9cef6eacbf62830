/*
 * ArrayList-backed data source that notifies its Observable observers each time addItem appends an
 * element.
 */
package cn.brivovia.library.mvp.adapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 列表数据源
 */
public class ListDataAdapter<D> extends DataAdapter<D> {

    private final List<D> dataList = new ArrayList<D>();

    @Override
    public int getCount() {
        return dataList.size();
    }

    @Override
    public List<D> getDataList() {
        // Returns the live list, so changes made through it directly do not notify observers.
        return dataList;
    }

    @Override
    public D getItem(int position) {
        // Throws IndexOutOfBoundsException for a position outside 0 to getCount() - 1.
        return dataList.get(position);
    }

    public void addItem(D item) {
        dataList.add(item);
        // Required, because notifyObservers does nothing unless the changed flag is set.
        setChanged();
        notifyObservers();
    }
}
