/*
 * Plain data holder for one entry with title, image, ordering and flag fields, with the afinal @Id
 * annotation marking id as the key column. Every field has a getter and a setter that pass values
 * through unchanged, with no validation, defaults or copying.
 */
package com.valvabex.shhreader.entity;

import net.tsz.afinal.annotation.sqlite.Id;

public class SubscribeTypeEntity {
	@Id(column = "id")
	private int id;
	private String title;
	private int parent_id;
	private int subid;
	private int show_content_type;
	/**
	 * Two flags are booleans, haschild and cansubscribe, while is_hidden, is_collect_disable and
	 * no_offline_down are ints, so callers compare those against numbers rather than true or
	 * false.
	 */
	private boolean haschild;
	/**
	 * Image fields are plain Strings; nothing here loads or checks them.
	 */
	private String pic;
	private String list_icon;
	private boolean cansubscribe;
	private int no_offline_down;
	private String home_title;
	private int is_hidden;
	private String home_pic;
	/**
	 * add_time is text, so sorting by it compares characters, not moments.
	 */
	private String add_time;
	private String source;
	private int collect_type;
	private int show_type;
	private int is_collect_disable;
	/**
	 * An int defaulting to 0 like the other numeric fields, so an unset entry cannot be told apart
	 * from one set to 0.
	 */
	private int my_order_num;
	public String getAdd_time() {
		return add_time;
	}
	
	public int getCollect_type() {
		return collect_type;
	}
	
	public String getHome_pic() {
		return home_pic;
	}
	
	public String getHome_title() {
		return home_title;
	}
	
	public int getId() {
		return id;
	}
	
	public int getIs_collect_disable() {
		return is_collect_disable;
	}
	
	public int getIs_hidden() {
		return is_hidden;
	}
	
	public String getList_icon() {
		return list_icon;
	}
	
	public int getMy_order_num() {
		return my_order_num;
	}
	
	public int getNo_offline_down() {
		return no_offline_down;
	}
	
	public int getParent_id() {
		return parent_id;
	}
	
	public String getPic() {
		return pic;
	}
	
	public int getShow_content_type() {
		return show_content_type;
	}
	
	public int getShow_type() {
		return show_type;
	}
	
	public String getSource() {
		return source;
	}
	
	public int getSubid() {
		return subid;
	}
	
	public String getTitle() {
		return title;
	}
	
	/**
	 * Boolean getters use the is prefix, so bean-style readers see the properties as cansubscribe
	 * and haschild.
	 */
	public boolean isCansubscribe() {
		return cansubscribe;
	}
	
	public boolean isHaschild() {
		return haschild;
	}
	
	public void setAdd_time(String add_time) {
		this.add_time = add_time;
	}
	
	/**
	 * Setters store what they are given, null strings and negative numbers included.
	 */
	public void setCansubscribe(boolean cansubscribe) {
		this.cansubscribe = cansubscribe;
	}
	
	public void setCollect_type(int collect_type) {
		this.collect_type = collect_type;
	}

	public void setHaschild(boolean haschild) {
		this.haschild = haschild;
	}

	public void setHome_pic(String home_pic) {
		this.home_pic = home_pic;
	}

	public void setHome_title(String home_title) {
		this.home_title = home_title;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setIs_collect_disable(int is_collect_disable) {
		this.is_collect_disable = is_collect_disable;
	}

	public void setIs_hidden(int is_hidden) {
		this.is_hidden = is_hidden;
	}

	public void setList_icon(String list_icon) {
		this.list_icon = list_icon;
	}

	public void setMy_order_num(int my_order_num) {
		this.my_order_num = my_order_num;
	}

	public void setNo_offline_down(int no_offline_down) {
		this.no_offline_down = no_offline_down;
	}

	public void setParent_id(int parent_id) {
		this.parent_id = parent_id;
	}

	public void setPic(String pic) {
		this.pic = pic;
	}

	public void setShow_content_type(int show_content_type) {
		this.show_content_type = show_content_type;
	}

	public void setShow_type(int show_type) {
		this.show_type = show_type;
	}

	public void setSource(String source) {
		this.source = source;
	}

	public void setSubid(int subid) {
		this.subid = subid;
	}

	public void setTitle(String title) {
		this.title = title;
	}
}
