/*
 * Two public mutable fields; BaseRequest reads them as a result code and a message.
 */
package com.garnorio.ccpay.request;

/**
 * 成对对象
 * @param <First>
 * @param <Second>
 */
public class Pair<First, Second> {
	public First first;
	public Second second;
	
	public Pair(){}
	public Pair(First first, Second second) {
		this.first = first;
		this.second = second;
	}
}
