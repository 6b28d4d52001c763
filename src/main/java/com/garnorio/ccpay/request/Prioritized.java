/*
 * compareTo puts higher priorities first. With this at 8 and the other at 3, comparePriority
 * returns -1, so this sorts earlier.
 */
package com.garnorio.ccpay.request;

/**
 * 用于定义对象的优先级。
 * 当对象需要有优先级的排序时，可通过继承Prioritized类并实现getPriority()方法返回该对象的优先级信息
 */
public abstract class Prioritized implements Comparable {

	public abstract int getPriority();

	public int comparePriority(Prioritized another) {
		int thisVal = getPriority();
		int anotherVal = another.getPriority();
		if (thisVal < anotherVal) {
			return 1;
		}
		if (thisVal > anotherVal) {
			return -1;
		}
		return 0;
	}

	@Override
	public int compareTo(Object another) {
		return comparePriority((Prioritized) another);
	}
}
