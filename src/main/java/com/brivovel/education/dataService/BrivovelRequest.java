/*
 * Lets one parameter name carry several values in a single request. add stores an array under a
 * key; keySet returns a list-backed set that repeats that key once per element; value then hands
 * out one element per call. Values in the inherited mParamMap come first and take priority over
 * same-named arrays. The counts cursor assumes the caller walks keySet and calls value once for
 * each occurrence of a key, in that order.
 */
package com.brivovel.education.dataService;

import android.support.annotation.NonNull;

import com.yolanda.nohttp.RequestMethod;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * when want use same name for different params ,you can use this
 */

public class BrivovelRequest extends FastJsonRequest {
    /**
     * Arrays registered through add; each element is sent as a separate value under the same key.
     */
    private Map<String,Object[]> params = new HashMap<>();
    /**
     * Per-key cursor giving the next index value will return; an absent key means the next call
     * starts from the last element.
     */
    private Map<String,Integer> counts = new HashMap<>();

    public BrivovelRequest(String url) {
        super(url);
    }

    public BrivovelRequest(String url, RequestMethod requestMethod) {
        super(url, requestMethod);
    }

    public void add(String key,Object[] values){
        params.put(key,values);
    }

    @Override
    public Set<String> keySet() {
        // BrivovelSet is backed by a list, so the repeated keys survive; a hash-based set would
        // collapse each key to one entry.
        BrivovelSet values = new BrivovelSet();
        values.addAll(mParamMap.keySet());
        if (params.size()>0){
            Set<String> keys = params.keySet();
            for (String key:keys){
                Object[] obj = params.get(key);
                if (obj!=null){
                    // Adds the key once per element, so an empty array contributes no occurrence.
                    for (int i=0;i<obj.length;i++){
                        values.add(key);
                    }
                }
            }
        }
        return values;
    }

    @Override
    public Object value(String key) {
        // A key present in mParamMap always returns that single value, and any array stored under
        // the same key is never read.
        if (mParamMap.containsKey(key)){
            return mParamMap.get(key);
        }else if (params.containsKey(key)){
            if (!counts.containsKey(key)){
                // Elements are returned from last to first. For example, with three values the
                // cursor starts at 2 and calls return [2], [1], [0]; after [0] the cursor is
                // removed, so a fourth call starts again at [2].
                counts.put(key,params.get(key).length-1);
            }
            Integer index = counts.get(key);
            // Only an empty array reaches here: length - 1 gives -1, so null is returned and the
            // cursor stays at -1.
            if (index<0){
                return null;
            }else if(index == 0){
                counts.remove(key);
            }else {
                counts.put(key,index-1);
            }
            return params.get(key)[index].toString();
        }

        return null;
    }

    /**
     * Set view over an ArrayList that keeps insertion order and allows duplicates; every method
     * delegates directly to the list.
     */
    public class BrivovelSet implements Set<String>{
        private List<String> values = new ArrayList<>();
        @Override
        public boolean add(String object) {
            return values.add(object);
        }

        @Override
        public boolean addAll(Collection<? extends String> collection) {
            return values.addAll(collection);
        }

        @Override
        public void clear() {
            values.clear();
        }

        @Override
        public boolean contains(Object object) {
            return values.contains(object);
        }

        @Override
        public boolean containsAll(Collection<?> collection) {
            return values.containsAll(collection);
        }

        @Override
        public boolean isEmpty() {
            return values.isEmpty();
        }

        @NonNull
        @Override
        public Iterator<String> iterator() {
            return values.iterator();
        }

        @Override
        public boolean remove(Object object) {
            return values.remove(object);
        }

        @Override
        public boolean removeAll(Collection<?> collection) {
            return values.removeAll(collection);
        }

        @Override
        public boolean retainAll(Collection<?> collection) {
            return values.retainAll(collection);
        }

        @Override
        public int size() {
            return values.size();
        }

        @NonNull
        @Override
        public Object[] toArray() {
            return values.toArray();
        }

        @NonNull
        @Override
        public <T> T[] toArray(T[] contentArray) {
            return values.toArray(contentArray);
        }
    }
}
