/*
 * Lets a SparseArray be used in for-each loops by walking its values by index, which SparseArray
 * keeps in ascending key order.
 */
package com.syrobex.mvp.util;

import android.util.SparseArray;

import java.util.Iterator;

public class IterableSparseArray<T> extends SparseArray<T> implements Iterable<T> {
  public IterableSparseArray() { super(); }
  public IterableSparseArray(int size) { super(size); }

  @Override
  public Iterator<T> iterator() {
    return new SparseIterator<T>(this);
  }

  private static class SparseIterator<T> implements Iterator<T> {
    private final SparseArray<T> array;
    private int position = 0;
    private boolean firstCall = true;

    public SparseIterator(SparseArray<T> a) { array = a; }

    @Override
    public boolean hasNext() {
      firstCall = false;
      return position < array.size();
    }

    @Override
    public T next() { return array.valueAt(position++); }

    @Override
    public void remove() {
      if (firstCall) throw new IllegalStateException();
      // Removes the element just returned by next and steps position back, so the following
      // element, now shifted into that index, is returned next.
      array.removeAt(--position);
    }
  }
}
