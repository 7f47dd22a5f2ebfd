/*
 * Contract for types that convert to and from a server value of type T; JApi calls parseData after
 * creating an entity by reflection and getData when sending one.
 */
package com.velsadex.entity.base;

import java.io.Serializable;

/**
 * 数据实体基类：parseData 从服务器数据读入，getData 以相同的键写回。
 */
public abstract class BaseEntity<T> implements Serializable {

	private static final long serialVersionUID = 1L;

	public abstract void parseData(T data);

	public abstract T getData();
}
