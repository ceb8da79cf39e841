/*
 * Serializable record of a posted message: a local key, a server-side id, the login mobile, text,
 * a list of photo paths, a time and an audio file path. toString builds a one-line summary of
 * these fields.
 */
package com.zalvivio.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class Article implements Serializable,Comparable<Article> {

	private static final long serialVersionUID = 1L;
	
	/**
	 * 主键
	 */
	public long id;
	public String servId;
	/**
	 * 登入手机号
	 */
	public String mobile;
	/**
	 * 内容
	 */
	public String content;
	/**
	 * 图片
	 */
	public List<String> photos = new ArrayList<String>();
	/**
	 * Starts at -1, which is not a valid index into photos.
	 */
	public int photoIndex = -1;
	
	/**
	 * 留言时间
	 */
	public Date date;
	
	public String audioFile;

	@Override
	public int compareTo(Article another) {
		return 0;
	}
	
	@Override
	public String toString() {

		StringBuilder sb = new StringBuilder("Msg[");
		
		sb.append("id:").append(id).append(",");
		sb.append("servId:").append(servId).append(",");
		sb.append("mobile:").append(mobile).append(",");
		sb.append("content:").append(content).append(",");
		// Prints only the number of photos, not their paths.
		sb.append("photos:").append(photos.size()).append(",");
		sb.append("date:").append(date).append(",");
		sb.append("audioFile:").append(audioFile).append(",");
		
		return sb.toString();
	}
	
}
