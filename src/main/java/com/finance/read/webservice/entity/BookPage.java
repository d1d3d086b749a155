/*
 * Plain holder pairing a name string with an integer page number; it has no methods.
 */
package com.finance.read.webservice.entity;

public class BookPage {
	public String mName;
	public int mPage;
}
