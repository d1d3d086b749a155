/*
 * ActiveAndroid model stored in the table BookReadRecord, holding a book name and two integer
 * columns; saving and querying come from the inherited Model.
 */
package com.finance.read.webservice.entity;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

@Table(name = "BookReadRecord")
public class BookReadRecord extends Model{
	@Column
	public String mBookName;
	@Column
	public int mPosition;
	@Column
	public int mCount;
}
