/*
 * Plain data holder for one entry of TipContentResponse.mData; it has no behavior.
 */
package com.finance.read.webservice.entity;

public class TipContent {
	public String Name;
	public String CreateDatetime;
	public int Sort;
	public int Status;
	public int IsHot;
	public String SimpleName;
	public String OtherName;
	public int SchoolNo;
}
