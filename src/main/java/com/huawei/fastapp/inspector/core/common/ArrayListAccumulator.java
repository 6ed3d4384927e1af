/*
 * Adapts ArrayList to Accumulator, so store simply appends each element in arrival order.
 */
package com.huawei.fastapp.inspector.core.common;

import java.util.ArrayList;

/**
 * Accumulator backed by an ArrayList.
 */
public final class ArrayListAccumulator<E> extends ArrayList<E> implements Accumulator<E> {
  @Override
  public void store(E element) {
    add(element);
  }
}
