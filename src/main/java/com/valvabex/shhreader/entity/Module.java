/*
 * Serializable value object for one launcher module, filled from and written to laucher_table by
 * LaucherDatabaseHelper. Equality and hashing use only id and name, so two modules differing just
 * in index, page or logo count as equal in sets and maps. newsSum, canMove and canCancel live only
 * in memory.
 */
package com.valvabex.shhreader.entity;

import java.io.Serializable;

/***
 * 
 * define basic components of every module
 */
public class Module implements Serializable {

	/**
	 * Fixed so serialized Module objects stay readable after field changes; changing it breaks
	 * reading of data written before.
	 */
	private static final long serialVersionUID = 4526362707526219307L;

	private int id;
	private int index;
	private int pageIndex;
	private String name;
	private String logoPath;
	private String logoUrl;
	private String netSource;
	private int newsSum;
	/**
	 * Both flags start true for every new Module, including ones built from database rows, since
	 * the helper never sets them.
	 */
	private boolean canMove = true;
	private boolean canCancel = true;
	private String lastUpdateTime;

	/**
	 * Compares exact classes via getClass, so a subclass instance never equals a Module; name may
	 * be null on both sides.
	 */
	@Override
	public boolean equals(Object o) {
		boolean flag = true;

		if (this == o)
			return true;
		if (o == null)
			return false;
		if (getClass() != o.getClass())
			return false;

		Module module = (Module) o;

		if (id != module.id)
			return false;
		if (name == null) {
			if (module.name != null)
				return false;
		} else if (!name.equals(module.name))
			return false;

		return flag;
	}

	public int getId() {
		return id;
	}

	public int getIndex() {
		return index;
	}

	public String getLastUpdateTime() {
		return lastUpdateTime;
	}

	public String getLogoPath() {
		return logoPath;
	}

	public String getLogoUrl() {
		return logoUrl;
	}

	public String getName() {
		return name;
	}

	public String getNetSource() {
		return netSource;
	}

	public int getNewsSum() {
		return newsSum;
	}

	public int getPageIndex() {
		return pageIndex;
	}

	@Override
	public int hashCode() {
		// Mixes the same two fields equals uses; e.g. id 2 and null name give 31 + 2 = 33, then 31
		// * 33 + 0 = 1023.
		int result = 31 + id;
		result = 31 * result + ((name == null) ? 0 : name.hashCode());
		return result;
	}

	public boolean isCanCancel() {
		return canCancel;
	}

	public boolean isCanMove() {
		return canMove;
	}

	public void setCanCancel(boolean canCancel) {
		this.canCancel = canCancel;
	}

	public void setCanMove(boolean canMove) {
		this.canMove = canMove;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setIndex(int index) {
		this.index = index;
	}

	public void setLastUpdateTime(String lastUpdateTime) {
		this.lastUpdateTime = lastUpdateTime;
	}

	public void setLogoPath(String logoPath) {
		this.logoPath = logoPath;
	}

	public void setLogoUrl(String logoUrl) {
		this.logoUrl = logoUrl;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setNetSource(String netSource) {
		this.netSource = netSource;
	}

	public void setNewsSum(int newsSum) {
		this.newsSum = newsSum;
	}

	public void setPageIndex(int pageIndex) {
		this.pageIndex = pageIndex;
	}

	/**
	 * Lists every field in declaration order; null strings print as null.
	 */
	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		builder.append("Module [id=");
		builder.append(id);
		builder.append(", index=");
		builder.append(index);
		builder.append(", pageIndex=");
		builder.append(pageIndex);
		builder.append(", name=");
		builder.append(name);
		builder.append(", logoPath=");
		builder.append(logoPath);
		builder.append(", logoUrl=");
		builder.append(logoUrl);
		builder.append(", netSource=");
		builder.append(netSource);
		builder.append(", newsSum=");
		builder.append(newsSum);
		builder.append(", canMove=");
		builder.append(canMove);
		builder.append(", canCancel=");
		builder.append(canCancel);
		builder.append(", lastUpdateTime=");
		builder.append(lastUpdateTime);
		builder.append("]");
		return builder.toString();
	}

}
