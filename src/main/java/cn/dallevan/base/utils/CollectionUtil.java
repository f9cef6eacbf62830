package cn.dallevan.base.utils;

import android.os.Bundle;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 集合处理工具类。
 *
 */
public class CollectionUtil {
    public interface Predicate<T>
    {
        public boolean test(T e);
    }
    
    /**
     * 查看是否数组包含某元素
     * @param arr 数组
     * @param val 待查找值
     */
    public static <T> boolean contains(T[] arr, T val) 
    {
        boolean result = false;
        
        // arr and each of its elements must be non-null, since equals is called on the element.
        for (T el : arr) {
            if (el.equals(val)) {
                result = true;
                break;
            }
        }
        
        return result;
    }

    /**
     * Return if supplied collection is <b>null</b> or empty.
     */
    public static boolean isEmpty(Collection<?> c) 
    {
         return (c == null || c.isEmpty());
    }

    //list声明时初始化
    public static <E> List<E> list(E[] array)
    {
        ArrayList<E> list =new ArrayList<E>();
        // A null array gives an empty, modifiable list.
        if (array !=null)
        {
            for (E element:array)
            {
                list.add(element);
            }
        }
        return list;
    }
    
    public static void removeRange(List<?> list, int fromIndex, int toIndex) 
    {
        // fromIndex is inclusive and toIndex exclusive. Out-of-range indices throw from subList.
        list.subList(fromIndex, toIndex).clear();
    }
    
    public static <T> List<T> removeRangeTo(List<T> list, int fromIndex, int toIndex, List<T> ret)
    {
        List<T> sublist = list.subList(fromIndex, toIndex);
        // Copying must come before clear(), because clearing the view empties it.
        ret.addAll(sublist);
        sublist.clear();
        return ret;
    }
    
    /**
     * Returns null for a null or empty collection, and also when the first element itself is null.
     */
    public static <E> E headOf(Collection<E> c)
    {
        E ret = null;
        
        if(c != null)
        {
            if(c.isEmpty() == false)
            {
                if(c instanceof List)
                {
                    ret = head((List<E>) c);
                }
                else
                {
                    ret = c.iterator().next();
                }
            }
        }
        
        return ret;
    }
    
    public static <E> E head(List<E> l)
    {
        E ret = null;
        
        if(isEmpty(l) == false)
        {
            if(l instanceof LinkedList)
            {
                ret = ((LinkedList<E>) l).getFirst();
            }
            else
            {
                ret = l.get(0);
            }
        }
        
        return ret;
    }
    
    public static <E> E tail(List<E> l)
    {
        E ret = null;
        
        // l must be non-null, unlike head, which accepts null.
        if(l.isEmpty() == false)
        {
            if(l instanceof LinkedList)
            {
                ret = ((LinkedList<E>) l).getLast();
            }
            else
            {
                ret = l.get(l.size() - 1);
            }
            
        }
        
        return ret;
    }
    
    /**
     * To append items in <em>src</em> to <em>snk</em> without appending twice
     * for each item which has already stored in <em>snk</em>.
     * @param snk is the list where new items will be inserted.
     * @param src contains new items.
     * @return num of items in <em>snk</em>
     */
    public static <T> int joinUnique(List<T> snk, List<T> src)
    {
        int ret = 0;// 0 when snk is null.
        
        if(snk == null)
        {
            // nothing to do.
        }
        else if(isEmpty(src))//source is empty
        {
            ret = snk.size();
        }
        else// source is not empty.
        {
            List<T> toAdd = new ArrayList<T>(src.size());
            int idx = 0;
            for(T e : src)
            {
                // Only snk is searched, not toAdd, so duplicates inside src are all added. For
                // example, snk [a] and src [b, b] give [a, b, b] and a return of 3.
                idx = snk.indexOf(e);
                if(idx < 0)// not in snk.
                {
                    toAdd.add(e);
                }
            }
            
            snk.addAll(toAdd);
            
            ret = snk.size();
        }
        
        return ret;
    }
    
    /**
     * Merging elements from <em>src</em> into <em>target</em> and sorting out
     * the set of <em>target</em> by order.
     * @param target is updated list under controlled to be ordered and unique.
     * @param src contains an sublist of <em>target</em> to replace, or a list
     *              of new values which will be inserted into <em>target</em>.
     *              It should be ordered by the same order of <em>target</em>
     *              and unique. 
     * @param comp tells how to order elements in the collections.
     */
    public static <T> void update(List<T> target, List<T> src, Comparator<T> comp)
    {
        // Both lists must already be ordered by comp. An empty src leaves target untouched.
        if(src.isEmpty() == false)
        {
            final int ss = target.size();
            final int ds = src.size();
            final List<T> sorted = new ArrayList<T>(ss + ds);
            final List<T> sublist;
            T ls, ld;
            int elcmp, tidx;
            
            
            // Standard two-way merge. For example, target [1, 3, 5] and src [3, 4] give [1, 3, 4,
            // 5], where the 3 comes from src.
            for(int i = 0, j = 0; i != ss || j != ds;)
            {
                if(i == ss)// all items in target have been added.
                {
                    tidx = sorted.size();
                    // sublist is final but assigned only once, because each branch that assigns it
                    // breaks out of the loop immediately.
                    sublist = src.subList(j, ds);// append remaining source items.
                    sorted.addAll(tidx, sublist);
                    break;// merge done.
                }
                else if(j == ds)// all items in source have been added.
                {
                    tidx = sorted.size();
                    sublist = target.subList(i, ss);
                    sorted.addAll(tidx, sublist);// append remaining target items.
                    break;// merge done.
                }
                
                ls = target.get(i);
                ld = src.get(j);
                
                elcmp = comp.compare(ls, ld);
                
                if(elcmp < 0)// first item from target.
                {
                    sorted.add(ls);
                    i++;
                }
                else if(elcmp > 0)// first item from source.
                {
                    sorted.add(ld);
                    j++;
                }
                else
                {
                    // update all.
                    sorted.add(ld);// replace target item with source item.
                    i++;
                    j++;
                }
            }
            
            // merge is done by sorted.
            target.clear();
            target.addAll(sorted);
        }
    }
    
    /**
     * removes all of the elements of this list that satisfy the given
     * predicate.  Errors or runtime exceptions thrown during iteration or
     * by the predicate are relayed to the caller.
     * 
     * @param list The collection list from which all of the elements matching the given predicate are removed.
     * @param filter a predicate which returns {@code true} for elements to be
     *        removed
     * @return the number of removed elements
     */
    @SuppressWarnings("unchecked")
    public static <T> int removeIf(ArrayList<T> list, Predicate<T> filter)
    {
        int removed = 0;
        if(list != null && filter != null && list.isEmpty() == false)
        {
            ListIterator<T> itr = list.listIterator();
            // writer trails itr and compacts the kept elements to the front. Until the end of the
            // loop, removed counts kept elements, not removed ones.
            ListIterator<T> writer = list.listIterator();
            T e;
            while(itr.hasNext())
            {
                e = itr.next();
                if(filter.test(e) == false)
                {
                    writer.next();
                    writer.set(e);// move e to writer
                    removed++;
                }
            }
            
            final int size = list.size();
            if(removed != size)
            {
                // Drops the tail past the kept elements. For example, [a, b, c, d] with b and d
                // matching keeps 2, clears indices 2 to 3, and returns 4 - 2 = 2.
                list.subList(removed, size).clear();
            }
            
            removed = size - removed;// as how many removed.
        }

        return removed;
    }

    @SuppressWarnings("unchecked")
    public static <T> int removeIf(LinkedList<T> list, Predicate<T> filter)
    {
        int removed = 0;
        if(list != null && filter != null && list.isEmpty() == false)
        {
            Iterator<T> itr = list.iterator();
            while(itr.hasNext())
            {
                if (filter.test(itr.next())) 
                {
                     removed++;
                     // Removing through the iterator avoids ConcurrentModificationException.
                     itr.remove();
                }
            }
        }
        
        return removed;
    }
    

    
    public static <T> int removeIf(List<T> list, Predicate<T> filter)
    {
        int removed = 0;
        // A null list or a list of any other type removes nothing and returns 0. For other types,
        // Check.d fails only when checks are enabled.
        if(list instanceof ArrayList)
        {
            removed = removeIf((ArrayList<T>) list, filter);
        }
        else if(list instanceof LinkedList)
        {
            removed = removeIf((LinkedList<T>) list, filter);
        }
        else
        {
            Check.d(false);
        }
        return removed;
    }

    /**
     * Returns the element of this list that satisfy the given predicate.
     * {@code null} is returned if no element in collection match the predicate.
     * Errors or runtime exceptions thrown during iteration or by the predicate
     * are relayed to the caller.
     * 
     * @param list
     *            The collection list
     * @param filter
     *            a predicate which returns {@code true} for the element to be
     *            found
     * @return the first element which matches the given predicate or {@code null}
     *         if there is no such element.
     */
    public static <T> T findIf(List<T> list, Predicate<T> filter)
    {
        T ret = null;

        // list must be non-null. A matching null element is returned as null, which cannot be told
        // apart from no match.
        Iterator<T> itr = list.iterator();
        while (itr.hasNext())
        {
            T e = itr.next();
            if (filter.test(e))
            {
                ret = e;
                break;
            }
        }

        return ret;
    }

    
    public static <K, V> Map<K, V> createHash()
    {
        return new HashMap<K, V>();
    }
    
    public static <K, V> Map<K, V> createSyncHash()
    {
        return Collections.synchronizedMap(new HashMap<K, V>());
    }
    
    public static <K, V> Map<K, V> createLinkedHash()
    {
        return new LinkedHashMap<K, V>();
    }
    
    public static <K, V> Map<K, V> createSyncLinkedHash()
    {
        return Collections.synchronizedMap(new LinkedHashMap<K, V>());
    }
    
    public static <K, V> V get(Map<K, V> map, K key, V def)
    {
        V ret = def;
        
        ret = map.get(key);
        // A key mapped to null also yields def.
        if(ret == null)
        {
            ret = def;
        }
        
        return ret;
    }
    
    public static <T> Set<T> newWeakHashSet()
    {
        // Elements are held weakly and disappear once they are otherwise unreachable.
        return Collections.newSetFromMap(new WeakHashMap<T, Boolean>());
    }
    
    public static <T> Set<T> newConcurrentHashSet()
    {
        return Collections.newSetFromMap(new ConcurrentHashMap<T, Boolean>());
    }
    
    public static <K, V> boolean isEmpty(Map<K, V> map) 
    {
         return (map == null || map.isEmpty());
    }
    
    public static interface MapVisitor
    {
        public void walk(Map<?, ?> map, Object k, Object v);
    }
    
    public static interface MayStopMapVisitor
    {
        public boolean walk(Map<?, ?> map, Object k, Object v);
    }
    
    public static <K, V> void visit(Map<K, V> map, MapVisitor visitor)
    {
        for(Map.Entry<K,V> e : map.entrySet())
        {
            visitor.walk(map, e.getKey(), e.getValue());
        }
    }
    
    public static <K, V> void visit(Map<K, V> map, MayStopMapVisitor visitor)
    {
        for(Map.Entry<K,V> e : map.entrySet())
        {
            // Iteration stops at the first walk that returns true.
            if(visitor.walk(map, e.getKey(), e.getValue()) == true)
            {
                break;
            }
        }
    }
    
    public static String buildString(Bundle vals) 
    {
        // A null Bundle gives "", while an empty Bundle gives "{}". The Map overload returns ""
        // for both cases.
        String str = "";
        
        if(vals != null)
        {
            Set<String> keys = vals.keySet();
            StringBuilder sb = new StringBuilder();
            boolean first = true;
            String value = null;
            sb.append("{");
            for(String k : keys)
            {
                if(first == false)
                {
                    sb.append(", ");
                }
                // getString yields null for values that are not Strings, so such entries print as
                // "null".
                value = vals.getString(k);
                sb.append(k);
                sb.append(":");
                sb.append(value);
                first = false;
            }
            sb.append("}");
            str = sb.toString();
        }
        
        return str;
    }  
    
    public static <K, V> String buildString(Map<K, V> vals) 
    {
        String str = "";
        
        if(vals != null && vals.isEmpty() == false)
        {
            StringBuilder sb = new StringBuilder();
            Set<K> keys = vals.keySet();
            boolean first = true;
            V value = null;
            sb.append("{");
            for(K k : keys)
            {
                if(first == false)
                {
                    sb.append(", ");
                }
                value = vals.get(k);
                sb.append(k);
                sb.append(":");
                sb.append(value);
                first = false;
            }
            sb.append("}");
            str = sb.toString();
        }
        
        return str;
    }

}
