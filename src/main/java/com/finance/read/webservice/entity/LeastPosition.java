/*
 * ActiveAndroid row in the table LeastPosition. JobPlugin.insertJob fills it from JSON with Gson,
 * swaps in an already stored row with the same Job_no, stamps LastDate and saves it.
 * JobPlugin.queryJob then reads every row, newest LastDate first.
 */
package com.finance.read.webservice.entity;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

import java.util.Date;

@Table(name = "LeastPosition")
public class LeastPosition extends Model{
	/**
	 * Lookup key in JobPlugin.insertJob: a stored row with an equal Job_no is reused instead of
	 * inserting a second one.
	 */
	@Column
	public int Job_no;
	@Column
	public String Name;
	@Column
	public String Desc;
	@Column
	public String User_fans_count;
	@Column
	public String User_id;
	@Column
	public int Sort;
	@Column
	public String Children;
	@Column
	public int Is_hot;
	@Column
	public int Parent_no;
	@Column
	public String Img_url;
	@Column
	public int Level;
	@Column
	public String Create_datetime;
	@Column
	public String Detail_desc;
	@Column
	public int Fans_count;
	@Column
	public String UserType;
	@Column
	public int Status;
	@Column
	public String App_desc;
	@Column
	public int Display;
	/**
	 * Set to the current time on every insertJob call and used by queryJob as the descending sort
	 * key.
	 */
	@Column
	public Date LastDate;
}
