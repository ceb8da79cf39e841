/*
 * Serializable user profile with login token, mobile, name, age, email, height, weight, due date,
 * location, avatar path and device id. The string constants are key names for these items and are
 * not referenced inside this class.
 */
package com.zalvivio.model;

import java.io.Serializable;

public class User implements Serializable {

	private static final long serialVersionUID = 39717790777621984L;
	public static final String TOKEN = "token";
	public static final String MOBILE = "Mobile";
	public static final String NICKY = "Nicky";
	public static final String EMAIL = "Email";
	public static final String HEIGHT = "Height";
	public static final String WEIGHT = "Weight";
	/**
	 * CHILDREN and FEEL_BG_FILE_PATH name keys that have no matching field here.
	 */
	public static final String CHILDREN = "children";
	public static final String LOCATION = "Location";
	/**
	 * The key for preProcDate is spelled DueDate, unlike the constant's own name.
	 */
	public static final String PRE_PROC_DATE = "DueDate";
	public static final String AVATAR_FILE_PATH = "AvatarFilePath";
	public static final String DEVICEID = "DeviceID";
	public static final String FEEL_BG_FILE_PATH = "feelBGFilePath";

	public String id;
	public String token;
	public String mobile;
	public String userName;
	public int age;
	public String email;
	/** cm */
	public float height;
	/** kg */
	public float weight;

	/** 预产期 */
	public long preProcDate;

	/** 地区 */
	public String location;

	public String avatarFilePath;

	public String deviceId;

}
