/*
 * Public profile fields with no behavior, carried as the typed ReturnObject of UserResponse so
 * Gson can bind a user payload straight into it. Sex and Age are integers and every other field is
 * a string.
 */
package com.finance.read.webservice.entity;

public class User {
	public String UserID;
	public String Email;
	public String Mobile;
	public String Name;
	public String NickName;
	public int Sex;
	public int Age;
	public String Province;
	public String City;
	public String Profession;
	public String Face;
	public String LargeFace;
	public String SmallFace;
	public String Industry;
	public String ProfessionStatus;
	public String School;
	public String Intro;
}
