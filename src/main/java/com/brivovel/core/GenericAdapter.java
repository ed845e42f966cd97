/*
 * Backs an Android list adapter with a List of rows and exposes that same list through the List
 * interface, so callers can edit rows directly on the adapter. The List methods shown here forward
 * to the dataSource field. The add and addAll methods create an ArrayList on first use when
 * dataSource is null, and together with clear they call notifyDataSetChanged so the attached view
 * redraws. Subclasses supply row views by overriding getView, and setDataSource swaps the whole
 * list and refreshes.
 */
package com.brivovel.core;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;

/**
 * Adapter that is also a List of its rows. The add, addAll and clear methods refresh the view by
 * themselves. A null data source reads as empty in getCount, size, indexOf, contains, the iterators,
 * subList, toArray and the remove methods.
 */
public abstract class GenericAdapter<T> extends BaseAdapter implements List<T> {
	/**
	 * Rows shown by the adapter. It may be null until the first add or setDataSource, and it is
	 * held by reference, so edits made through the caller's own list reference land here too but
	 * are only drawn after notifyDataSetChanged.
	 */
	protected List<T> dataSource;
	protected Context mContext;

	public GenericAdapter(Context context) {
		this(context, null);
	}

	public GenericAdapter(Context context, List<T> dataSource) {
		mContext = context;
		this.dataSource = dataSource;
	}

	@Override
	public int getCount() {
		return dataSource == null ? 0 : dataSource.size();
	}

	@Override
	public Object getItem(int position) {
		return dataSource.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row position doubles as its id, so ids shift whenever rows are inserted or removed
		// ahead of a row.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return null;
	}

	public void setDataSource(List<T> dataSource) {
		this.dataSource = dataSource;
		// Refreshes at once, so passing null makes the view show zero rows through getCount.
		notifyDataSetChanged();
	}

	@Override
	public void add(int location, T object) {
		if (dataSource == null) {
			// Creating the list lazily lets add work on an adapter constructed with only a
			// Context: one add(0, x) then yields a single row.
			dataSource = new ArrayList<>();
		}
		dataSource.add(location, object);
		notifyDataSetChanged();
	}

	@Override
	public boolean add(T model) {
		if (dataSource == null) {
			dataSource = new ArrayList<>();
		}
		dataSource.add(model);
		notifyDataSetChanged();
		// Reports true whatever the backing list's add returned.
		return true;
	}

	@Override
	public boolean addAll(int location, Collection<? extends T> collection) {
		// A null collection is ignored yet still reports true. An empty non-null one creates the
		// backing list if it is missing and notifies even though nothing was added.
		if (collection != null) {
			if (dataSource == null) {
				dataSource = new ArrayList<>();
			}
			dataSource.addAll(location, collection);
			notifyDataSetChanged();
		}
		return true;
	}

	@Override
	public boolean addAll(Collection<? extends T> collection) {
		if (collection != null) {
			if (dataSource == null) {
				dataSource = new ArrayList<>();
			}
			dataSource.addAll(collection);
			notifyDataSetChanged();
		}
		return true;
	}

	@Override
	public void clear() {
		// Skips the notify when there is nothing to remove, so clearing an empty or null source
		// causes no redraw.
		if (dataSource != null && dataSource.size() != 0) {
			dataSource.clear();
			notifyDataSetChanged();
		}
	}

	@Override
	public boolean contains(Object object) {
		return dataSource != null && dataSource.contains(object);
	}

	@Override
	public boolean containsAll(Collection<?> collection) {
		// With no backing list, only an empty collection counts as contained, matching containsAll
		// on an empty list. A null argument yields false without reaching the list.
		return collection != null && (dataSource == null ? collection.isEmpty() : dataSource.containsAll(collection));
	}

	@Override
	public T get(int location) {
		return dataSource == null ? null : dataSource.get(location);
	}

	@Override
	public int indexOf(Object object) {
		return dataSource == null ? -1 : dataSource.indexOf(object);
	}

	@NonNull
	@Override
	public Iterator<T> iterator() {
		return dataSource == null ? Collections.<T>emptyIterator() : dataSource.iterator();
	}

	@Override
	public int lastIndexOf(Object object) {
		return dataSource == null ? -1 : dataSource.lastIndexOf(object);
	}

	@Override
	public ListIterator<T> listIterator() {
		return dataSource == null ? Collections.<T>emptyListIterator() : dataSource.listIterator();
	}

	@NonNull
	@Override
	public ListIterator<T> listIterator(int location) {
		// Delegating to an empty list keeps the bounds check: location 0 gives an empty iterator,
		// and any other value throws IndexOutOfBoundsException.
		return dataSource == null ? Collections.<T>emptyList().listIterator(location) : dataSource.listIterator(location);
	}

	@Override
	public T remove(int location) {
		// Removal goes straight to the backing list without notifyDataSetChanged, as do set,
		// removeAll and retainAll. A caller that wants the view updated calls notifyDataSetChanged
		// itself.
		return dataSource == null ? null : dataSource.remove(location);
	}

	@Override
	public boolean remove(Object object) {
		return dataSource != null && dataSource.remove(object);
	}

	@Override
	public boolean removeAll(Collection<?> collection) {
		return dataSource != null && dataSource.removeAll(collection) ;
	}

	@Override
	public boolean retainAll(Collection<?> collection) {
		return dataSource != null && dataSource.retainAll(collection);
	}

	@Override
	public T set(int location, T object) {
		return dataSource == null ? null : dataSource.set(location, object);
	}

	@Override
	public int size() {
		return dataSource == null ? 0 : dataSource.size();
	}

	@NonNull
	@Override
	public List<T> subList(int start, int end) {
		// With no backing list, only subList(0, 0) succeeds; other bounds throw as they would on
		// any empty list.
		return dataSource == null ? Collections.<T>emptyList().subList(start, end) : dataSource.subList(start, end);
	}

	@NonNull
	@Override
	public Object[] toArray() {
		return dataSource == null ? new Object[0] : dataSource.toArray();
	}

	@NonNull
	@Override
	public <T1> T1[] toArray(T1[] array) {
		return dataSource == null ? Collections.<T>emptyList().toArray(array) : dataSource.toArray(array);
	}
}
